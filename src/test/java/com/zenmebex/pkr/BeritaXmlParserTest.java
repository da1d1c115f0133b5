/*
 * Checks the news parser on an inline two-item feed: every field of the first item, and a null
 * picture URL for the second item, which has no enclosure.
 */
package com.zenmebex.pkr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenmebex.pkr.util.BeritaXmlParser;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeritaXmlParserTest {
	/**
	 * The channel title before the first item, and the CDATA category inside that item, must be
	 * passed over without landing in any field.
	 */
	private static final String FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>"
			+ "<item><title>Satu</title><link>http://a.example/1</link><category><![CDATA[Politik]]></category>"
			+ "<description>Teks satu</description><enclosure url=\"http://a.example/1.png\" type=\"image/png\"/></item>"
			+ "<item><title>Dua</title><link>http://a.example/2</link><description>Teks dua</description></item>"
			+ "</channel></rss>";

	@Test
	public void readsEachItemAndAnItemWithoutEnclosure() throws Exception {
		List<BeritaXmlParser.Berita> items = new BeritaXmlParser().parse(new ByteArrayInputStream(FEED.getBytes("UTF-8")));
		// Exactly two items, so the channel title is not read as an item.
		assertEquals(2, items.size());
		assertEquals("Satu", items.get(0).title);
		assertEquals("http://a.example/1", items.get(0).link);
		assertEquals("Teks satu", items.get(0).content);
		assertEquals("http://a.example/1.png", items.get(0).imgUrl);
		assertEquals("Dua", items.get(1).title);
		assertNull(items.get(1).imgUrl);
	}
}
