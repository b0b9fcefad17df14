/*
 * Grid adapter over a cursor: each cell shows the text of column type and the image named in
 * column 1, and type 4 sends the image to the album loader instead of the generic one. Cells are
 * inflated once with a size taken from the screen and the orientation read at construction, then
 * reused through ViewHolder tags. Each cell's option button opens the activity's context menu.
 */
package com.elvaro.subclassAndoid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaro.helpers.FileCache;
import com.elvaro.helpers.ImageLoaderGRID;
import com.elvaro.helpers.ImageLoaderGRIDAlbum;
import com.elvaro.mixplayer14.R;

/**
 * Grid adapter showing the rows of a cursor with a title and an image.
 */
public class ImageAdapterGridLayout extends BaseAdapter {

	/**
	 * Owned by the caller; getView moves it to the requested position on every call, so other
	 * users of this cursor see its position change.
	 */
	Cursor cur;
	private Activity AndroidGridLayoutActivity;
	Activity act;

	public Integer[] mThumbIds = {
			R.drawable.no_image, R.drawable.arrow,
			R.drawable.icon_ml_playlist, R.drawable.logo,
			R.drawable.btn_play, R.drawable.btn_playlist,
			R.drawable.no_image, R.drawable.no_image,
			R.drawable.arrow, R.drawable.icon_ml_playlist,
			R.drawable.logo, R.drawable.btn_play,
			R.drawable.btn_playlist, R.drawable.no_image,
			R.drawable.btn_playlist };

	private Context mContext;
	public ImageLoaderGRID imageLoader; // handle GRID ICONS
	public ImageLoaderGRIDAlbum imageLoaderAlb; // handle GRID ICONS
	private LayoutInflater l_Inflater;
	static class ViewHolder {
		TextView txt_itemPrice;
		ImageView thumb_image;
		public TextView title;
		public TextView artist;
		ImageButton spinner;
	}
	/**
	 * Used both as the column index of the title and to pick the loader: 4 uses imageLoaderAlb.
	 */
	private int type;
	private FileCache fileCache;
	/**
	 * Read once in the constructor, so cell sizing does not follow a later rotation unless the
	 * adapter is rebuilt.
	 */
	private int oriantat;

	/**
	 * a supplies the window manager, the application context and the context menu; c supplies the
	 * inflater and the orientation.
	 */
	public ImageAdapterGridLayout(Context c, Activity a, Cursor cur1, int typ) {
		mContext = c;
		AndroidGridLayoutActivity=act;
		act = a;
		cur = cur1;

		imageLoader=new ImageLoaderGRID(act.getApplicationContext());
		imageLoaderAlb=new ImageLoaderGRIDAlbum(act.getApplicationContext());
		l_Inflater = LayoutInflater.from(c);
		type = typ; // choose the type of grid
		fileCache = new FileCache(act.getApplicationContext());
		oriantat= c.getResources().getConfiguration().orientation;
	}

	public int getCount() {
		return cur.getCount();
	}

	public Object getItem(int position) {
		// Every position returns the first drawable id, whatever the cursor holds.
		return mThumbIds[0];
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			// get layout from grid_row.xml
			convertView = l_Inflater.inflate(R.layout.grid_row, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.thumb_image = (ImageView) convertView
					.findViewById(R.id.grid_image);
			holder.thumb_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Alpha 90 out of 255 makes the title background mostly transparent; the grid_row
			// layout must give the title a background, or getBackground returns null here.
			holder.title.getBackground().setAlpha(90);

			holder.spinner = (ImageButton) convertView
					.findViewById(R.id.optionsList);
			// set the size of the relativ
			RelativeLayout r1 = (RelativeLayout) convertView
					.findViewById(R.id.grid_relativ);
			// find size of screen
			Display display = act.getWindowManager().getDefaultDisplay();
			// Pixel sizes. Example: a 1080x1920 portrait screen gives cells of 538x590 (1080/2-2,
			// 1920/3-50), two per row.
			int width = display.getWidth();
			int height = display.getHeight();
			// Sizing happens only when a cell is inflated; recycled cells keep the size they got
			// then.
			if(oriantat == Configuration.ORIENTATION_PORTRAIT)
				r1.setLayoutParams(new AbsListView.LayoutParams(width / 2 - 2, height / 3 - 50));
			else
			    r1.setLayoutParams(new AbsListView.LayoutParams(width / 3 - 3,height/ 2));

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		this.cur.moveToPosition(position);
		// The result of moveToPosition is not checked, so position must be below getCount for this
		// read to succeed.
		holder.title.setText(this.cur.getString(type));
		// set the spinner for options
		holder.spinner.setFocusable(false);

		final ViewHolder holder1 = holder;
		holder.spinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				act.openContextMenu(holder1.spinner);
			}
		});

		if (type == 4) {
			imageLoaderAlb.DisplayImage(this.cur.getString(1),
					holder.thumb_image);
		} else
			imageLoader.DisplayImage(this.cur.getString(1),
					holder.thumb_image);

		return convertView;
	}
}
