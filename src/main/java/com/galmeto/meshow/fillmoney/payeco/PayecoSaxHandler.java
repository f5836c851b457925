package com.galmeto.meshow.fillmoney.payeco;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML that ApiUrls.toXml writes back into a new packet of the given class: attributes of
 * the root and elements at fieldDepth set the fields of the same name.
 */
public class PayecoSaxHandler extends DefaultHandler {
	private Class packetClass;
	private int fieldDepth;
	private int depth = -1;
	private Object result;
	private StringBuilder text = new StringBuilder();

	public PayecoSaxHandler(Class packetClass, int fieldDepth) {
		this.packetClass = packetClass;
		this.fieldDepth = fieldDepth;
	}

	public static Object getResult(PayecoSaxHandler handler) {
		return handler.result;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		depth++;
		text.setLength(0);
		if (depth == 0) {
			try {
				result = packetClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			for (int i = 0; i < attributes.getLength(); i++)
				setField(attributes.getQName(i), attributes.getValue(i));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (depth == fieldDepth)
			setField(qName, text.toString());
		text.setLength(0);
		depth--;
	}

	private void setField(String name, String value) {
		if (result == null)
			return;
		try {
			Field field = packetClass.getDeclaredField(name);
			field.setAccessible(true);
			field.set(result, value);
		} catch (Exception e) {
			// not a field of this packet
		}
	}
}
