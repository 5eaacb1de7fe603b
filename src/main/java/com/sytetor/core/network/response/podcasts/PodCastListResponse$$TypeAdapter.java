/*
 * Reads and writes the root rss element of a podcast feed with TikXml. The constructor registers
 * one attribute binder for version and one child binder for channel. fromXml first matches each
 * attribute of the root against the attribute map, then loops over children and sends channel to
 * the adapter the config returns for Channel. toXml writes the same two values back under rss or a
 * name the caller chooses. Anything else in the root is rejected or skipped, depending on the
 * config's exceptionOnUnreadXml flag.
 */
package com.sytetor.core.network.response.podcasts;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PodCastListResponse$$TypeAdapter implements TypeAdapter<PodCastListResponse> {

    /**
     * Attribute names are matched exactly; only version is registered, so any other root attribute
     * falls to the unknown-attribute branch.
     */
    private Map<String, AttributeBinder<PodCastListResponse>> attributeBinders = new HashMap();
    private Map<String, ChildElementBinder<PodCastListResponse>> childElementBinders = new HashMap();

    public PodCastListResponse$$TypeAdapter() {
        // The binder consumes the attribute value itself, so the loop does not skip it afterwards.
        this.attributeBinders.put("version", new AttributeBinder<PodCastListResponse>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, PodCastListResponse objectTypeDefinition) throws IOException {
                objectTypeDefinition.version = reader.nextAttributeValue();
            }
        });
        this.childElementBinders.put("channel", new ChildElementBinder<PodCastListResponse>() {
            public void fromXml(XmlReader reader, TikXmlConfig config, PodCastListResponse objectTypeDefinition) throws IOException {
                // The whole channel subtree, items included, is parsed by the Channel adapter
                // before this binder returns.
                objectTypeDefinition.channel = (Channel) config.getTypeAdapter(Channel.class).fromXml(reader, config);
            }
        });
    }

    public PodCastListResponse fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        PodCastListResponse objectTypeDefinition = new PodCastListResponse();

        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            AttributeBinder<PodCastListResponse> attributeBinder = (AttributeBinder) this.attributeBinders.get(attributeName);
            if (attributeBinder != null) {
                attributeBinder.fromXml(reader, config, objectTypeDefinition);
            } else {
                // An unmatched attribute fails only in strict mode and only when it does not start
                // with xmlns, so a root carrying a namespace declaration such as xmlns:itunes
                // still parses; otherwise its value is skipped.
                if (config.exceptionOnUnreadXml()) {
                    if (!attributeName.startsWith("xmlns")) {
                        throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                    }
                }
                reader.skipAttributeValue();
            }
        }

        // This is the same child loop as in the item adapter. A channel element is bound and then
        // closed with endElement, unknown elements and stray text are rejected in strict mode or
        // skipped, and the loop returns once the root has no more content. A second channel
        // element would replace the first.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String elementName = reader.nextElementName();
                ChildElementBinder<PodCastListResponse> elementBinder = (ChildElementBinder) this.childElementBinders.get(elementName);
                if (elementBinder != null) {
                    elementBinder.fromXml(reader, config, objectTypeDefinition);
                    reader.endElement();
                } else if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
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
     * A null response writes nothing. The version attribute is written right after the start tag
     * and before the channel child, since an attribute belongs to the open start tag; a null
     * version or channel is left out.
     */
    public void toXml(XmlWriter writer, TikXmlConfig config, PodCastListResponse objectTypeDefinition, String rootElement) throws IOException {
        if (objectTypeDefinition != null) {
            if (rootElement == null) {
                writer.beginElement("rss");
            } else {
                writer.beginElement(rootElement);
            }
            if (objectTypeDefinition.version != null) {
                writer.attribute("version", objectTypeDefinition.version);
            }

            if (objectTypeDefinition.channel != null) {
                config.getTypeAdapter(Channel.class).toXml(writer, config, objectTypeDefinition.channel, "channel");
            }

            writer.endElement();
        }
    }
}
