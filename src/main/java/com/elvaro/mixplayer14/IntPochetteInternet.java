/*
 * Lets the user pick cover art from an online search and store it in audio file tags, or in a file
 * cache for an artist. onCreate reads the intent extras to pick one of three modes (one file by
 * path, every song of an artist, every song of an album), shows the first file's embedded artwork
 * and starts a search on a worker thread. That thread posts its result back through the handler to
 * updateItemsInUI. loadList then pages the results five at a time into resultTemp, and a tap on a
 * row downloads that image in an AsyncTask and writes it. After a successful write the screen
 * starts the activity named by the classeOrigine extra, or simply finishes.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adictostutoriales.util.Search;
import com.android.adictostutoriales.util.TutorialsInfoAdapter;
import com.elvaro.adictostutoriales.bean.Item;
import com.elvaro.adictostutoriales.bean.Result;
import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.Song;
import com.elvaro.database.SongsBDD;
import com.elvaro.helpers.FileCache;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.helpers.Utilities;
import com.elvaro.subclassAndoid.CustomSimpleCursorAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.datatype.Artwork;

/**
 * Acts as its own click listener for the search button and its own item listener for the result
 * list; init wires both.
 */
public class IntPochetteInternet extends IntActivityLogoutBase implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds this activity so that anonymous classes and the AsyncTask can use it as the Context,
     * where this would name the inner object.
     */
    Activity act;
    private ImageButton bmenu;
    private EditText tvSeach;
    private ListView lvResults;
    private ImageButton ibDoSearch;
    private TextView tvSearch;
    private CustomSimpleCursorAdapter dataAdapter;
    MenuHepler menu;
    MiniplayerHelper miniPlayer;
    private SongsBDD dbSongs;
    private PlaylistBDD playlisBdd;
    private TextView EditionEnCours;
    private Button btn_next;
    private Button btn_prev;
    /**
     * Paths of every song to retag in the artist and album modes. It stays null in the single-path
     * mode, and that null is what sends onItemClick down the single-file branch.
     */
    private ArrayList<String> TabPath;
    /**
     * Filled from the TitreAlbum extra; in artist mode it holds the artist name, used both for the
     * song query and as the file cache key.
     */
    private String TitreAlbum;
    private File fic;
    private Tag tag;
    private AudioFile f;
    private FileCache fileCache;
    private ProgressDialog progressDialog;
    private View btnMiniOpt;
    /**
     * The file whose artwork is previewed; in the multi-song modes it is the first entry of
     * TabPath.
     */
    private String path;
    /**
     * Set by the background tagging work and read in onPostExecute to choose between the success
     * and failure toasts; it is reset to false before each run.
     */
    private boolean error;
    /**
     * Number of result pages, rounded up from the item count.
     */
    private int pageCount;
    /**
     * Holds only the items of the page on screen; list positions given to onItemClick index into
     * it, not into result.
     */
    private Result resultTemp;
    /**
     * Link of the tapped result, written on the main thread and read by the background download.
     */
    private String choix;

    /**
     * Object responsible for doing the search
     */
    private final Search search = new Search();
    /**
     * List of results
     */
    private Result result = new Result();

    /**
     * Created while the activity is built on the main thread, so runnables posted from the search
     * threads run on that thread and may touch views.
     */
    final Handler handler = new Handler();
    /**
     * Posted after each search so that the result list is rebuilt on the main thread.
     */
    final Runnable updateItems = new Runnable() {
        public void run() {

            updateItemsInUI();

        }
    };

    /**
     * Page size used by updateItemsInUI and loadList.
     */
    public int NUM_ITEMS_PAGE = 5;
    /**
     * Zero-based index of the page shown. The next and previous buttons change it, and
     * updateItemsInUI resets it to 0 for each new search.
     */
    private int increment=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate so that this screen opens with the custom
        // animation.
        overridePendingTransition(R.anim.activity_open_translate,
                R.anim.activity_close_scale);
        registerBaseActivityReceiver();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.int_pochette);

        miniPlayer = new MiniplayerHelper(this);

        menu = new MenuHepler(getApplicationContext(), this, -1, -1,
                miniPlayer);
        // full-screen touch mode for the sliding menu
        menu.menu.setTouchModeAbove(1);
        menu.addMenuInterne();
        menu.addMenuDeezer();
        bmenu = (ImageButton) findViewById(R.id.MENULISTE);
        EditionEnCours = (TextView) findViewById(R.id.Path);
        tvSeach = (EditText) findViewById(R.id.tvSeach);
        btn_prev = (Button) findViewById(R.id.prev);
        btn_next = (Button) findViewById(R.id.next);
        // The menu button carries the context menu; the option button and the menu key both open
        // it with contextMenuVide set to true.
        registerForContextMenu(bmenu);
        btnMiniOpt = (ImageButton) findViewById(R.id.btnMiniOpt);
        btnMiniOpt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                miniPlayer.contextMenuVide = true;
                openContextMenu(bmenu);

            }
        });
        act = this;
        progressDialog = new MyCustomProgressDialog(act);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new OnCancelHandler());
        fileCache = new FileCache(act);
        // The first key found among path, artistPOCHETTE and liste, in that order, picks the mode.
        // With none of them the user only gets a toast and no search runs.
        Bundle objetbunble = getIntent().getExtras();
        if (objetbunble != null && objetbunble.containsKey("path")) {
            path = getIntent().getStringExtra("path");
            fic = new File(path);
            TagOptionSingleton.getInstance().setAndroid(true);
            byte[] data = null;
            // Any failure here, such as a file without a tag or without artwork, lands in the
            // empty catch and leaves data null, so the picture keeps its layout default.
            try {

                f = AudioFileIO.read(fic);
                tag = f.getTag();
                data = tag.getFirstArtwork().getBinaryData();

            } catch (Exception e1) {
            }
            if (data != null) {
                ImageView ImageView1 = (ImageView) findViewById(R.id.Picture);
                // A 16 KB scratch buffer is handed to the decoder as its temporary storage.
                byte[] byteArrayForBitmap = new byte[16384];
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inTempStorage = byteArrayForBitmap;
                ImageView1.setImageBitmap(BitmapFactory.decodeByteArray(data,
                        0, data.length, opt));
            }

            Song s = Utilities.getSongInfo(path, act);
            EditionEnCours.setText(getString(R.string.Titre_IntPochetteInternet_msg_edition)+"\n"
                    + path);
            // The box shows artist and album joined by a space, while the search uses the trimmed
            // form; an empty album leaves only the artist, with no trailing space.
            tvSeach.setText(s.getArtiste() + " " + s.getAlbum());

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            final String textToSearch = (s.getArtiste() + " " + s.getAlbum())
                    .trim();
            // The network search runs off the main thread and replaces the result field.
            // updateItems is then posted to the handler, and it cannot run until this onCreate has
            // returned, so init below has set lvResults by then.
            Thread t = new Thread() {

                public void run() {

                    result = updateResult(textToSearch);

                    /*
                     * Sending the result to the handler
                     */
                    handler.post(updateItems);

                }

            };
            progressDialog.setMessage(getString(R.string.Titre_IntPochetteInternet_msg_search));
            progressDialog.show();

            t.start();
        }else if (objetbunble != null
                && objetbunble.containsKey("artistPOCHETTE")) {

            // In this mode the TitreAlbum extra goes to the artist query, so it carries an artist
            // name.
            TitreAlbum = getIntent().getStringExtra("TitreAlbum");
            SongsBDD songList2 = new SongsBDD(act);

            songList2.open();

            Cursor c = songList2.getSongWithArtist(TitreAlbum);

            TabPath = new ArrayList<String>();
            // Column 1 of each row is a song path that is looked up again to build TabPath. The
            // do-while reads the first row before any check, so this mode expects the query to
            // return at least one song, as does TabPath.get(0) below.
            c.moveToFirst();
            do {
                Song Song1 = songList2.getSongWithPath(c.getString(1));
                TabPath.add(Song1.getPath());
            } while (c.moveToNext());
            // Only the first song supplies the preview artwork and the search text.
            path = TabPath.get(0);
            fic = new File(path);
            TagOptionSingleton.getInstance().setAndroid(true);
            byte[] data = null;
            try {

                f = AudioFileIO.read(fic);
                tag = f.getTag();
                data = tag.getFirstArtwork().getBinaryData();

            } catch (Exception e1) {
            }
            if (data != null) {
                ImageView ImageView1 = (ImageView) findViewById(R.id.Picture);
                byte[] byteArrayForBitmap = new byte[16384];
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inTempStorage = byteArrayForBitmap;
                ImageView1.setImageBitmap(BitmapFactory.decodeByteArray(data,
                        0, data.length, opt));
            }

            Song s = Utilities.getSongInfo(path, act);
            EditionEnCours.setText(getString(R.string.Titre_IntPochetteInternet_msg_edit_artiste));
            tvSeach.setText(s.getArtiste());

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The search uses the artist alone, and updateResult picks the artist search because
            // the artistPOCHETTE key is present.
            final String textToSearch = (s.getArtiste()).trim();
            Thread t = new Thread() {

                public void run() {

                    result = updateResult(textToSearch);

                    /*
                     * Sending the result to the handler
                     */
                    handler.post(updateItems);

                }

            };
            progressDialog.setMessage(getString(R.string.Titre_IntPochetteInternet_msg_search));
            progressDialog.show();
            t.start();
            
        } else if (objetbunble != null && objetbunble.containsKey("liste")) {

            // Works like the artist mode, except that the songs are those of the album named by
            // TitreAlbum and the search uses artist plus album.
            TitreAlbum = getIntent().getStringExtra("TitreAlbum");
            SongsBDD songList2 = new SongsBDD(act);

            songList2.open();

            Cursor c = songList2.getSongWithAlbum(TitreAlbum);

            TabPath = new ArrayList<String>();
            c.moveToFirst();
            do {
                Song Song1 = songList2.getSongWithPath(c.getString(1));
                TabPath.add(Song1.getPath());
            } while (c.moveToNext());
            path = TabPath.get(0);
            fic = new File(path);
            TagOptionSingleton.getInstance().setAndroid(true);
            byte[] data = null;
            try {

                f = AudioFileIO.read(fic);
                tag = f.getTag();
                data = tag.getFirstArtwork().getBinaryData();

            } catch (Exception e1) {
            }
            if (data != null) {
                ImageView ImageView1 = (ImageView) findViewById(R.id.Picture);
                byte[] byteArrayForBitmap = new byte[16384];
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inTempStorage = byteArrayForBitmap;
                ImageView1.setImageBitmap(BitmapFactory.decodeByteArray(data,
                        0, data.length, opt));
            }

            Song s = Utilities.getSongInfo(path, act);
            EditionEnCours.setText(getString(R.string.Titre_IntPochetteInternet_msg_edit_multi));
            tvSeach.setText(s.getArtiste() + " " + s.getAlbum());
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            final String textToSearch = (s.getArtiste() + " " + s.getAlbum())
                    .trim();
            Thread t = new Thread() {

                public void run() {

                    result = updateResult(textToSearch);

                    /*
                     * Sending the result to the handler
                     */
                    handler.post(updateItems);

                }

            };
            progressDialog.setMessage(getString(R.string.Titre_IntPochetteInternet_msg_search));
            progressDialog.show();
            t.start();

        }else {
            Toast.makeText(getApplicationContext(),getString(R.string.Titre_IntPochetteInternet_msg_no_song),Toast.LENGTH_SHORT).show();
        }
        // Wires the list and the search button in every mode, including the one with no song.
        init();
        btn_next.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // There is no bound check here: loadList disables next on the last page and
                // previous on the first, so the index cannot leave the range through these
                // buttons.
                increment += 1;
                loadList(increment);
            }
        });
        btn_prev.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                increment -= 1;
                loadList(increment);
            }
        });

    }

    /**
     * Cancelling the progress dialog only closes it; a running search or tagging task carries on
     * and still posts its result.
     */
    private class OnCancelHandler implements
            DialogInterface.OnCancelListener {
        public void onCancel(DialogInterface dialog) {

        }

    }

    /**
     * Method responsable for getting a valid result
     */
    protected Result updateResult(String keywords) {
        // The search kind comes from the intent, not from the caller, so in artist mode a manual
        // search also searches artists. Any exception is printed and an empty Result is returned,
        // which updateItemsInUI reports as no results.
        Result newResult = new Result();
        try {

            Bundle objetbunble = getIntent().getExtras();
            if (objetbunble != null && objetbunble.containsKey("artistPOCHETTE")) {

            newResult = search.doSearchARTIST(keywords);
            }else{
                newResult = search.doSearchALBUM(keywords);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newResult;
    }

    /**
     * Compares the page index with pageCount: on the last page next is disabled, otherwise on the
     * first page previous is disabled, otherwise both are enabled. With one page, 0 + 1 equals
     * pageCount 1, so only next is touched.
     */
    private void CheckEnable() {
        if ((increment + 1) == pageCount) {
            btn_next.setEnabled(false);
        } else if (increment == 0) {
            btn_prev.setEnabled(false);
        } else {
            btn_prev.setEnabled(true);
            btn_next.setEnabled(true);
        }
    }

    /**
     * Updating the list with the new found values
     */
    protected void updateItemsInUI() {
        try {
            // Rounds up: 12 items give 12 / 5 = 2 plus 1 for the remainder, so 3 pages; 10 items
            // give exactly 2, and 0 items give 0.
            int val = (result.getItems().size() % NUM_ITEMS_PAGE == 0) ? 0 : 1;
            pageCount = (result.getItems().size() / NUM_ITEMS_PAGE) + val;
            // Each new search starts again at the first page.
            increment=0;
            loadList(0);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }  catch (IllegalArgumentException e) {
        }
        if (result.getItems().size() == 0)
            Toast.makeText(this,
                    getString(R.string.Titre_IntPochetteInternet_msg_no_resuts),
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the items of one page into resultTemp and shows them. Page 2 covers indexes 10 to 14,
     * or fewer on a short last page.
     */
    private void loadList(int number) {
        int start = number * NUM_ITEMS_PAGE;
        Item it;
        resultTemp = new Result();
        for (int i = start; (i < (NUM_ITEMS_PAGE + start))
                && (i < result.getItems().size()); i++) {
            // Items are changed in place inside result, so when a page is shown again its titles
            // already end with a size suffix, and the first test keeps them from being rewritten
            // twice.
            it = result.getItems().get(i);

            // items already tagged with their size are kept as they are
            if (it.getTitle().contains(" - 500x500")
                    || it.getTitle().contains(" - 300x300")) {
                resultTemp.items.add(it);
            } else if (it.getLink().contains("300x300")) {
                it.setLink(it.getLink().replaceFirst("300x300", "500"));
                it.setTitle(it.getTitle().concat(" - 500x500"));
                resultTemp.items.add(it);
            } else {
                it.setTitle(it.getTitle().concat(" - 300x300"));
                resultTemp.items.add(it);
            }
        }
        {
            // Next stays enabled while items remain past this page. With 12 items, page 1 tests 10
            // < 12 and stays enabled, while page 2 tests 15 < 12 and is disabled.
            if ((NUM_ITEMS_PAGE+start) < result.getItems().size()) {
                btn_next.setEnabled(true);
            } else {
                btn_next.setEnabled(false);
            }
            if (start == 0) {
                btn_prev.setEnabled(false);
            } else {
                btn_prev.setEnabled(true);
            }

            // A new adapter is built over resultTemp's items for each page.
            TutorialsInfoAdapter tutorialsInfoAdapter = new TutorialsInfoAdapter(
                    this, resultTemp.getItems(),act);
            lvResults.setAdapter(tutorialsInfoAdapter);
        }
    }

    /**
     * Looks up the list and search views and registers this activity as their listener; tvSearch
     * is bound to the same view id as tvSeach.
     */
    public void init() {
        this.lvResults = (ListView) findViewById(R.id.lvResults);
        this.lvResults.setOnItemClickListener(this);
        this.tvSearch = (TextView) findViewById(R.id.tvSeach);
        this.ibDoSearch = (ImageButton) findViewById(R.id.ibSearch);
        this.ibDoSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            // The manual search repeats the onCreate pattern with the box's trimmed text, then
            // hides the keyboard.
            case R.id.ibSearch:

                final String textToSearch = tvSearch.getText().toString()
                        .trim();
                Thread t = new Thread() {

                    public void run() {

                        result = updateResult(textToSearch);
                        /*
                         * Sending the result to the handler
                         */
                        handler.post(updateItems);

                    }
                };
                progressDialog.setMessage(getString(R.string.Titre_IntPochetteInternet_msg_search));
                progressDialog.show();
                t.start();

                hideInputMethod();
                break;
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token to close the soft keyboard.
        imm.hideSoftInputFromWindow(tvSearch.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        error = false;
        // arg2 is a position in the page on screen, so the link is taken from resultTemp.
        choix = resultTemp.getItems().get(arg2).getLink();

        // onPreExecute and onPostExecute run on the main thread, before and after the background
        // download and write.
        AsyncTask<Void, Void, Void> doTagging = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {

                progressDialog
                        .setMessage(getString(R.string.Titre_IntPochetteInternet_msg_loading_pochette));
                progressDialog.show();

            }

            @Override
            protected Void doInBackground(Void... params) {
                Artwork at = new Artwork();
                // Null when the download fails; compress then throws, which the catch below turns
                // into error = true, and no artwork is touched.
                Bitmap bmp = getBitmapFromURL(choix);

                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as PNG at quality 100 and those bytes become the
                    // artwork, whatever format was downloaded.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    at.setBinaryData(byteArray);
                } catch (Exception e1) {
                    error = true;
                    e1.printStackTrace();
                    return null;
                }

                // A null TabPath means the single-path mode, where only that one file is
                // rewritten.
                if (TabPath == null) {
                    try {
                        fic = new File(path);
                        TagOptionSingleton.getInstance().setAndroid(true);

                        AudioFile f = AudioFileIO.read(fic);
                        Tag tag = f.getTagOrCreateAndSetDefault();

                        // The old artwork is deleted and committed first; the new one is then
                        // added, set and committed again.
                        tag.deleteArtworkField();
                        f.commit();
                        tag.addField(at);
                        tag.setField(at);
                        f.commit();

                    } catch (Exception e1) {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (IllegalArgumentException e) {
                        }

                        error = true;
                        e1.printStackTrace();
                    }
                } else {
                    Bundle objetbunble = act.getIntent().getExtras();
                    // In artist mode no tags are written: the bitmap goes to the file cache under
                    // the artist name.
                    if (objetbunble != null
                            && objetbunble.containsKey("artistPOCHETTE")) {
                        Log.i("POCHETTE", "POCHETTE ARTIST");
                        fileCache.saveFile(bmp, TitreAlbum);
                    } else {
                        // Each song is written on its own. A failing file sets error, but the loop
                        // goes on to the rest, so part of an album can be updated even when the
                        // failure toast is shown.
                        for (int i = 0; i < TabPath.size(); i++) {
                            try {
                                File fic = new File(TabPath.get(i));
                                TagOptionSingleton.getInstance().setAndroid(true);

                                AudioFile f = AudioFileIO.read(fic);
                                Tag tag = f.getTagOrCreateAndSetDefault();
                                tag.deleteArtworkField();
                                f.commit();
                                tag.addField(at);
                                tag.setField(at);
                                f.commit();

                            } catch (Exception e1) {
                                try {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (IllegalArgumentException e) {
                                }

                                error = true;
                                e1.printStackTrace();
                            }
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                }
                // The result is told once the tagging has run
                if (!error) {
                Toast.makeText(
                        act,
                        getString(R.string.Titre_IntPochetteInternet_msg_pochette_ok),
                        Toast.LENGTH_SHORT).show();

                // The origin activity is named by a simple class name in the classeOrigine extra
                // and resolved inside this app's package. An unknown name is printed and treated
                // as no origin.
                String StringClassname = act.getIntent().getStringExtra("classeOrigine");
                Class<?> c = null;
                if (StringClassname != null) {
                    try {
                        c = Class.forName("com.elvaro.mixplayer14."
                                + StringClassname);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Without an origin the screen just closes, back to the one below it
                if (c == null) {
                    finish();
                    return;
                }
                Intent i = new Intent(act, c);


                    Bundle objetbunbleIN = getIntent().getExtras();
                    // The new bundle carries only the Playlist extra, when present, plus a
                    // Pochette marker set to OK.
                    Bundle objetbunble = new Bundle();
                    if (objetbunbleIN != null && objetbunbleIN.containsKey("Playlist")) {
                        objetbunble
                                .putString("Playlist", act.getIntent().getStringExtra("Playlist"));
                    }
                    objetbunble.putString("Pochette", "OK");
                    i.putExtras(objetbunble);
                    startActivity(i);

                    // The extra is removed before finishing, so this intent no longer names an
                    // origin.
                    act.getIntent().removeExtra("classeOrigine");
                    finish();
                } else {
                    Toast.makeText(
                            act,
                            getString(R.string.Titre_IntPochetteInternet_msg_pochette_ko),
                            Toast.LENGTH_SHORT).show();
                }

            }
        };

        doTagging.execute();
    }

    /**
     * Toggles the sliding menu open or closed; the View parameter lets it serve as a layout click
     * handler.
     */
    public void click(View v) {
        menu.menu.toggle();

    }

    /**
     * Opens the player screen. The origin extra is removed first, so later back presses here take
     * the default path.
     */
    public void clickMiniplayer(View v) {
        Intent i = new Intent(this, Player.class);
        act.getIntent().removeExtra("classeOrigine");
        startActivity(i);
    }

    /**
     * In the normal lifecycle onStop has already unbound before this runs, so a second unbind may
     * throw; any Throwable is only logged.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        unRegisterBaseActivityReceiver();
        try {
            miniPlayer.doUnbindService();
        } catch (Throwable t) {
            Log.e("Player",
                    "Failed to unbind from the com.elvaro.services", t);
        }

    }

    @Override
    public void doUnbindService() {
        try {
            miniPlayer.doUnbindService();
        } catch (Throwable t) {
            Log.e("Player",
                    "Failed to unbind from the com.elvaro.services", t);
        }

    }

    /**
     * contextMenuVide tells the miniplayer helper which menu to build. It is reset to false after
     * each build, so it is true only when the option button or the menu key opened the menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        miniPlayer.onCreateContextMenu(menu, v, menuInfo, playlisBdd, dbSongs);
        miniPlayer.contextMenuVide = false;

    }

    /**
     * Returns false, so Android goes on with its normal handling of the item.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        miniPlayer.onContextItemSelected(item, playlisBdd, dbSongs,
                dataAdapter);
        return false;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {

        switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                miniPlayer.contextMenuVide = true;
                openContextMenu(bmenu);
                return true;
        }

        return super.onKeyDown(keycode, e);

    }

    @Override
    protected void onResume() {
        // The miniplayer service is bound again each time the screen comes back, matching the
        // unbind in onStop, and an open sliding menu is closed.
        super.onResume();

        miniPlayer.doBindService();
        if (menu != null && menu.menu.isMenuShowing()) {
            menu.menu.toggle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            miniPlayer.doUnbindService();
        } catch (Throwable t) {
            Log.e("Player",
                    "Failed to unbind from the com.elvaro.services", t);
        }

    }

    /**
     * Downloads and decodes an image. An IOException gives null, and the decoder can also return
     * null for data it cannot read; either way the tagging task ends with error set.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Closes the progress dialog if it is showing, ignoring an IllegalArgumentException from
     * dismiss.
     */
    protected void onCancelled() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        }

    }

    /**
     * Sends a HEAD request and returns true only for status 200; any exception gives false.
     * setFollowRedirects is static, so redirects are turned off for every HttpURLConnection made
     * afterwards in the process, and a redirect here counts as not found.
     */
    public static boolean exists(String URLName) {
        boolean found = false;
        try {
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(URLName)
                    .openConnection();
            con.setRequestMethod("HEAD");
            found = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return found;
    }

    /**
     * With an origin extra, back opens that origin activity with only the Playlist extra and
     * removes the origin from this intent, so a second back press takes the default path. A name
     * that cannot be resolved just finishes, and without the extra back behaves normally.
     */
    @Override
    public void onBackPressed() {
        Bundle objetbunble = getIntent().getExtras();
        if (objetbunble != null && objetbunble.containsKey("classeOrigine")) {

            String StringClassname = act.getIntent().getStringExtra("classeOrigine");
            Class<?> c = null;
            if (StringClassname != null) {
                try {
                    c = Class.forName("com.elvaro.mixplayer14."
                            + StringClassname);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            Bundle objetbunble2 = new Bundle();
            if (objetbunble != null && objetbunble.containsKey("Playlist")) {
                objetbunble2
                        .putString("Playlist", act.getIntent().getStringExtra("Playlist"));
            }
            // Without an origin the screen just closes, back to the one below it
            if (c == null) {
                finish();
                return;
            }
            Intent i = new Intent(act, c);
            i.putExtras(objetbunble2);
            act.startActivity(i);

            act.getIntent().removeExtra("classeOrigine");
        } else {
            super.onBackPressed();
        }
    }

}
