/*
 * Shows the title, artist, embedded artwork and lyrics tag of a local audio file read with
 * jaudiotagger, lets the user edit them and writes them back into the file. onCreate reads the
 * file named by the "path" extra, fills the views, then LookForLyrics reads the file again in a
 * background task and puts the lyrics field into the text view. The fields f and tag are shared
 * state: each read replaces them, and saveSongInfo writes the views into the tag read last and
 * commits it to the file. Save, cancel and back return to the screen named by the "classeOrigine"
 * extra, or just finish when there is none. Static helpers fetch lyrics lines from four web sites
 * with Jsoup, and the sliding menu and mini-player options are handed to helper objects.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.elvaro.subclassAndoid.CustomSimpleCursorAdapter;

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
import org.jsoup.select.Elements;

public class IntLyricsLocal extends IntActivityLogoutBase{

	
	/**
	 * Base addresses that getSongLyrics1 to getSongLyrics4 extend with band and title to build
	 * page links.
	 */
	private static final String songLyricsURL1 = "http://www.songlyrics.com";
	private static final String songLyricsURL2 = "http://www.azlyrics.com";
	private static final String songLyricsURL3 = "http://www.paroles.net";
	private static final String songLyricsURL4 = "http://www.lyrics.com";
	
	static final String KEY_SONG = "song";
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_THUMB_URL = "thumb_url";
	
	static final String KEY_DURATION = "duration";
	static final String KEY_ARTIST = "artist";
	static final String KEY_PATH = "path";
	
	/**
	 * Passed to the mini-player's context menu handlers together with dbSongs and dataAdapter.
	 */
	public static PlaylistBDD playlisBdd = null;
	
	public ProgressBar progress;
	
	final Handler handler = new Handler();
	
	private boolean find;

	private EditText Titre;
	private EditText Artiste;
	private EditText Album;
	TextView Lyric;
	Button  Sauvegarder;
	Button Annuler;
	ListView lvListe;
	private int ListviewID;
	private ProgressDialog progressDialog;
	
	/**
	 * Set to this activity in onCreate and used by the listeners, the background task's dialog and
	 * Utilities.getSongInfo.
	 */
	private static Activity act;
	private ImageButton ibDoSearch;
	public static Activity Biblio;
	
	private MenuHepler menu;
	private MiniplayerHelper miniPlayer;
	ImageButton bmenu;
	private ImageButton btnMiniOpt;
	private CustomSimpleCursorAdapter dataAdapter;
	private SongsBDD dbSongs;
	/**
	 * Song details from Utilities.getSongInfo; its path is the file that LookForLyrics reads, and
	 * it stays null when no local song was passed in.
	 */
	private Song s;
	String LyricText;
	String path;
	/**
	 * Shared between the reads in onCreate and LookForLyrics and the write in saveSongInfo, so a
	 * save always targets the tag read most recently.
	 */
	AudioFile f;
	Tag tag;

	/**
	 * Set up the view, read the song's tags and look for its lyrics
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		super.onCreate(savedInstanceState);
		
		/* Je set la vue */
		setContentView(R.layout.int_lyrics_internet);

		miniPlayer= new MiniplayerHelper(IntLyricsLocal.this);
		
		menu=new MenuHepler(getApplicationContext(), this,-1,-1,miniPlayer);
		menu.menu.setTouchModeAbove(1);
		menu.addMenuInterne();
		menu.addMenuDeezer();
		
		bmenu = (ImageButton) findViewById(R.id.MENULISTE);
		Lyric = (TextView) findViewById(R.id.editText1);
		Titre = (EditText)findViewById(R.id.TitreV);
		Artiste = (EditText)findViewById(R.id.ArtistV);
		Sauvegarder = (Button)findViewById(R.id.Sauvegarder);
		Annuler = (Button)findViewById(R.id.Annuler);
		ibDoSearch = (ImageButton) findViewById(R.id.ibSearchh);
		Lyric.setMovementMethod(new ScrollingMovementMethod());
		
		act = this;
		
		progressDialog = new MyCustomProgressDialog(act);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelHandler());
		
		/* On récupère l'intent */
		Bundle objetbunble = this.getIntent().getExtras();

		// Only a "path" extra without a "Deezer" extra counts as a local file; any other intent
		// shows the no-song toast and leaves s, f and tag null.
		if(objetbunble!=null&&objetbunble.containsKey("path")&& !objetbunble.containsKey("Deezer")){
			
			/* récupération du path qui vient de l'activity précedente*/
			path =this.getIntent().getStringExtra("path"); 
			File fic=new File(path);
			// Puts jaudiotagger in its Android mode before any file is read.
			TagOptionSingleton.getInstance().setAndroid(true);
			byte[] data =null;
			// A missing file or artwork makes this throw, leaving data null so no picture is set.
			// A file with no tag gets a new one. f and tag stay as far as they got, for saveSongInfo.
			try{
				f = AudioFileIO.read(fic);
				tag = f.getTagOrCreateAndSetDefault();
				data = tag.getFirstArtwork().getBinaryData();
			}catch (Exception e1){}
			
			if(data!=null){
				ImageView ImageView1 = (ImageView) findViewById(R.id.Picture);
			    byte[] imageData = data;
							byte[] byteArrayForBitmap = new byte[16 * 1024];

							   BitmapFactory.Options opt = new BitmapFactory.Options();
							   // Gives the decoder a 16 KB scratch buffer instead of letting it
							   // allocate its own.
							   opt.inTempStorage = byteArrayForBitmap;

							   // decodeByteArray returns null for bytes it cannot decode, in which
							   // case the image view is cleared rather than filled.
							   Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opt);
		
							   ImageView1.setImageBitmap(bmp);
			}
			

			// The text fields are filled from this song info, not from the tag read above.
			s = Utilities.getSongInfo(path, act);
			Titre.setText(s.getTitre());
			Artiste.setText(s.getArtiste());
			
			
			// Keeps the keyboard closed on entry so the lyrics area is not covered.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			/*Lookforlyrics*/
			LookForLyrics();
		}else{

				try {
					if (progressDialog.isShowing()) {
			   		    progressDialog.dismiss();
			   		}
				}

				catch(IllegalArgumentException ex) {;}
					Toast.makeText(getApplicationContext(), getString(R.string.Titre_IntLyricsLocal_msg_no_song), Toast.LENGTH_SHORT).show();
	}

		/*ACTION--------------------------------------------------------*/
		
		Sauvegarder.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				
				
				// If the tag could not be read, tag is null, setField throws inside saveSongInfo,
				// the failure toast shows and the screen stays open.
				boolean res =saveSongInfo(); 
					if(res){
					// classeOrigine is a simple class name in this package, for example "Player"
					// becomes com.elvaro.mixplayer14.Player.
					String StringClassname=act.getIntent().getStringExtra("classeOrigine");
			    	Class<?> c = null;
					if(StringClassname!=null){
			    	try {
						c =  Class.forName("com.elvaro.mixplayer14."+StringClassname);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}}
					
								// Without an origin the screen just closes, back to the one below it
								if (c == null) {
									IntLyricsLocal.this.finish();
									return;
								}
								Intent i = new Intent(act, c);
								Bundle objetbunbleIN = getIntent().getExtras();
								
								// Only "Playlist", when present, and "Pochette" set to "OK" are
								// passed to the origin screen; no other incoming extras are
								// forwarded.
								Bundle objetbunble= new Bundle();
								if(objetbunbleIN != null&&objetbunbleIN.containsKey("Playlist")){
		    		    		  objetbunble.putString("Playlist", act.getIntent().getStringExtra("Playlist"));
		    		    	  }
								objetbunble.putString("Pochette", "OK");
			        			i.putExtras(objetbunble);
								
								
								startActivity(i);
								act.getIntent().removeExtra("classeOrigine");
								IntLyricsLocal.this.finish();
							}
					}
					});
		
		// Takes the same way back as the save button but writes nothing, so edits in the fields
		// are dropped.
		Annuler.setOnClickListener(new Button.OnClickListener() {
			   @Override
			   public void onClick(View arg0) {

				   String StringClassname=act.getIntent().getStringExtra("classeOrigine");
			    	Class<?> c = null;
					if(StringClassname!=null){
			    	try {
						c =  Class.forName("com.elvaro.mixplayer14."+StringClassname);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}}
					
								// Without an origin the screen just closes, back to the one below it
								if (c == null) {
									IntLyricsLocal.this.finish();
									return;
								}
								Intent i = new Intent(act, c);
								Bundle objetbunbleIN = getIntent().getExtras();
								
								Bundle objetbunble= new Bundle();
								if(objetbunbleIN != null&&objetbunbleIN.containsKey("Playlist")){
		    		    		  objetbunble.putString("Playlist", act.getIntent().getStringExtra("Playlist"));
		    		    	  }
								objetbunble.putString("Pochette", "OK");
			        			i.putExtras(objetbunble);
								
								
								startActivity(i);
								act.getIntent().removeExtra("classeOrigine");
								IntLyricsLocal.this.finish();
			   }
		    });
		
		
		ibDoSearch.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The edited names are stored in s, but the tag read itself uses only s's path.
				// With no song there is nothing to look for.
				if (s == null) return;
				s.setArtiste(Artiste.getText().toString());
				s.setTitre(Titre.getText().toString());
				LookForLyrics();
			}
		});

		
		// Needed so openContextMenu(bmenu) from the mini-player button and the menu key has a menu
		// to show.
		this.registerForContextMenu(bmenu);
		
		/*PARTIE GERANT LE BOUTON DU MINIPLAYER*/
		btnMiniOpt = (ImageButton) findViewById(R.id.btnMiniOpt);
		
		btnMiniOpt.setOnClickListener(new ImageButton.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Set before opening; onCreateContextMenu resets it to false once the helper has
				// built the menu.
				miniPlayer.contextMenuVide=true;
				openContextMenu(bmenu);
			}
		});
	}


	/**
	 * LookForLyrics wrapped as a Runnable so the search can be posted as a task.
	 */
	final Runnable lookforlyrics = new Runnable() {
		@Override
		public void run() {
			LookForLyrics();
		}
	};

	/**
	 * Read the lyrics from the song's tag in a background task
	 */
	protected boolean LookForLyrics() {
		// find is reset here and only set true later in onPostExecute on the UI thread, while this
		// method returns as soon as execute() has been called.
		find=false;
		
		try{
			
		// Each call builds a new task with its own dialog: the file read runs in doInBackground
		// off the UI thread, and onPostExecute updates the view on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			  String data;
			  File fic;
			  String sauv;
			 
			   ProgressDialog pDialog;
			 
			   @Override
			   protected void onPreExecute() {
			    super.onPreExecute();
			   
			    pDialog = new ProgressDialog(act);
			    pDialog.setMessage("Recherche paroles..");
			    pDialog.setIndeterminate(false);
			    // Cancelable, so the user can close the dialog with back while the read goes on.
			    pDialog.setCancelable(true);
			    pDialog.show();
			   }
			   @Override
			   protected Void doInBackground(Void... params) {
				 
				   
					// Needs s to be set: onCreate calls this only after filling s, and the search
					// button returns early while s is null.
					fic=new File(s.getPath());
					TagOptionSingleton.getInstance().setAndroid(true);
					data =null;
					try{
						// Reading again replaces the shared f and tag, so a later save commits
						// into this newly read tag.
						f = AudioFileIO.read(fic);
						tag = f.getTagOrCreateAndSetDefault();
						data = tag.getFirst(FieldKey.LYRICS);
					}catch (Exception e1){}
					return null;
			   }

			   @Override
			   protected void onPostExecute(Void result) {
	
	// Found lyrics are shown and kept in LyricText; otherwise the view gets the no-lyrics string,
	// and the dialog is dismissed in both branches.
	if(data!=null){
		
		find=true;
		
		Lyric.setText("");
		Lyric.setText(data);
		LyricText=data;
		try{
		pDialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	else{
		Lyric.setText("");
		Lyric.setText(getString(R.string.Titre_IntLyricsLocal_msg_no_lircs_found));
		try{
		pDialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
			   }
		   }.execute();
		
		}
		
				catch (Exception e) {
					
					e.printStackTrace();
		
			}
		
		return find;
	}

	 protected boolean saveSongInfo() {
		 
		 // res stays true unless a setField or the commit throws, and exactly one toast reports
		 // the outcome.
		 boolean res = true;
		 
		 try{
		 tag.setField(FieldKey.TITLE, Titre.getText().toString());
		 tag.setField(FieldKey.ARTIST, Artiste.getText().toString());
		 // The album field is not bound to any view
		 if(Album != null){
			 tag.setField(FieldKey.ALBUM, Album.getText().toString());
		 }
		 // Whatever the lyrics view holds at this moment is stored as the lyrics field.
		 tag.setField(FieldKey.LYRICS, Lyric.getText().toString());

		 // Writes the changed tag into the audio file on the UI thread.
		 f.commit();
		 }catch (Exception e){
			 Toast.makeText(getApplicationContext(), getString(R.string.Titre_IntLyricsLocal_msg_no_edit_song_lircs_ko), Toast.LENGTH_SHORT).show();
			 res = false; 
		 }
		 
		 if(res){
			 Toast.makeText(getApplicationContext(), getString(R.string.Titre_IntLyricsLocal_msg_no_edit_song_lircs_ok), Toast.LENGTH_SHORT).show();
		 }
		 
		 return res;
	}	 
	
	
	/* ------------------------MESSAGE DE BUTTON-------------------------------- */


	/**
	 * Toggle the sliding menu
	 * @param v
	 */
	  public void click(View v)
	  {
		  menu.menu.toggle();
	  }
	  
	  public void clickMiniplayer(View v){
			
			// Opens the player screen with no extras.
			Intent i = new Intent(this,Player.class);
			startActivity(i);
			
		}
	  
	  /**
	   * Destroy the activity
	   */
	  @Override
	  public void onDestroy() {
			// Any Throwable from the unbind is logged instead of interrupting teardown; onStop
			// already makes the same call earlier.
			super.onDestroy();
			// Désenregistrer le BroadcastReceiver
			unRegisterBaseActivityReceiver();
			// Désassocier le service de notre activity
			try {
				miniPlayer.doUnbindService();
			} catch (Throwable t) {
				Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
			}
		}
	  
	  /**
	   * Unbind the service
	   */
	  @Override
	  public void doUnbindService(){
		  try {
				// Same guarded unbind as onStop and onDestroy, so a failure is logged and not
				// rethrown.
				miniPlayer.doUnbindService();
			} catch (Throwable t) {
				Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
			}
	  }
	  
	  /**
	   * Run every time when the activity is resume
	   */
	  @Override
	  protected void onResume() {
			super.onResume();
			// Associer le service à notre activity
			miniPlayer.doBindService();
			// Closes the sliding menu if it was still open when the user left, so the screen comes
			// back with the menu shut.
			if(menu!= null&&menu.menu.isMenuShowing()){
	    		menu.menu.toggle();
	    	}
		}
	  
	  /**
	   * Run every time the activity is stopped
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
	  
	  /**
	   * Manage the onclick button Back and launch new Activity with bundle
	   */
	  
	  @Override
	  	public void onBackPressed(){
		  
		  // With a "classeOrigine" extra the origin screen is started with only "Playlist"
		  // forwarded, without the "Pochette" flag that save and cancel add; without it the
		  // default back handling runs.
		  Bundle objetbunble = this.getIntent().getExtras();
		// VERIFICATION DE PRESENCE D'UN BUNDLE ET DONC D'UN APPEL EXTERNE AMI AVEC PAS DU CHANGEMENT D'ACTIVITE
			if(objetbunble!=null&&objetbunble.containsKey("classeOrigine")){
		    	String StringClassname=act.getIntent().getStringExtra("classeOrigine");
		    	Class<?> c = null;
				if(StringClassname!=null){
		    	try {
					c =  Class.forName("com.elvaro.mixplayer14."+StringClassname);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}}
				
				Bundle objetbunble2= new Bundle();
		    	  if(objetbunble!= null&&objetbunble.containsKey("Playlist")){
		    		  objetbunble2.putString("Playlist", act.getIntent().getStringExtra("Playlist"));
		    	  }
		    	  // Without an origin the screen just closes, back to the one below it
		    	  if (c == null) {
		    	  	IntLyricsLocal.this.finish();
		    	  	return;
		    	  }
		    	  Intent i = new Intent(act,c);
		    	  i.putExtras(objetbunble2);
		    		
				act.startActivity(i);
				act.getIntent().removeExtra("classeOrigine");
				finish();
		    }else{
				
				/* Bouton back par défaut */
				super.onBackPressed();
		    } 
		  return;
	  }
	  
	  /**
	   * Lowercases band and title and turns spaces into hyphens, so "Some Band" and "First Song"
	   * give /some-band/first-song-lyrics/, then collects the text nodes of the first
	   * p.songLyricsV14 element. Every exception, including a network error or a page with no such
	   * element, is caught and the lines gathered so far are returned, possibly none.
	   */
	  public static List<String> getSongLyrics1(String band, String songTitle) throws IOException {
			List<String> lyrics = new ArrayList<String>();
		    Log.i("IntLyricsInternet", songLyricsURL1 + "/" + band.replace(" ", "-").toLowerCase() + "/" + songTitle.replace(" ","-").toLowerCase() + "-lyrics/");
		    try{
		    Document doc = Jsoup.connect(songLyricsURL1 + "/" + band.replace(" ", "-").toLowerCase() + "/" + songTitle.replace(" ","-").toLowerCase() + "-lyrics/").get();
		    String title = doc.title();
		    System.out.println(title);
		    Elements TextLyric = doc.select("p.songLyricsV14");
		    Element p = TextLyric.get(0);
		    for (Node e : p.childNodes()) {
		        if (e instanceof TextNode) {
		           lyrics.add(((TextNode) e).getWholeText());
		        }
		    }
		    return lyrics;
		    } catch (Exception e) {
				return lyrics;
			}
		  }
	  
	  /**
	   * Removes spaces instead of hyphenating: "Some Band" and "First Song" give
	   * /lyrics/someband/firstsong.html. The whole page HTML is cut between the start and end
	   * lyrics markers and split on "<br />", so pieces keep any other markup; a missing marker
	   * makes the index throw and an empty list is returned.
	   */
	  public static List<String> getSongLyrics2(String band, String songTitle) throws IOException {
			List<String> lyrics = new ArrayList<String>();
		    Log.i("IntLyricsInternet", songLyricsURL2 + "/lyrics/" + band.replace(" ", "").toLowerCase() + "/" + songTitle.toLowerCase().replace(" ","").toLowerCase() +".html");
		    try{
		    Document doc = Jsoup.connect(songLyricsURL2 + "/lyrics/" + band.replace(" ", "").toLowerCase() + "/" + songTitle.toLowerCase().replace(" ","").toLowerCase() +".html").get();
		    String title = doc.title();
		    System.out.println(title);
			String WHOLEDOC = doc.toString();
	        String Part1 = WHOLEDOC.split("<!-- start of lyrics -->")[1];
	        String Part2 = Part1.split("<!-- end of lyrics -->")[0];
	        String[] TabLyrc = Part2.split("<br />");
	        
	        int dim = TabLyrc.length;
	        for (int i =0;i<dim;i++){
	        	lyrics.add(TabLyrc[i]);
	        }
		    return lyrics;
		    } catch (Exception e) {
				return lyrics;
			}
		  }
	  
	  /**
	   * Hyphenated lowercase path with a "paroles-" prefix on the title, so "Some Band" and "First
	   * Song" give /some-band/paroles-first-song; lines are the text nodes of the first
	   * div.song-text.
	   */
	  public static List<String> getSongLyrics3(String band, String songTitle) throws IOException {
			List<String> lyrics = new ArrayList<String>();
		    Log.i("IntLyricsInternet", songLyricsURL3 + "/" + band.replace(" ", "-").toLowerCase() + "/paroles-" + songTitle.replace(" ", "-").toLowerCase());
		    try{
		    Document doc = Jsoup.connect(songLyricsURL3 + "/" + band.replace(" ", "-").toLowerCase() + "/paroles-" + songTitle.replace(" ", "-").toLowerCase()).get();
		    String title = doc.title();
		    System.out.println(title);
		    Elements TextLyric = doc.select("div.song-text");
		    Element p = TextLyric.get(0);
		    for (Node e : p.childNodes()) {
		        if (e instanceof TextNode) {
		           lyrics.add(((TextNode) e).getWholeText());
		        }
		    }
		    return lyrics;
		    } catch (Exception e) {
				return lyrics;
			}
		  }
	  
	  /**
	   * Puts the title before the band: "Some Band" and "First Song" give
	   * /first-song-lyrics-some-band.html. The request sends a fixed browser user agent string,
	   * and lines are the text nodes of the first div whose id is lyric_space.
	   */
	  public static List<String> getSongLyrics4(String band, String songTitle) throws IOException {
			List<String> lyrics = new ArrayList<String>();
		    Log.i("IntLyricsInternet", songLyricsURL4 + "/" + songTitle.replace(" ", "-").toLowerCase() + "-lyrics-" + band.replace(" ","-").toLowerCase() + ".html");
		    try{
		    String link = songLyricsURL4 + "/" + songTitle.replace(" ", "-").toLowerCase() + "-lyrics-" + band.replace(" ","-").toLowerCase() + ".html";
		    String userAgent = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X; de-de) AppleWebKit/523.10.3 (KHTML, like Gecko) Version/3.0.4 Safari/523.10";
		    Document doc = Jsoup.connect(link).userAgent(userAgent).get();

		    String title = doc.title();
		    System.out.println(title);
		    Elements TextLyric = doc.select("div[id=lyric_space]");
		    Element p = TextLyric.get(0);
		    for (Node e : p.childNodes()) {
		        if (e instanceof TextNode) {
		           lyrics.add(((TextNode) e).getWholeText());
		        }
		    }
		    return lyrics;
		    } catch (Exception e) {
					return lyrics;
			}
		  }
	  
	  /**
	   * Cancel listener for progressDialog; its empty body means a cancel only closes the dialog.
	   */
	  private class OnCancelHandler implements DialogInterface.OnCancelListener
	  {
		 @Override
		 public void onCancel(DialogInterface dialog){
		}} 
	  
	  /**
	   * Closes the shared progressDialog if it is showing and ignores an IllegalArgumentException
	   * from the dismiss.
	   */
	  protected void onCancelled()
	  {
	    			   
	   		   try {
	   				if (progressDialog.isShowing()) {
	   		   		    progressDialog.dismiss();
	   		   		}
	   			}
	   			catch(IllegalArgumentException ex) {;}
	  }
	  
	  
	  /**
	   * Manage Bouton Option Miniplayer
	   */
	  @Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			// The helper fills the menu using the shared playlist, song database and adapter
			// fields.
			miniPlayer.onCreateContextMenu(menu, v, menuInfo,playlisBdd,dbSongs);
			miniPlayer.contextMenuVide=false;
		}
		
		@Override
		public boolean onContextItemSelected(MenuItem item) {

			miniPlayer.onContextItemSelected(item,playlisBdd,dbSongs,dataAdapter);
			// Returning false lets the normal menu item handling continue after the helper has
			// acted.
			return false;
		}
		
		@Override
		public boolean onKeyDown(int keycode, KeyEvent e) {
		    // The menu key opens the mini-player options anchored on bmenu and consumes the event;
		    // every other key goes to the default handling.
		    switch(keycode) {
		        case KeyEvent.KEYCODE_MENU:
		        	miniPlayer.contextMenuVide=true;
					openContextMenu(bmenu);      
		            return true;
		    }

		    return super.onKeyDown(keycode, e);
		}
}
