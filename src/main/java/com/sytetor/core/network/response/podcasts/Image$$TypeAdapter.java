/*
 * Converts the image element inside a podcast channel to Channel.Image and back for TikXml. Only a
 * url child is mapped. The constructor registers its binder, fromXml runs the same attribute check
 * and child loop as the channel adapter, and toXml writes the url back when it is present.
 */
package com.sytetor.core.network.response.podcasts;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class Image$$TypeAdapter implements TypeAdapter<Channel.Image> {
    /**
     * Holds a single entry, "url"; any other child of image reaches the unknown-element branch in
     * fromXml.
     */
    private Map<String, ChildElementBinder<Channel.Image>> childElementBinders = new HashMap<>();

    public Image$$TypeAdapter() {

        // Called with the reader inside a url child; fromXml closes that child after the binder
        // returns.
        childElementBinders.put("url", new ChildElementBinder<Channel.Image>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, Channel.Image value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    // xmlns attributes on url are always skipped; others are skipped only when the
                    // flag is off.
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                // If url appears more than once, the last one wins.
                value.url = reader.nextTextContent();
            }
        });

    }

    /**
     * Called by the channel adapter's image binder with the reader already inside the image
     * element; the channel adapter closes the element afterwards.
     */
    @Override
    public Channel.Image fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        Channel.Image value = new Channel.Image();
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // In strict mode any attribute on image other than a namespace declaration fails the
            // parse, since no attribute is mapped.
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
        // The loop stops when image holds no more child elements or text.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();

                String elementName = reader.nextElementName();
                ChildElementBinder<Channel.Image> binder = childElementBinders.get(elementName);
                if (binder != null) {
                    binder.fromXml(reader, config, value);
                    // Ends the url child so the next pass starts at its next sibling.
                    reader.endElement();
                } else if (config.exceptionOnUnreadXml()) {
                    throw new IOException(
                            "Could not map the xml element with the tag name <"
                                    + elementName
                                    + "> at path '"
                                    + reader.getPath()
                                    + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // With the flag off, as the shared TikXml config sets it, an unknown child is
                    // skipped whole, nested elements included.
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw new IOException(
                            "Could not map the xml element's text content at path '"
                                    + reader.getPath()
                                    + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // Loose text inside image has no field and is dropped.
                    reader.skipTextContent();
                }
            } else {
                break;
            }
        }
        return value;
    }

    /**
     * A null value writes nothing, and a null elementName falls back to "image". A null url writes
     * an empty image element.
     */
    @Override
    public void toXml(XmlWriter writer, TikXmlConfig config, Channel.Image value, String elementName) throws IOException {
        if (value != null) {
            if (elementName == null) {
                writer.beginElement("image");
            } else {
                writer.beginElement(elementName);
            }
            if (value.url != null) {
                writer.beginElement("url");
                if (value.url != null) {
                    writer.textContent(value.url);
                }
                writer.endElement();
            }
            writer.endElement();
        }
    }
}
