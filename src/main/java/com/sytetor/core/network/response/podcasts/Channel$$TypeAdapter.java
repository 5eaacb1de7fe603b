/*
 * Converts a podcast channel element to a Channel object and back for TikXml. The constructor
 * fills a map from each child tag name to a binder that stores that child in the matching field.
 * fromXml creates an empty Channel and handles the element's attributes. It then loops over the
 * child content, sends known tags to their binders, and skips or rejects the rest according to the
 * config's exceptionOnUnreadXml flag. toXml writes the non-null fields back out as child elements.
 * Images and items are handled by adapters that the config looks up by class.
 */
package com.sytetor.core.network.response.podcasts;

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

@SuppressWarnings("all")
public class Channel$$TypeAdapter implements TypeAdapter<Channel> {
    /**
     * Keys are exact tag names, so matching is case-sensitive; a tag that appears twice runs its
     * binder twice.
     */
    private Map<String, ChildElementBinder<Channel>> childElementBinders = new HashMap<>();

    public Channel$$TypeAdapter() {
        childElementBinders.put("image", new ChildElementBinder<Channel>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Channel value) throws IOException {
                // A second image element replaces the first.
                value.image = config.getTypeAdapter(Channel.Image.class).fromXml(reader, config);
            }
        });

        childElementBinders.put("item", new ChildElementBinder<Channel>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Channel value) throws IOException {
                // The list is created at the first item, so a channel with no item elements keeps
                // itemList null rather than an empty list.
                if (value.itemList == null) {
                    value.itemList = new ArrayList<PodCastItem>();
                }
                value.itemList.add(config.getTypeAdapter(PodCastItem.class).fromXml(reader, config));
            }
        });

        childElementBinders.put("title", new ChildElementBinder<Channel>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Channel value) throws IOException {
                // Attributes on a text-only child have no field. xmlns declarations are always
                // skipped; other attributes are skipped only when the flag is off.
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                // Reads the element's text; a repeated title overwrites the earlier value.
                value.title = reader.nextTextContent();
            }
        });

        childElementBinders.put("pubDate", new ChildElementBinder<Channel>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Channel value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                // A repeated pubDate likewise keeps only the last value.
                value.pubDate = reader.nextTextContent();
            }
        });

    }

    /**
     * Precondition: the reader has already entered the channel element and read its name; the
     * caller closes the element afterwards.
     */
    @Override
    public Channel fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        Channel value = new Channel();
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // Namespace declarations pass even in strict mode; any other attribute on channel
            // fails in strict mode.
            if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException(
                        "Could not map the xml attribute with the name '"
                                + attributeName
                                + "' at path "
                                + reader.getPath()
                                + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            } else {
                reader.skipAttributeValue();
            }
        }
        // Each pass handles one child element or one run of text. The loop ends when neither
        // remains, which is at the channel's end tag.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();

                String elementName = reader.nextElementName();
                ChildElementBinder<Channel> binder = childElementBinders.get(elementName);
                if (binder != null) {
                    binder.fromXml(reader, config, value);
                    // The binder reads only the content. Closing the child here leaves the reader
                    // ready for the next sibling.
                    reader.endElement();
                } else if (config.exceptionOnUnreadXml()) {
                    throw new IOException(
                            "Could not map the xml element with the tag name <"
                                    + elementName
                                    + "> at path '"
                                    + reader.getPath()
                                    + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // Skips the rest of the unknown child, nested content included, so the loop
                    // resumes at the next sibling.
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw new IOException(
                            "Could not map the xml element's text content at path '"
                                    + reader.getPath()
                                    + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // Text directly inside channel has no field, so it is discarded.
                    reader.skipTextContent();
                }
            } else {
                break;
            }
        }
        return value;
    }

    /**
     * A null value writes nothing, and a null elementName falls back to "channel". Children are
     * written in a fixed order, image, items, title, pubDate, whatever their order in the input.
     */
    @Override
    public void toXml(XmlWriter writer, TikXmlConfig config, Channel value, String elementName) throws IOException {
        if (value != null) {
            if (elementName == null) {
                writer.beginElement("channel");
            } else {
                writer.beginElement(elementName);
            }
            if (value.image != null) {
                config.getTypeAdapter(Channel.Image.class).toXml(writer, config, value.image, "image");
            }
            if (value.itemList != null) {
                List<PodCastItem> itemList = value.itemList;
                int size = itemList.size();
                // Each entry is written as its own "item" element by the item adapter.
                for (int i = 0; i < size; i++) {
                    PodCastItem genralBeanForWrite = itemList.get(i);
                    config.getTypeAdapter(PodCastItem.class).toXml(writer, config, genralBeanForWrite, "item");
                }
            }
            if (value.title != null) {
                writer.beginElement("title");
                if (value.title != null) {
                    writer.textContent(value.title);
                }
                writer.endElement();
            }
            if (value.pubDate != null) {
                writer.beginElement("pubDate");
                if (value.pubDate != null) {
                    writer.textContent(value.pubDate);
                }
                writer.endElement();
            }
            writer.endElement();
        }
    }
}
