package com.elvaro.mixplayer14;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.elvaro.helpers.Utilities;
import com.elvaro.subclassAndoid.CustomSimpleCursorAdapter;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;

/**
 * Screen for editing the title, artist, album and genre of the audio file named by the "path"
 * extra. Saving writes the file's tags, then the songs database, and returns to the activity named
 * by the "classeOrigine" extra.
 */
public class IntTagueur extends IntActivityLogoutBase{

	public static Activity Biblio;
	AudioFile f;
	Tag tag;
	String path;
	private Activity act;
	private EditText Artiste;
	private EditText Titre;
	private EditText Album;
	private EditText Genre;
	ListView lvListe;																							// declaration items du layout liste morceaux	
	private TextView EditionEnCours;
	Button Sauvegarder,Annuler;
	ImageButton bmenu;
	public ProgressBar progress;
	public	static PlaylistBDD playlisBdd = null;
	private CustomSimpleCursorAdapter dataAdapter;
	private SongsBDD dbSongs;																					// instancier la BDD des titres
	private int ListviewID;
	
	// menu
	private MenuHepler menu;
    private MiniplayerHelper miniPlayer;
	
    static final String KEY_SONG = "song";
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_ARTIST = "artist";
    static final String KEY_DURATION = "duration";
    static final String KEY_THUMB_URL = "thumb_url";
    static final String KEY_PATH = "path";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
		act = this;
		registerBaseActivityReceiver();
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.tageur_info);
		
		// charger miniplayer
		miniPlayer = new MiniplayerHelper(this); // utiliser le Miniplayer
		
		// charger menu
		menu = new MenuHepler(getApplicationContext(), this, -1,-1, miniPlayer);
		menu.menu.setTouchModeAbove(1);
		menu.addMenuInterne();
		menu.addMenuDeezer();
		bmenu = (ImageButton)findViewById(R.id.MENULISTE);															// charger bouton menu
			
		// les differents champs du tageur
		Titre = (EditText) findViewById(R.id.TitreV);
		Artiste = (EditText) findViewById(R.id.ArtistV);
		Album = (EditText) findViewById(R.id.AlbumV);
		Genre = (EditText) findViewById(R.id.GenreV);
		EditionEnCours = (TextView) findViewById(R.id.Path);
		Sauvegarder = (Button) findViewById(R.id.Sauvegarder);
		Annuler = (Button) findViewById(R.id.Annuler);

		// recuperer info du morceau
		Bundle objetbunble  = this.getIntent().getExtras();	
		if (objetbunble != null && objetbunble.containsKey("path"))
		{
			path = this.getIntent().getStringExtra("path");

			File fic = new File(path);

			// This option has to be set before AudioFileIO.read so the tag library runs in its
			// Android mode when it reads the file.
			TagOptionSingleton.getInstance().setAndroid(true);
			byte[] data = null;
			// Any failure here, whether an unreadable file or no artwork, is swallowed and leaves
			// data null, so the cover is simply not shown. A file with no tag gets a new one to
			// save into; for an unreadable file f or tag stay null, and a later save then fails
			// and shows the error toast.
			try {
				f = AudioFileIO.read(fic);
			    tag = f.getTagOrCreateAndSetDefault();
			    
			    data = tag.getFirstArtwork().getBinaryData();
			} catch (Exception e1) {
			}
		    
		    if (data != null)
		    {
			    ImageView ImageView = (ImageView)this.findViewById(R.id.Picture);
		        Bitmap b;
		        // 16384 bytes (16 KB) of scratch memory that the decoder reuses while reading the
		        // artwork bytes.
		        byte[] byteArrayForBitmap = new byte[16384];
		            
		        BitmapFactory.Options opt = new BitmapFactory.Options();
		        opt.inTempStorage = byteArrayForBitmap; 
		                
		        b  = BitmapFactory.decodeByteArray(data , 0, data.length, opt);
		            
		        ImageView.setImageBitmap(b);
		    }

			// The text fields are filled from Utilities.getSongInfo, not from the tag read above,
			// so they can differ from what is stored in the file.
			Song s = Utilities.getSongInfo(path, act);
			
		    Titre.setText(s.getTitre());
			Artiste.setText(s.getArtiste());
			Album.setText(s.getAlbum());
			Genre.setText(s.getGenre());
			
	    	EditionEnCours.setText(getString(R.string.Titre_IntPochetteLocal_msg_edition)+" \n"+path);

		}
		else{
	    	Toast.makeText(getApplicationContext(),getString(R.string.empty_track) , Toast.LENGTH_SHORT).show();
		}		
		
        Sauvegarder.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View arg0) {
    	    	 
    	    		// The screen is only left after a successful save. On failure the user stays
    	    		// here with the edits still in the fields.
    	    		boolean res = saveSongInfo();
    	    		
    	    		if (res)
    		    	{

                	// charger classe sur le tag classe
    	    		String StringClassname = act.getIntent().getStringExtra("classeOrigine");
    	    		// The short name is resolved inside this package, so "Player" becomes
    	    		// com.elvaro.mixplayer14.Player. If the extra is absent or the class is
    	    		// not found, c stays null.
    	    		Class<?> c = null;
    				try {
    					if (StringClassname!= null)
    					c = Class.forName("com.elvaro.mixplayer14." + StringClassname);
    				} catch (ClassNotFoundException e) {
    					e.printStackTrace();
    				}
    	   
    				// Without an origin the screen just closes, back to the one below it
    				if (c == null) {
    					finish();
    					return;
    				}
    				Intent i = new Intent(act, c);
    				Bundle objetbunbleIN  = getIntent().getExtras();	
    			    Bundle objetbunble = new Bundle ();
    			    if (objetbunbleIN!=null && objetbunbleIN.containsKey("Playlist"))
    			    	 objetbunble.putString("Playlist",  act.getIntent().getStringExtra("Playlist"));
    			    // The caller receives "Pochette" = "OK" whether the user saved or cancelled.
    			    objetbunble.putString("Pochette",  "OK");
    				i.putExtras(objetbunble);
    				
    				startActivity(i);	
    	    		
    				// The origin is cleared before finishing, so a later back press on this intent
    				// falls through to the default behaviour.
    				act.getIntent().removeExtra("classeOrigine");
    	    		finish();
    		    }
    	  
			}});

        Annuler.setOnClickListener(new View.OnClickListener() {
  		  public void onClick(View arg0) {
  			
          	// charger classe sur le tag classe
  	    		String StringClassname = act.getIntent().getStringExtra("classeOrigine");
  	    		Class<?> c = null;
  				try {
  					if (StringClassname!= null)
  					c = Class.forName("com.elvaro.mixplayer14." + StringClassname);
  				} catch (ClassNotFoundException e) {
  					e.printStackTrace();
  				}
  	   
  				// Without an origin the screen just closes, back to the one below it
  				if (c == null) {
  					finish();
  					return;
  				}
  				Intent i = new Intent(act, c);
  				Bundle objetbunbleIN  = getIntent().getExtras();	
  			    Bundle objetbunble = new Bundle ();
  			    if (objetbunbleIN!=null && objetbunbleIN.containsKey("Playlist"))
  			    	 objetbunble.putString("Playlist",  act.getIntent().getStringExtra("Playlist"));
  			    objetbunble.putString("Pochette",  "OK");
  				i.putExtras(objetbunble);
  				
  				startActivity(i);	
    	    		
				act.getIntent().removeExtra("classeOrigine");
  	    		finish();
  		    }
  	  
  		});
	}

	/**
	 * The file tags are committed before the database is touched, so a failing commit leaves the
	 * database unchanged. Any exception shows the error toast and returns false. A failure after
	 * the commit leaves the file updated but the database row not.
	 */
	protected boolean saveSongInfo() {
		
		boolean erreur = false;
		SongsBDD songList = null;

			//sauvegarder les info des morceaux dans les tags
        	try {
                // modifier les propriété du tag
                tag.setField(FieldKey.TITLE, Titre.getText().toString());
                tag.setField(FieldKey.ARTIST, Artiste.getText().toString());
                tag.setField(FieldKey.ALBUM, Album.getText().toString());
                tag.setField(FieldKey.GENRE, Genre.getText().toString());
                
                // sauvegarder les changement
    			f.commit();
            
    			// sauvegarder les info dans la BDD
    			songList = new SongsBDD(act);
    			songList.open();
    			
    			// The database row is matched by file path, so the path must be the same as the
    			// one stored when the song was added.
    			Song Song = songList.getSongWithPath(path);
    			
    			Song.setAlbum(Album.getText().toString());
    			Song.setTitre(Titre.getText().toString());
    			Song.setArtiste(Artiste.getText().toString());
    			Song.setGenre(Genre.getText().toString());
    			
    			songList.updateSong(Song.getId(), Song);
    			
    			songList.close();
            
          
        	} catch (Exception e) {
        		if (songList != null) songList.close();
        		Toast.makeText(getApplicationContext(), getString(R.string.Preference_activite_erreur), Toast.LENGTH_SHORT).show();
        		return false;
        	}

   		if (!erreur)
   		{
   			Toast.makeText(getApplicationContext(), getString(R.string.Titre_IntLyricsLocal_msg_no_edit_song_lircs_ok), Toast.LENGTH_SHORT).show();
   		}
   	
   		return true;
	}
 
   
    public void click(View v) {
        menu.menu.toggle();
    }
	
	public void clickMiniplayer(View v)
	{
      	// charger la clase en question
		Intent i = new Intent(this, Player.class);			
		
		startActivity(i);	
	}	
	
	

	
	
	 public void onDestroy()
	    {
	        super.onDestroy();
	    	unRegisterBaseActivityReceiver();

	    	// This is wrapped because onStop has normally unbound the service already, and
	    	// unbinding twice may throw.
	    	try
	        {
	    		miniPlayer.doUnbindService();

	    	}
	        catch (Throwable t)
	        {
	            Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
	        }
	    }
	    public void doUnbindService()
	    { 
	        try
	        {
	    		miniPlayer.doUnbindService();
	        }
	        catch (Throwable t)
	        {
	            Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
	        } 
	    }
	    
	    /**
	     * The binding is made here and released in onStop, so the miniplayer is only connected
	     * while the screen is visible.
	     */
	    protected void onResume() {
	    	super.onResume();
	    	miniPlayer.doBindService();
	    	
	    	// A side menu left open when the activity went into the background is closed on
	    	// return.
	    	if (menu != null)
	    		if (menu.menu.isMenuShowing())
	    			menu.menu.toggle();
	        
	    }
	    
	    protected void onStop() {
	    	super.onStop();
	        try
	        {
	    		miniPlayer.doUnbindService();

	    	}
	        catch (Throwable t)
	        {
	            Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
	        }
	    	
	    }
	    
	    /**
	     * Going back with an origin passes on only "Playlist", without the "Pochette" flag, and
	     * this activity is not finished. Removing "classeOrigine" means the next back press uses
	     * the default behaviour.
	     */
	    public void onBackPressed() {	   

	    	    Bundle objetbunble  = this.getIntent().getExtras();	    	    
	    	    
	    	    if (objetbunble != null && objetbunble.containsKey("classeOrigine"))
	    	    {
	    	    	String StringClassname = act.getIntent().getStringExtra("classeOrigine");
		    		Class<?> c = null;
					try {
						if (StringClassname!= null)
						c = Class.forName("com.elvaro.mixplayer14." + StringClassname);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
						
					Bundle objetbunble2 = new  Bundle();
	    	    	
	    	    	if (objetbunble != null && objetbunble.containsKey("Playlist"))
	    	    		objetbunble2.putString("Playlist",act.getIntent().getStringExtra("Playlist"));	    	    		
	    	    	
	    	    	// Without an origin the screen just closes, back to the one below it
	    	    	if (c == null) {
	    	    		finish();
	    	    		return;
	    	    	}
	    	    	Intent i = new Intent(act, c);
	    	    	i.putExtras(objetbunble2);
		    		act.startActivity(i);
		    		act.getIntent().removeExtra("classeOrigine");
		    		
	    	    }	
	    	    else
	    	    {
	    	    	super.onBackPressed();
	    	    }
	    }
	    
}
