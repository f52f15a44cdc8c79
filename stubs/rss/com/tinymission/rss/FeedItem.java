// Small stand-in for the RSS reader library's FeedItem, written for this project.
package com.tinymission.rss;

import android.text.Html;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One item of a feed.
 */
public class FeedItem {

    /** RFC-822 dates, with a numeric or a named zone, with or without the day name. */
    private static final String[] DATE_PATTERNS = {
            "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z",
            "d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss z"};

    private String title;
    private String description;
    private Date pubDate;

    void setTitle(String title) {
        this.title = title;
    }

    void setDescription(String description) {
        this.description = description;
    }

    /** Sets the date from its RFC-822 text; the date stays null when the text is not one. */
    void setPubDate(String text) {
        for (String pattern : DATE_PATTERNS) {
            try {
                pubDate = new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
                return;
            } catch (ParseException e) {
                // try the next pattern
            }
        }
    }

    public String getTitle() {
        return title;
    }

    /** @return the publication date, null when the item has none */
    public Date getPubDate() {
        return pubDate;
    }

    /**
     * @return the description as plain text: HTML tags removed, entities replaced by their
     * characters, images (which Html leaves as object characters) dropped
     */
    public String getCleanDescription() {
        if (description == null) {
            return "";
        }
        return Html.fromHtml(description).toString().replace("\uFFFC", "").trim();
    }
}
