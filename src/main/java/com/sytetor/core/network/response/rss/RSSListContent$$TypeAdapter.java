/*
 * Reads and writes RSSListContent as XML. The constructor registers a single binder, for the
 * channel element. fromXml walks the element's attributes and then its children, handing channel
 * to the Channel adapter taken from the config. Every other attribute, child or text is skipped,
 * or raises an IOException when the config's exceptionOnUnreadXml flag is on. toXml does the
 * reverse, writing an rss element that wraps the channel.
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

public class RSSListContent$$TypeAdapter implements TypeAdapter<RSSListContent> {
  /**
   * Maps each child tag name to the code that reads it. It is filled once in the constructor and
   * only read afterwards, so a lookup miss means the element is unmapped.
   */
  private Map<String, ChildElementBinder<RSSListContent>> childElementBinders = new HashMap<String, ChildElementBinder<RSSListContent>>();

  public RSSListContent$$TypeAdapter() {
    childElementBinders.put("channel", new ChildElementBinder<RSSListContent>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, RSSListContent object) throws IOException {
        object.channel = (RSSListContent.Channel) config.getTypeAdapter(RSSListContent.Channel.class).fromXml(reader, config);
      }
    });
  }

  /**
   * Expects the reader to be inside the element already, past its name. It never closes that
   * element, which is the caller's job, just as the loop below calls endElement for channel after
   * the binder runs.
   */
  public RSSListContent fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    RSSListContent object = new RSSListContent();
    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      // Namespace declarations such as xmlns or xmlns:prefix pass even in strict mode. Every other
      // attribute is unmapped, because the root has no attribute fields.
      if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      }
      reader.skipAttributeValue();
    }
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();
        ChildElementBinder<RSSListContent> childElementBinder = childElementBinders.get(name);
        if (childElementBinder != null) {
          // A second channel element replaces the first, since the binder assigns the field rather
          // than merging into it.
          childElementBinder.fromXml(reader, config, object);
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

  public void toXml(XmlWriter writer, TikXmlConfig config, RSSListContent object, String overridingXmlElementTagName) throws IOException {
    if (object != null) {
      if (overridingXmlElementTagName == null) {
        writer.beginElement("rss");
      } else {
        writer.beginElement(overridingXmlElementTagName);
      }
      if (object.channel != null) {
        config.getTypeAdapter(RSSListContent.Channel.class).toXml(writer, config, object.channel, "channel");
      }
      writer.endElement();
    }
  }
}
