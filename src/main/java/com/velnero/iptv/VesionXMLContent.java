/*
 * SAX calls startElement, characters and endElement in document order; each version element opens
 * a fresh builder that its text chunks fill, so getVersion returns the trimmed text of the last
 * one, or null if none appeared.
 */
package com.velnero.iptv;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the update server's version XML and keeps the text of its version element.
 */
public class VesionXMLContent extends DefaultHandler {
	private String preTag = null;
	private StringBuilder version = null;

	public String getVersion() {
		if (version == null)
			return null;
		return version.toString().trim();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if ("version".equals(preTag)) {
			version.append(ch, start, length);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A parser without namespace support leaves localName empty, so the qualified name is used
		// then.
		preTag = localName.length() > 0 ? localName : qName;
		if ("version".equals(preTag)) {
			version = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		preTag = null;
	}
}
