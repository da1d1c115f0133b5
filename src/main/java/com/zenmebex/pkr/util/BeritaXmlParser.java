/*
 * Turns an RSS 2.0 stream into a list of Berita values with a pull parser. parse steps through
 * every event of the document and passes each item start tag to readItem. readItem reads the
 * item's children up to its end tag and uses skip for children it does not keep. Only title, link,
 * description and the enclosure's url attribute are kept; any of them that is absent stays null.
 */
package com.zenmebex.pkr.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the items of an RSS 2.0 feed.
 */
public class BeritaXmlParser {

	public static class Berita {
		public final String title;
		public final String link;
		public final String content;
		public final String imgUrl;

		private Berita(String title, String link, String content, String imgUrl) {
			this.title = title;
			this.link = link;
			this.content = content;
			this.imgUrl = imgUrl;
		}
	}

	public List<Berita> parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		// With namespace processing off, getName returns tag names exactly as written, prefixes
		// included.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		// A null encoding lets the parser work it out from the XML declaration or the bytes.
		parser.setInput(in, null);
		List<Berita> entries = new ArrayList<Berita>();
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			// Only item elements are read. Channel-level title and link events go past this loop
			// untouched, because readItem is never entered for them.
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("item")) {
				entries.add(readItem(parser));
			}
		}
		return entries;
	}

	private Berita readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
		String title = null, link = null, content = null, imgUrl = null;
		// Entered just after the item's start tag. Each child is consumed whole by nextText or
		// skip, so the first END_TAG met here is the item's own.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("title")) {
				title = parser.nextText();
			} else if (name.equals("link")) {
				link = parser.nextText();
			} else if (name.equals("description")) {
				content = parser.nextText();
			} else if (name.equals("enclosure")) {
				// Read before skip, because attributes are only available while the parser sits on
				// this start tag.
				imgUrl = parser.getAttributeValue(null, "url");
				skip(parser);
			} else {
				skip(parser);
			}
		}
		return new Berita(title, link, content, imgUrl);
	}

	/** Passes over the element that starts here, with all that it holds. */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		// The parser must be on a START_TAG when this is called. depth counts open elements; for
		// <a><b/></a> it goes 1, 2, 1, 0. An empty <enclosure/> still reports START_TAG and then
		// END_TAG.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
}
