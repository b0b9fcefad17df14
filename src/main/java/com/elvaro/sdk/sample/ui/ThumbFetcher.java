/*
 * Loads list thumbnails over the network, on one background thread per call, and keeps them in an
 * in-memory map by URL, so list rows can show a placeholder now and the real picture later.
 * startFetchingThumbnails walks a copy of the items and skips any null or already cached URL. It
 * downloads and decodes each remaining URL, stores the drawable and posts thumbLoaded to the main
 * thread. getThumbnail reads the same map under the same lock. A failed download or an undecodable
 * image is dropped with no callback, so that item keeps its placeholder.
 */
package com.elvaro.sdk.sample.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.elvaro.sdk.sample.data.Thumbnailable;
import com.elvaro.sdk.sample.ui.event.ThumbFetcherListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the thumbnails of a list in the background, keyed by URL, and tells the listener on
 * the main thread as each one arrives. getThumbnail gives the loaded image, or a placeholder.
 */
public class ThumbFetcher {
    private final Context context;
    /**
     * Keyed by URL, so items that share one picture share one download and one drawable; entries
     * are never removed.
     */
    private final Map<String, Drawable> thumbs = new HashMap<String, Drawable>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ThumbFetcher(Context context) {
        this.context = context;
    }

    public Drawable getThumbnail(Thumbnailable item) {
        synchronized (thumbs) {
            Drawable d = thumbs.get(item.getThumbnailUrl());
            // A miss returns a fresh dark-gray drawable each time and stores nothing.
            return d != null ? d : new ColorDrawable(Color.DKGRAY);
        }
    }

    public void startFetchingThumbnails(List<? extends Thumbnailable> items, final ThumbFetcherListener listener) {
        final List<Thumbnailable> todo = new ArrayList<Thumbnailable>(items);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final Thumbnailable item : todo) {
                    String url = item.getThumbnailUrl();
                    synchronized (thumbs) {
                        if (url == null || thumbs.containsKey(url)) continue;
                    }
                    try (InputStream in = new URL(url).openStream()) {
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        if (bmp == null) continue;
                        synchronized (thumbs) {
                            thumbs.put(url, new BitmapDrawable(context.getResources(), bmp));
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.thumbLoaded(item);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }
}
