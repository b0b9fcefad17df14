/*
 * Builds the album.search request URL for the Last.fm 2.0 API, asking for JSON output.
 */
package com.android.adictostutoriales.util;

import java.net.URLEncoder;

public class UrlFactory {
	private static final String url = "http://ws.audioscrobbler.com/2.0/";
	private static final String key = "YOUR_LASTFM_API_KEY";
	private static final String method = "album.search";
		
	public static String buildUrl(String query) throws Exception{		
		// URLEncoder turns spaces into +, so "abbey road" becomes album=abbey+road.
		return url+"?method="+method+"&api_key="+key+"&album="+URLEncoder.encode(query)+"&format=json";
	}
}
