/*
 * Shows the tracks of one Deezer album or playlist, picked by intent extras, and starts playback
 * of the track the user taps. onCreate restores the Deezer session, binds a list adapter to the
 * static listTrack and calls searchTracks. TrackLookupRequestHandler parses each JSON page and
 * appends it through trackSearchComplete. While the running count nbgeted is below the response's
 * "total", it requests the page named by "next". A tap copies the whole list into one of two
 * alternating playlist database files, stores that file and the row index in default
 * SharedPreferences, asks the miniplayer helper to play it and opens Player.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.PlaylistsManager;
import com.elvaro.database.Song;
import com.elvaro.helpers.CircleImageView;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.sdk.sample.data.Album;
import com.elvaro.sdk.sample.data.Playlist;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.io.ListDeezerDataReader;
import com.elvaro.sdk.sample.ui.ThumbFetcher;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class DeezShowTracks extends DeezBaseActivity2 {

    public static final String ALBUM_COVER = "ALBUM_COVER";
    public static final String ALBUM_ID = "ALBUM_ID";
    public static final String ALBUM_TITLE = "ALBUM_TITLE";
    private static final String LOG_TAG = "DeezShowTracks";
    public static final String PLAYLIST_COVER = "PLAYLIST_COVER";
    public static final String PLAYLIST_ID = "PLAYLIST_ID";
    public static final String PLAYLIST_TITLE = "PLAYLIST_TITLE";
    /**
     * Static, so it is shared by every instance of this screen; the adapter is built on this same
     * list object, so changes appear once notifyDataSetChanged runs, and the miniplayer context
     * menu helpers receive it too.
     */
    public static List<Track> listTrack = new ArrayList<Track>();

    String PlaylistDeezerNom;

    /**
     * Track clicks listener.
     */
    private AdapterView.OnItemClickListener onTrackClickListener;
    private RequestListener trackLookupRequestHandler;
    private ArrayAdapter<Track> arrayAdapterTrack;
    private ListView listViewTracks;

    /**
     * The thumbnail fetcher.
     */
    private ThumbFetcher thumbFetcher;

    private MyCustomProgressDialog dialog;
    private MenuHepler menu;

    private LinearLayout miniplayer;

    private LinearLayout header;

    protected Player player;

    private long playlistId;
    private boolean fiftydone=false;
    /**
     * Stays false until the first follow-up page request is sent; while it is false,
     * trackSearchComplete clears listTrack before adding, so the first page replaces any earlier
     * contents and later pages append.
     */
    public boolean notefirstrequest=false;
    public boolean fiftyaddlistTrackok=false;
    /**
     * Running total of tracks received across pages, compared with the response's "total" to
     * decide whether to fetch another page; only searchTracks(Playlist) resets it to 0.
     */
    private int nbgeted;
    public boolean hundreddoneaddlistTrackok=false;
    public boolean twentyfivedone=false;
    public boolean twentyfiveaddlistTrackok=false;
    public boolean hundreddone=false;
    public boolean hundredfiftydone=false;

    /**
     * -1 means the screen shows a playlist; the value is handed to the miniplayer context menu
     * calls.
     */
    private long albumID;

    /**
     * The handler and listener are created here, before onCreate, so they exist when searchTracks
     * and setOnItemClickListener use them.
     */
    public DeezShowTracks() {
        trackLookupRequestHandler = new TrackLookupRequestHandler();
        arrayAdapterTrack = null;
        onTrackClickListener = new OnTrackClickListener();
         albumID=-1;
    }


    Activity act;
    MiniplayerHelper miniPlayer;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thumbFetcher = new ThumbFetcher(this);

        // Restore the Deezer session
        final SessionStore sessionStore = new SessionStore();
        // The session is restored into deezerConnect before any AsyncDeezerTask is built on it in
        // searchTracks.
        sessionStore.restore(deezerConnect, this);

        setContentView(R.layout.deezer_show_tracks);


        act=this;

        miniPlayer = new MiniplayerHelper(this);

        //Menu
        menu = new MenuHepler(getApplicationContext(), this, -1, -1, miniPlayer);
        // full-screen touch mode
        menu.menu.setTouchModeAbove(1);
        menu.addMenuInterne();
        menu.addMenuDeezer();

        bmenu = (ImageButton)findViewById(R.id.MENULISTE);
        conteneur = (RelativeLayout)findViewById(R.id.conteneur);

        header = (LinearLayout) findViewById(R.id.player_header_bg);
        miniplayer = (LinearLayout) findViewById(R.id.miniplayer);

        // An unset preference gives 0, which as an ARGB colour is fully transparent.
        int color = PreferenceManager.getDefaultSharedPreferences(this).getInt("color_deezer",0);
        header.setBackgroundColor(color);
        miniplayer.setBackgroundColor(color);


        final View view = findViewById(R.id.listView) ;

        listViewTracks = (ListView) view.findViewById(android.R.id.list);

        // Long presses on rows open the context menu that onCreateContextMenu builds.
        registerForContextMenu(listViewTracks);
        Log.d(LOG_TAG, "View is " + view);


        ImageButton btnMiniOpt = (ImageButton)findViewById(R.id.btnMiniOpt);
        btnMiniOpt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Setting the flag before opening lets the helper build a different menu for this
                // button; onCreateContextMenu resets it to false afterwards, so it affects only
                // this one menu.
                miniPlayer.contextMenuVide=true;
                openContextMenu(listViewTracks);
            }
        });

        listViewTracks.setEmptyView(view.findViewById(android.R.id.empty));

        // Each row reuses a recycled view when one is given and inflates list_row only otherwise;
        // only the title is filled, artist and index are hidden, and the duration field always
        // reads "Deezer".
        arrayAdapterTrack = new ArrayAdapter<Track>(this,
                android.R.layout.simple_list_item_1, listTrack){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Track tra = getItem(position);

                if (convertView == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.list_row, null);
                }
                // Getting song detail
                TextView nameHolder = (TextView)convertView.findViewById(R.id.title);
                TextView artist = (TextView)convertView.findViewById(R.id.artist);
                TextView  songIndex= (TextView)convertView.findViewById(R.id.songIndex);
                TextView  duration  = (TextView)convertView.findViewById(R.id.duration);
                ImageButton spinner = (ImageButton)convertView.findViewById(R.id.optionsList);


                nameHolder.setText(tra.getTitle());
                artist.setVisibility(View.GONE);
                songIndex.setVisibility(View.GONE);
                duration.setText("Deezer");
                // A focusable button inside a row would take focus and stop row clicks from
                // reaching onTrackClickListener.
                spinner.setFocusable(false);

                spinner.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Opens the activity's context menu anchored on this row's button.
                        act.openContextMenu(spinner);
                    }
                });


                return convertView;
            }
        };

        listViewTracks.setAdapter(arrayAdapterTrack);
        listViewTracks.setOnItemClickListener(onTrackClickListener);

        // The extra defaults to -1 when absent, so alb is true for a playlist; for example
        // ALBUM_ID=42 gives alb false and the album branch runs.
        boolean alb = getIntent().getLongExtra("ALBUM_ID", -1) == -1;
        albumID= getIntent().getLongExtra("ALBUM_ID", -1);
        Drawable image=null;
        if (!alb){

            // create the album object
            final Album album = new Album();


            album.setId(getIntent().getLongExtra("ALBUM_ID", -1));
            album.setTitle(getIntent().getStringExtra("ALBUM_TITLE"));
            PlaylistDeezerNom=getIntent().getStringExtra("ALBUM_TITLE");
            album.setCoverUrl(getIntent().getStringExtra("ALBUM_COVER"));
            image=thumbFetcher.getThumbnail(album);
            CircleImageView thumb_image = (CircleImageView) findViewById(R.id.list_image);
            thumb_image.setImageDrawable(image);
            TextView nameHolder = (TextView)findViewById(R.id.songTitle);
            nameHolder.setText(album.getTitle());

            searchTracks(album);



        }
        else
        {
            final Playlist playlist = new Playlist();
            playlist.setId(getIntent().getLongExtra("PLAYLIST_ID", -1));
            playlist.setTitle(getIntent().getStringExtra("PLAYLIST_TITLE"));
            PlaylistDeezerNom=getIntent().getStringExtra("PLAYLIST_TITLE");
            playlist.setPicture(getIntent().getStringExtra("PLAYLIST_COVER"));
            image=thumbFetcher.getThumbnail(playlist);
            ImageView thumb_image = (ImageView) findViewById(R.id.list_image);
            thumb_image.setImageDrawable(image);
            TextView nameHolder = (TextView)findViewById(R.id.songTitle);
            nameHolder.setText(playlist.getTitle());

            // launch a track search query
            searchTracks(playlist);


        }

    }


    /**
     * Records the playlist id, resets nbgeted so paging counts from zero, and shows a progress
     * dialog that the handler dismisses; an id of 42 requests "playlist/42/tracks".
     */
    public void searchTracks(Playlist playlist) {
        playlistId = playlist.getId();


        // launch an asynchronous search on deezer.com
        final AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect,trackLookupRequestHandler);
        dialog = new MyCustomProgressDialog(this.act);
        dialog.show();
        DeezerRequest request = new DeezerRequest("playlist/"+playlistId+"/tracks");
        nbgeted=0;
        // The request id is a fixed label that the handler only logs.
        request.setId(String.valueOf("playlistId0"));
        trackLookupTask.execute(request);
    }

    /**
     * Launch a search query on Deezer.com to find tracks for specified album.
     *
     * @param album
     *            Specified album.
     */
    private void searchTracks(final Album album) {
        final long albumId = album.getId();


        final AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect,
                trackLookupRequestHandler);
        dialog = new MyCustomProgressDialog(this.act);
        dialog.show();
        final DeezerRequest request = new DeezerRequest("album/" + albumId + "/tracks");
        request.setId(String.valueOf(albumId));
        trackLookupTask.execute(request);

    }


    /**
     * Fill the track list with the right values.
     *
     * @param listTrackReceived
     *            The found tracks.
     */
    private void trackSearchComplete(List<Track> listTrackReceived) {

        if(notefirstrequest==false){listTrack.clear();}
        try {
            // Cleared on every received page; the handler sets it back to true only after sending
            // the next page request.
            downloadEnCour=false;
                // Inserting at the current size appends, so pages keep their order.
                listTrack.addAll(listTrack.size(), listTrackReceived);

            // The toast fires only when the whole accumulated list is empty, not merely the latest
            // page.
            if (listTrack.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.no_result),Toast.LENGTH_LONG).show();
            }

            arrayAdapterTrack.notifyDataSetChanged();
        } catch (final Exception e) {
            Toast.makeText(this, getResources().getString(R.string.download_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Start an activity to show the selected track in deezer.com.
     *
     * @param track
     *            The selected track.
     */
    private void showTrackInDeezer(final Track track) {
        final Intent viewURL = new Intent(Intent.ACTION_VIEW, Uri.parse(track.getLink()));
        startActivity(viewURL);

    }



    /**
     * One instance serves both the first request and every follow-up page, so each response passes
     * through the same parse, append and paging steps.
     */
    private class TrackLookupRequestHandler implements RequestListener {

        @Override
        public void onComplete(final String response, final Object requestId) {
            // parse the JSON response
            try {
                // This local list holds only the current page and hides the static field of the
                // same name; the static list is reached only through trackSearchComplete.
                final List<Track> listTrack = new ListDeezerDataReader<Track>(Track.class).readList(response);
                Log.i(LOG_TAG, "complete:"+requestId);
                String s= requestId+"";

                // Each request gets its own dialog, so the current one is closed before the page
                // is processed.
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
                Log.i(LOG_TAG,new JsonParser().parse(response).getAsJsonObject().get("total").getAsString());
                trackSearchComplete(listTrack);
                // Example: total 120 with 25 tracks per page makes nbgeted 25, 50, 75, 100 and
                // 120, so four follow-up requests are sent and paging stops when the count reaches
                // 120.
                int total = new JsonParser().parse(response).getAsJsonObject().get("total").getAsInt();
                nbgeted=nbgeted+listTrack.size();
                if(nbgeted<total && downloadEnCour==false)
                {
                    Log.i(LOG_TAG, "Next=>"+new JsonParser().parse(response).getAsJsonObject().get("next").toString());
                    // toString() keeps the JSON quotes. The first 28 characters of that quoted
                    // text are dropped, and the rest, without its quotes, becomes the request path.
                    String url2 =new JsonParser().parse(response).getAsJsonObject().get("next").toString().substring(28).replaceAll("\"", "");
                    // Keeps the text before the first '&' plus the last '&' parameter. Example:
                    // a?x=1&y=2&z=3 becomes a?x=1&z=3, and a?x=1 stays as it is.
                    String url2_split= url2.split("&").length < 2 ? url2 : url2.split("&")[0].concat("&"+url2.split("&")[url2.split("&").length-1]);
                    Log.i(LOG_TAG, url2_split);
                    final AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(deezerConnect,trackLookupRequestHandler);
                    DeezerRequest request = new DeezerRequest(url2_split);
                    request.setId(String.valueOf("playlistId21"));
                    dialog = new MyCustomProgressDialog(act);
                    dialog.show();
                    trackLookupTask.execute(request);
                    // Set after the request is sent, so later pages append to listTrack instead of
                    // clearing it.
                    notefirstrequest=true;
                    downloadEnCour=true;
                }
            } catch (final IllegalStateException e) {
                if (dialog.isShowing()){dialog.dismiss();}
                handleError(e);
            }
        }

        @Override
        public void onException(final Exception e, final Object requestId) {
            // A failed request also closes its dialog so the screen is not left blocked.
            if (dialog.isShowing()){dialog.dismiss();}
            handleError(e);
        }
    }




    /**
     * True while a follow-up page request is in flight; trackSearchComplete clears it when a page
     * arrives.
     */
    private boolean downloadEnCour=false;


    private class OnTrackClickListener implements AdapterView.OnItemClickListener {



        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            //transfert des id pour création de la playliste deezer

            SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String PlaylisteEncours = pref.getString("PlaylisteEncours",null);
            // A missing preference becomes an empty string so compareTo below cannot be called on
            // null.
            if (PlaylisteEncours==null){PlaylisteEncours="";}

            PlaylistsManager PM=new PlaylistsManager(act);
            PM.LookForPlaylists();
            // The two file names alternate, so the file recorded as current is never the one
            // rewritten: "DeezerPLST_PLSTEMP.db" leads to writing "DeezerPLST2_PLSTEMP.db" and the
            // reverse; any other value uses "DeezerPLST_PLSTEMP.db".
            String FileDeezerPLST="DeezerPLST_PLSTEMP.db";
            if(PlaylisteEncours.compareTo("DeezerPLST_PLSTEMP.db")==0){FileDeezerPLST="DeezerPLST2_PLSTEMP.db";}
            if(PlaylisteEncours.compareTo("DeezerPLST2_PLSTEMP.db")==0){FileDeezerPLST="DeezerPLST_PLSTEMP.db";}
            PM.NewPlaylist(getApplicationContext(), PlaylistDeezerNom,FileDeezerPLST);
            PlaylistBDD playlisBdd = new PlaylistBDD(getApplicationContext(),FileDeezerPLST);
            playlisBdd.open();
            // Every loaded track is copied in list order, so row positions match song positions in
            // the playlist file.
            for (int i = 0; i < listTrack.size(); i++) {
                Track track2 = listTrack.get(i);

                Song Song1;
                //Si on est pas par Album
                if(!(getIntent().getLongExtra("ALBUM_ID", -1) != -1)){

                    Song1= new Song(0,"",0,track2.getArtist().getId()+"",track2.getAlbum().getId()+"","",track2.getTitle(),true,act);

                }else{
                    Song1= new Song(0,"",0,track2.getArtist().getId()+"",getIntent().getLongExtra("ALBUM_ID", -1)+"","",track2.getTitle(),true,act);

                }

                // The Deezer track id is stored as an int; the cast keeps only the low 32 bits of
                // a long above 2147483647.
                playlisBdd.insertSong(Song1, (int)track2.getId());
            }

            // The clicked row position is used as the song index because rows and inserted songs
            // share the same order.
            int songIndex = arg2;
            // Storing the music file index/postion in pref.
            SharedPreferences.Editor editor=pref.edit();
            // commit writes synchronously, so the file name, index and playing flag are stored
            // before Player starts.
            editor.putString("PlaylisteEncours",FileDeezerPLST); // Storing the file name for the music
            editor.putInt("currentSongIndex", songIndex); // current song index
            editor.putBoolean("Playing", true);
            editor.commit();

            // Starting Player Activity
            Intent in = new Intent(getApplicationContext(), Player.class);
            startActivity(in);

            // Asks the bound player service, through the helper, to play the chosen index from the
            // newly written file.
            miniPlayer.sendSongXToPlayInPlaylistP(songIndex,FileDeezerPLST);
            startActivity(in);
            playlisBdd.close();
            finish();
        }

    }
    /**
     * Opens Player without touching the stored playlist or index.
     */
    public void clickMiniplayer(View v){

        Intent i = new Intent(act, Player.class);

        act.startActivity(i);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();

        // Unbinding also runs in onStop and doUnbindService, so it may already have happened; any
        // failure here is only logged.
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
    protected void onResume(){
        super.onResume();
        // Binds on every resume, matching the unbind done in onStop.
        miniPlayer.doBindService();

        if (menu != null){
            // Closes a sliding menu that was left open when the user returns to this screen.
            if (menu.menu.isMenuShowing()) menu.menu.toggle();
        }
    }

    @Override
    protected void onStop(){
        super.onStop();

        try {
            miniPlayer.doUnbindService();
        } catch (Throwable t) {
            Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
        }
    }
    @Override
    public void click(View v){
        menu.menu.toggle();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The helper builds the menu from the full track list, the playlist or album title and
        // albumID; the flag is reset afterwards, so only menus opened from the button or Menu key
        // see it as true.
        miniPlayer.onCreateContextDeezTracks(menu, v, menuInfo,listTrack,PlaylistDeezerNom,albumID);
        miniPlayer.contextMenuVide=false;

    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        miniPlayer.onContextItemSelectedDeezTracks(item,listTrack,PlaylistDeezerNom,albumID);
        // Returning false lets normal context menu processing continue after the helper handles
        // the item.
        return false;
    }

    /**
     * On key down listener.
     *
     * @param keyCode
     *            The key.
     * @param event
     *            The associated event.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The Menu key opens the same context menu as the miniplayer options button and is
        // consumed; any other key goes to the superclass.
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                miniPlayer.contextMenuVide=true;
                openContextMenu(listViewTracks);
            }
            break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

}
