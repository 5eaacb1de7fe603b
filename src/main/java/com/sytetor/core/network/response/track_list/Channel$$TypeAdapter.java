/*
 * Reads a channel element into a Channel and writes a Channel back out as XML through TikXml's
 * reader and writer. The constructor fills a map from child tag name to binder, one each for item,
 * title and pubDate. fromXml first consumes the element's own attributes, then walks the children
 * and hands each tag to its binder, which writes into the one Channel instance being built. Item
 * children are passed on to whatever adapter config returns for Item. toXml writes the same tags
 * in a fixed order: items, title, pubDate.
 */
package com.sytetor.core.network.response.track_list;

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

public class Channel$$TypeAdapter implements TypeAdapter<Channel> {
    /**
     * Keyed by the literal tag string, so lookup is case-sensitive; the map is filled once in the
     * constructor and only read after that.
     */
    private Map<String, ChildElementBinder<Channel>> childElementBinders = new HashMap<>();
    public Channel$$TypeAdapter() {
        childElementBinders.put("item", new ChildElementBinder<Channel>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, Channel value) throws IOException {
                // The list is created on the first item, so a channel with no item children keeps
                // items null rather than empty, and toXml then writes no item elements.
                if (value.items == null) {
                    value.items = new ArrayList<>();
                }
                // The Item adapter reads the item's attributes and children and stops at its
                // closing tag without closing it; the endElement call in fromXml below then closes
                // it.
                value.items.add((com.sytetor.core.network.response.track_list.Item)config.getTypeAdapter(com.sytetor.core.network.response.track_list.Item.class).fromXml(reader, config));
            }
        });
        childElementBinders.put("title", new ChildElementBinder<Channel>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, Channel value) throws IOException {
                // Title attributes are never mapped: in strict mode any name not starting with
                // xmlns throws, otherwise each value is skipped so the reader reaches the text
                // content.
                while(reader.hasAttribute()){
                    String attrName = reader.nextAttributeName();
                    if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attrName + "\'" + " at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                // If title appears more than once, each occurrence overwrites the last, so the
                // final one wins.
                value.title = reader.nextTextContent();
            }
        });
        childElementBinders.put("pubDate", new ChildElementBinder<Channel>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, Channel value) throws IOException {
                while(reader.hasAttribute()){
                    String attrName = reader.nextAttributeName();
                    if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attrName + "\'" + " at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                // The date is kept as the raw text string; nothing here parses or checks its
                // format.
                value.pubDate = reader.nextTextContent();
            }
        });
    }

    /**
     * The caller has already entered the channel element and read its name, and it closes the
     * element afterwards; the item binder above follows the same pattern with the Item adapter.
     */
    public Channel fromXml(XmlReader reader, TikXmlConfig config) throws IOException{
        Channel value = new Channel();
        // Attributes have to be consumed before the reader can move on to child elements or text.
        while (reader.hasAttribute()) {
            String attrName = reader.nextAttributeName();
            // The xmlns exemption lets namespace declarations through even in strict mode, for
            // example an xmlns:media attribute on the channel.
            if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attrName + "' at path " +
                        reader.getPath() +
                        " to java class. Have you annotated such a field in your java class to map this xml attribute?" +
                        " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
            reader.skipAttributeValue();
        }
        // Each pass handles one child element or one run of text; the loop ends when neither is
        // left, which is at the channel's closing tag.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String elementTagName = reader.nextElementName();
                ChildElementBinder childElementBinder = childElementBinders.get(elementTagName);
                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, value);
                    // endElement is called only after a matched binder, because
                    // skipRemainingElement in the other branch already consumes the unmatched
                    // element through its end.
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
                // Text placed directly inside channel, between its children, has no field to go
                // to, so strict mode rejects it and lenient mode skips it.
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
        // Any child that did not appear leaves its field null.
        return value;
    }
    public void toXml(XmlWriter writer, TikXmlConfig config, Channel value, String elementName) throws IOException{
        // A null Channel writes nothing at all, not even an empty element.
        if(value == null) {
            return;
        }
        // A null elementName falls back to the tag channel; the item loop below passes an explicit
        // name to the Item adapter instead.
        if (elementName == null) {
            writer.beginElement("channel");
        } else {
            writer.beginElement(elementName);
        }

        if(value.items != null) {
            List<com.sytetor.core.network.response.track_list.Item> nestedList = value.items;
            for(int i = 0, count= nestedList.size(); i < count; i++) {
                com.sytetor.core.network.response.track_list.Item nestedItem = nestedList.get(i);
                // Null entries in the list write nothing, because the Item adapter returns at once
                // on null.
                config.getTypeAdapter(com.sytetor.core.network.response.track_list.Item.class).toXml(writer, config, nestedItem, "item");
            }
        }
        // Only a null title leaves the element out; an empty string still writes an empty title
        // element.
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
        // Closes the element opened at the top, after all children have been written.
        writer.endElement();
    }
}
