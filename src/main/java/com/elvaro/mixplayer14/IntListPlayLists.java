/*
 * Shows the stored playlists as a list, with a sliding side menu and a miniplayer bar, and lets
 * the user open a playlist or create one. onCreate builds the menu and miniplayer, colours the
 * header, opens SongsBDD and calls displayListView. displayListView loads the playlist names
 * through PlaylistsManager into PM.TabPlaylists and binds them to the ListView. The context menu
 * and its item handling both read PM.TabPlaylists, so PM must be filled by displayListView before
 * either runs. The miniplayer service is bound in onResume and unbound in onStop and onDestroy.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.PlaylistsManager;
import com.elvaro.database.SongsBDD;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.subclassAndoid.CustomArrayAdapter;

public class IntListPlayLists extends IntActivityListBase {								


	
	private SongsBDD dbHelper;
	private ListView listView;
	private CustomArrayAdapter dataAdapter;
	private PlaylistsManager PM;
	private ImageButton add;
	private ImageButton PlayAll;
	private ImageButton Rech;	
	ImageButton bmenu;  
	LinearLayout conteneur;
	ListView lvListe;
	Activity act;
	private LinearLayout header;
	private LinearLayout miniplayer;
	
    static final String KEY_SONG = "song";
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_ARTIST = "artist";
    static final String KEY_DURATION = "duration";
    static final String KEY_THUMB_URL = "thumb_url";
    static final String KEY_PATH = "path";
    
    public ProgressBar progress;
    
    	
    MiniplayerHelper miniPlayer;
	private ImageButton btnMiniOpt;
	private MenuHepler menu;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist2);
		
		act = this;
		

		
		// The miniplayer helper is built first because MenuHepler takes it as its last argument.
		miniPlayer = new MiniplayerHelper(this);
		menu = new MenuHepler(getApplicationContext(), act, 2,-1, miniPlayer);
    	menu.menu.setTouchModeAbove(1);
    	menu.addMenuInterne();
    	menu.addMenuDeezer();
        
    	  header = (LinearLayout) findViewById(R.id.player_header_bg);
          miniplayer = (LinearLayout) findViewById(R.id.miniplayer);
			SharedPreferences Settings =  PreferenceManager.getDefaultSharedPreferences(this);
			// With no saved colour the default is 0, which as an ARGB value is fully transparent,
			// so the header and miniplayer backgrounds would show through.
			int color = Settings.getInt("color_interne", 0);
			  header.setBackgroundColor(color);
			  miniplayer.setBackgroundColor(color);
			  
		
		bmenu = (ImageButton) findViewById(R.id.MENULISTE);  
		conteneur = (LinearLayout) findViewById(R.id.conteneur_liste);   
		// The view with the PlayAll id is reused as the add button, and its icon is replaced with
		// the platform add icon.
		add = (ImageButton) findViewById(R.id.PlayAll);   
		add.setImageResource(android.R.drawable.ic_menu_add);
		Rech = (ImageButton) findViewById(R.id.Recherche);
		Rech.setOnClickListener(new View.OnClickListener() {	
    		@Override
    		public void onClick(View arg0) {
    			onSearchRequested();
    		}
    	});
		
		TextView Titre = (TextView) findViewById(R.id.songTitle);
		Titre.setText(getString(R.string.Titre_IntListPlayLists));
		
		dbHelper = new SongsBDD(this);
		dbHelper.open();
		displayListView(); //lancement de la fonction d'affichage, Objet principale de cette activité
		
		 btnMiniOpt = (ImageButton) findViewById(R.id.btnMiniOpt);
		  btnMiniOpt.setOnClickListener(new View.OnClickListener() {
			  		public void onClick(View arg0) {
			  			// The flag is set just before opening the menu, and onCreateContextMenu
			  			// sets it back to false once miniPlayer has built the menu.
			  			miniPlayer.contextMenuVide = true;
			  			openContextMenu(listView);
			  		}
		  	});
		
		add.setOnClickListener(new View.OnClickListener() {	
    		@Override
    		public void onClick(View arg0) {
    			
    			AlertDialog.Builder alert = new AlertDialog.Builder(act);
    			alert.setTitle(getString(R.string.Titre_IntListPlayLists_new));
    			
    			final EditText input = new EditText(act);
    			input.setText(getString(R.string.Titre_IntListPlayLists_click_edit));
    			alert.setView(input);
    			
    			input.setOnClickListener(new View.OnClickListener() {	
    	    		@Override
    	    		public void onClick(View arg0) {
    	    			
    	    			// Clears the field only while it still holds the placeholder, so tapping
    	    			// again after typing keeps the user's text.
    	    			if (input.getText().toString().compareTo(getString(R.string.Titre_IntListPlayLists_click_edit))==0){
    	    				input.setText("");
    	    			}
    	    		}
    	    	});
    			
    			alert.setPositiveButton(getString(R.string.Titre_IntListPlayLists_dialog_ok), new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					  String value = input.getText().toString();
    					  
    					  // A name is accepted only if it is neither empty nor the unchanged
    					  // placeholder. Otherwise a toast says a name is mandatory and nothing is
    					  // created.
    					  if (value.compareTo("")!=0 && value.compareTo(getString(R.string.Titre_IntListPlayLists_click_edit))!=0){
    				  
								PlaylistsManager PM = new PlaylistsManager(act);
			   					// The list is read before and after NewPlaylist so that
			   					// TabPlaylists includes the added entry. Its last element is then
			   					// passed to PlaylistBDD.
			   					PM.LookForPlaylists();
			   					PM.NewPlaylist(getApplicationContext(),value);
			   					PM.LookForPlaylists();
			   					new PlaylistBDD(getApplicationContext(),PM.TabPlaylists.get(PM.TabPlaylists.size()-1));
			   					
			   					
			   					Toast.makeText(getApplicationContext(),getString(R.string.Titre_IntListPlayLists_msg_mixlistok), Toast.LENGTH_LONG).show();
			   					// The adapter is not refreshed in place, so the activity finishes
			   					// and starts itself again, and onCreate reloads the list.
			   					act.finish();
			    				Intent in = new Intent(act.getApplicationContext(), IntListPlayLists.class);  
			   					act.startActivity(in);
    			  }else{
    				  Toast.makeText(getApplicationContext(), getString(R.string.Titre_IntListPlayLists_msg_mixlist_mandotory),  Toast.LENGTH_LONG).show();
    			  }
    				  }
    				});

    				alert.setNegativeButton(getString(R.string.Titre_IntListPlayLists_dialog_cancel), new DialogInterface.OnClickListener() {
    				  public void onClick(DialogInterface dialog, int whichButton) {}
    				});
						
						alert.show();
    			
    		}
    	});
	
	
    }
    

    
    @Override
  	public void onCreateContextMenu(ContextMenu menu, View v,
  			ContextMenu.ContextMenuInfo menuInfo) {
  		super.onCreateContextMenu(menu, v, menuInfo);
  		// PM was set by displayListView during onCreate, and its list is handed to miniPlayer to
  		// build the menu entries.
  		miniPlayer.onCreateContextMenuMixlist(menu, v, menuInfo, PM.TabPlaylists);
  		miniPlayer.contextMenuVide = false;
  		
  	}
      

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	 
		miniPlayer.onContextItemSelectedMixlist(item, PM.TabPlaylists);
			
		// Returning false lets normal context menu processing continue after miniPlayer has
		// handled the item.
		return false;
	}





    public boolean onKeyDown(int keycode, KeyEvent e) {
	        switch(keycode) {
	            // The hardware menu key opens the list's context menu instead of the options menu.
	            // Returning true consumes the key, and other keys go to the superclass.
	            case KeyEvent.KEYCODE_MENU:
	            	miniPlayer.contextMenuVide = true;
	            	openContextMenu(listView);//On force l'ouverture pour chaque liste
	                return true;
	        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * Builds PM, loads the playlist names and binds them through CustomArrayAdapter. It also
     * registers the list for the context menu and sets the row click handler.
     */
    private void displayListView() { 

    	PM = new PlaylistsManager(act);
    	PM.LookForPlaylists();
        
        // prepare the list of all records
        dataAdapter = new CustomArrayAdapter(this, R.layout.list_row, PM.TabPlaylists);
 
        listView = (ListView) findViewById(R.id.list);
        //Le menu Contextuel
        registerForContextMenu(listView);
        // Assign adapter to ListView
        listView.setAdapter(dataAdapter);
 
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view,
                    int position, long id) {
            	Intent in = new Intent(getApplicationContext(), IntPlaylist.class);  
				 Bundle objetbunble = new Bundle();  

				 // The row handler reloads playlists into a new local manager, which hides the
				 // field PM, and takes the name at the clicked position. It passes that name to
				 // IntPlaylist under the key "Playlist".
				 PlaylistsManager PM = new PlaylistsManager(act);
			   	PM.LookForPlaylists();

				 objetbunble.putString("Playlist", PM.TabPlaylists.get(position));
			   	in.putExtras(objetbunble); 
			   	startActivity(in); 

            }
        });
    
    }
  

    
    public void onDestroy(){
    	super.onDestroy();
    	// Unbinding is also done in onStop, so this call runs under the same catch: any Throwable
    	// is logged rather than propagated.
    	unRegisterBaseActivityReceiver();
    	dbHelper.close();
    	try {
    		miniPlayer.doUnbindService();
        } catch (Throwable t) {
            Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
        }
    }
    
    //appel de doBindService() dans onResume().
    protected void onResume() {
            super.onResume();
            miniPlayer.doBindService();
            
            // If the side menu was left open when the activity was last paused, it is closed on
            // return.
            if (menu !=null && menu.menu.isMenuShowing()){
            	menu.menu.toggle();
            }
    }
    //De même, appelez doUnbindService() à l'intérieur de la méthode onStop().
    protected void onStop() {
            super.onStop();
            try {
        		miniPlayer.doUnbindService();
            } catch (Throwable t) {
                Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
            }
    }
    

    
	/**
	 * Opens or closes the sliding menu on each call.
	 */
	public void click(View v)
    {
          menu.menu.toggle();
    }
	
	/**
	 * Public form of the guarded unbind used in onStop, with failures logged under the "Player"
	 * tag.
	 */
	public void doUnbindService() {  
        try {
        	miniPlayer.doUnbindService();
        } catch (Throwable t) {
            Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
        }
	}
	
	/**
	 * Starts the full Player activity from the miniplayer bar.
	 */
	public void clickMiniplayer(View v){
		Intent i = new Intent(act, Player.class);
		act.startActivity(i);
	}

}
