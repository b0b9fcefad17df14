package com.android.adictostutoriales.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaro.adictostutoriales.bean.Item;
import com.elvaro.helpers.ImageLoader;
import com.elvaro.mixplayer14.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * One row per result (R.layout.pochette): the title and the image downloaded from its link,
 * kept in memory for recycled rows.
 */
public class TutorialsInfoAdapter extends BaseAdapter {

	private List<Item> items;
	private LayoutInflater inflater;
	// The same cache and wait as the lists' covers, but the image comes from the link
	private ImageLoader imageLoader;

	public TutorialsInfoAdapter(Context context, List<Item> items, Activity act) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context) {
			@Override
			protected Bitmap load(String link) {
				try (InputStream in = new URL(link).openStream()) {
					return BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					return null;
				}
			}
		};
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pochette, null);
		}
		Item item = items.get(position);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getTitle());
		imageLoader.DisplayImage(item.getLink(), (ImageView) convertView.findViewById(R.id.imgIcon));
		return convertView;
	}
}
