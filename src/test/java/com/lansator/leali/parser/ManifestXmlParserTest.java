/*
 * Tests ManifestXmlParser on a temp file with three items. The items cover every field it reads,
 * several categories, single- and double-quoted img tags, the first image winning when both
 * description and content:encoded have one, and an item with no image.
 */
package com.lansator.leali.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lansator.leali.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestXmlParserTest extends AppTestSupport {

    @Test
    public void readsEachItemInOrderWithItsFields() throws Exception {
        // A temp file is enough, since parse takes any File.
        File file = File.createTempFile("feed", ".xml");
        Files.write(file.toPath(), rss(
                "<title>One</title><link>http://blog.example/1</link><pubDate>Mon, 01 Jun 2015 10:00:00 +0000</pubDate>"
                        + "<dc:creator>bob</dc:creator><category>News</category><category>Phones</category>"
                        + "<description>Plain text</description>"
                        + "<content:encoded><![CDATA[<p>x</p><img class=\"wide\" src=\"http://blog.example/1.jpg\">]]></content:encoded>",
                "<title>Two</title><description><![CDATA[<img src='http://blog.example/2.jpg'>]]></description>"
                        + "<content:encoded><![CDATA[<img src=\"http://blog.example/later.jpg\">]]></content:encoded>",
                "<title>Three</title><description>No picture</description>").getBytes(StandardCharsets.UTF_8));

        List<Item> items = new ManifestXmlParser().parse(file, RuntimeEnvironment.getApplication());

        assertEquals(3, items.size());
        Item one = items.get(0);
        assertEquals("One", one.getTitle());
        assertEquals("http://blog.example/1", one.getLink());
        assertEquals("Mon, 01 Jun 2015 10:00:00 +0000", one.getDate());
        assertEquals("bob", one.getAuthor());
        // Repeated category elements are kept in feed order.
        assertEquals(Arrays.asList("News", "Phones"), one.getCategories());
        // Only the description element sets the description, not content:encoded.
        assertEquals("Plain text", one.getDescription());
        // The image comes from content:encoded because the description has no img, and the class
        // attribute before src still matches.
        assertEquals("http://blog.example/1.jpg", one.getImageLink());
        assertNotNull(one.getAvatar());
        // The single-quoted src in the description comes first, so the later.jpg image in
        // content:encoded is ignored.
        assertEquals("http://blog.example/2.jpg", items.get(1).getImageLink());
        assertEquals("Three", items.get(2).getTitle());
        // An item with no img keeps a null image link but still gets an avatar ("?", since it has
        // no author).
        assertNull(items.get(2).getImageLink());
        assertNotNull(items.get(2).getAvatar());
    }
}
