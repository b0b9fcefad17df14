package com.elvaro.helpers;

import android.content.Context;

/**
 * Grille des albums: la pochette intégrée à un morceau de l'album.
 */
public class ImageLoaderGRIDAlbum extends ImageLoader {

	public ImageLoaderGRIDAlbum(Context context) {
		super(context);
	}
}
