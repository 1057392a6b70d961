/*
 * Maps the portal's RSS XML for Simple XML; strict = false lets unlisted elements, such as the
 * channel title, be skipped.
 */
package com.dalrirel.cinetotal.RssParse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

/**
 * Raíz del feed RSS del portal: rss > channel > item.
 */
@Root(name = "rss", strict = false)
public class Rss {

    @Element(name = "channel")
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    @Root(name = "channel", strict = false)
    public static class Channel {

        /**
         * Item elements sit directly under channel; required = false lets a channel without items
         * still parse.
         */
        @ElementList(entry = "item", inline = true, required = false)
        private ArrayList<Item> items = new ArrayList<>();

        public ArrayList<Item> getItems() {
            return items;
        }
    }
}
