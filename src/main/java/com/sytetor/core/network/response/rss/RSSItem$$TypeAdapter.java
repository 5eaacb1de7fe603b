/*
 * Reads an RSS item element into RSSItem and writes it back. The constructor maps four child tags
 * to fields, each taking the child's text content: title to title, description to subtitle, image
 * to thumbUrl and link to link. fromXml skips or rejects the item's attributes, then passes every
 * child through that map and closes it. Any other child or loose text is treated according to the
 * config's exceptionOnUnreadXml flag. toXml emits the four children in a fixed order, each only
 * when its field is set.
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

public class RSSItem$$TypeAdapter implements TypeAdapter<RSSItem> {
  /**
   * Lookup is by exact tag name; any tag not among these four keys is unmapped.
   */
  private Map<String, ChildElementBinder<RSSItem>> childElementBinders = new HashMap<String, ChildElementBinder<RSSItem>>();

  public RSSItem$$TypeAdapter() {
    childElementBinders.put("title", new ChildElementBinder<RSSItem>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, RSSItem object) throws IOException {
        // The four binders share one pattern: the child's own attributes are discarded, throwing
        // under the strict setting unless they start with xmlns, and then its text is read.
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        object.title = reader.nextTextContent();
      }
    });
    childElementBinders.put("description", new ChildElementBinder<RSSItem>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, RSSItem object) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        // The description text is stored as subtitle, so the field name and the tag differ.
        object.subtitle = reader.nextTextContent();
      }
    });
    childElementBinders.put("image", new ChildElementBinder<RSSItem>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, RSSItem object) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        // Here image is read as plain text, unlike the channel's image, which is parsed as an
        // element with a url child.
        object.thumbUrl = reader.nextTextContent();
      }
    });
    childElementBinders.put("link", new ChildElementBinder<RSSItem>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, RSSItem object) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        // As with the other three, a repeated link child overwrites the field, so the last one
        // wins.
        object.link = reader.nextTextContent();
      }
    });
  }

  public RSSItem fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    RSSItem object = new RSSItem();
    // Attributes on the item itself are never kept.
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
        ChildElementBinder<RSSItem> childElementBinder = childElementBinders.get(name);
        if (childElementBinder != null) {
          childElementBinder.fromXml(reader, config, object);
          // The child is closed after its binder reads the text, leaving the reader ready for the
          // next sibling.
          reader.endElement();
        } else if (config.exceptionOnUnreadXml()) {
          // Under the strict setting the first unknown child, such as pubDate or guid, makes the
          // whole parse fail.
          throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // Leniently the unknown child is skipped with all its content.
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

  public void toXml(XmlWriter writer, TikXmlConfig config, RSSItem object, String overridingXmlElementTagName) throws IOException {
    // A null item writes nothing, so a null entry in the channel's item list produces no element.
    if (object != null) {
      if (overridingXmlElementTagName == null) {
        writer.beginElement("item");
      } else {
        writer.beginElement(overridingXmlElementTagName);
      }
      if (object.title != null) {
        writer.beginElement("title");
        writer.textContent(object.title);
        writer.endElement();
      }
      // subtitle goes back out as description, the tag it was read from.
      if (object.subtitle != null) {
        writer.beginElement("description");
        writer.textContent(object.subtitle);
        writer.endElement();
      }
      // Written as text, so an image parsed here round-trips as the same text child.
      if (object.thumbUrl != null) {
        writer.beginElement("image");
        writer.textContent(object.thumbUrl);
        writer.endElement();
      }
      if (object.link != null) {
        writer.beginElement("link");
        writer.textContent(object.link);
        writer.endElement();
      }
      writer.endElement();
    }
  }
}
