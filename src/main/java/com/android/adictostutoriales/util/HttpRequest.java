package com.android.adictostutoriales.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class HttpRequest {

	// GET de l'url, renvoie le corps de la réponse en texte
	public static String doRequest(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
