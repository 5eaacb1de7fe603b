/*
 * Parses a media:content element into MediaContentImage and writes it back, using only the url
 * attribute. Attributes are handled first, then a loop skips or rejects content until neither a
 * child element nor text remains. Strictness comes from the config's exceptionOnUnreadXml flag:
 * with it set, anything unmapped raises an IOException, and without it such input is ignored.
 */
package com.sytetor.core.network.response.podcasts;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;

public class MediaContentImage$$TypeAdapter implements TypeAdapter<MediaContentImage> {
  public MediaContentImage fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    MediaContentImage object = new MediaContentImage();
    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      // Any other attribute, such as a medium or type, goes to the branch below and is not kept.
      if (name.equals("url")) {
        object.url = reader.nextAttributeValue();
      } else {
        // Names starting with xmlns are namespace declarations and pass even under the strict
        // setting.
        if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
          throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        reader.skipAttributeValue();
      }
    }
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();
        // The element holds no mapped content, so under strict parsing any child throws; leniently
        // the whole child is skipped.
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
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

  public void toXml(XmlWriter writer, TikXmlConfig config, MediaContentImage object, String overridingXmlElementTagName) throws IOException {
    if (object != null) {
      // Without an override the element is written as media:content, with url only when it is
      // non-null.
      if (overridingXmlElementTagName == null) {
        writer.beginElement("media:content");
      } else {
        writer.beginElement(overridingXmlElementTagName);
      }
      if (object.url != null) {
        writer.attribute("url", object.url);
      }
      writer.endElement();
    }
  }
}
