package com.elvaro.helpers;

import android.content.Context;

import java.io.File;

/**
 * Cache of the Deezer images (SMALL_, BIG_ and USER_): each file is named exactly as its key.
 */
public class FileCache3 {

	public File cacheDir;

	public FileCache3(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public File getFile(String key) {
		return new File(cacheDir, key);
	}

	public boolean Exist(String key) {
		return getFile(key).exists();
	}

	public void clear() {
		for (File f : cacheDir.listFiles()) {
			f.delete();
		}
	}
}
