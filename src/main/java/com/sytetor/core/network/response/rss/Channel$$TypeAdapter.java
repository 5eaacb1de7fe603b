/*
 * Builds an RSSListContent.Channel from a channel element and writes one back. The constructor
 * fills a map from child tag name to a binder. The image child is parsed by the adapter the config
 * returns for RSSListContent.Image, and each item child by the one for RSSItem. fromXml reads the
 * attributes, then dispatches each child through that map and closes it afterwards. Unmapped
 * content is handled according to exceptionOnUnreadXml.
 */
package com.sytetor.core.network.response.rss;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Channel$$TypeAdapter implements TypeAdapter<RSSListContent.Channel> {
  /**
   * Keyed by the exact child tag name; a tag missing here is unmapped.
   */
  private Map<String, ChildElementBinder<RSSListContent.Channel>> childElementBinders = new HashMap<String, ChildElementBinder<RSSListContent.Channel>>();

  public Channel$$TypeAdapter() {
    childElementBinders.put("image", new ChildElementBinder<RSSListContent.Channel>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, RSSListContent.Channel object) throws IOException {
        // A second image element replaces the first, so the last one wins.
        object.image = (RSSListContent.Image) config.getTypeAdapter(RSSListContent.Image.class).fromXml(reader, config);
      }
    });
    childElementBinders.put("item", new ChildElementBinder<RSSListContent.Channel>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, RSSListContent.Channel object) throws IOException {
        // The list is created on the first item, so a channel without items keeps itemList null
        // rather than empty.
        if (object.itemList == null) {
          object.itemList = new ArrayList<>();
        }
        object.itemList.add((RSSItem) config.getTypeAdapter(RSSItem.class).fromXml(reader, config));
      }
    });
  }

  public RSSListContent.Channel fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    RSSListContent.Channel object = new RSSListContent.Channel();
    // The channel maps no attributes; under the strict setting any that does not start with xmlns
    // throws, otherwise all are skipped.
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
        ChildElementBinder<RSSListContent.Channel> childElementBinder = childElementBinders.get(name);
        if (childElementBinder != null) {
          childElementBinder.fromXml(reader, config, object);
          // The binder reads only the child's content, so the child's end is consumed here before
          // the loop looks for the next sibling.
          reader.endElement();
        } else if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // In lenient mode, unmapped children of channel such as title or link are dropped whole.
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

  public void toXml(XmlWriter writer, TikXmlConfig config, RSSListContent.Channel object, String overridingXmlElementTagName) throws IOException {
    if (object != null) {
      if (overridingXmlElementTagName == null) {
        writer.beginElement("channel");
      } else {
        writer.beginElement(overridingXmlElementTagName);
      }
      if (object.image != null) {
        // The image is written under the tag image, whatever name its adapter would use by
        // default.
        config.getTypeAdapter(RSSListContent.Image.class).toXml(writer, config, object.image, "image");
      }
      if (object.itemList != null) {
        List<RSSItem> list = object.itemList;
        // Items follow the image in list order, so the written order may differ from the parsed
        // one when items came before the image.
        for (int i = 0, size = list.size(); i < size; i++) {
          config.getTypeAdapter(RSSItem.class).toXml(writer, config, list.get(i), "item");
        }
      }
      writer.endElement();
    }
  }
}
