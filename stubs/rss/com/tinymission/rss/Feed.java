// Small stand-in for the RSS reader library's Feed, written for this project.
package com.tinymission.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel of an RSS document: its title and its items, in document order.
 */
public class Feed {

    private String title;
    private final List<FeedItem> items = new ArrayList<>();

    void setTitle(String title) {
        this.title = title;
    }

    void addItem(FeedItem item) {
        items.add(item);
    }

    public String getTitle() {
        return title;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }
}
