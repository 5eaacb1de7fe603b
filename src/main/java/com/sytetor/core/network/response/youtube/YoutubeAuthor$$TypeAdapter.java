/*
 * Reads and writes YoutubeAuthor objects with TikXml, mapping the author tag's name child to the
 * name field. fromXml drains the author tag's attributes, then loops over its children: name goes
 * to the one registered binder, which reads its text; other tags and loose text throw or are
 * skipped according to config.exceptionOnUnreadXml(). toXml writes an author tag around an
 * optional name tag. The binder map filled in the constructor is the only state.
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

public class YoutubeAuthor$$TypeAdapter implements TypeAdapter<YoutubeAuthor> {

  /**
   * Only the name key is ever put, so every other child tag falls into the unmapped path.
   */
  private Map<String, ChildElementBinder<YoutubeAuthor>> childElementBinders = new HashMap<String, ChildElementBinder<YoutubeAuthor>>();


  public YoutubeAuthor$$TypeAdapter() {
    childElementBinders.put("name", new ChildElementBinder<YoutubeAuthor>() {
      public void fromXml(XmlReader reader, TikXmlConfig config, YoutubeAuthor object) throws IOException {
        // Attributes on the name tag are drained first so that nextTextContent sees only the text.
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          }

          reader.skipAttributeValue();
        }

        // Assignment means a second name tag replaces the first.
        object.name = reader.nextTextContent();
      }
    });
  }

  public YoutubeAuthor fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    YoutubeAuthor object = new YoutubeAuthor();

    // xmlns attributes are always skipped; others throw only in strict mode.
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

        ChildElementBinder<YoutubeAuthor> childElementBinder = childElementBinders.get(name);

        // A mapped child is closed with endElement after its binder returns.
        if (childElementBinder != null) {
          childElementBinder.fromXml(reader, config, object);
          reader.endElement();
        } else {
          if (config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          }

          // Consumes the unknown child and everything inside it.
          reader.skipRemainingElement();
        }

      } else if (reader.hasTextContent()) {
        // Text directly inside author, outside any name tag, has no field to go to.
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }

      } else {
        // End of the author's content; an author without a name tag returns with name null.
        break;
      }

    }
    return object;
  }

  public void toXml(XmlWriter writer, TikXmlConfig config, YoutubeAuthor object, String tagName) throws IOException {
    // A null author writes nothing.
    if (object == null) { return; }

    if (tagName == null) {
      writer.beginElement("author");
    } else {
      writer.beginElement(tagName);
    }

    // With name null the result is an empty author tag with no name child.
    if (object.name != null) {
      writer.beginElement("name");
      if (object.name != null) {
        writer.textContent(object.name);
      }

      writer.endElement();
    }

    writer.endElement();
  }
}
