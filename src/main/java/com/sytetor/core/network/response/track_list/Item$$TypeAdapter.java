/*
 * Reads an item element into an Item and writes one back out. The constructor maps each of six
 * child tags to a binder. Five of them consume the child's attributes and store its text in a
 * String field. The sixth passes media:thumbnail to the adapter that config returns for
 * MediaThumbnail. fromXml consumes the item's own attributes, then dispatches each child to its
 * binder until no child or text is left. Unmatched input either throws or is skipped, depending on
 * exceptionOnUnreadXml. toXml writes the non-null fields in a fixed order, with the thumbnail
 * written by the same MediaThumbnail adapter.
 */
package com.sytetor.core.network.response.track_list;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Item$$TypeAdapter implements TypeAdapter<Item> {
  /**
   * Each key is compared as an exact string, so the thumbnail binder matches only a tag spelled
   * media:thumbnail, prefix included.
   */
  private Map<String, ChildElementBinder<Item>> childElementBinders = new HashMap<>();

  public Item$$TypeAdapter() {
    childElementBinders.put("image", new ChildElementBinder<Item>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, Item value) throws IOException {
        // An image element's attributes are never mapped: in strict mode any name without the
        // xmlns prefix throws, otherwise it is skipped so the text can be read.
        while(reader.hasAttribute()){
          String attrName = reader.nextAttributeName();
          if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
            throw new IOException("Unread attribute \'" + attrName + "\'" + " at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        value.image = reader.nextTextContent();
      }
    });
    childElementBinders.put("media:thumbnail", new ChildElementBinder<Item>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, Item value) throws IOException {
        // Unlike the text binders, this one leaves the element's attributes for the MediaThumbnail
        // adapter to read. A repeated thumbnail element replaces the earlier one.
        value.thumbnail = (com.sytetor.core.network.response.media.MediaThumbnail)config.getTypeAdapter(com.sytetor.core.network.response.media.MediaThumbnail.class).fromXml(reader, config);
      }
    });
    childElementBinders.put("link", new ChildElementBinder<Item>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, Item value) throws IOException {
        // Same attribute handling as image: only xmlns names pass in strict mode.
        while(reader.hasAttribute()){
          String attrName = reader.nextAttributeName();
          if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
            throw new IOException("Unread attribute \'" + attrName + "\'" + " at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        value.link = reader.nextTextContent();
      }
    });
    childElementBinders.put("description", new ChildElementBinder<Item>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, Item value) throws IOException {
        while(reader.hasAttribute()){
          String attrName = reader.nextAttributeName();
          if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
            throw new IOException("Unread attribute \'" + attrName + "\'" + " at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        // The description text is stored as is; Item later returns it as the artist and compares
        // it in isValidTrack.
        value.description = reader.nextTextContent();
      }
    });
    childElementBinders.put("title", new ChildElementBinder<Item>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, Item value) throws IOException {
        while(reader.hasAttribute()){
          String attrName = reader.nextAttributeName();
          if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
            throw new IOException("Unread attribute \'" + attrName + "\'" + " at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        // A repeated title overwrites the earlier value, so the last one wins.
        value.title = reader.nextTextContent();
      }
    });
    childElementBinders.put("pubDate", new ChildElementBinder<Item>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, Item value) throws IOException {
        while(reader.hasAttribute()){
          String attrName = reader.nextAttributeName();
          if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
            throw new IOException("Unread attribute \'" + attrName + "\'" + " at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }
        // Kept as the raw string, with no date parsing.
        value.pubDate = reader.nextTextContent();
      }
    });
  }

  /**
   * The item element has already been entered and named by the caller, which also closes it after
   * this returns, as the Channel item binder does.
   */
  public Item fromXml(XmlReader reader, TikXmlConfig config) throws IOException{
    Item value = new Item();
    while (reader.hasAttribute()) {
      String attrName = reader.nextAttributeName();
      // Namespace declarations such as xmlns:media are always tolerated; any other item attribute
      // throws in strict mode.
      if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attrName + "' at path " +
            reader.getPath() +
            " to java class. Have you annotated such a field in your java class to map this xml attribute?" +
            " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      }
      reader.skipAttributeValue();
    }
    // Each pass handles one child element or one run of text, and the loop stops at the item's
    // closing tag, when neither remains.
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String elementTagName = reader.nextElementName();
        ChildElementBinder childElementBinder = childElementBinders.get(elementTagName);
        if (childElementBinder != null) {
          childElementBinder.fromXml(reader, config, value);
          // Closes only the matched child. In the else branch, skipRemainingElement consumes the
          // unmatched child through its end.
          reader.endElement();
        } else {
          if(config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + elementTagName + "> " +
                "at path \'" + reader.getPath() + "\' to java class. " +
                "Have you annotated such a field in your java class to map this xml attribute?" +
                " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            reader.skipRemainingElement();
          }
        }
      } else {
        // Text directly inside item, outside any child, has no field, so strict mode throws and
        // lenient mode discards it.
        if (reader.hasTextContent()) {
          if(config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element\'s text content at path \'" +
                reader.getPath() +
                " to java class. Have you annotated such a field in your java class to map the xml element\'s text content?" +
                " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            reader.skipTextContent();
          }
        } else {
          break;
        }
      }
    }
    // Children that were absent leave their fields null, and getThumbnailUrl in Item then falls
    // back from thumbnail to image.
    return value;
  }
  public void toXml(XmlWriter writer, TikXmlConfig config, Item value, String elementName) throws IOException{
    // A null Item writes nothing, which is how null list entries drop out of a channel's output.
    if(value == null) {
      return;
    }
    // Without an explicit name the tag defaults to item; the Channel adapter always passes item
    // explicitly.
    if (elementName == null) {
      writer.beginElement("item");
    } else {
      writer.beginElement(elementName);
    }
    if(value.image != null) {
      writer.beginElement("image");
      if(value.image != null) {
        writer.textContent(value.image);
      }
      writer.endElement();
    }
    // The thumbnail is written right after image, matching the fixed output order image,
    // media:thumbnail, link, description, title, pubDate.
    if(value.thumbnail != null) {
      config.getTypeAdapter(com.sytetor.core.network.response.media.MediaThumbnail.class).toXml(writer, config, value.thumbnail, "media:thumbnail");
    }
    if(value.link != null) {
      writer.beginElement("link");
      if(value.link != null) {
        writer.textContent(value.link);
      }
      writer.endElement();
    }
    // Only null skips the element; an empty description still writes an empty element.
    if(value.description != null) {
      writer.beginElement("description");
      if(value.description != null) {
        writer.textContent(value.description);
      }
      writer.endElement();
    }
    if(value.title != null) {
      writer.beginElement("title");
      if(value.title != null) {
        writer.textContent(value.title);
      }
      writer.endElement();
    }
    if(value.pubDate != null) {
      writer.beginElement("pubDate");
      if(value.pubDate != null) {
        writer.textContent(value.pubDate);
      }
      writer.endElement();
    }
    // Closes the element opened at the top of toXml.
    writer.endElement();
  }
}
