/*
 * Reads and writes a podcast feed item with TikXml. The constructor fills a map from child tag
 * name to a binder that stores that child into one PodCastItem field. fromXml walks the item's
 * attributes and children and sends each child through that map, and toXml writes the non-null
 * fields back out in a fixed order. Text children are read directly, while enclosure,
 * media:content and itunes:image go to the adapters the config returns for Enclosure,
 * MediaContentImage and ItunesImage. The map is filled once in the constructor and only read
 * afterwards.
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

public class PodCastItem$$TypeAdapter implements TypeAdapter<PodCastItem> {

    /**
     * Keyed by the exact tag text including any prefix, so "itunes:duration" matches only that
     * literal name; a tag with no entry takes the unknown-element path in fromXml.
     */
    private Map<String, ChildElementBinder<PodCastItem>> childElementBinders = new HashMap();

    public PodCastItem$$TypeAdapter() {
        // Hands the whole enclosure element, attributes included, to the Enclosure adapter; the
        // outer loop in fromXml calls endElement after this returns.
        this.childElementBinders.put("enclosure", new ChildElementBinder<PodCastItem>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, PodCastItem objectTypeDefinition) throws IOException {
                objectTypeDefinition.enclosure = (Enclosure) config.getTypeAdapter(Enclosure.class).fromXml(reader, config);
            }
        });
        this.childElementBinders.put("link", new ChildElementBinder<PodCastItem>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, PodCastItem objectTypeDefinition) throws IOException {
                // A text child such as link has no mapped attributes, so each one is skipped, or
                // rejected in strict mode; names starting with xmlns pass in both modes so
                // namespace declarations never fail the read. The loop consumes every attribute
                // before the body text is read.
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml()) {
                        if (!attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                    }
                    reader.skipAttributeValue();
                }
                // A repeated link element overwrites the earlier value, so the last one wins.
                objectTypeDefinition.link = reader.nextTextContent();
            }
        });
        this.childElementBinders.put("title", new ChildElementBinder<PodCastItem>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, PodCastItem objectTypeDefinition) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml()) {
                        if (!attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                    }
                    reader.skipAttributeValue();
                }
                objectTypeDefinition.title = reader.nextTextContent();
            }
        });
        // The content:encoded body is stored as description; getDescription in PodCastItem strips
        // HTML from it when it is read.
        this.childElementBinders.put("content:encoded", new ChildElementBinder<PodCastItem>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, PodCastItem objectTypeDefinition) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml()) {
                        if (!attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                    }
                    reader.skipAttributeValue();
                }
                objectTypeDefinition.description = reader.nextTextContent();
            }
        });
        // pubDate is kept as the raw feed text; shortening happens later in
        // PodCastItem.getPubDateString.
        this.childElementBinders.put("pubDate", new ChildElementBinder<PodCastItem>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, PodCastItem objectTypeDefinition) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml()) {
                        if (!attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                    }
                    reader.skipAttributeValue();
                }
                objectTypeDefinition.pubDate = reader.nextTextContent();
            }
        });
        this.childElementBinders.put("media:content", new ChildElementBinder<PodCastItem>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, PodCastItem objectTypeDefinition) throws IOException {
                objectTypeDefinition.mediaContentImage = (MediaContentImage) config.getTypeAdapter(MediaContentImage.class).fromXml(reader, config);
            }
        });
        this.childElementBinders.put("itunes:image", new ChildElementBinder<PodCastItem>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, PodCastItem objectTypeDefinition) throws IOException {
                objectTypeDefinition.image = (ItunesImage) config.getTypeAdapter(ItunesImage.class).fromXml(reader, config);
            }
        });
        // Duration is stored as the element text as-is, without parsing it into a number.
        this.childElementBinders.put("itunes:duration", new ChildElementBinder<PodCastItem>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, PodCastItem objectTypeDefinition) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml()) {
                        if (!attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                    }
                    reader.skipAttributeValue();
                }
                objectTypeDefinition.duration = reader.nextTextContent();
            }
        });
    }

    /**
     * Builds a fresh PodCastItem, so duration and description keep their empty-string defaults
     * when the feed omits them, while the other fields stay null. It first drains the item's own
     * attributes, none of which map to a field, then reads children until the reader reports
     * neither an element nor text.
     */
    public PodCastItem fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        PodCastItem objectTypeDefinition = new PodCastItem();
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // Strict mode rejects any non-xmlns attribute on item; lenient mode skips its value.
            if (config.exceptionOnUnreadXml()) {
                if (!attributeName.startsWith("xmlns")) {
                    throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
            }
            reader.skipAttributeValue();
        }
        // Each pass handles one child element or one run of text; the final else returns once the
        // item has no more content, leaving the closing tag to the caller, which calls endElement
        // after the binder.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String elementName = reader.nextElementName();
                // For example <pubDate> finds its binder and fills pubDate, while an unmapped tag
                // such as <guid> gets null here and goes to the strict or skip branch.
                ChildElementBinder<PodCastItem> elementBinder = (ChildElementBinder) this.childElementBinders.get(elementName);
                if (elementBinder != null) {
                    elementBinder.fromXml(reader, config, objectTypeDefinition);
                    // The binder leaves the reader inside the child, so endElement closes it
                    // before the next child is examined.
                    reader.endElement();
                } else if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // The unknown child and all its nested content are skipped, and the loop
                    // resumes at the next sibling.
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                // Loose text directly inside item has no field; strict mode fails and lenient mode
                // discards it.
                if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.skipTextContent();
                }
            } else {
                return objectTypeDefinition;
            }
        }
    }

    /**
     * Writes nothing for a null item. The wrapping element is named item unless the caller passes
     * another name, and children always come out in the order enclosure, link, title,
     * content:encoded, pubDate, media:content, itunes:image, itunes:duration, whatever order the
     * input had.
     */
    public void toXml(XmlWriter writer, TikXmlConfig config, PodCastItem objectTypeDefinition, String rootElement) throws IOException {
        if (objectTypeDefinition != null) {
            if (rootElement == null) {
                writer.beginElement("item");
            } else {
                writer.beginElement(rootElement);
            }
            if (objectTypeDefinition.enclosure != null) {
                // Nested objects are written by their own adapters, with the tag name passed as
                // their root element.
                config.getTypeAdapter(Enclosure.class).toXml(writer, config, objectTypeDefinition.enclosure, "enclosure");
            }
            if (objectTypeDefinition.link != null) {
                writer.beginElement("link");
                if (objectTypeDefinition.link != null) {
                    writer.textContent(objectTypeDefinition.link);
                }
                writer.endElement();
            }
            if (objectTypeDefinition.title != null) {
                writer.beginElement("title");
                if (objectTypeDefinition.title != null) {
                    writer.textContent(objectTypeDefinition.title);
                }
                writer.endElement();
            }
            // Null fields are left out, but because description and duration default to "", an
            // item read without them is still written with empty content:encoded and
            // itunes:duration elements.
            if (objectTypeDefinition.description != null) {
                writer.beginElement("content:encoded");
                if (objectTypeDefinition.description != null) {
                    writer.textContent(objectTypeDefinition.description);
                }
                writer.endElement();
            }
            if (objectTypeDefinition.pubDate != null) {
                writer.beginElement("pubDate");
                if (objectTypeDefinition.pubDate != null) {
                    writer.textContent(objectTypeDefinition.pubDate);
                }
                writer.endElement();
            }
            if (objectTypeDefinition.mediaContentImage != null) {
                config.getTypeAdapter(MediaContentImage.class).toXml(writer, config, objectTypeDefinition.mediaContentImage, "media:content");
            }
            if (objectTypeDefinition.image != null) {
                config.getTypeAdapter(ItunesImage.class).toXml(writer, config, objectTypeDefinition.image, "itunes:image");
            }
            if (objectTypeDefinition.duration != null) {
                writer.beginElement("itunes:duration");
                if (objectTypeDefinition.duration != null) {
                    writer.textContent(objectTypeDefinition.duration);
                }
                writer.endElement();
            }
            // Closes the item element opened at the start.
            writer.endElement();
        }
    }
}
