/*
 * Each method builds a request URL, fetches the JSON text with HttpRequest.doRequest and hands it
 * to the matching ResultDeserializer method; any failure propagates as an exception.
 */
package com.android.adictostutoriales.util;

import android.content.Context;

import com.elvaro.adictostutoriales.bean.Result;

public class Search {
	
	public Result doSearchALBUM(String query) throws Exception{
		String urlRequest = UrlFactory.buildUrl(query);
		String jsonObjet = HttpRequest.doRequest(urlRequest);
		return ResultDeserializer.deserialize(jsonObjet);
	}
	
	public Result doSearchARTIST(String query) throws Exception{
		String urlRequest = UrlFactoryArtist.buildUrl(query);
		String jsonObjet = HttpRequest.doRequest(urlRequest);
		return ResultDeserializer.deserializeArtist(jsonObjet);
	}
	/**
	 * Uses the three-result URL and passes the query on as the name under which the image is
	 * saved.
	 */
	public String doSearchARTISTService(String query, Context act) throws Exception{
		String urlRequest = UrlFactoryArtist.buildUrlLimite3(query);
		String jsonObjet = HttpRequest.doRequest(urlRequest);
		return ResultDeserializer.deserializeArtistService(jsonObjet, act, query);
	}
	
}
