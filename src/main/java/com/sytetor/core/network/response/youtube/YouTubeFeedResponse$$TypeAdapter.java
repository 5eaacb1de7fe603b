/*
 * Converts YouTubeFeedResponse to and from XML with TikXml, filling and writing entryList. While
 * reading, each entry child is parsed by the YouTubeItem adapter from the config and appended;
 * other children, attributes and text throw or are skipped depending on
 * config.exceptionOnUnreadXml(). While writing, a feed tag wraps one entry tag per list element.
 * The binders map built in the constructor is the adapter's only state.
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

public class YouTubeFeedResponse$$TypeAdapter implements TypeAdapter<YouTubeFeedResponse> {

  /**
   * Lookup is by exact tag name, so only entry children reach a binder.
   */
  private Map<String, ChildElementBinder<YouTubeFeedResponse>> childElementBinders = new HashMap<String, ChildElementBinder<YouTubeFeedResponse>>();


  public YouTubeFeedResponse$$TypeAdapter() {
    childElementBinders.put("entry", new ChildElementBinder<YouTubeFeedResponse>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, YouTubeFeedResponse object) throws IOException {
        // Created only on the first entry, so a response without entries keeps entryList null. Two
        // entries give a two-element list in document order.
        if (object.entryList == null) { object.entryList = new ArrayList<YouTubeItem>(); }

        object.entryList.add(config.getTypeAdapter(YouTubeItem.class).fromXml(reader, config));
      }
    });
  }

  public YouTubeFeedResponse fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    YouTubeFeedResponse object = new YouTubeFeedResponse();

    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      // Attributes on the feed tag are consumed before any child is examined; xmlns declarations
      // never throw.
      if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      }

      reader.skipAttributeValue();
    }

    while (true) {

      if (reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();

        ChildElementBinder<YouTubeFeedResponse> childElementBinder = childElementBinders.get(name);

        if (childElementBinder != null) {
          // endElement closes the entry tag only after the item adapter has read its content.
          childElementBinder.fromXml(reader, config, object);
          reader.endElement();
        } else {
          if (config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          }

          reader.skipRemainingElement();
        }

      } else if (reader.hasTextContent()) {
        // In lenient mode stray text is skipped so the loop can move on to the next child.
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }

      } else {
        // Reached when the feed's content is exhausted; an empty feed returns an object whose
        // entryList is null.
        break;
      }

    }
    return object;
  }

  public void toXml(XmlWriter writer, TikXmlConfig config, YouTubeFeedResponse object, String tagName) throws IOException {
    // Null input writes nothing.
    if (object == null) { return; }

    if (tagName == null) {
      // The tag defaults to feed when the caller supplies none.
      writer.beginElement("feed");
    } else {
      writer.beginElement(tagName);
    }

    // Items are written in index order with the tag entry, so reading the output back restores the
    // same order.
    if (object.entryList != null) {
      List<YouTubeItem> entryList = object.entryList;
      int size = entryList.size();
      for (int i = 0; i < size; i++) {
        YouTubeItem element = entryList.get(i);
        config.getTypeAdapter(YouTubeItem.class).toXml(writer, config, element, "entry");
      }
    }

    writer.endElement();
  }
}
