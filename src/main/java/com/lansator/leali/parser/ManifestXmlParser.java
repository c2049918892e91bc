/*
 * Turns a downloaded feed file into a list of Item objects. parse streams through the XML with a
 * pull parser. An Item is created at each item start tag, and readElement fills it from the child
 * elements. At the item end tag, parse gives the item a LetterAvatar and appends it. Text outside
 * any item is skipped because no item is open then.
 */
package com.lansator.leali.parser;

import android.content.Context;
import android.util.Xml;

import com.lansator.leali.widget.LetterAvatar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an RSS 2.0 file into one Item per item element, in the feed's order. The channel's own
 * elements make no item.
 */
public class ManifestXmlParser {

    /**
     * Group 1 is the src value of an img tag, in single or double quotes, with other attributes
     * allowed before it. Because src must follow whitespace, an attribute such as data-src does
     * not match.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    public ArrayList<Item> parse(File file, Context context) throws XmlPullParserException, IOException {
        ArrayList<Item> items = new ArrayList<Item>();
        InputStream in = new FileInputStream(file);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Prefixed names such as dc:creator are matched as they are written.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            Item item = null;
            // Each call to readElement that calls nextText leaves the parser on that element's end
            // tag, so the next event is the following sibling.
            for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()){
                if(event == XmlPullParser.START_TAG && parser.getName().equals("item")){
                    item = new Item();
                }else if(event == XmlPullParser.START_TAG && item != null){
                    readElement(parser, item);
                }else if(event == XmlPullParser.END_TAG && parser.getName().equals("item")){
                    String author = item.getAuthor();
                    // The avatar letter is the first character of the author, or "?" when there is
                    // no author. For example, "bob" gives "b", and LetterAvatar shows it as "B".
                    item.setAvatar(new LetterAvatar(author == null || author.isEmpty() ? "?" : author.substring(0, 1)));
                    items.add(item);
                    item = null;
                }
            }
        } finally {
            in.close();
        }
        return items;
    }

    /**
     * Fills the field named by the current start tag. Each field's setter takes the text, but
     * category appends. A repeated title, link or other single field keeps the last value.
     */
    private void readElement(XmlPullParser parser, Item item) throws XmlPullParserException, IOException {
        String name = parser.getName();
        if(name.equals("title")) item.setTitle(parser.nextText());
        else if(name.equals("link")) item.setLink(parser.nextText());
        else if(name.equals("pubDate")) item.setDate(parser.nextText());
        else if(name.equals("dc:creator")) item.setAuthor(parser.nextText());
        else if(name.equals("category")) item.addCategory(parser.nextText());
        else if(name.equals("description") || name.equals("content:encoded")){
            // nextText returns the CDATA or text content, so HTML markup reaches the regex as
            // plain characters.
            String text = parser.nextText();
            // Only description fills the description; content:encoded is scanned only for an
            // image.
            if(name.equals("description")) item.setDescription(text);
            Matcher img = IMG_SRC.matcher(text);
            // The first image of the article, wherever it stands first.
            if(item.getImageLink() == null && img.find()) item.setImageLink(img.group(1));
        }
    }
}
