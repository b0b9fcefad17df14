package com.elvaro.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Artist pictures, stored under the artist's name, apart from the FileCache3 cache that the service
 * and the preferences empty.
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
