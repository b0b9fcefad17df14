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
import com.elvaro.mixplayer14.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Une ligne par résultat (R.layout.pochette): le titre et l'image téléchargée depuis son lien.
 */
public class TutorialsInfoAdapter extends BaseAdapter {

	private List<Item> items;
	private LayoutInflater inflater;
	private Activity act;

	public TutorialsInfoAdapter(Context context, List<Item> items, Activity act) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.act = act;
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
		final Item item = items.get(position);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getTitle());
		final ImageView image = (ImageView) convertView.findViewById(R.id.imgIcon);
		image.setTag(item.getLink());
		image.setImageResource(R.drawable.no_image);
		new Thread() {
			public void run() {
				try (InputStream in = new URL(item.getLink()).openStream()) {
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					act.runOnUiThread(new Runnable() {
						public void run() {
							// La ligne a pu être recyclée pour un autre résultat
							if (item.getLink().equals(image.getTag())) image.setImageBitmap(bmp);
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
		return convertView;
	}
}
