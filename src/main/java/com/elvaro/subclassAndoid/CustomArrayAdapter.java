/*
 * Builds list rows that each show a playlist's name and track count, looking up the playlist
 * through PlaylistBDD by the string stored at that row's position. Both constructors fill items,
 * which getView reads. The context must be an Activity because it is cast to one, and each row's
 * options button opens its context menu.
 */
package com.elvaro.subclassAndoid;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.mixplayer14.R;

import java.util.ArrayList;

/** Custom Adapter class to design the row view.
 */
public class CustomArrayAdapter extends ArrayAdapter<String> {
	
	/**
	 * Indexed by row position in getView; each string identifies one playlist for PlaylistBDD.
	 */
	ArrayList<String> items;
	Context context;
	Activity activity;
	String[] stringItems;
		

	public CustomArrayAdapter(Context context, int textViewResourceId,
			ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
		// Throws ClassCastException when the context is not an Activity.
		this.activity= (Activity) context;
	}

	public CustomArrayAdapter(Context context, int textViewResourceId,
			String[] objects){
		super(context, textViewResourceId, objects);
		// Copies the array so getView can index items in the same way as with the list
		// constructor.
		items = new ArrayList<String>(objects.length);
    	for(String item : objects)
    		items.add(item);
		this.context = context;
		this.activity= (Activity) context;
	}
	
	/** Create view (row) looking like the layout file "R.layout.list_row_array" from a playlist element. */
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null)
			vi = View.inflate(context, R.layout.list_row_array, null);

		TextView title = (TextView) vi.findViewById(R.id.title); // Playlist Name
        TextView duration = (TextView) vi.findViewById(R.id.duration); // Number Tracks
        final ImageButton spinner = (ImageButton) vi.findViewById(R.id.optionsList);

        if (!items.isEmpty()) {
            // Getting Playlist
            PlaylistBDD playlisBdd = new PlaylistBDD(context, items.get(position));
            // The playlist is opened for each row and closed once its name and size are read.
            playlisBdd.open();
            // Title
            title.setText(playlisBdd.getName());
            // A playlist of 3 tracks shows "3 piste(s)".
            duration.setText(""+playlisBdd.sizePlaylist()+" piste(s)"); // Number of tracks
            playlisBdd.close();
            // Image Options Menu
            spinner.setFocusable(false);
            spinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Open the context menu for this row
                    ((Activity) context).openContextMenu(spinner);
                }
            });
        }
		return vi;
	}
	
}
