/*
 * Builds artist.search request URLs for the same API, encoding the query as UrlFactory does.
 */
package com.android.adictostutoriales.util;

import java.net.URLEncoder;

public class UrlFactoryArtist {
	private static final String url = "http://ws.audioscrobbler.com/2.0/";
	private static final String key = "YOUR_LASTFM_API_KEY";
	private static final String method = "artist.search";
	
	public static String buildUrl(String query) throws Exception{		
		return url+"?method="+method+"&api_key="+key+"&artist="+URLEncoder.encode(query)+"&format=json";
	}
	/**
	 * limit=3 caps the response at three artists, so deserializeArtistService probes at most three
	 * image URLs.
	 */
	public static String buildUrlLimite3(String query) throws Exception{		
		return url+"?method="+method+"&api_key="+key+"&artist="+URLEncoder.encode(query)+"&format=json&limit=3";
	}
}
