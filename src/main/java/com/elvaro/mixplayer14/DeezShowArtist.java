/*
 * Shows one Deezer artist, given by intent extras: its name, a round picture taken from a file
 * cache or downloaded, and one list that holds the artist's top tracks followed by its albums. The
 * flow is a chain. onCreate calls searchTrack, whose handler calls trackSearchComplete, and that
 * in turn calls searchAlbums, whose handler calls albumSearchComplete. Each step appends rows to
 * listSearchdata and mirrors them in listTrack or listAlbum. Tapping an album opens
 * DeezShowTracks. Tapping a track writes every top track into one of two temporary playlist
 * databases and starts the Player. The context menu code depends on track rows coming before album
 * rows.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.PlaylistsManager;
import com.elvaro.database.Song;
import com.elvaro.helpers.CircleImageView;
import com.elvaro.helpers.FileCache3;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.helpers.Utils;
import com.elvaro.sdk.sample.data.Album;
import com.elvaro.sdk.sample.data.Artist;
import com.elvaro.sdk.sample.data.SearchData;
import com.elvaro.sdk.sample.data.Thumbnailable;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.io.ListDeezerDataReader;
import com.elvaro.sdk.sample.ui.ThumbFetcher;
import com.elvaro.sdk.sample.ui.event.ThumbFetcherListener;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * listSearchdata backs the visible list, while listTrack and listAlbum hold the same tracks and
 * albums by type, so a row position can be mapped back to either of them.
 */
public class DeezShowArtist extends DeezBaseActivity {

	// Intent extra keys
	public static final String ARTIST_ID = "ARTIST_ID";
	public static final String ARTIST_NAME = "ARTIST_NAME";
	public static final String ARTIST_PICTURE = "ARTIST_PICTURE";
	/**
	 * Set first in onCreate and used as the Context by inner classes and helper objects.
	 */
	Activity act;
	/** debug */
	private static final String LOG_TAG = "ShowAlbumActivity";

	private RequestListener albumLookupRequestHandler = new AlbumLookupRequestHandler();
	/**
	 * Albums are kept in the order they were appended to listSearchdata, so an album row's
	 * position minus the track count indexes this list.
	 */
	private List<Album> listAlbum = new ArrayList<Album>();
	private ArrayAdapter<Album> arrayAdapterAlbum = null;
	
