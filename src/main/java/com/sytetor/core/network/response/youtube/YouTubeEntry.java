/*
 * Describes one feed entry for the Simple XML framework, where every element and attribute is
 * optional. Its accessors walk the nested link, author and media group objects and return null as
 * soon as any step in that chain is absent.
 */
package com.sytetor.core.network.response.youtube;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class YouTubeEntry {
    @Element(required = false)
    @Namespace(prefix = "media")
    public MediaGroup group;

    @Element(required = false)
    public Link link;

    @Element(required = false)
    public Author author;

    @Element(required = false)
    private String published;

    @Element(required = false)
    private String title;

    /**
     * Returns null, not an empty string, when either the media group or its thumbnail is missing,
     * so callers must handle null.
     */
    public String getThumbnailUrl() {
        if (group != null && group.thumbnail != null) {
            return group.thumbnail.url;
        }
        return null;
    }

    public String getTitle() {
        return title;
    }


    public String getPubDateString() {
        return published;
    }

    public String getAuthorName() {
        if (author != null) {
            return author.name;
        }
        return null;
    }

    public String getLink() {
        if (link != null) {
            return link.href;
        }
        return null;
    }

    public static class Author {
        @Element(required = false)
        public String name;
    }

    public static class Link {
        /**
         * href comes from an attribute of the link tag, not from its text content.
         */
        @Attribute(required = false)
        public String href;
    }

    public static class MediaThumbnail {
        /**
         * The thumbnail URL likewise comes from an attribute of the thumbnail tag.
         */
        @Attribute(required = false)
        public String url;
    }

    public static class MediaGroup {
        @Element(required = false)
        @Namespace(prefix = "media")
        public MediaThumbnail thumbnail;
    }
}
