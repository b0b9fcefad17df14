package com.elvaro.subclassAndoid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaro.helpers.CircularImageViewFan2;
import com.elvaro.helpers.FileCache3;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.mixplayer14.R;
import com.elvaro.sdk.sample.ui.ThumbFetcher;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;

import java.util.ArrayList;

/** Custom Adapter class to design the row's view.
 */
public class CustomArrayAdapterFan2 extends BaseAdapter{

	/** The list of items to display. */
    private ArrayList<String> itemDetailsrrayList;
    private ThumbFetcher thumbFetcher;
        
    /** The LayoutInflater for this Adapter. */
    private LayoutInflater l_Inflater;
    Context cont;
    Handler handler = new Handler();
    /** Position of the item to highlight, -1 for none. */
    int exlude = -1;
    public static final String SAMPLE_APP_ID = "YOUR_DEEZER_APP_ID";
    public DeezerConnect deezerConnect;
    public Drawable draw = null;
    Activity act1;
    MenuHepler menu1;
    /** Chargement des images du menu du side panel */
	private Integer[] imgid={
			R.drawable.playlistb,
			R.drawable.albumb,
			R.drawable.artistb,
			R.drawable.searchb,
			R.drawable.flow1,
			R.drawable.personneb ,
			R.drawable.lockb ,
			R.drawable.connexion_deezer ,
			R.drawable.flow2,
			R.drawable.flow3,
	};
	
    /**
     *
     * @param context Used to inflate layout file.
     * @param results All the items to display in the list.
     */
    public CustomArrayAdapterFan2(Context context, String[] results) {
    	// This constructor leaves deezerConnect, act1 and menu1 null, while getView reads act1 and
    	// deezerConnect for two-item lists and positions 4 and 5.
    	itemDetailsrrayList = new ArrayList(results.length);
    	for(String item : results)
    		itemDetailsrrayList.add(item);
        l_Inflater = LayoutInflater.from(context);
        cont = context;
    }
    
    public CustomArrayAdapterFan2(Context context, String[] results, int exclude, MenuHepler m, Activity act) {
    	itemDetailsrrayList = new ArrayList(results.length);
    	for(String item : results)
    		itemDetailsrrayList.add(item);
        l_Inflater = LayoutInflater.from(context);
        cont = context;
        exlude = exclude;
        deezerConnect = new DeezerConnect(cont, SAMPLE_APP_ID);
        act1 = act;
        menu1 = m;
    }

    /**
     * @return The number of items in the list.
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return itemDetailsrrayList.size();
    }
     
    /**
     * @param position The position of the list's item for which we will return the object (in this adapter, a String).
     * @return The item's text.
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(final int position) {
        return itemDetailsrrayList.get(position);
    }
    /**
     * @param position The position of the list's item to remove.
     */
   public void remove(final int position) {
       // Does not notify the list view; the caller must call notifyDataSetChanged after removing.
       itemDetailsrrayList.remove(position);
   }
    /**
     * @param position The position of the list's item for which we will return the identifier.
     * @return The item's identifier.
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(final int position) {
        // The id is the position, so it changes when earlier items are removed.
        return position;
    }
    
    /** Create view (row) looking like the layout file "R.layout.list_row_array_fan2" from an itemNumber element. */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder keeps the row's child views so findViewById runs only when a row is first
        // inflated.
        ViewHolder holder;
        if (convertView == null) {
        	
            convertView = l_Inflater.inflate(R.layout.list_row_array_fan2, null);
            holder = new ViewHolder();
            holder.txt_itemName = (TextView) convertView.findViewById(R.id.title);
            holder.itemImage = (CircularImageViewFan2) convertView.findViewById(R.id.list_image);
            convertView.setTag(holder);
        } else {
        	  	
            holder = (ViewHolder) convertView.getTag();  
        }
        // A recycled row drops the highlight and colour of the row it showed before.
        convertView.setBackgroundResource(0);
        holder.txt_itemName.setTextColor(Color.WHITE);
        // A two-item list shows fixed account and connect entries and ignores the item texts; a
        // one-item list sets no text or image here.
        if (itemDetailsrrayList.size() == 2 && position == 0 ) {
        	holder.itemImage.setImageResource(imgid[6]);
			holder.txt_itemName.setText(act1.getString(R.string.Titre_menu_compte_deez));
            convertView.setBackgroundResource(R.drawable.list_selector_deez_prem);
		}else if (itemDetailsrrayList.size() == 2 && position == 1 ){
			holder.itemImage.setImageResource(imgid[5]);
			holder.txt_itemName.setText(act1.getString(R.string.Titre_menu_connect_deez));
			
		}else if (itemDetailsrrayList.size() > 2  ){
			 // The position indexes imgid directly, so lists of more than two items must have at
			 // most ten entries, or this throws.
			 holder.itemImage.setImageResource(imgid[position]);
			 holder.txt_itemName.setText(itemDetailsrrayList.get(position));
		}
        // Si Connecté on affiche le nom du compte Deezer
        if (position == 5 ){	
        	SessionStore sessionStore = new SessionStore();
        	if (sessionStore.restore(deezerConnect, act1)){
        		holder.txt_itemName.setText(itemDetailsrrayList.get(position));
        		// Affiche l'image de l'utilisateur si elle est en cache
    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cont);
    			String str_userImage = prefs.getString("USERIMAGE", null);
    			if (str_userImage != null){
    				FileCache3 fic3 = new FileCache3(act1);
    				if (fic3.Exist(str_userImage) ){
    					Bitmap myBitmap = BitmapFactory.decodeFile(fic3.getFile(str_userImage).getAbsolutePath());
    					holder.itemImage.setImageBitmap(myBitmap);
    				}
    				
    			}
        	}
		}
        // Si on est en mode flow on rajoute une sélection
        if (position == 4 ){
        	SessionStore sessionStore = new SessionStore();
        	if (sessionStore.restore(deezerConnect, act1)){
        		holder.txt_itemName.setText(itemDetailsrrayList.get(position));
    			holder.txt_itemName.setTextColor(Color.parseColor("#2196F3"));
    			 holder.itemImage.setImageResource(imgid[4]);
        	}
        }
        // Met en évidence l'élément exclu de la liste
        if(exlude != -1 && exlude == position && itemDetailsrrayList.size()!= 1){
        	convertView.setBackgroundResource(R.color.bleu);
        }
        return convertView;
    }
    static class ViewHolder {
        TextView txt_itemName;
        TextView txt_itemDescription;
        TextView txt_itemPrice;
        CircularImageViewFan2 itemImage;
    }
}
