/*
 * Lists the signed-in Deezer user's playlists, loading them in pages and opening a playlist's
 * tracks when a row is tapped. onCreate sets up the views, the adapter and the sliding menu, then
 * searchPlaylists sends "user/me/playlists" through an AsyncDeezerTask.
 * PlaylistLookupRequestHandler parses each response and hands the items to playlistSearchComplete,
 * which appends them to listPlaylist, the list the adapter shows. It then reads "total" and the
 * boolean flags to decide whether to send the next request, at offset 25, 50, 100 or 150.
 * MiniplayerHelper binds its service in onResume, unbinds in onStop and onDestroy, and builds and
 * handles the context menus; search intents are sent on to DeezSearch.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.helpers.CircleImageView;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.sdk.sample.data.Playlist;
import com.elvaro.sdk.sample.data.Thumbnailable;
import com.elvaro.sdk.sample.io.ListDeezerDataReader;
import com.elvaro.sdk.sample.ui.ThumbFetcher;
import com.elvaro.sdk.sample.ui.event.ThumbFetcherListener;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class DeezShowPlaylists extends DeezBaseActivity {

	private static final String									LOG_TAG					= "ShowPlaylistActivity";

	/** Our internal components. */
	private ListView											listViewPlaylists;
	/**
	 * Loads the playlist thumbnails; getView takes drawables from it and ThumbnailFetcherHandler
	 * redraws rows as images arrive.
	 */
	private ThumbFetcher										thumbFetcher;
	private LinearLayout										header;
	private LinearLayout										miniplayer;

	private LinearLayout										headerBG;
	private ImageButton											Rech;

	/**
	 * This activity, kept so the anonymous listeners and the request handler can open context
	 * menus and create progress dialogs.
	 */
	Activity													act;
	/**
	 * Each request gets a new dialog here, so the handlers only ever dismiss the most recently
	 * shown one.
	 */
	private MyCustomProgressDialog dialog;
	/**
	 * The "done" flags record that the request for an offset has been sent. The "AddlistTrackok"
	 * flags record that a response after the first has been appended; playlistSearchComplete sets
	 * those.
	 */
	private boolean												fiftydone				= false;
	/**
	 * False until the first follow-up request is sent; while false, playlistSearchComplete clears
	 * the list before appending.
	 */
	public boolean												notefirstrequest		= false;
	public boolean												fiftyaddlistTrackok	= false;
	public boolean												hundreddoneaddlistTrackok	= false;
	public boolean												twentyfivedone	= false;
	public boolean												twentyfiveAddlistTrackok	= false;
	public boolean												hundreddone	= false;
	public boolean												hundredfiftydone	= false;

	/**
	 * Drives the mini-player bar, its service binding and the contents of every context menu on
	 * this screen.
	 */
	MiniplayerHelper miniPlayer;
	
	/** handles request results */
	private RequestListener										playlistLookupRequestHandler	= new PlaylistLookupRequestHandler();

	/** The list of playlists. */
	private List<Playlist>										listPlaylist			= new ArrayList<Playlist>();

	/** The list adapter. */
	private ArrayAdapter<Playlist>								arrayAdapterPlaylist	= null;

	/** Handles item clicks in the playlist list. */
	private AdapterView.OnItemClickListener						onPlaylistClickListener	= new OnPlaylistClickListener();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		act = this;
		
		setContentView(R.layout.playlist_deezer);

		header=(LinearLayout)findViewById(R.id.player_header_bg_deez);
		miniplayer = (LinearLayout) findViewById(R.id.miniplayer);

		// Falls back to 0 when the preference is unset, which as an ARGB colour is fully
		// transparent.
		int color = PreferenceManager.getDefaultSharedPreferences(this).getInt("color_deezer", 0);
		header.setBackgroundColor(color);
		miniplayer.setBackgroundColor(color);

		miniPlayer = new MiniplayerHelper(this);
		// menu, bmenu, conteneur and deezerConnect are inherited fields, set here for the base
		// activity to use.
		menu = new MenuHepler(getApplicationContext(),this, -1, 0, miniPlayer);
		// full-screen touch mode for the sliding menu
		menu.menu.setTouchModeAbove(1);
		menu.addMenuInterne();
		menu.addMenuDeezer();
		bmenu=(ImageButton) findViewById(R.id.MENULISTE); 
		conteneur=(LinearLayout)findViewById(R.id.conteneur_liste);
		Rech=(ImageButton)findViewById(R.id.PlayAll);
		thumbFetcher = new ThumbFetcher(this);
		SessionStore sessionStore = new SessionStore();

		// Restores the saved Deezer session into deezerConnect before searchPlaylists sends its
		// first request below.
		sessionStore.restore(deezerConnect, this);

		/** Sets up the list of playlists of the current user */
		listViewPlaylists = (ListView) findViewById(R.id.list);
		Button buttonEmpty = (Button) findViewById(android.R.id.empty);
		buttonEmpty.setText(getResources().getString(R.string.empty_playlist));
		// The button is shown while the adapter is empty, both before the first response arrives
		// and when the user has no playlists.
		listViewPlaylists.setEmptyView(buttonEmpty);
		
		// Needed so that openContextMenu on the list, the row buttons and the Menu key all reach
		// onCreateContextMenu.
		registerForContextMenu(listViewPlaylists);

		// The adapter wraps listPlaylist itself, so appending to that list and calling
		// notifyDataSetChanged is enough to refresh the rows.
		arrayAdapterPlaylist = new ArrayAdapter<Playlist>(this, R.layout.thumbnailable_list_item_view, listPlaylist) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final Playlist playlist = getItem(position);
				View itemView = convertView;

				// A recycled row is reused as given; a new row is inflated only when there is none
				// to reuse.
				if (itemView == null) {
					final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					itemView = layoutInflater.inflate(R.layout.list_row_array, null);
				}

				final TextView nameHolder = (TextView) itemView.findViewById(R.id.title);
				final CircleImageView thumb_image = (CircleImageView) itemView.findViewById(R.id.list_image);
				final TextView duration = (TextView) itemView.findViewById(R.id.duration);
				final ImageButton spinner = (ImageButton) itemView.findViewById(R.id.optionsList);


				thumb_image.setImageDrawable(thumbFetcher.getThumbnail(playlist));
				nameHolder.setText(playlist.getTitle());
				// Keeping the button unfocusable lets the row itself still receive item clicks.
				spinner.setFocusable(false);
				spinner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Opens the shared context menu, which onCreateContextMenu fills through
						// miniPlayer.
						act.openContextMenu(spinner);
						
					}
				});
				
				int totalsecondes = playlist.getDuration();
				// The duration is in seconds; for 3725 this gives 3725/3600 = 1, (3725/60)%60 =
				// 62%60 = 2 and 3725%60 = 5, shown as "1 h : 2 m : 5 s".
				duration.setText(totalsecondes / 3600 + " h : " + ((totalsecondes / 60) % 60) + " m : " + (totalsecondes % 60) + " s");
				
				return itemView;

			}
		};
		/*Bouton onclick rech*/
		Rech.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A submitted query comes back as an ACTION_SEARCH intent, which handleIntent
				// passes on.
				onSearchRequested();

			}

		});
		listViewPlaylists.setAdapter(arrayAdapterPlaylist);
		listViewPlaylists.setOnItemClickListener(onPlaylistClickListener);

		/** Launches the search of playlist */
		searchPlaylists();
		
		Bundle objetbunble  = this.getIntent().getExtras();
		// Opens the search box when the launching intent carries a "Search" extra, whatever its
		// value, once: the extra is taken off so that onResume does not open it again.
		if(objetbunble!=null){if(objetbunble.containsKey("Search")){onSearchRequested();getIntent().removeExtra("Search");};}

		ImageButton btnMiniOpt = (ImageButton) findViewById(R.id.btnMiniOpt);
		btnMiniOpt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// onCreateContextMenu puts this flag back to false once miniPlayer has built the
				// menu.
				miniPlayer.contextMenuVide = true;
				openContextMenu(listViewPlaylists);
			}
		});
		
		// An activity started by a search intent passes that intent on straight away.
		handleIntent(this.getIntent());
	}

	@Override protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	protected void handleIntent(Intent intent) {

		// Intents with any other action are ignored and the list stays on screen.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {


			// The same intent is pointed at DeezSearch, so its query extras go with it; finish
			// removes this screen from the back stack.
			intent.setClassName(this, DeezSearch.class.getName());
			startActivity(intent);
			finish();
		}

	}
	
	/**
	 * Launches the retrieval of the playlists of the current user.
	 */
	private void searchPlaylists() {
		// Every request made by this class shares the one handler, so all pages return to the same
		// code path.
		AsyncDeezerTask playlistLookupTask = new AsyncDeezerTask(deezerConnect, playlistLookupRequestHandler);
		dialog = new MyCustomProgressDialog(act);
		dialog.show();

		// The "total" and "next" fields of this first response drive every follow-up request.
		DeezerRequest request = new DeezerRequest("user/me/playlists");
		playlistLookupTask.execute(request);
	}

	/**
	 * Called when a search of playlist completes.
	 * @param listPlaylistReceived the list of playlist found matching.
	 */
	private void playlistSearchComplete(List<Playlist> listPlaylistReceived) {

		// Only a first response replaces the old entries; follow-up pages are appended to them.
		if (notefirstrequest == false) {
			listPlaylist.clear();
		}
		// Each response after the first sets the next of these flags, so the pages are asked for
		// one after the other, in order.
		if(notefirstrequest && (twentyfiveAddlistTrackok == false)){twentyfiveAddlistTrackok=true;}
		else if(notefirstrequest && (twentyfiveAddlistTrackok == true) && (fiftyaddlistTrackok==false)){fiftyaddlistTrackok = true;}
		else if(notefirstrequest && (twentyfiveAddlistTrackok == true) && (fiftyaddlistTrackok == true)&& (hundreddoneaddlistTrackok==false)){hundreddoneaddlistTrackok = true;}


		try {
			listPlaylist.addAll(listPlaylistReceived);
			// The toast appears only when the list is still empty after appending.
			if (listPlaylist.isEmpty()) {
				Toast.makeText(this,getResources().getString(R.string.no_result), Toast.LENGTH_LONG).show();
			}
			else {
				// Thumbnail fetching restarts over the whole list after each page, including the
				// playlists that are already loaded.
				thumbFetcher.startFetchingThumbnails(listPlaylist, new ThumbnailFetcherHandler());
			}
			arrayAdapterPlaylist.notifyDataSetChanged();
		}
		
		catch (Exception exception) {
			handleError(exception);
		}
	}
	
	/**
	 * Shows the tracks of the given playlist.
	 * @param playlist a Deezer playlist.
	 */
	private void showTracksOfPlaylist(Playlist playlist) {
		Intent showTracksIntent = new Intent(this, DeezShowTracks.class);
		// The playlist's id, title and cover URL are passed as extras under these keys.
		showTracksIntent.putExtra("PLAYLIST_ID", playlist.getId());
		showTracksIntent.putExtra("PLAYLIST_TITLE", playlist.getTitle());
		showTracksIntent.putExtra("PLAYLIST_COVER", playlist.getThumbnailUrl());
		startActivity(showTracksIntent);
	}
	/**
	 * clic sur le miniplayer
	 * @param v
	 */
	public void clickMiniplayer(View v){
		Intent i = new Intent(act,Player.class);
		act.startActivity(i);
	}

	/**
	 * executed when the activity goes down.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		unRegisterBaseActivityReceiver();
		// Throwable is caught, so a failed unbind is only logged and never stops teardown.
		try {
			miniPlayer.doUnbindService();
		} catch (Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}

	}

	@Override
	public void doUnbindService(){
		try {
			miniPlayer.doUnbindService();
		} catch (Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}
	}

	/**
	 * executed when the activity comes back to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The service is bound on each resume and unbound in onStop, so every visible period has
		// its own binding.
		miniPlayer.doBindService();
		if(menu!= null){
			// Closes the sliding menu if it was left open when the user navigated away.
			if(menu.menu.isMenuShowing()){
				menu.menu.toggle();
			}
		}
		Bundle objetbunble  = this.getIntent().getExtras();
		// onCreate has taken the launching intent's "Search" off once it opened the box.
		if(objetbunble!=null){if(objetbunble.containsKey("Search")){onSearchRequested();};}

	}

	/**
	 * executed when the activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			miniPlayer.doUnbindService();
		} catch (Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo){
		
		super.onCreateContextMenu(menu, v, menuInfo);
		// Menu items are built by miniPlayer from the same list the rows show.
		miniPlayer.onCreateContextDeezPlaylists(menu, v, menuInfo, listPlaylist);
		miniPlayer.contextMenuVide = false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		miniPlayer.onContextItemSelectedDeezPlaylists(item, listPlaylist);
		// The item is handled by miniPlayer, then reported as not consumed.
		return false;
	}


	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
	    switch(keycode) {
	        // The Menu key opens the same mini-player context menu as btnMiniOpt does.
	        case KeyEvent.KEYCODE_MENU:
	        	miniPlayer.contextMenuVide = true;
				openContextMenu(listViewPlaylists);
	            return true;
	    }

	    return super.onKeyDown(keycode, e);
	}



	/**
	 * Handles clicks on playlist items.
	 */
	private class OnPlaylistClickListener implements AdapterView.OnItemClickListener {
		
		/**
		 * Handles clic on items.
		 * @param arg0 The AdapterView where the click happened.
		 * @param arg1 The view that was clicked within the AdapterView.
		 * @param arg2 The position of the view in the adapter.
		 * @param arg3 The row id of the item that was clicked.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The position indexes listPlaylist directly, which works because the adapter shows
			// that same list.
			Playlist a = listPlaylist.get(arg2);
			showTracksOfPlaylist(a);
		}
	}
	
	/**
	 * Handles Json responses.
	 */
	private class PlaylistLookupRequestHandler implements RequestListener {
		
		/**
		 * Handles Json responses.
		 * @param json the content of a successful Json response
		 * @param requestId contains the textual identifier of the soon to be executed domain-specific request 
		 */
		@Override
		public void onComplete(String json, Object requestId) {
			// Dismisses the dialog shown for the most recent request before this response is
			// processed.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				Log.d(LOG_TAG, "Received json : " + json);
				// This local listPlaylist shadows the field; playlistSearchComplete appends it to
				// the field.
				List<Playlist> listPlaylist = new ListDeezerDataReader<Playlist>(Playlist.class).readList(json);
				Log.d(LOG_TAG, "Received playlist : " + listPlaylist);

				playlistSearchComplete(listPlaylist);
				// Compared below with the id set on the offset-100 request, so the offset-150
				// request can only follow that response.
				String Valstate = ""+requestId; 

				// Example with total 120: the first response sends only offset 25, because
				// twentyfiveAddlistTrackok is still false. The second sets that flag and sends 50,
				// the third sends 100, and the fourth stops because 120 is not above 150.
				if(new JsonParser().parse(json).getAsJsonObject().get("total").getAsInt()>25 && !twentyfivedone){

					Log.i("DeezShowTracks", "url de 25 à 50:"+new
							JsonParser().parse(json).getAsJsonObject().get("next").toString());
					String url2 = new JsonParser().parse(json).getAsJsonObject().get("next").toString();
					// Keeps the part of the "next" value after its first 28 characters, cuts it at
					// the first '&', then appends an explicit offset (25 here, then 50, 100 and
					// 150 below, which ask for 50 items each).
					String url2_split = url2.substring(28).split("&")[0].concat("&index=25"); 
					Log.i("DeezShowTracks",url2_split );
					AsyncDeezerTask playlistLookupTask = new AsyncDeezerTask(deezerConnect, playlistLookupRequestHandler);
					DeezerRequest request = new DeezerRequest(url2_split);
					// These ids tell the responses apart; only "playlistId100" is checked, at the
					// last step.
					request.setId(String.valueOf("playlistId21"));

					dialog = new MyCustomProgressDialog(act);
					dialog.show();

					playlistLookupTask.execute(request);
					// Set after execute so this response never sends offset 25 a second time.
					twentyfivedone = true;
					notefirstrequest = true;
				}



				// Needs the offset-25 page appended first, which keeps the first response from
				// sending this request too early.
				if(new JsonParser().parse(json).getAsJsonObject().get("total").getAsInt()>50 && !fiftydone && twentyfiveAddlistTrackok){
					Log.i("DeezShowTracks", "url de 50 à 100:"+new
							JsonParser().parse(json).getAsJsonObject().get("next").toString());
					String url2 = new JsonParser().parse(json).getAsJsonObject().get("next").toString();
					String url2_split = url2.substring(28).split("&")[0].concat("&nb_items=50&index=50");
					Log.i("DeezShowTracks",url2_split );
					AsyncDeezerTask playlistLookupTask = new AsyncDeezerTask(deezerConnect, playlistLookupRequestHandler);
					DeezerRequest request = new DeezerRequest(url2_split);
					request.setId(String.valueOf("playlistId40"));


					dialog = new MyCustomProgressDialog(act);
					dialog.show();

					playlistLookupTask.execute(request);
					fiftydone = true;
					notefirstrequest = true;


				}

				// Runs only after the pages at offsets 25 and 50 have both been appended.
				if(new JsonParser().parse(json).getAsJsonObject().get("total").getAsInt()>100 && fiftyaddlistTrackok && !hundreddone && twentyfiveAddlistTrackok){
					Log.i("DeezShowTracks", "url de 100 à 150:"+new
							JsonParser().parse(json).getAsJsonObject().get("next").toString());
					String url2 = new JsonParser().parse(json).getAsJsonObject().get("next").toString();
					String url2_split = url2.substring(28).split("&")[0].concat("&nb_items=50&index=100");	
					Log.i("DeezShowTracks",url2_split );
					AsyncDeezerTask playlistLookupTask = new AsyncDeezerTask(deezerConnect, playlistLookupRequestHandler);
					DeezerRequest request = new DeezerRequest(url2_split);
					request.setId(String.valueOf("playlistId100"));


					dialog = new MyCustomProgressDialog(act);
					dialog.show();

					playlistLookupTask.execute(request);
					hundreddone = true;
					notefirstrequest = true;

				}

				// Also requires that this response came from the offset-100 request.
				if(new JsonParser().parse(json).getAsJsonObject().get("total").getAsInt()>150 && fiftyaddlistTrackok && hundreddoneaddlistTrackok && twentyfiveAddlistTrackok && !hundredfiftydone && Valstate.compareTo("playlistId100")==0){
					Log.i("DeezShowTracks", "url de 150 à 200:"+new
							JsonParser().parse(json).getAsJsonObject().get("next").toString());
					String url2 = new JsonParser().parse(json).getAsJsonObject().get("next").toString();
					String url2_split =  url2.substring(28).split("&")[0].concat("&nb_items=50&index=150");
					Log.i("DeezShowTracks","url2_split"+ url2_split );
					AsyncDeezerTask playlistLookupTask = new AsyncDeezerTask(deezerConnect, playlistLookupRequestHandler);
					DeezerRequest request = new DeezerRequest(url2_split);
					request.setId(String.valueOf("playlistId150"));


					dialog = new MyCustomProgressDialog(act);
					dialog.show();

					playlistLookupTask.execute(request);
					hundredfiftydone= true;
					notefirstrequest = true;

				}		

			}
			catch (IllegalStateException illegalState) {
				// Gson's getAsJsonObject and getAsInt throw IllegalStateException when the JSON
				// has an unexpected shape; the error is shown and paging stops.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				handleError(illegalState);
			}
		}

		@Override
		public void onException(Exception exception, Object requestId) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// After a failed request the error is shown, then reconnectToDeezer is called to set
			// up the Deezer session again.
			handleError(exception);
			reconnectToDeezer();
		}
	}
	
	private class ThumbnailFetcherHandler implements ThumbFetcherListener {
		
		@Override
		public void thumbLoaded(Thumbnailable thumbnailable) {
			// Each loaded thumbnail triggers a full refresh, so visible rows redraw with their
			// image.
			arrayAdapterPlaylist.notifyDataSetChanged();
		}
	}
}
