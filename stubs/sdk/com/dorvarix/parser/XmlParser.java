/*
 * Stands in for the XML parser of the bundled S4M ("dorvarix") tracker, missing from the recovered
 * code. Plain stand-in: it reads a service status whose elements are named after the fields of
 * ServiceStatus.
 */
package com.dorvarix.parser;

import com.dorvarix.model.ServiceStatus;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {

	/**
	 * Example: {@code <status><success>true</success><alive>true</alive>
	 * <nextStatusCheckDate>...</nextStatusCheckDate></status>}. Unknown elements are skipped.
	 */
	public ServiceStatus parseServiceStatus(String xml) throws IOException, XmlPullParserException {
		ServiceStatus status = new ServiceStatus();
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("success".equals(name)) {
					status.setSuccess(Boolean.parseBoolean(parser.nextText()));
				} else if ("serviceId".equals(name)) {
					status.setServiceId(parser.nextText());
				} else if ("statisticId".equals(name)) {
					status.setStatisticId(parser.nextText());
				} else if ("alive".equals(name)) {
					status.setAlive(Boolean.parseBoolean(parser.nextText()));
				} else if ("nextStatusCheckDate".equals(name)) {
					status.setNextStatusCheckDate(parser.nextText());
				} else if ("code".equals(name)) {
					status.setCode(parser.nextText());
				} else if ("label".equals(name)) {
					status.setLabel(parser.nextText());
				}
			}
			eventType = parser.next();
		}
		return status;
	}
}
