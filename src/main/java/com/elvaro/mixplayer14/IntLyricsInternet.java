/*
 * Lets the user find and edit a song's lyrics. Title and artist come from one of two places: a
 * local audio file named by the "path" extra, or a Deezer track lookup for the "Deezer" extra. A
 * background task then scrapes lyrics from up to four web sites and shows them in Lyric. The
 * shared Song s holds the artist and title that each lookup reads, so the search button and the
 * Deezer handler both write into s before calling LookForLyrics. Saving writes the edited fields
 * and lyric text into the file's tag held in f and tag. Save, cancel and back return to the
 * activity named by the "classeOrigine" extra, or just finish when it is missing or unknown.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.Song;
import com.elvaro.database.SongsBDD;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.helpers.Utilities;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.io.DeezerDataReader;
import com.elvaro.subclassAndoid.CustomSimpleCursorAdapter;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class IntLyricsInternet extends IntActivityLogoutBase{

    public static Activity Biblio;
    static final String KEY_ARTIST = "artist";
    static final String KEY_DURATION = "duration";
    static final String KEY_ID = "id";
    static final String KEY_PATH = "path";
    static final String KEY_SONG = "song";
    static final String KEY_THUMB_URL = "thumb_url";
    static final String KEY_TITLE = "title";

    /**
     * Static reference to the current instance, set in onCreate. The listeners and the lyrics task
     * use it as their Context and to read the launching intent.
     */
    private static Activity act;

    private EditText Album;			
    private EditText Artiste;  		
    private EditText Titre;
    private TextView EditionEnCours;

    Button Annuler;
    Button Sauvegarder;
    TextView Lyric;

    String LyricText;
    private int ListviewID;
    /**
     * Reset to false at the start of each LookForLyrics call and set to true in onPostExecute when
     * a lookup returned text.
     */
    private boolean find;

    /**
     * The audio file and its tag, read in onCreate only on the "path" branch. saveSongInfo writes
     * into tag and commits through f, so both stay null when the screen was opened for a Deezer
     * track.
     */
    AudioFile f;
    String path;
    Tag tag;

    private MiniplayerHelper miniPlayer;
    private MenuHepler menu;
    private MyCustomProgressDialog dialog;

    private ImageButton ibDoSearch;
    private ImageButton btnMiniOpt;
    ImageButton bmenu;		
    public ProgressBar progress;
    ListView lvListe;
    /**
     * Song whose artist and title feed every lyrics lookup. It is filled from the file in
     * onCreate, from the Deezer response, or from the edited text fields before a manual search.
     */
    private Song s; 
    private SongsBDD dbSongs;
    private CustomSimpleCursorAdapter dataAdapter;
    public static PlaylistBDD playlisBdd = null;
    /**
     * Receives the reply to the Deezer request started by searchTrack.
     */
    private RequestListener trackLookupRequestHandler = new TrackLookupRequestHandler();

    final Handler handler = new Handler();
    private ProgressDialog progressDialog;
    final Runnable lookforlyrics = new Runnable() {
        public void run() {           	
            LookForLyrics();
        }
    };

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        registerBaseActivityReceiver();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.int_lyrics_internet);

        miniPlayer = new MiniplayerHelper(this);

        menu = new MenuHepler(getApplicationContext(), this, -1,-1,miniPlayer);
        // 1 = touch mode fullscreen
        menu.menu.setTouchModeAbove(1);
        menu.addMenuInterne();
        menu.addMenuDeezer();
        bmenu = (ImageButton) findViewById(R.id.MENULISTE);

        Lyric = (TextView) findViewById ( R.id.editText1);
        Titre = (EditText) findViewById ( R.id.TitreV );
        Artiste = (EditText) findViewById ( R.id.ArtistV );

        Sauvegarder = (Button) findViewById ( R.id.Sauvegarder );
        Annuler = (Button) findViewById ( R.id.Annuler );
        ibDoSearch = (ImageButton) findViewById(R.id.ibSearchh);

        // Lets the lyrics view scroll by itself when the text is taller than the view.
        Lyric.setMovementMethod(new ScrollingMovementMethod());
        btnMiniOpt = (ImageButton) findViewById(R.id.btnMiniOpt);
        act = this;

        // Only the no-song branch and onCancelled dismiss this dialog; the lyrics task and the
        // Deezer lookup each open their own.
        progressDialog = new MyCustomProgressDialog(act);   
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new OnCancelHandler());


        //Recuperation du path;
        Bundle objetbunble = this.getIntent().getExtras();
        // The "path" branch is taken only when there is no "Deezer" extra, so an intent carrying
        // both is handled as a Deezer lookup.
        if( objetbunble != null && objetbunble.containsKey("path") && !objetbunble.containsKey("Deezer")){           	

            path = this.getIntent().getStringExtra("path");

            File fic = new File(path);
            byte data[] = null;
            // jaudiotagger's Android option is set before the read below.
            TagOptionSingleton.getInstance().setAndroid(true);
            // Any exception here, including one from a file without a tag or without artwork,
            // leaves data null and the cover is skipped. f and tag keep whatever was assigned
            // before the failure.
            try {
                f = AudioFileIO.read(fic);
                tag = f.getTag();

                data = tag.getFirstArtwork().getBinaryData();
            } catch (Exception e) {
            }
            if (data != null){
                ImageView ImageView1 = (ImageView) findViewById(R.id.Picture);
                // A 16 KiB scratch buffer handed to BitmapFactory as inTempStorage, so decoding
                // uses it for its temporary work.
                byte[] byteArrayForBitmap = new byte[16384];
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inTempStorage = byteArrayForBitmap;
                ImageView1.setImageBitmap(BitmapFactory.decodeByteArray(data, 0,data.length,opt));
            }

            // Title and artist shown come from Utilities.getSongInfo rather than from the tag read
            // above, and the lyrics search starts at once with those values.
            s = Utilities.getSongInfo(path, act);
            Titre.setText(s.getTitre());
            Artiste.setText(s.getArtiste());
            // Keeps the soft keyboard closed when the screen opens, even though the title and
            // artist fields are editable.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LookForLyrics();

        } else if (objetbunble != null && objetbunble.containsKey("Deezer")){      	

            // A blank Song is needed because the Deezer response handler writes title and artist
            // into s before searching. getLongExtra yields -1 when the extra is not a long.
            s= new Song(act);
            searchTrack(this.getIntent().getLongExtra("Deezer", -1));  
        }
        else{
            // No usable extra, so there is nothing to show. s stays null here, which the search
            // button checks.
            try {
                if(progressDialog.isShowing()) 
                    progressDialog.dismiss();
            } catch (IllegalArgumentException ex) {}
            Toast.makeText(getApplicationContext(), getString(R.string.Titre_IntLyricsInternet_msg_no_song), Toast.LENGTH_SHORT).show();
        }


        Sauvegarder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Only a successful save leaves the screen; after a failure the user stays here
                // with the error toast from saveSongInfo.
                boolean res =saveSongInfo();

                if (res)               		                   
                {
                    //Ouverture de l'activite appelante
                    String StringClassname= act.getIntent().getStringExtra("classeOrigine");  
                    Class<?> c = null;

                    if (StringClassname != null ){
                        try
                        {
                            // The extra must be a bare class name, because it is resolved inside
                            // com.elvaro.mixplayer14.
                            c = Class.forName("com.elvaro.mixplayer14."+StringClassname);
                        }
                        catch (ClassNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Without an origin the screen just closes, back to the one below it
                    if (c == null) {
                        finish();
                        return;
                    }
                    Intent i = new Intent(act,c );
                    Bundle objetbunbleIN = getIntent().getExtras();

                    // Only "Playlist" is carried over from the incoming extras, plus "Pochette"
                    // set to "OK" for the origin screen.
                    Bundle objetbunble=new Bundle();

                    if (objetbunbleIN != null && objetbunbleIN.containsKey("Playlist")){
                        objetbunble.putString("Playlist", act.getIntent().getStringExtra("Playlist")); 
                    }
                    objetbunble.putString("Pochette", "OK");
                    i.putExtras(objetbunble);

                    startActivity(i);
                    act.getIntent().removeExtra("classeOrigine");
                    finish();	
                }
            }
        });

        // Same return path as Sauvegarder, but without saving, so the file's tag is left
        // unchanged.
        Annuler.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                //Ouverture de l'activite appelante
                String StringClassname= act.getIntent().getStringExtra("classeOrigine");   	        	
                Class<?> c = null;

                if (StringClassname != null ){
                    try
                    {
                        c = Class.forName("com.elvaro.mixplayer14."+StringClassname);
                    }
                    catch (ClassNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Without an origin the screen just closes, back to the one below it
                if (c == null) {
                    finish();
                    return;
                }
                Intent i = new Intent(act,c );

                Bundle objetbunbleIN = getIntent().getExtras();

                Bundle objetbunble=new Bundle();

                if (objetbunbleIN != null && objetbunbleIN.containsKey("Playlist")){
                    objetbunble.putString("Playlist", act.getIntent().getStringExtra("Playlist")); 
                }
                objetbunble.putString("Pochette", "OK");
                i.putExtras(objetbunble);

                startActivity(i);
                act.getIntent().removeExtra("classeOrigine");
                finish();	
            }           
        });

        ibDoSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {  			
                // The lookup reads s rather than the text fields, so the edited fields are copied
                // into s first. With no song there is nothing to look for.
                if (s == null) return;
                s.setArtiste(Artiste.getText().toString());
                s.setTitre(Titre.getText().toString());
                LookForLyrics();		
            }
        });   

        // Registering bmenu lets openContextMenu show the mini-player menu from both btnMiniOpt
        // and the menu key.
        registerForContextMenu(bmenu);
        
        btnMiniOpt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // contextMenuVide is set just before the menu opens and is reset to false in
                // onCreateContextMenu once the mini-player has built it.
                miniPlayer.contextMenuVide = true;
                openContextMenu(bmenu);
            }
        });
    }

    /**
     * Starts an AsyncTask that tries the scrapers in the order 4, 3, 2, 1 and stops at the first
     * one that returns a non-empty list. It then shows either the joined text or the not-found
     * message in Lyric.
     */
    protected boolean LookForLyrics(){


        find=false;

        try {
            new AsyncTask<Void, Void, Void>() {
                // Starts empty, so onPostExecute shows the not-found text when doInBackground ends
                // before any scraper returns lines.
                List<String> lyrics = new ArrayList<String>();
                ProgressDialog pDialog;
                String sauv;

                @Override
                protected void onPreExecute() {
                    pDialog = new MyCustomProgressDialog(act);
                    pDialog.setMessage("Recherche paroles..");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(true);
                    pDialog.show();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Each scraper returns an empty list on any failure, so an empty result is
                        // what moves the search on to the next site.
                        lyrics = getSongLyrics4(s.getArtiste(), s.getTitre());
                        if (lyrics.isEmpty())
                            lyrics = getSongLyrics3(s.getArtiste(), s.getTitre());
                        if (lyrics.isEmpty())
                            lyrics = getSongLyrics2(s.getArtiste(), s.getTitre());
                        if (lyrics.isEmpty())
                            lyrics = getSongLyrics1(s.getArtiste(), s.getTitre());
                        sauv="";

                        for (int i=0;i<lyrics.size();i++){
                            // Double spaces are removed from each piece and "--" becomes a
                            // newline, then the pieces are joined with no separator. For example,
                            // "Hello  world--" and "again" give "Helloworld\nagain".
                            sauv = sauv.concat(lyrics.get(i).replace("  ","").replace("--", "\n"));		
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    return null;
                }
                @Override
                protected void onPostExecute(Void result) {

                    // Runs on the UI thread, so Lyric and LyricText are updated here and not in
                    // doInBackground. Both branches dismiss the dialog opened in onPreExecute.
                    if (!lyrics.isEmpty()){
                        find = true; 
                        Lyric.setText("");
                        Lyric.setText(sauv);
                        LyricText = sauv;
                        try {
                            pDialog.dismiss();
                        } catch (final Exception e) {

                            e.printStackTrace();
                        }
                    }else{
                        Lyric.setText("");
                        Lyric.setText(getString(R.string.Titre_IntLyricsInternet_msg_no_lircs_found));
                        try {
                            pDialog.dismiss();
                        } catch (final Exception e) {

                            e.printStackTrace();
                        }
                    }

                }

            }.execute();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return find;

    }

    /**
     * Writes the edited title, artist and album (if bound) to the file's tag, stores the lyric text
     * in the LYRICS field, then commits. Any exception shows the failure toast, so it returns true only
     * when commit completed.
     */
    protected boolean saveSongInfo() {

        boolean erreurSave =false;

        try { 

            // field filling + saving
            tag.setField(FieldKey.TITLE, Titre.getText().toString());   
            tag.setField(FieldKey.ARTIST, Artiste.getText().toString());  
            // Album is not assigned in onCreate, so with the code as it stands the album field is
            // left as it was.
            if (Album != null) tag.setField(FieldKey.ALBUM, Album.getText().toString());  
            // The saved lyric is whatever Lyric currently shows, which is the not-found message
            // when no lyrics were found.
            tag.setField(FieldKey.LYRICS,Lyric.getText().toString());  

            // commit writes the changed tag back to the audio file. When the screen came from a
            // Deezer track, tag and f are null, so the first setField throws and the failure toast
            // is shown.
            f.commit();  

        }	          
        catch (Exception e) {  
            erreurSave =true;  
            Toast.makeText(getApplicationContext(), getString(R.string.Titre_IntLyricsInternet_msg_no_edit_song_lircs_ko), Toast.LENGTH_SHORT).show();  

        }   
        if (!erreurSave)
            Toast.makeText(getApplicationContext(), getString(R.string.Titre_IntLyricsInternet_msg_no_edit_song_lircs_ok), Toast.LENGTH_SHORT).show();

        return !erreurSave;
    }

    public void click(View v)
    {
        // Opens or closes the side menu built in onCreate.
        menu.menu.toggle();
    }

    public void clickMiniplayer(View v)
    {
        // Opens the full Player screen from the mini-player.
        Intent i = new Intent(this, Player.class);
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
        // Any Throwable from the unbind is logged and not rethrown; onStop may already have
        // unbound the service.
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
        // Binding again on each resume pairs with the unbind done in onStop.
        miniPlayer.doBindService();
        // A side menu that was left open is closed when the screen comes back.
        if (menu != null)
        {
            if (menu.menu.isMenuShowing())
                menu.menu.toggle();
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
    public void onBackPressed()  
    {  
        Class<?> c = null;

        Bundle objetbunble = this.getIntent().getExtras();

        // With a "classeOrigine" extra, back goes to that activity and forwards only "Playlist",
        // without the "Pochette" flag the buttons add. Otherwise the default back behaviour
        // applies.
        if (objetbunble != null && objetbunble.containsKey("classeOrigine")){

            String StringClassname= act.getIntent().getStringExtra("classeOrigine");


            if (StringClassname != null ){
                try
                {
                    c = Class.forName("com.elvaro.mixplayer14."+StringClassname);
                }
                catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                }
            }

            Bundle objetbunble2=new Bundle();

            if (objetbunble != null && objetbunble.containsKey("Playlist")){
                objetbunble2.putString("Playlist", act.getIntent().getStringExtra("Playlist")); 
            }

            // Without an origin the screen just closes, back to the one below it
            if (c == null) {
                finish();
                return;
            }
            Intent i = new Intent(act,c );

            i.putExtras(objetbunble2);

            act.startActivity(i);
            act.getIntent().removeExtra("classeOrigine");
            finish();
        }
        else
        {
            super.onBackPressed();
        }

    }  

    //////////////////////////////////////////////// recherche paroles/////////////////////////////////////////////:
    //songlyrics
    private static final String songLyricsURL1 = "http://www.songlyrics.com";
    //azlyrics
    private static final String songLyricsURL2 = "http://www.azlyrics.com";
    //paroles
    private static final String songLyricsURL3 = "http://www.paroles.net";
    //lyrics
    private static final String songLyricsURL4 = "http://www.lyrics.com";

    /**
     * Spaces become hyphens and the text is lower-cased, so "The Band" and "My Song" give
     * /the-band/my-song-lyrics/. Only the direct text nodes of the first p.songLyricsV14 element
     * are kept, so text inside child elements is dropped. Any exception, including get(0) on a
     * page without that element, returns what was collected, which is empty when the element was
     * missing.
     */
    public static List<String> getSongLyrics1(String band, String songTitle) throws IOException {
        List<String> lyrics = new ArrayList<String>();

        Log.i("IntLyricsInternet",songLyricsURL1+"/"+band.replace(" ","-").toLowerCase()+"/"+songTitle.replace(" ","-").toLowerCase()+"-lyrics/");
        try {
            Document doc = Jsoup.connect(songLyricsURL1+"/"+band.replace(" ","-").toLowerCase()+"/"+songTitle.replace(" ","-").toLowerCase()+"-lyrics/").get();
            String title = doc.title();
            System.out.println(title);

            Element p = doc.select("p.songLyricsV14").get(0);
            List<Node> nodes = p.childNodes();
            for(Node e:nodes){
                if(e instanceof TextNode){
                    lyrics.add(((TextNode) e).getWholeText());
                }
            }
        } catch (final Exception e) {
            return lyrics;
        }


        return lyrics;
    }

    /**
     * Spaces are removed and the text is lower-cased, so "The Band" and "My Song" give
     * /lyrics/theband/mysong.html.
     */
    public static List<String> getSongLyrics2(String band, String songTitle) throws IOException {
        List<String> lyrics = new ArrayList<String>();

        Log.i("IntLyricsInternet",songLyricsURL2+"/lyrics/"+band.replace(" ","").toLowerCase()+"/"+songTitle.toLowerCase().replace(" ","").toLowerCase()+".html");
        try {
            Document doc = Jsoup.connect(songLyricsURL2+"/lyrics/"+band.replace(" ","").toLowerCase()+"/"+songTitle.toLowerCase().replace(" ","").toLowerCase()+".html").get();
            String title = doc.title();
            System.out.println(title);

            // Cuts the serialized page between the start and end comment markers and splits on
            // "<br />", so the pieces may still contain other markup. A missing marker makes the
            // index [1] throw, and the method returns an empty list.
            String[] TabLyrc =doc.toString().split("<!-- start of lyrics -->")[1].split("<!-- end of lyrics -->")[0].split("<br />");

            for (int i=0 ;i<TabLyrc.length; i++){
                lyrics.add(TabLyrc[i]);
            }

        } catch (final Exception e) {
            return lyrics;
        }


        return lyrics;
    }

    /**
     * Spaces become hyphens and the text is lower-cased, giving /the-band/paroles-my-song. It
     * keeps the direct text nodes of the first div.song-text.
     */
    public static List<String> getSongLyrics3(String band, String songTitle) throws IOException {
        List<String> lyrics = new ArrayList<String>();

        Log.i("IntLyricsInternet",songLyricsURL3+"/"+band.replace(" ","-").toLowerCase()+"/paroles-"+songTitle.replace(" ","-").toLowerCase());
        try {
            Document doc = Jsoup.connect(songLyricsURL3+"/"+band.replace(" ","-").toLowerCase()+"/paroles-"+songTitle.replace(" ","-").toLowerCase()).get();
            String title = doc.title();
            System.out.println(title);

            Element p = doc.select("div.song-text").get(0);
            List<Node> nodes = p.childNodes();
            for(Node e:nodes){
                if(e instanceof TextNode){
                    lyrics.add(((TextNode) e).getWholeText());
                }
            }
        } catch (final Exception e) {
            return lyrics;
        }


        return lyrics;
    }



    /**
     * The title comes before the artist here: /my-song-lyrics-the-band.html. The request sends a
     * desktop browser User-Agent header and keeps the direct text nodes of the element whose id is
     * lyric_space.
     */
    public static List<String> getSongLyrics4(String band, String songTitle) throws IOException {
        List<String> lyrics = new ArrayList<String>();

        Log.i("IntLyricsInternet",songLyricsURL4+"/"+songTitle.replace(" ","-").toLowerCase()+"-lyrics-"+band.replace(" ","-").toLowerCase()+".html");
        try {
            Document doc = Jsoup.connect(songLyricsURL4+"/"+songTitle.replace(" ","-").toLowerCase()+"-lyrics-"+band.replace(" ","-").toLowerCase()+".html").userAgent("Mozilla/5.0 (Macintosh; U; Intel Mac OS X; de-de) AppleWebKit/523.10.3 (KHTML, like Gecko) Version/3.0.4 Safari/523.10").get();
            String title = doc.title();
            System.out.println(title);

            Element p = doc.select("div[id=lyric_space]").get(0);
            List<Node> nodes = p.childNodes();
            for(Node e:nodes){
                if(e instanceof TextNode){
                    lyrics.add(((TextNode) e).getWholeText());
                }
            }
        } catch (final Exception e) {
            return lyrics;
        }


        return lyrics;
    }

    //////////////Cancel ProgressDialog /////////////////////////////////////////

    private class OnCancelHandler implements DialogInterface.OnCancelListener {
        /**
         * Cancelling only closes the dialog; nothing else is stopped.
         */
        public void onCancel(DialogInterface dialog) {
        }
    }

    /**
     * An IllegalArgumentException thrown by a dialog whose window is no longer attached is
     * ignored.
     */
    protected void onCancelled() {
        try {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ex) {}
    } 

    //Fonction Creation menu contextuel
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The playlist and song stores are passed through to the mini-player helper, which builds
        // the menu items.
        miniPlayer.onCreateContextMenu(menu, v, menuInfo, playlisBdd, dbSongs);
        
        miniPlayer.contextMenuVide = false;
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) 
    {

    	// Selection is delegated to the mini-player, and returning false leaves the event marked
    	// as not consumed here.
    	miniPlayer.onContextItemSelected(item, playlisBdd, dbSongs, dataAdapter);
        return false;
    }	    

    //Action appui sur menu
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            // The hardware menu key opens the same mini-player context menu as btnMiniOpt and is
            // consumed. Other keys get the default handling.
            case KeyEvent.KEYCODE_MENU:
            	miniPlayer.contextMenuVide = true;
                openContextMenu(bmenu);
                return true;
        }

        return super.onKeyDown(keycode, e);
    }
    
	public void searchTrack(Long id) {
	
		// Asks the Deezer API for track/<id> over the shared connection in MiniplayerHelper.
		// dialog stays up until TrackLookupRequestHandler gets an answer; for example, id 12345
		// requests track/12345.
		AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(MiniplayerHelper.deezerConnect, trackLookupRequestHandler);
		dialog = new MyCustomProgressDialog(act);
		dialog.show();
		DeezerRequest request = new DeezerRequest("track/" + id);
		request.setId(String.valueOf(id));
		trackLookupTask.execute(request);
	}
	//Fin partie Recherche Deezer
	
	protected void handleError(final Exception exception) {

    	// The exception is neither shown nor logged; the user sees a generic download error.
    	Toast.makeText(this, getResources().getString(R.string.download_error), Toast.LENGTH_LONG).show();
    }

    
	/**
	 * Parses the reply into a Track, copies its title and artist into s and the text fields, then
	 * starts the lyrics search. A missing artist is stored as the literal text "null", which the
	 * search then uses. Only IllegalStateException is caught and reported; onException just closes
	 * the dialog without a message.
	 */
	private class TrackLookupRequestHandler implements RequestListener {
        @Override
        public void onComplete(String response, Object state) {

            try {

                if (dialog.isShowing()) { dialog.dismiss(); }
                Track Tr = new DeezerDataReader<Track>(Track.class).read(response);
                
                s.setTitre(Tr.getTitle());
                if (Tr.getArtist() != null)
                    s.setArtiste(Tr.getArtist().getName());
                else
                    s.setArtiste("null");
                // A missing album only produces a toast; the rest of the flow does not depend on
                // it.
                if (Tr.getAlbum() == null)
                    Toast.makeText(getApplicationContext(), "Album: non trouv\ufffd", Toast.LENGTH_LONG).show();

                Titre.setText(s.getTitre());
                Artiste.setText(s.getArtiste());

                LookForLyrics();

            } catch (final IllegalStateException e) {

            	if (dialog.isShowing()) { dialog.dismiss(); }
            	handleError(e);
            }
        }

        @Override
        public void onException(final Exception arg0, final Object arg1) {
        	if (dialog.isShowing()) { dialog.dismiss(); }
        }
    }
}
