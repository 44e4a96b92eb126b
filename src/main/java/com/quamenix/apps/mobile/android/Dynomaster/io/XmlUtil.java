package com.quamenix.apps.mobile.android.Dynomaster.io;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the XHTML fragments that KML descriptions carry.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/**
	 * Parses the fragment (one root element, such as a div) and returns its elements of the given
	 * tag name, in document order.
	 */
	public static NodeList parseElements(String text, String tag)
			throws IOException, ParserConfigurationException, SAXException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(text))).getElementsByTagName(tag);
	}
}
