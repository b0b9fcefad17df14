package com.elvaro.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvaro.database.Song;
import com.elvaro.database.SongsBDD;

import java.io.File;

/**
 * Artist grid: the picture of the song's artist, stored in FileCache under the artist's name,
 * else the cover embedded in the song.
 */
public class ImageLoaderGRID extends ImageLoader {

	private FileCache fileCache;

	public ImageLoaderGRID(Context context) {
		super(context);
		fileCache = new FileCache(context);
	}

	@Override
	protected Bitmap load(String path) {
		SongsBDD songsBDD = new SongsBDD(context);
		songsBDD.open();
		Song song = songsBDD.getSongWithPath(path);
		songsBDD.close();
		if (song != null) {
			File f = fileCache.getFile(song.getArtiste());
			if (f.exists()) return BitmapFactory.decodeFile(f.getPath());
		}
		return super.load(path);
	}
}
