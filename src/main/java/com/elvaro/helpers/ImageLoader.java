package com.elvaro.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elvaro.mixplayer14.R;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.TagOptionSingleton;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the cover embedded in the file whose path is given. The image is read in the background
 * and kept in memory; the view shows no_image meanwhile, or if the file has none.
 */
public class ImageLoader {

	Context context;
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(final String key, final ImageView imageView) {
		imageView.setTag(key);
		if (memoryCache.containsKey(key)) {
			show(imageView, memoryCache.get(key));
			return;
		}
		imageView.setImageResource(R.drawable.no_image);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = load(key);
				memoryCache.put(key, bmp);
				handler.post(new Runnable() {
					public void run() {
						// The row may have been recycled for another file meanwhile
						if (key.equals(imageView.getTag())) show(imageView, bmp);
					}
				});
			}
		});
	}

	private void show(ImageView imageView, Bitmap bmp) {
		if (bmp != null) imageView.setImageBitmap(bmp);
		else imageView.setImageResource(R.drawable.no_image);
	}

	/** The cover embedded in the file, or null. */
	protected Bitmap load(String path) {
		try {
			TagOptionSingleton.getInstance().setAndroid(true);
			byte[] data = AudioFileIO.read(new File(path)).getTag().getFirstArtwork().getBinaryData();
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = 4;
			return BitmapFactory.decodeByteArray(data, 0, data.length, o);
		} catch (Exception e) {
			return null;
		}
	}
}
