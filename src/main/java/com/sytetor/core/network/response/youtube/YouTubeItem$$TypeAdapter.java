/*
 * Reads and writes YouTubeItem objects with TikXml. Five binders, keyed by child tag name, fill
 * the item. author, link and media:group are handed to the matching adapters obtained from the
 * config, while published and title are read as plain text after their attributes are drained.
 * Each child tag is opened, passed to its binder, then closed; unknown children, attributes and
 * text throw or are skipped according to config.exceptionOnUnreadXml(). Writing emits the non-null
 * fields as child tags in one fixed order.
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

public class YouTubeItem$$TypeAdapter implements TypeAdapter<YouTubeItem> {

  /**
   * Filled once in the constructor and only read afterwards. Keys are matched against tag names
   * exactly as the reader reports them.
   */
  private Map<String, ChildElementBinder<YouTubeItem>> childElementBinders = new HashMap<String, ChildElementBinder<YouTubeItem>>();


  public YouTubeItem$$TypeAdapter() {
    childElementBinders.put("author", new ChildElementBinder<YouTubeItem>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, YouTubeItem object) throws IOException {
        // Each binder assigns rather than appends, so a repeated child tag replaces the earlier
        // value; of two author tags, the second wins.
        object.author = config.getTypeAdapter(YoutubeAuthor.class).fromXml(reader, config);
      }
    });
    childElementBinders.put("link", new ChildElementBinder<YouTubeItem>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, YouTubeItem object) throws IOException {
        object.link = config.getTypeAdapter(YoutubeLink.class).fromXml(reader, config);
      }
    });
    childElementBinders.put("published", new ChildElementBinder<YouTubeItem>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, YouTubeItem object) throws IOException {
        // Attributes on published must be consumed before its text. In strict mode any non-xmlns
        // attribute throws.
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          }

          reader.skipAttributeValue();
        }

        // The published value stays a raw string, with no date parsing here.
        object.published = reader.nextTextContent();
      }
    });
    childElementBinders.put("title", new ChildElementBinder<YouTubeItem>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, YouTubeItem object) throws IOException {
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
    // The key includes the media prefix literally, so a group written with a different prefix
    // would not match this key and would be treated as unmapped.
    childElementBinders.put("media:group", new ChildElementBinder<YouTubeItem>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, YouTubeItem object) throws IOException {
        object.mediaGroup = config.getTypeAdapter(YoutubeMediaGroup.class).fromXml(reader, config);
      }
    });
  }

  public YouTubeItem fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    YouTubeItem object = new YouTubeItem();

    // Attributes on the entry tag are skipped; in strict mode only xmlns declarations pass.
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

        // A null binder means the tag is unmapped, for example an id or updated child.
        ChildElementBinder<YouTubeItem> childElementBinder = childElementBinders.get(name);

        if (childElementBinder != null) {
          childElementBinder.fromXml(reader, config, object);
          reader.endElement();
        } else {
          if (config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          }

          // Skips the whole unmapped subtree and takes the place of the endElement call used for
          // mapped children.
          reader.skipRemainingElement();
        }

      } else if (reader.hasTextContent()) {
        // Mixed text between child tags cannot be stored in any field.
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }

      } else {
        // The entry's content is exhausted; the caller's binder closes the entry tag.
        break;
      }

    }
    return object;
  }

  public void toXml(XmlWriter writer, TikXmlConfig config, YouTubeItem object, String tagName) throws IOException {
    // A null item produces no output at all, which is how null elements in a feed's list vanish on
    // write.
    if (object == null) { return; }

    if (tagName == null) {
      writer.beginElement("entry");
    } else {
      writer.beginElement(tagName);
    }

    // Children are written in the order author, link, published, title, media:group, whatever
    // order they had when read; null fields are omitted.
    if (object.author != null) {
      config.getTypeAdapter(YoutubeAuthor.class).toXml(writer, config, object.author, "author");
    }
    if (object.link != null) {
      config.getTypeAdapter(YoutubeLink.class).toXml(writer, config, object.link, "link");
    }
    // Property text is written only when present, so an absent published yields no empty tag.
    if (object.published != null) {
      writer.beginElement("published");
      if (object.published != null) {
        writer.textContent(object.published);
      }

      writer.endElement();
    }

    if (object.title != null) {
      writer.beginElement("title");
      if (object.title != null) {
        writer.textContent(object.title);
      }

      writer.endElement();
    }

    // Written with the literal media:group tag name, which matches the read-side binder key.
    if (object.mediaGroup != null) {
      config.getTypeAdapter(YoutubeMediaGroup.class).toXml(writer, config, object.mediaGroup, "media:group");
    }
    writer.endElement();
  }
}
