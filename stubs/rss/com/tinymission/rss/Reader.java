// Small stand-in for the RSS reader library's Reader, written for this project.
package com.tinymission.rss;

import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloads an RSS 2.0 document and reads its channel title and its items' title, description
 * and pubDate. Other elements are skipped.
 */
public class Reader {

    private static final String TAG = "Reader";

    private final URL url;
    private String username;
    private String password;

    public Reader(URL url) {
        this.url = url;
    }

    /** With a username, the request carries HTTP basic authentication. */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Feed fetchFeed() throws IOException, XmlPullParserException {
        Log.d(TAG, "fetching " + url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (username != null) {
                String credentials = username + ":" + (password == null ? "" : password);
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                // the parser takes the encoding from the XML declaration
                parser.setInput(in, null);
                return parse(parser);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Feed parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        Feed feed = new Feed();
        FeedItem item = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("item")) {
                    item = new FeedItem();
                } else if (item != null && name.equals("title")) {
                    item.setTitle(readText(parser));
                } else if (item != null && name.equals("description")) {
                    item.setDescription(readText(parser));
                } else if (item != null && name.equals("pubDate")) {
                    item.setPubDate(readText(parser));
                } else if (item == null && name.equals("title") && feed.getTitle() == null) {
                    feed.setTitle(readText(parser));
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item") && item != null) {
                feed.addItem(item);
                item = null;
            }
            event = parser.next();
        }
        return feed;
    }

    /** @return the text inside the current element, of nested elements too; ends on its end tag */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return text.toString().trim();
    }
}
