/*
 * Turns a queued request into an HttpRequest call chosen by request type, and fetches and parses
 * the service status XML; each call uses a new HttpRequest.
 */
package com.dorvarix.client;

import android.net.ParseException;

import com.dorvarix.model.ServiceStatus;
import com.dorvarix.parser.XmlParser;
import com.dorvarix.net.HttpRequest;
import com.dorvarix.net.RequestTypes.ActionType;
import com.dorvarix.net.RequestTypes.Category;
import com.dorvarix.net.RequestTypes.RequestType;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class RequestClient {
		
	public int sendEvent(boolean sync,RequestType type, ActionType event, String appId, Category category, HashMap<String,String> params)  {
		
		HttpRequest httpRequest = new HttpRequest();

		int success = -1;

		// Only EVENT_CREATE and USER_UPDATE are sent; any other type returns -1 with no network
		// call.
		if (type.equals(RequestType.EVENT_CREATE)) {
			success = httpRequest.sendEvent(sync,event, appId, category,params);
		} else if (type.equals(RequestType.USER_UPDATE)) {
			// The "u" entry is taken out of the caller's map and sent as the event id, so the map
			// changes: {u=7, a=b} sends id 7 with {a=b}.
			String eventId=params.get("u");
			params.remove("u");
			success = httpRequest.sendUserUpdate(sync,eventId, appId, category,params);
		}
		return success;
	}
	
	
	
	public ServiceStatus fetchServiceStatus(boolean sync,
			String appId, Category category) {
		ServiceStatus serviceStatus = null;
		HttpRequest httpRequest = new HttpRequest();
		XmlParser xmlParser = new XmlParser();
		String response = httpRequest.getServiceStatus(sync, appId, category);
		// Returns null when there is no response or the XML fails to parse; parse errors are only
		// printed.
		if (response!=null)
		{
		try {
			serviceStatus = xmlParser.parseServiceStatus(response);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		}
		return serviceStatus;
	}

	

}
