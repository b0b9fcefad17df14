package com.elvaro.subclassAndoid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaro.mixplayer14.R;

/** Lignes du menu local du side panel (R.layout.list_row_array_fan1); la ligne de l'écran courant est en bleu. */
public class CustomArrayAdapterFan1 extends BaseAdapter {

    private String[] items;
    private LayoutInflater l_Inflater;
    /** Position of the item to highlight, -1 for none. */
    int exlude = -1;
    /** Chargement des images du menu du side panel */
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
        // Met en évidence l'élément exclu de la liste
        if (exlude == position) {
            convertView.setBackgroundResource(R.color.bleu);
        } else {
            convertView.setBackgroundResource(0);
        }
        return convertView;
    }
}
