/*
 * Turns JSON search responses into app data. deserialize and deserializeArtist read
 * results.albummatches.album or results.artistmatches.artist and build a Result whose Items hold
 * each entry's name and the #text of its fourth image entry. deserializeArtistService walks the
 * artist list, probes image URLs with exists and, on the first hit, downloads the picture with
 * getBitmapFromURL and saves it through a FileCache. trouve and fileCache are static and shared by
 * all calls. The network methods block, so they must run off the main thread.
 */
package com.android.adictostutoriales.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvaro.adictostutoriales.bean.Item;
import com.elvaro.adictostutoriales.bean.Result;
import com.elvaro.helpers.FileCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultDeserializer {
	private static boolean trouve = false;
	private static FileCache fileCache ;
	
	/**
	 * A missing key, an element that is not an object, or an image array with fewer than four
	 * entries throws JSONException and aborts the whole parse; an empty album array gives an empty
	 * item list.
	 */
	public static Result deserialize(String string) throws JSONException {
		Result result = new Result();
		List<Item> items = new ArrayList<Item>();
		
		JSONObject jsonObject = new JSONObject(string);
		JSONArray jsonArray = jsonObject.getJSONObject("results").getJSONObject("albummatches").getJSONArray("album");
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject obj = (JSONObject) jsonArray.get(i);
			JSONArray jsonArrayImg = obj.getJSONArray("image");
			JSONObject objImg = (JSONObject) jsonArrayImg.get(3); 
			
			Item item = new Item();
			item.setTitle(obj.getString("name"));
			item.setLink(objImg.getString("#text"));
			items.add(item);
		}
		result.setItems(items);
		return result;
	}
	
	/**
	 * Same walk as deserialize, over the artistmatches branch.
	 */
	public static Result deserializeArtist(String string) throws JSONException {
		Result result = new Result();
		List<Item> items = new ArrayList<Item>();
		
		JSONObject jsonObject = new JSONObject(string);
		JSONArray jsonArray = jsonObject.getJSONObject("results").getJSONObject("artistmatches").getJSONArray("artist");
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject obj = (JSONObject) jsonArray.get(i);
			JSONArray jsonArrayImg = obj.getJSONArray("image");
			JSONObject objImg = (JSONObject) jsonArrayImg.get(3); 
			
			Item item = new Item();
			item.setTitle(obj.getString("name"));
			item.setLink(objImg.getString("#text"));
			items.add(item);
		}
		result.setItems(items);
		return result;
	}
	
	public static String deserializeArtistService(String string, Context act, String nomArtiste) throws JSONException {
		String res = null;
		trouve = false;

		JSONObject jsonObject = new JSONObject(string);
		JSONArray jsonArray = jsonObject.getJSONObject("results").getJSONObject("artistmatches").getJSONArray("artist");
		int i=0;
		fileCache = new FileCache(act);
		
		// Stops at the first reachable image. If the first URL answers 404 and the second 200, the
		// second is saved and returned and the third is never probed. When none answers, i reaches
		// the array length and res becomes "".
		while(i<jsonArray.length() && !trouve){
			JSONObject obj = (JSONObject) jsonArray.get(i);
			JSONArray jsonArrayImg = obj.getJSONArray("image");
			JSONObject objImg = (JSONObject) jsonArrayImg.get(3); 
			
			if(exists(objImg.getString("#text"))){
				//ca telecharge l'image
				Bitmap image=getBitmapFromURL(objImg.getString("#text"));
				fileCache.saveFile(image, nomArtiste);				
				res = objImg.getString("#text");
				trouve = true;
			}
			i = i + 1;
		}
		
		if (i==jsonArray.length() && !trouve){
			res = "";
		}	
		
		return res;
	}

	public static boolean exists(String URLName){
	    boolean found = false;
	    try
	    {
	      // setFollowRedirects is static, so redirects stop being followed for every later
	      // HttpURLConnection in the process and a 3xx answer here returns false. Any exception
	      // also returns false.
	      HttpURLConnection.setFollowRedirects(false);
	      HttpURLConnection con =
	         (HttpURLConnection) new URL(URLName).openConnection();
	      con.setRequestMethod("HEAD");
	      if (con.getResponseCode() == HttpURLConnection.HTTP_OK){
	        //trouve 
	        found = true;
	      }
	        
	    }
	    catch (Exception e)
	    {
	       e.printStackTrace();
	    }
	    
	    return found;
	  }
	
	
	/**
	 * myBitmap stays null when an IOException occurs or decodeStream cannot decode the data.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap = null;
		try {
		    URL url = new URL(src);
		    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		    connection.setDoInput(true);
		    connection.connect();
		    InputStream input = connection.getInputStream();
		    myBitmap = BitmapFactory.decodeStream(input);
		    input.close();
		    connection.disconnect();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return myBitmap;
	}
	
	
	
	
}
