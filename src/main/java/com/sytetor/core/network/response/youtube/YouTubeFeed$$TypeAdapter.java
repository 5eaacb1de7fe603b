/*
 * Reads and writes YouTubeFeed objects with TikXml. Reading walks the feed tag's attributes and
 * children, hands each entry child to the YouTubeItem adapter taken from the config, and appends
 * the result. Writing emits a feed tag with one entry per list item. The tag-to-binder map filled
 * in the constructor is the only state, and nothing changes it afterwards.
 * config.exceptionOnUnreadXml() decides whether unmapped attributes, tags and text throw or are
 * skipped.
 */
package com.sytetor.core.network.response.youtube;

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

public class YouTubeFeed$$TypeAdapter implements TypeAdapter<YouTubeFeed> {

  /**
   * Keyed by exact tag name; any child tag not in this map counts as unmapped.
   */
  private Map<String, ChildElementBinder<YouTubeFeed>> childElementBinders = new HashMap<String, ChildElementBinder<YouTubeFeed>>();


  public YouTubeFeed$$TypeAdapter() {
    childElementBinders.put("entry", new ChildElementBinder<YouTubeFeed>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, YouTubeFeed object) throws IOException {
        // The list is created lazily, so a feed with no entry tags leaves itemList null rather
        // than empty. Three entry tags give a list of size three in document order.
        if (object.itemList == null) { object.itemList = new ArrayList<YouTubeItem>(); }

        object.itemList.add(config.getTypeAdapter(YouTubeItem.class).fromXml(reader, config));
      }
    });
  }

  public YouTubeFeed fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    YouTubeFeed object = new YouTubeFeed();

    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      // Namespace declarations such as xmlns:media are skipped even in strict mode, since no field
      // maps them.
      if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      }

      reader.skipAttributeValue();
    }

    while (true) {

      if (reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();

        ChildElementBinder<YouTubeFeed> childElementBinder = childElementBinders.get(name);

        if (childElementBinder != null) {
          // The binder consumes the child's content, and this call then closes the child. The
          // unmapped branch calls skipRemainingElement instead and makes no endElement call.
          childElementBinder.fromXml(reader, config, object);
          reader.endElement();
        } else {
          if (config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          }

          reader.skipRemainingElement();
        }

      } else if (reader.hasTextContent()) {
        // Loose text directly inside feed throws in strict mode and is otherwise discarded.
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }

      } else {
        // No child tag or text remains, so the feed's content is finished; closing the feed tag
        // itself is left to the caller.
        break;
      }

    }
    return object;
  }

  public void toXml(XmlWriter writer, TikXmlConfig config, YouTubeFeed object, String tagName) throws IOException {
    // A null feed writes nothing, not even an empty tag.
    if (object == null) { return; }

    if (tagName == null) {
      writer.beginElement("feed");
    } else {
      writer.beginElement(tagName);
    }

    // A null list produces an empty feed tag. A null element in the list is still passed on, and
    // the item adapter writes nothing for it.
    if (object.itemList != null) {
      List<YouTubeItem> itemList = object.itemList;
      int size = itemList.size();
      for (int i = 0; i < size; i++) {
        YouTubeItem element = itemList.get(i);
        config.getTypeAdapter(YouTubeItem.class).toXml(writer, config, element, "entry");
      }
    }

    writer.endElement();
  }
}
