package com.android.adictostutoriales.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class HttpRequest {

	// GETs the url and returns the body of the reply as text
	public static String doRequest(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
