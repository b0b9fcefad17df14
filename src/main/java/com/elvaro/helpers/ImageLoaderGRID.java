package com.elvaro.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvaro.database.Song;
import com.elvaro.database.SongsBDD;

import java.io.File;

/**
 * Grille des artistes: l'image de l'artiste du morceau, enregistrée dans FileCache sous son nom,
 * sinon la pochette intégrée au morceau.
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
