/*
 * Shows the signed-in user's Deezer artists in a grid and opens an artist screen when one is
 * tapped. onCreate colours the header and miniplayer, builds the side menu and the grid adapter,
 * then calls searchArtists, which sends a "user/me/artists" request through an AsyncDeezerTask.
 * AlbumLookupRequestHandler parses the JSON into Artist objects and passes them to
 * albumSearchComplete, which refills the shared listAlbum and starts thumbnail loading.
 * ThumbnailFetcherHandler then redraws the grid as each image arrives. Context menus are delegated
 * to MiniplayerHelper together with listAlbum, and the miniplayer service is bound in onResume and
 * unbound in onStop and onDestroy.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.sdk.sample.data.Artist;
import com.elvaro.sdk.sample.data.Thumbnailable;
import com.elvaro.sdk.sample.io.ListDeezerDataReader;
import com.elvaro.sdk.sample.ui.ThumbFetcher;
import com.elvaro.sdk.sample.ui.event.ThumbFetcherListener;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class DeezListArtists extends DeezBaseActivity {

    /**
     * Keys for the extras that showArtistActivity puts on the intent that starts DeezShowArtist.
     */
    public static final String ARTIST_ID = "ARTIST_ID";
    public static final String ARTIST_NAME = "ARTIST_NAME";
    public static final String ARTIST_PICTURE = "ARTIST_PICTURE";


    private static final String LOG_TAG = "ShowAlbumActivity";
    private GridView listViewAlbums;
    /**
     * One listener instance receives the callbacks of every lookup task that searchArtists
     * creates.
     */
    private RequestListener albumLookupRequestHandler = new AlbumLookupRequestHandler();
    /**
     * Backing list shared by the adapter, the item click listener and the context menu handlers.
     * It is changed in place with clear and addAll and never reassigned, because the adapter keeps
     * a reference to this exact list.
     */
    private List<Artist> listAlbum = new ArrayList<Artist>();
    private ArrayAdapter<Artist> arrayAdapterAlbum = null;
    private AdapterView.OnItemClickListener onAlbumClickListener = new OnAlbumClickListener();
    private ImageButton btnMiniOpt;
    private ThumbFetcher thumbFetcher;
    Activity act ;
    MiniplayerHelper miniPlayer;
    private MyCustomProgressDialog dialog;
    /**
     * Orientation is read once in onCreate and then used to size every new grid cell.
     */
    private int oriantat;
    private LinearLayout header, miniplayer;
    private ImageButton Rech;
    private TextView Titre;
    LinearLayout headerBG;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        act = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_layout_deezer);

        miniPlayer = new MiniplayerHelper(this);


      header=(LinearLayout) findViewById(R.id.player_header_bg_grid);
        miniplayer=(LinearLayout) findViewById(R.id.miniplayer);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        // If no colour has been saved yet, the default is 0, which as an ARGB int is fully
        // transparent.
        int color2 = (shared.getInt("color_deezer", 0));
        header.setBackgroundColor(color2);
        miniplayer.setBackgroundColor(color2);

        menu = new MenuHepler(getApplicationContext(), this, -1,2, miniPlayer);

        menu.menu.setTouchModeAbove(1);
        menu.addMenuInterne();
        menu.addMenuDeezer();

        Titre=(TextView)findViewById(R.id.songTitle);
        Titre.setText(getString(R.string.DeezListArtistes_titre));
        bmenu= (ImageButton) findViewById(R.id.MENULISTE);

       conteneur=(LinearLayout)findViewById(R.id.conteneur_liste);
        Rech= (ImageButton) findViewById(R.id.options);
        // Set up the ThumbFetcher
        thumbFetcher = new ThumbFetcher(this);
        // Restores the saved session into deezerConnect so that the request sent by searchArtists
        // at the end of onCreate is authenticated.
        new SessionStore().restore(deezerConnect, this);

        // Set up the ThumbFetcher
        thumbFetcher = new ThumbFetcher(this);
        new SessionStore().restore(deezerConnect, this);

        listViewAlbums = (GridView) findViewById(R.id.grid_view);
        listViewAlbums.setEmptyView(findViewById(R.id.empty));
        registerForContextMenu(listViewAlbums);
        //Bouton Context Menu
        btnMiniOpt = (ImageButton) findViewById (R.id.btnMiniOpt);
        btnMiniOpt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The flag is raised before the menu opens, and onCreateContextMenu clears it once
                // MiniplayerHelper has built the menu. It is therefore true only for menus opened
                // by this button or by the Menu key.
                miniPlayer.contextMenuVide = true;
                openContextMenu(listViewAlbums);
            }
        });

        oriantat = this.getResources().getConfiguration().orientation;

        arrayAdapterAlbum = new ArrayAdapter<Artist>(this, R.layout.thumbnailable_list_item_view, listAlbum){



            public View getView(int position, View convertView, ViewGroup parent) {

                Artist artist = getItem(position);

                // Only newly inflated cells are sized, and recycled views keep their parameters.
                // On a 720x1280 portrait screen a cell is 720/3-2 = 238 by 1280/5-10 = 246. On a
                // 1280x720 landscape screen it is 1280/5-3 = 253 by 720/3 = 240.
                if (convertView == null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.grid_row_deezer, null);

                    RelativeLayout gridRelative = (RelativeLayout) convertView.findViewById(R.id.grid_relativ);

                    // Get display data
                    Display display = act.getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();

                    // Set the grid item layout params
                    if (oriantat == Configuration.ORIENTATION_PORTRAIT){
                        gridRelative.setLayoutParams(new GridView.LayoutParams(width/3-2, height/5-10) );
                    }

                    else{
                        gridRelative.setLayoutParams(new GridView.LayoutParams(width/5-3, height/3));
                    }
                }

                final ImageButton spinner=(ImageButton)convertView.findViewById(R.id.optionsList);
                // A focusable button inside a grid cell would take the touch and stop onItemClick
                // from firing. Making it unfocusable keeps taps on the cell reaching
                // OnAlbumClickListener.
                spinner.setFocusable(false);
                spinner.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        act.openContextMenu(spinner);

                    }
                });

                // Set thumbnail image
                ImageView thumb_image = (ImageView) convertView.findViewById(R.id.grid_image);

                // The thumbnail is looked up on every bind, so the redraw that follows each
                // thumbLoaded call shows the image that has just been fetched.
                thumb_image.setImageDrawable(thumbFetcher.getThumbnail(artist));

                // Set artist name
                TextView nameHolder = (TextView)convertView.findViewById(R.id.title);
                nameHolder.setText(artist.getName());

                thumb_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Drawable alpha runs from 0 to 255, so 80 makes the name background about 31%
                // opaque over the picture.
                nameHolder.getBackground().setAlpha(80);
                return convertView;



            };
        };

        listViewAlbums.setAdapter(arrayAdapterAlbum);
        listViewAlbums.setOnItemClickListener(onAlbumClickListener);

        this.searchArtists();

        Rech.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onSearchRequested();
            }
        });

    }

    /**
     * The progress dialog is shown before the task runs. Every callback path in
     * AlbumLookupRequestHandler dismisses it.
     */
    private void searchArtists(){


        AsyncDeezerTask albumLookupTask = new AsyncDeezerTask(deezerConnect, albumLookupRequestHandler);

        dialog = new MyCustomProgressDialog(this.act);
        dialog.show();
        DeezerRequest request = new DeezerRequest("user/me/artists");
        albumLookupTask.execute(request);
    }

    /**
     * The list is cleared first so that a repeated search does not duplicate entries. If the
     * received list is null, addAll throws a NullPointerException, which is caught and passed to
     * handleError. On an empty result only a toast is shown. The adapter is notified in both the
     * empty and the filled case, so the grid switches between the empty view and the items.
     */
    private void albumSearchComplete(List<Artist> listAlbumReceived) {
        // Clear the result list
        listAlbum.clear();
        try {

            // Fill our result list
            listAlbum.addAll(listAlbumReceived);


            if (listAlbum.isEmpty()) {


                Toast.makeText(this, getResources().getString(R.string.no_result), Toast.LENGTH_LONG).show();

            } else {

                // Start fetching thumbnails
                thumbFetcher.startFetchingThumbnails(listAlbum, new ThumbnailFetcherHandler());
            }
            // Update the result list
            arrayAdapterAlbum.notifyDataSetChanged();
        } catch (Exception e) {

            handleError(e);
        }
    }

    private class AlbumLookupRequestHandler implements RequestListener {

        @Override
        public void onComplete(String json, Object requestId) {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {

                Log.d(LOG_TAG, "Received json : " + json);

                // Parse the json to create the list of artists
                List<Artist> listAlbum = new ListDeezerDataReader<Artist>(Artist.class).readList(json);

                Log.d(LOG_TAG, "Received discographySearchResult : " + listAlbum);

                // Go to the result
                albumSearchComplete( listAlbum);
            } catch (IllegalStateException e) {

                // Hide the progress dialog
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                handleError(e);
            }
        }

        @Override
        public void onException(Exception e, Object requestId) {

            // Hide the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            handleError(e);
        }
    }

    ;

    private class OnAlbumClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes listAlbum directly, because the adapter wraps that same list,
            // so grid positions and list indices match.
            Artist artist = listAlbum.get(position);
            showArtistActivity(artist);
        }
    }

    private class ThumbnailFetcherHandler implements ThumbFetcherListener {

        @Override
        public void thumbLoaded(Thumbnailable thumbnailable) {

            // The whole grid is refreshed for each loaded thumbnail so that getView asks
            // thumbFetcher again for the visible cells.
            arrayAdapterAlbum.notifyDataSetChanged();
        }
    }

    ;

    private void showArtistActivity(Artist artist) {

        Intent showAlbumIntent = new Intent(this, DeezShowArtist.class);

        // Put data in the intent
        showAlbumIntent.putExtra(ARTIST_ID, artist.getId());
        showAlbumIntent.putExtra(ARTIST_NAME, artist.getName());
        showAlbumIntent.putExtra(ARTIST_PICTURE, artist.getThumbnailUrl());

        // Start the DeezShowArtist activity
        startActivity(showAlbumIntent);
    }

    /**
     * Has the public void method(View) signature that an android:onClick attribute in a layout
     * requires. It opens the full Player screen.
     */
    public void clickMiniplayer(View v) {
        Intent i = new Intent(act, Player.class);
        act.startActivity(i);
    }

    /**
     * Unbinding errors are logged, not rethrown. onStop has already unbound the service, so any
     * Throwable from this second call only produces a log entry.
     */
    public void onDestroy() {
        super.onDestroy();
        this.unRegisterBaseActivityReceiver();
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
        // Binds again on every resume, which pairs with the unbind in onStop.
        miniPlayer.doBindService();
        if (menu != null) {
            // If the side menu was left open when the user navigated away, it is closed on return.
            if (menu.menu.isMenuShowing()) {

                //Ferme le menu génerale si il est resté ouvert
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
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // MiniplayerHelper receives listAlbum so that it can map the long-pressed grid position to
        // an Artist when it builds the menu.
        miniPlayer.onCreateContextMenuGridDeezArtist(menu, v, menuInfo, listAlbum);
        miniPlayer.contextMenuVide = false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        miniPlayer.onContextItemSelectedGridDeezArtist(item, listAlbum);
        // The selection is handled by MiniplayerHelper, and returning false lets normal menu
        // processing continue.
        return false;
    }

    ;

    //rappel du context menu si bouton touch de l'appareil touché
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // The hardware Menu key opens the grid's context menu instead of the options menu and
        // returns true to consume the event. Any other key falls through to the superclass.
        switch (keycode) {

            case KeyEvent.KEYCODE_MENU:

                miniPlayer.contextMenuVide = true;
                openContextMenu(listViewAlbums);
                return true;
        }

        return super.onKeyDown(keycode, e);
    }
}
