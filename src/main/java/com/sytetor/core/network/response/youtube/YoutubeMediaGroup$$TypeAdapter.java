/*
 * Reads a media:group element into YoutubeMediaGroup, keeping only its media:thumbnail child,
 * which it hands to the MediaThumbnail adapter registered in the config. Attributes, other
 * children and text are skipped, or throw an IOException when the config's exceptionOnUnreadXml is
 * set. xmlns declarations never throw. toXml writes the group and, when one is present, the
 * thumbnail under the media:thumbnail tag.
 */
package com.sytetor.core.network.response.youtube;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class YoutubeMediaGroup$$TypeAdapter implements TypeAdapter<YoutubeMediaGroup> {
  private Map<String, ChildElementBinder<YoutubeMediaGroup>> childElementBinders = new HashMap<String, ChildElementBinder<YoutubeMediaGroup>>();

  public YoutubeMediaGroup$$TypeAdapter() {
    // The key carries the prefix, so a child matches only when the reader reports its name as
    // exactly media:thumbnail. The same element under another prefix falls to the unmapped branch.
    childElementBinders.put("media:thumbnail", new ChildElementBinder<YoutubeMediaGroup>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, YoutubeMediaGroup object) throws IOException {
        // The nested adapter reads the thumbnail's attributes and content while the reader sits
        // inside the element just begun. The endElement call after it closes that element.
        object.thumbnail = (com.sytetor.core.network.response.media.MediaThumbnail) config.getTypeAdapter(com.sytetor.core.network.response.media.MediaThumbnail.class).fromXml(reader, config);
      }
    });
  }

  public YoutubeMediaGroup fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    YoutubeMediaGroup object = new YoutubeMediaGroup();
    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      }
      reader.skipAttributeValue();
    }
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();
        ChildElementBinder<YoutubeMediaGroup> childElementBinder = childElementBinders.get(name);
        if (childElementBinder != null) {
          // When one group holds several thumbnails, each overwrites the field, so the last one
          // read is kept.
          childElementBinder.fromXml(reader, config, object);
          reader.endElement();
        } else if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // Skips the unmapped child together with everything it contains, so its own children
          // never reach this loop.
          reader.skipRemainingElement();
        }
      } else if (reader.hasTextContent()) {
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        reader.skipTextContent();
      } else {
        break;
      }
    }
    return object;
  }

  public void toXml(XmlWriter writer, TikXmlConfig config, YoutubeMediaGroup object, String overridingXmlElementTagName) throws IOException {
    if (object != null) {
      if (overridingXmlElementTagName == null) {
        writer.beginElement("media:group");
      } else {
        writer.beginElement(overridingXmlElementTagName);
      }
      if (object.thumbnail != null) {
        // Passing the tag name explicitly writes the thumbnail as media:thumbnail, the same key
        // fromXml looks up, so output reads back in.
        config.getTypeAdapter(com.sytetor.core.network.response.media.MediaThumbnail.class).toXml(writer, config, object.thumbnail, "media:thumbnail");
      }
      writer.endElement();
    }
  }
}