	private AdapterView.OnItemClickListener onAlbumClickListener = new OnAlbumClickListener();
    private CircleImageView thumb_image;

	
	/** Artist representation. */
	Artist artist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		act = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artist_deezer);
		miniPlayer = new MiniplayerHelper(this);
		menu = new MenuHepler(getApplicationContext(),act, -1, -1, miniPlayer);
		menu.menu.setTouchModeAbove(1);
		menu.addMenuInterne();
		menu.addMenuDeezer();
		header = (LinearLayout) findViewById(R.id.player_header_bg_deez);
		miniplayer = (LinearLayout) findViewById(R.id.miniplayer);
		// Falls back to 0 when the preference was never set, which as an ARGB colour is fully
		// transparent.
		int color = PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"color_deezer", 0);
		this.header.setBackgroundColor(color);
		miniplayer.setBackgroundColor(color);
		bmenu = (ImageButton) findViewById(R.id.MENULISTE);
		Titre = (TextView) findViewById(R.id.songTitle);
		
		// Must exist before the adapter's getView and albumSearchComplete use it to get album
		// thumbnails.
		thumbFetcher = new ThumbFetcher(this);

		// The stored session is restored into deezerConnect before searchTrack sends any request
		// through it.
		SessionStore sessionStore = new SessionStore();
		sessionStore.restore(deezerConnect, this);
		
		
		
		artist = new Artist();
		// Becomes -1 when the extra is missing, and that value then goes straight into the request
		// paths.
		artist.setId(getIntent().getLongExtra(ARTIST_ID, -1));
		artist.setName(getIntent().getStringExtra(ARTIST_NAME));
		artist.setUrlImage(getIntent().getStringExtra(ARTIST_PICTURE));
		Titre.setText(artist.getName());
		
		thumb_image = (CircleImageView) findViewById(R.id.Pochette);
		fileCache3 = new FileCache3(act);
		// The first argument is the image URL and the second is the cache key, e.g. artist 27
		// gives "SMALL_27". The task downloads only when the cached file cannot be decoded.
		new DownloadImageTask(thumb_image).execute(artist.getThumbnailUrl(), "SMALL_"+artist.getId());

		listviewall = (ListView) findViewById(R.id.listArtist);

		Button emptyView = (Button) findViewById(android.R.id.empty);
		emptyView.setText(R.string.empty_artist);
		emptyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSearchRequested();
			}
		});
		
		
		ImageButton btnMiniOpt = (ImageButton) findViewById(R.id.btnMiniOpt);
		btnMiniOpt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Set before the menu opens with no row selected; onCreateContextMenu clears it
				// again once the menu is built.
				miniPlayer.contextMenuVide = true;
				openContextMenu(listviewall);
			}
		});
		
		listviewall.setEmptyView(emptyView);

		// One adapter draws both row kinds from the same layout, type 1 for albums and type 2 for
		// tracks. A recycled view's holder therefore fits either type.
		arrayAdapterSearchData = new ArrayAdapter<SearchData>(this,
				R.layout.thumbnailable_list_item_view, listSearchdata) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SearchData sd = getItem(position);
				ViewHolder holder = null;
	
				// type 1: album
				if (sd.getType() == 1) {
					Album album = sd.getAlbum();
					if (convertView == null) {
						holder = new ViewHolder();
						LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = vi.inflate(R.layout.list_row_search_deez,
								null);
						holder.title = (TextView) convertView
								.findViewById(R.id.title);
						holder.thumb_image = (ImageView) convertView
								.findViewById(R.id.list_image);
						holder.thumb_image2 = (ImageView) convertView
								.findViewById(R.id.listimage2);
						holder.spinner = (ImageButton) convertView
								.findViewById(R.id.optionsList);
	
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					holder.thumb_image2.setImageResource(R.drawable.albumt);
					// Returns whatever drawable the fetcher has for now; ThumbnailFetcherHandler
					// redraws the list as each thumbnail arrives.
					holder.thumb_image.setImageDrawable(thumbFetcher
							.getThumbnail(album));
					holder.title.setText(album.getTitle());
	
					// Keeping the options button unfocusable lets the row itself still receive
					// item clicks in the ListView.
					holder.spinner.setFocusable(false);
					final ViewHolder finalHolder = holder;
	
					holder.spinner.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							openContextMenu(finalHolder.spinner);
						}
					});
				}
				// type 2: track
				if (sd.getType() == 2) {
					Track track = sd.getTrack();
					if (convertView == null) {
						holder = new ViewHolder();
						LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = vi.inflate(R.layout.list_row_search_deez,
								null);
						holder.title = (TextView) convertView
								.findViewById(R.id.title);
						holder.thumb_image = (ImageView) convertView
								.findViewById(R.id.list_image);
						holder.thumb_image2 = (ImageView) convertView
								.findViewById(R.id.listimage2);
						holder.spinner = (ImageButton) convertView
								.findViewById(R.id.optionsList);
	
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
	
					holder.thumb_image2.setImageResource(R.drawable.trackt);
					// Track rows use fixed images only; no thumbnail is fetched for tracks.
					holder.thumb_image.setImageResource(R.drawable.no_image);
					holder.title.setText(track.getTitle());
	
					holder.spinner.setFocusable(false);
	
					final ViewHolder finalHolder = holder;
	
					holder.spinner.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							openContextMenu(finalHolder.spinner);
						}
					});
				}
				return convertView;
			}
		};

		listviewall.setAdapter(arrayAdapterSearchData);
		listviewall.setOnItemClickListener(OnSearchDataClickListener);
		
		// Long presses on rows now reach onCreateContextMenu with an AdapterContextMenuInfo that
		// carries the row position.
		registerForContextMenu(listviewall);
		// Starts the request chain; albums are requested only after the tracks have been handled.
		searchTrack(artist); 
		
	}

	/**
	 * Replaced by the received list in trackSearchComplete; used to build the playlist and the
	 * track context menus.
	 */
	private List<Track> listTrack = new ArrayList<Track>();
	private final List<SearchData> listSearchdata = new ArrayList<SearchData>();
	private ArrayAdapter<SearchData> arrayAdapterSearchData = null;
	private AdapterView.OnItemClickListener OnSearchDataClickListener = new OnSearchDataClickListener();
	/** Search Track Request handler. */
	private RequestListener trackSearchRequestHandler = new TrackSearchRequestHandler();
	private MyCustomProgressDialog dialog;
	/**
	 * Row position saved by the last onCreateContextMenu that had a row; onContextItemSelected
	 * reads it back.
	 */
	private int ListviewID;
	private TextView Titre;
	private Drawable thumbnail;
	MiniplayerHelper miniPlayer;
	private ThumbFetcher thumbFetcher2;
	private ThumbFetcher thumbFetcher;

	private LinearLayout miniplayer;

	private LinearLayout header;
	private LinearLayout headerBG;

	private ListView listviewall;

	FileCache3 fileCache3;
	
	/**
	 * Requests "artist/<id>/albums" with the artist id as the request id; the reply goes to
	 * albumLookupRequestHandler.
	 */
	private void searchAlbums(Artist artist) {

		// Launch the search
		long idArtist = artist.getId();

		AsyncDeezerTask albumLookupTask = new AsyncDeezerTask(deezerConnect,
				albumLookupRequestHandler);
		DeezerRequest request = new DeezerRequest(
				"artist/" + idArtist + "/albums");
		request.setId(String.valueOf(idArtist));
		albumLookupTask.execute(request);
	}

	/**
	 * Shows a progress dialog, then requests "artist/<id>/top". For id 27 the request id becomes
	 * "27top". TrackSearchRequestHandler dismisses the dialog on both success and failure.
	 */
	private void searchTrack(Artist artist) {
		// Launch the search
		long idArtist = artist.getId();

		AsyncDeezerTask trackSearchTask = new AsyncDeezerTask(deezerConnect,
				trackSearchRequestHandler);

		// Show progress dialog
		dialog = new MyCustomProgressDialog(act);
		dialog.show();

		// Request search with listener
		DeezerRequest request = new DeezerRequest(
				"artist/" + idArtist + "/top");
		request.setId(String.valueOf(idArtist) + "top");
		trackSearchTask.execute(request);
	}

	/**
	 * listAlbum is reset, but listSearchdata is only appended to, so album rows land after the
	 * track rows already present. An empty result shows a toast; otherwise album thumbnails start
	 * loading. Any exception goes to handleError.
	 */
	private void albumSearchComplete(List<Album> listAlbumReceived) {
		listAlbum.clear();
		try {

			for (int i = 0; i < listAlbumReceived.size(); i++) {
				listSearchdata.add(new SearchData(null, listAlbumReceived
						.get(i), null, 1));
				listAlbum.add(listAlbumReceived.get(i));

			}
			if (listAlbumReceived.isEmpty()) {
				Toast.makeText(
						this,
						this.getResources().getString(R.string.no_result),
						Toast.LENGTH_LONG).show();
			} else {
				thumbFetcher
						.startFetchingThumbnails(listAlbumReceived,
								new ThumbnailFetcherHandler());
				}
	
			arrayAdapterSearchData.notifyDataSetChanged();
		} catch (Exception e) {
			handleError(e);
		}
	}

	/**
	 * Parses the JSON reply into Album objects. A parsing IllegalStateException and a request
	 * exception both go to handleError.
	 */
	private class AlbumLookupRequestHandler implements RequestListener {
		public void onComplete(String json, Object requestId) {
			try {
				Log.d(LOG_TAG, "Received json : " + json);

				ListDeezerDataReader<Album> reader = new ListDeezerDataReader<Album>(
						Album.class);
				List<Album> listAlbum = reader.readList(json);

				Log.d(LOG_TAG, "Received discographySearchResult : "
						+ listAlbum);

				albumSearchComplete(listAlbum);
			} catch (IllegalStateException e) {
				handleError(e);
			}
		}

		public void onException(Exception e, Object requestId) {
			handleError(e);
		}
	}

	private class OnAlbumClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long i) {
			// Album clicked
			Album album = listAlbum.get(position);
			showTracksOfAlbum(album);
		}
	}

	/**
	 * Passes the album id, title and cover URL to DeezShowTracks under the keys ALBUM_ID,
	 * ALBUM_TITLE and ALBUM_COVER.
	 */
	private void showTracksOfAlbum(Album album) {
		Class<? extends DeezShowTracks> clazzShowTracksActivity = DeezShowTracks.class;
		final Intent showTracksIntent = new Intent(this,
				clazzShowTracksActivity);
		// Put the album data as extras of the intent
		showTracksIntent.putExtra("ALBUM_ID", album.getId());
		showTracksIntent.putExtra("ALBUM_TITLE", album.getTitle());
		showTracksIntent.putExtra("ALBUM_COVER",
				album.getThumbnailUrl());
		startActivity(showTracksIntent);
	}
	/**
	 * The row's SearchData type decides the action: type 1 opens the album's tracks, type 2 plays
	 * the top tracks.
	 */
	private class OnSearchDataClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long i) {
			// SearchData clicked
			SearchData sd = listSearchdata.get(position);
			if (sd.getType() == 1) {
				Album album = sd.getAlbum();
				showTrackOfAlbum(album);
			}

			if (sd.getType() == 2) {

				SharedPreferences app_preferences = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				String PlaylisteEncours = app_preferences.getString(
						"PlaylisteEncours", null);
				// A missing preference is turned into "", so the compareTo calls below have a
				// string to work on.
				if (PlaylisteEncours == null) {
					PlaylisteEncours = "";
				}
				PlaylistsManager PM = new PlaylistsManager(act);
				PM.LookForPlaylists();
				// Alternate between two temporary Deezer playlist files
				String FileDeezerPLST = "DeezerPLST_PLSTEMP.db";
				if (PlaylisteEncours.compareTo("DeezerPLST_PLSTEMP.db") == 0) {
					FileDeezerPLST = "DeezerPLST2_PLSTEMP.db";
				}
				if (PlaylisteEncours.compareTo("DeezerPLST2_PLSTEMP.db") == 0) {
					FileDeezerPLST = "DeezerPLST_PLSTEMP.db";
				}
				PM.NewPlaylist(getApplicationContext(), "Top "+artist.getName(),
						FileDeezerPLST);

				PlaylistBDD playlisBdd = new PlaylistBDD(
						getApplicationContext(), FileDeezerPLST);
				playlisBdd.open();
				// Every top track is inserted in list order, not only the tapped one. The artist
				// and album ids are stored as strings, and the track id is cast to int for
				// insertSong.
				for (int o = 0; o < listTrack.size(); o++) {

					Track track2 = listTrack.get(o);
					Song Song1 = new Song(0, "", 0, track2.getArtist().getId()+"", track2.getAlbum().getId()+"",
							"", track2.getTitle(), true, act);
					playlisBdd.insertSong(Song1, (int) track2.getId());
				}
				// Track rows come first in the list, so the row position equals the playlist
				// index; the third row, position 2, is the third inserted track.
				int songIndex = position;
				SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).edit();
				editor1.putString("PlaylisteEncours", "" + FileDeezerPLST);
				editor1.putInt("currentSongIndex", songIndex);
				editor1.putBoolean("Playing", true);
				// commit writes the playlist name, index and playing flag synchronously, before
				// the Player activity starts.
				editor1.commit();

				Intent in = new Intent(getApplicationContext(), Player.class);
				startActivity(in);

				// The song index and playlist file go to the service through miniPlayer. The
				// database is closed only after both startActivity calls.
				miniPlayer.sendSongXToPlayInPlaylistP(songIndex,
						FileDeezerPLST);

				startActivity(in);

				playlisBdd.close();

			}
		}
	}

	/**
	 * Sends the same three extras as showTracksOfAlbum.
	 */
	private void showTrackOfAlbum(Album album) {
		Class<? extends DeezShowTracks> clazzShowTracksActivity = DeezShowTracks.class;
		final Intent showTracksIntent = new Intent(this,
				clazzShowTracksActivity);
		// Put the album data as extras of the intent
		showTracksIntent.putExtra("ALBUM_ID", album.getId());
		showTracksIntent.putExtra("ALBUM_TITLE", album.getTitle());
		showTracksIntent.putExtra("ALBUM_COVER",
				album.getThumbnailUrl());
		startActivity(showTracksIntent);
	}
	private class ThumbnailFetcherHandler2 implements ThumbFetcherListener {
		public void thumbLoaded(final Thumbnailable thumbnailable) {
			// Shows the artist thumbnail from thumbFetcher2 in the header, stretched with FIT_XY.
			thumbnail = thumbFetcher2
					.getThumbnail(artist);
			thumb_image.setImageDrawable(thumbnail);
			thumb_image.setScaleType(ImageView.ScaleType.FIT_XY);

		}
	}
	private class ThumbnailFetcherHandler implements ThumbFetcherListener {

		public void thumbLoaded(final Thumbnailable thumbnailable) {
			// Redraws the rows so getView picks up each newly loaded album thumbnail.
			arrayAdapterSearchData.notifyDataSetChanged();
		}
	}
	private class TrackSearchRequestHandler implements RequestListener {
		/**
		 * The progress dialog is dismissed before the reply is parsed; the isShowing checks keep a
		 * second dismiss from running when it is already gone.
		 */
		public void onComplete(String json, Object requestId) {
			// Dismiss progress dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			try {
				Log.d(LOG_TAG, "Received json : " + json);

				ListDeezerDataReader<Track> reader = new ListDeezerDataReader<Track>(
						Track.class);
				// This local list shadows the field; the field is set later inside
				// trackSearchComplete.
				List<Track> listTrack = reader.readList(json);

				Log.d(LOG_TAG, "Received Track list : " + listTrack);

				trackSearchComplete(listTrack);
			} catch (IllegalStateException e) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				handleError(e);
				e.printStackTrace();
			}
		}

		public void onException(Exception e, Object requestId) {
			// Dismiss progress dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			handleError(e);
		}
	}

	/**
	 * Decodes in two passes: first only the image size, then the pixels with a power-of-two sample
	 * size. The size halves while both halves stay at least 600. For 2400x1800 it halves once to
	 * 1200x900; the next half, 600x450, is too short, so scale is 2. A missing file throws
	 * FileNotFoundException, which is an IOException, so null is returned.
	 */
	public Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int scale = 1;
			int WIDTH = 600;
			int HEIGHT = 600;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			while (true) {
				if (width_tmp / 2 < WIDTH || height_tmp / 2 < HEIGHT) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * Runs the cache lookup and any download on a worker thread. onPostExecute then sets the
	 * result on the given view on the UI thread, or null if both attempts failed.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			File f = fileCache3.getFile(urls[1]);
			Bitmap b = decodeFile(f);
			if (b != null) {
				mIcon11 = b;
			} else {
				try {
					URL url = new URL(urldisplay);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Connecting and reading each give up after 30 seconds.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					InputStream is = conn.getInputStream();
					// The download is written into the cache file and decoded from there, so later
					// loads find it. The finally block closes both streams and the connection even
					// if copying fails.
					OutputStream os = new FileOutputStream(f);
					try {
						Utils.CopyStream(is, os);
					} finally {
						os.close();
						is.close();
						conn.disconnect();
					}
					mIcon11 = decodeFile(f);
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}

	/**
	 * Appends one type 2 row per track, then points the field at the received list. Albums are
	 * requested after the try block, even when the list is empty or handling failed. This keeps
	 * every track row ahead of every album row.
	 */
	private void trackSearchComplete(List<Track> listTrackReceived) {

		listTrack.clear();
		try {

			for (int i = 0; i < listTrackReceived.size(); i++) {
				listSearchdata.add(new SearchData(null, null, listTrackReceived
						.get(i), 2));
				listTrack.add(listTrackReceived.get(i));

			}
			if (listTrackReceived.isEmpty()) {
				Toast.makeText(
						this,
						this.getResources().getString(R.string.no_result),
						Toast.LENGTH_LONG).show();
			}

			this.listTrack = listTrackReceived;
			arrayAdapterSearchData.notifyDataSetChanged();
		} catch (Exception e) {

			handleError(e);
		}
		searchAlbums(artist);
	}

	/**
	 * Opens the full Player screen.
	 */
	public void clickMiniplayer(View v) {
		Intent i = new Intent(act, Player.class);
		act.startActivity(i);
	}

	/**
	 * onStop has already unbound, so this second unbind may have nothing to release; any Throwable
	 * is logged rather than ending the activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		try {
			miniPlayer.doUnbindService();
		} catch (Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}
	}

	@Override
	public void doUnbindService() {
		try {
			miniPlayer.doUnbindService();
		} catch (Throwable t) {
			Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		miniPlayer.doBindService();
		if (menu != null) {
			if (menu.menu.isMenuShowing() == true) {
				menu.menu.toggle();
			}
		}
	}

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
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The options button opens the menu of no row: the tracks menu then holds timer and exit
		if (info == null) {
			miniPlayer.onCreateContextDeezTracks(menu, v, menuInfo, listTrack, "", -1);
			miniPlayer.contextMenuVide = false;
			return;
		}
		ListviewID = info.position;

		SearchData sd = listSearchdata.get(ListviewID);
		if (sd.getType() == 2) {
			miniPlayer.onCreateContextDeezTracks(menu, v, menuInfo, listTrack, "Top "+artist.getName(),
					-1);
		}
		if (sd.getType() == 1) {
			// Albums follow the tracks in the list
			info.position = ListviewID - listTrack.size();
			miniPlayer.onCreateContextMenuGridDeezAlbum(menu, v, info,
					listAlbum);
		}
		miniPlayer.contextMenuVide = false;
	}

	/**
	 * Dispatches by the type of the row saved in ListviewID. It returns false, so normal context
	 * menu processing continues.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		SearchData sd = listSearchdata.get(ListviewID);
		if (sd.getType() == 2) {
			miniPlayer.onContextItemSelectedDeezTracks(item, listTrack, "Top "+artist.getName(), -1);
		}
		if (sd.getType() == 1) {
			miniPlayer.onContextItemSelectedGridDeezAlbum(item, listAlbum);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) { 

		switch (keycode) {
		case KeyEvent.KEYCODE_MENU: // Here is the handling of the MENU button
			miniPlayer.contextMenuVide = true;
			openContextMenu(listviewall);
			return true;
		}
		return super.onKeyDown(keycode, e);
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById calls.
	 */
	static class ViewHolder {
		ImageButton spinner;
		ImageView thumb_image2;
		ImageView thumb_image;
		TextView title;

	}
}
