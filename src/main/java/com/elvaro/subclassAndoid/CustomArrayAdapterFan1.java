package com.elvaro.subclassAndoid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaro.mixplayer14.R;

/** Rows of the side panel's local menu (R.layout.list_row_array_fan1); the current screen's row is blue. */
public class CustomArrayAdapterFan1 extends BaseAdapter {

    private String[] items;
    private LayoutInflater l_Inflater;
    /** Position of the item to highlight, -1 for none. */
    int exlude = -1;
    /** Loading of the side panel menu's images */
    private Integer[] imgid = {
            R.drawable.trackt,
            R.drawable.albumt,
            R.drawable.playlistt,
            R.drawable.artistt,
            R.drawable.searcht,
            R.drawable.optiont,
    };

    public CustomArrayAdapterFan1(Activity act, String[] results, int exclude) {
        items = results;
        l_Inflater = LayoutInflater.from(act);
        exlude = exclude;
    }

    public int getCount() {
        return items.length;
    }

    public Object getItem(int position) {
        return items[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.list_row_array_fan1, null);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(items[position]);
        ((ImageView) convertView.findViewById(R.id.list_image)).setImageResource(imgid[position]);
        // Highlights the excluded item of the list
        if (exlude == position) {
            convertView.setBackgroundResource(R.color.bleu);
        } else {
            convertView.setBackgroundResource(0);
        }
        return convertView;
    }
}
