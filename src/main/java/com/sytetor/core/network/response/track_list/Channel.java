/*
 * Holds one parsed channel: its item list plus title and pubDate strings, which the adapter sets
 * and reads directly through package-level fields.
 */
package com.sytetor.core.network.response.track_list;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

@Xml(name = "channel")
public class Channel {
    @Element(name = "item") List<Item> items;
    @PropertyElement(name = "title") String title;
    @PropertyElement(name = "pubDate") String pubDate;

    @Override
    public String toString() {
        return "";
    }
}
