package com.quamenix.apps.mobile.android.Dynomaster.io;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import android.text.Html;

/**
 * Reads the XHTML fragments that KML descriptions carry.
 */
public final class XmlUtil {

	/** An HTML named entity, such as &copy;, that XML does not predefine. */
	private static final Pattern HTML_ENTITY = Pattern.compile("&(?!(?:amp|lt|gt|quot|apos);)[A-Za-z][A-Za-z0-9]*;");

	private XmlUtil() {
	}

	/**
	 * Parses the fragment (one root element, such as a div) and returns its elements of the given
	 * tag name, in document order. HTML's named entities are read as their characters.
	 */
	public static NodeList parseElements(String text, String tag)
			throws IOException, ParserConfigurationException, SAXException {
		Matcher entity = HTML_ENTITY.matcher(text);
		StringBuffer xml = new StringBuffer();
		while (entity.find()) {
			entity.appendReplacement(xml, Matcher.quoteReplacement(Html.fromHtml(entity.group()).toString()));
		}
		entity.appendTail(xml);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml.toString()))).getElementsByTagName(tag);
	}
}
