package com.elvaro.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Images des artistes, rangées sous le nom de l'artiste, à part du cache FileCache3 que le service
 * et les préférences vident.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getFilesDir(), "artists");
		cacheDir.mkdirs();
	}

	public File getFile(String artist) {
		return new File(cacheDir, artist);
	}

	public void saveFile(Bitmap bmp, String name) {
		try {
			FileOutputStream os = new FileOutputStream(getFile(name));
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (Exception e) {
		}
	}
}
