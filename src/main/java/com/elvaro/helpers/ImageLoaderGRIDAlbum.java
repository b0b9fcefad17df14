package com.elvaro.helpers;

import android.content.Context;

/**
 * Album grid: the cover embedded in one song of the album.
 */
public class ImageLoaderGRIDAlbum extends ImageLoader {

	public ImageLoaderGRIDAlbum(Context context) {
		super(context);
	}
}
