/*
 * Turns an RSS image element into RSSListContent.Image and back, keeping only the text of its url
 * child. A map from child tag name to binder holds the single binder for url. fromXml skips or
 * rejects the image's attributes, dispatches each child through the map and closes it. Everything
 * unmapped is treated according to the config's exceptionOnUnreadXml flag. toXml nests the url as
 * a child element with text content.
 */
package com.sytetor.core.network.response.rss;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Image$$TypeAdapter implements TypeAdapter<RSSListContent.Image> {
  private Map<String, ChildElementBinder<RSSListContent.Image>> childElementBinders = new HashMap<String, ChildElementBinder<RSSListContent.Image>>();

  public Image$$TypeAdapter() {
    childElementBinders.put("url", new ChildElementBinder<RSSListContent.Image>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, RSSListContent.Image object) throws IOException {
        // Attributes on the url child are never stored; with the strict setting any not starting
        // with xmlns throws, with a shorter message than the parent's.
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        // The url child's text content becomes the field; a repeated url child overwrites it.
        object.url = reader.nextTextContent();
      }
    });
  }

  public RSSListContent.Image fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    RSSListContent.Image object = new RSSListContent.Image();
    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      }
      reader.skipAttributeValue();
    }
    // Children other than url, such as title, link, width or height, are unmapped and either throw
    // or are skipped whole.
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();
        ChildElementBinder<RSSListContent.Image> childElementBinder = childElementBinders.get(name);
        if (childElementBinder != null) {
          childElementBinder.fromXml(reader, config, object);
          // Closes the url child after its binder has read the text.
          reader.endElement();
        } else if (config.exceptionOnUnreadXml()) {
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

  public void toXml(XmlWriter writer, TikXmlConfig config, RSSListContent.Image object, String overridingXmlElementTagName) throws IOException {
    if (object != null) {
      if (overridingXmlElementTagName == null) {
        writer.beginElement("image");
      } else {
        writer.beginElement(overridingXmlElementTagName);
      }
      if (object.url != null) {
        // The url is written as a nested element, matching what fromXml reads, and left out
        // entirely when null.
        writer.beginElement("url");
        writer.textContent(object.url);
        writer.endElement();
      }
      writer.endElement();
    }
  }
}
