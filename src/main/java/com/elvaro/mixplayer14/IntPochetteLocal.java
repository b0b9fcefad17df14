/*
 * Lets the user pick a gallery image and write it as cover art into one audio file's tag, into
 * every song of an album, or into a cached image for an artist. onCreate picks the mode from the
 * launching extras and fills path, fic and TabPath. It then shows the embedded artwork of the
 * first file and opens the image picker at once. onActivityResult turns the picked image into a
 * downsampled bitmap and sets chosenImage. The confirm button writes it in an AsyncTask and, on
 * success, opens the screen named by the classeOrigine extra. A slide menu and a miniplayer helper
 * are wired alongside; the helper is bound in onResume and unbound in onStop and onDestroy.
 */
package com.elvaro.mixplayer14;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.Song;
import com.elvaro.database.SongsBDD;
import com.elvaro.helpers.FileCache;
import com.elvaro.helpers.ImageLoader;
import com.elvaro.helpers.MenuHepler;
import com.elvaro.helpers.MiniplayerHelper;
import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.helpers.Utilities;
import com.elvaro.subclassAndoid.CustomSimpleCursorAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.datatype.Artwork;

public class IntPochetteLocal extends IntActivityLogoutBase 
{	
	/**
	 * Request code for the image picker; onActivityResult only handles results carrying this code.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * Set once a picked image has gone through decodeFile; the confirm button refuses to write
	 * until it is true and choosenBitmap is non-null.
	 */
	private boolean chosenImage = false;
	private TextView EditionEnCours;
	private ImageView imageView;
	/**
	 * The file rewritten in single-song mode; in album and artist mode it points at the first song
	 * and serves only the preview.
	 */
	private File fic;
	private Bitmap choosenBitmap = null ;
	private CustomSimpleCursorAdapter dataAdapter;
	private ImageButton bmenu;
	private ImageButton btnMiniOpt;
	private MenuHepler menu;
	private MiniplayerHelper miniPlayer;
	private FileCache fileCache;
	private PlaylistBDD playlisBdd;
	private SongsBDD dbSongs;
	public  ImageLoader imageLoader2;
	private String path;	
	private Tag tag;
	private AudioFile f;
	private ProgressDialog progressDialog;
	private IntPochetteLocal act;
	/**
	 * Holds the album title in album mode but the artist name in artist mode, where it also
	 * becomes the name of the cache file the image is saved under.
	 */
	private String TitreAlbum = null;
	/**
	 * Paths of each song in the album or by the artist; it stays null in single-song mode, and the
	 * background write relies on that null to choose the single-file branch.
	 */
	private ArrayList<String> TabPath = null;
	
	
	
	
	
	
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.int_pochette_local);
		overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
		registerBaseActivityReceiver();
			
		
		super.onCreate(savedInstanceState);
		
		miniPlayer = new MiniplayerHelper(this);
		menu = new MenuHepler(getApplicationContext(), this,-1,-1,miniPlayer);
		menu.menu.setTouchModeAbove(1);
		menu.addMenuInterne();
		menu.addMenuDeezer();
		bmenu = (ImageButton) findViewById(R.id.MENULISTE);
		EditionEnCours = (TextView)findViewById(R.id.Path);
		imageView = (ImageView) this.findViewById(R.id.imgView);
		imageLoader2 = new ImageLoader(getApplicationContext());
		act = this;
		fileCache = new FileCache(act);
		
		
		Bundle objetbunble = getIntent().getExtras();
				
		
		
		// Single-song mode: the path extra names the file whose cover is replaced.
		if (objetbunble != null && objetbunble.containsKey("path"))///////////////////// si appel de remplacement de pochette pour une chanson
		{	
			path = getIntent().getStringExtra("path");
			fic = new File(path);
	    	// Tells jaudiotagger it runs on Android before any file is read; every read and write
	    	// below repeats this call.
	    	TagOptionSingleton.getInstance().setAndroid(true);
	    	
	    	byte[] data = null;
	    	// Any failure here, including a file with no tag or no artwork, leaves data null, so
	    	// the preview below is simply not shown.
	    	try 
	    	{
				f = AudioFileIO.read(fic);
				tag = f.getTag();
	    		data = tag.getFirstArtwork().getBinaryData();
			} 
	    	catch (Exception e1) 
	    	{
			}
					
	    	if (data != null) 
	    	{
	    		ImageView ImageView1 = (ImageView)findViewById(R.id.Picture);
				
		        // A 16 KB scratch buffer handed to the decoder as temporary storage while the
		        // embedded picture is decoded.
		        byte[] byteArrayForBitmap = new byte[16384];
		        BitmapFactory.Options opt = new BitmapFactory.Options();
		        opt.inTempStorage = byteArrayForBitmap;
		          
				ImageView1.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, opt));		
	
			}
	    	
	    	Utilities.getSongInfo(path, act);
	    
	    	EditionEnCours.setText(getString(R.string.Titre_IntPochetteLocal_msg_edition)+"\n"+path);
		}
		else
		if (objetbunble != null && objetbunble.containsKey("liste"))///////////////////// si appel de liste d'album
		{		
			TitreAlbum = getIntent().getStringExtra("TitreAlbum");
		
			SongsBDD songList2 = new SongsBDD(act);
			songList2.open();
			Cursor c = songList2.getSongWithAlbum(TitreAlbum);
			TabPath = new ArrayList<String>();	
			c.moveToFirst();
			Song Song1;
		
			do
			{	
				// Column 1 of the cursor row is passed to getSongWithPath, and the path of the
				// returned Song is what gets stored.
				Song1=songList2.getSongWithPath(c.getString(1));
				TabPath.add(Song1.getPath());
			}	
			while(c.moveToNext());
			c.close();
			songList2.close();
		
			// The first collected song represents the whole album in the preview and in the
			// edition label.
			path = TabPath.get(0);
			fic = new File(path);
	    	TagOptionSingleton.getInstance().setAndroid(true);
	    
	    	byte[] data = null;
	    	try 
	    	{
				f = AudioFileIO.read(fic);
				tag = f.getTag();
	    		data = tag.getFirstArtwork().getBinaryData();
			} 
	    	catch (Exception e1) 
	    	{
			}
					
	    	if (data != null) 
	    	{
	    		ImageView ImageView1 = (ImageView)findViewById(R.id.Picture);
				
		        byte[] byteArrayForBitmap = new byte[16384];
		        BitmapFactory.Options opt = new BitmapFactory.Options();
		        opt.inTempStorage = byteArrayForBitmap;
		          
				ImageView1.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, opt));		
	
			}
	    	
	    	Utilities.getSongInfo(path, act);
	   
	    	EditionEnCours.setText(getString(R.string.Titre_IntPochetteLocal_msg_edition)+path);
		}////////////////////////////////////////////////////////////
		else
		if (objetbunble != null && objetbunble.containsKey("artistPOCHETTE"))///////////////////// si appel pour la pochette d'un artiste
		{
			TitreAlbum = getIntent().getStringExtra("TitreAlbum");
		
			SongsBDD songList2 = new SongsBDD(act);
			songList2.open();
			Cursor c = songList2.getSongWithArtist(TitreAlbum);
			TabPath = new ArrayList<String>();	
			c.moveToFirst();
			Song Song1;
			do
			{	
				Song1=songList2.getSongWithPath(c.getString(1));
				TabPath.add(Song1.getPath());
			}	
			while(c.moveToNext());
			c.close();
			songList2.close();
		
			path = TabPath.get(0);
			fic = new File(path);
	    	TagOptionSingleton.getInstance().setAndroid(true);
	    
	    	byte[] data = null;
	    	try 
	    	{
				f = AudioFileIO.read(fic);
				tag = f.getTag();
	    		data = tag.getFirstArtwork().getBinaryData();
			} 
	    	catch (Exception e1) 
	    	{
			}
					
	    	if (data != null) 
	    	{
	    		ImageView ImageView1 = (ImageView)findViewById(R.id.Picture);
				
		        byte[] byteArrayForBitmap = new byte[16384];
		        BitmapFactory.Options opt = new BitmapFactory.Options();
		        opt.inTempStorage = byteArrayForBitmap;
		          
				ImageView1.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, opt));		
	
			}
	    	Utilities.getSongInfo(path, act); 
	    	// Unlike the other two modes, this label shows no path.
	    	EditionEnCours.setText(getString(R.string.Titre_IntPochetteLocal_msg_edit_artiste));
		}
		
		// The picker opens as soon as the screen is created, so the user lands straight in the
		// gallery; the load button below reopens it.
		Intent i = new Intent( Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	startActivityForResult(i, RESULT_LOAD_IMAGE);
        
    	
		Button buttonLoadImage = (Button) findViewById(R.id.buttonLoadPicture);
		buttonLoadImage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent( Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		    	startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
		});
		
		
		// The dialog is cancelable, but OnCancelHandler does nothing, so cancelling only hides it
		// while the background write continues.
		progressDialog = new MyCustomProgressDialog(act);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelHandler());
		
		
		Button buttonChoose = (Button) findViewById(R.id.defpochette);
        buttonChoose.setOnClickListener(new View.OnClickListener()
        {	
            // Written by the background write and read in onPostExecute; reset on each click so an
            // earlier failure does not carry over.
            private boolean error;
			public void onClick(View arg0)
            {
                error =false; /// reset de l'erreur , si pas d'erreur alors c'est ok 
                
            	// Both checks are needed, because chosenImage is set even when decodeFile returned
            	// null for a file it could not open.
            	if (chosenImage && choosenBitmap!=null )
                {
                    new AsyncTask<Void, Void, Void>() // thread pour remplacer la pochette
                    {
                        @Override
                        protected void onPreExecute() 
                        {
                            progressDialog.setMessage(getString(R.string.Titre_IntPochetteLocal_msg_loading_pochette));
                            progressDialog.show();
                            
                        }
                        @Override
                        protected Void doInBackground(Void... params) 
                        {
                        	
                        	// The picked bitmap is encoded once as PNG and the same Artwork is
                        	// reused for every file written; PNG is lossless, so the quality value
                        	// of 100 has no effect.
                        	Artwork at=new Artwork();
                        	
                        	Bitmap bmp = choosenBitmap; 
                        	ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        	bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        	byte[] byteArray = stream.toByteArray();
                        	at.setBinaryData(byteArray);
                        	
                            // TabPath null means single-song mode, so only fic is rewritten.
                            if(TabPath==null) // si ce n'est pas un album ou un artiste
                            {	
                            	try 
                            	{
                            		                            		
	                            	TagOptionSingleton.getInstance().setAndroid(true);  
									AudioFile f = AudioFileIO.read(fic);
									Tag tag = f.getTagOrCreateAndSetDefault();
									// The old artwork is deleted and committed first, then the new
									// picture is added, set and committed again, so it replaces
									// whatever artwork the tag held.
									tag.deleteArtworkField();
									f.commit();
									tag.addField(at); // ajout de la picture dans le tag
									tag.setField(at);
									f.commit();// commit des modif
								} 
                            	catch (Exception e) 
                            	{
                            		// On failure the dialog is closed here and error is set, which
                            		// makes onPostExecute show the failure toast instead of
                            		// navigating away.
                            		try { if (progressDialog.isShowing()) progressDialog.dismiss(); } catch (IllegalArgumentException ie) {}		
									error =true; // erreur, on ne pourra pas remplacer la pochette
									e.printStackTrace();
								}//fin try/catch
                            }	
                            else // si c'est un album ou un artiste
                            {
                            	 //on vérifie si c'est un artiste
								Bundle objetbunble = act.getIntent().getExtras();
								// Artist mode writes no audio tags: the bitmap is saved in the
								// file cache under the artist name held in TitreAlbum, and error
								// stays false.
								if (objetbunble != null && objetbunble.containsKey("artistPOCHETTE"))
								{
									fileCache.saveFile(bmp, TitreAlbum);
								}
								else
								{
		                            // Each song is written on its own: a failure on one sets
		                            // error, but the loop still tries the rest, so an album can
		                            // end up partly updated.
		                            for(int i=0;i<TabPath.size();i++)
		                            {   
		                            	try 
		                            	{
			                            	File fic = new File(TabPath.get(i));
			                            	TagOptionSingleton.getInstance().setAndroid(true);  
			            					AudioFile f = AudioFileIO.read(fic);
			            					Tag tag = f.getTagOrCreateAndSetDefault();
			            					tag.deleteArtworkField();
			            					f.commit();
			            					tag.addField(at); // ajout de la picture dans le tag
			            					tag.setField(at);
			            					f.commit();// commit des modif
			            				} 
		                            	catch (Exception e) 
		                            	{
		                            		try { if (progressDialog.isShowing()) progressDialog.dismiss(); } catch (IllegalArgumentException ie) {}		
		    								error =true; // erreur, on ne pourra pas remplacer la pochette
		    								e.printStackTrace();
		    							}//fin try/catch
		                            }
								}
                            }
                            
                            return null;
                        }
                       
                        @Override
                        protected void onPostExecute(Void result)
                        {
                            try { if (progressDialog.isShowing()) progressDialog.dismiss(); } catch (IllegalArgumentException e) {}
                            // The result is told once the background write has run
                            if (!error)// si chanson rewritable 
                            {
	                   
                            	Toast.makeText(act, getString(R.string.Titre_IntPochetteLocal_msg_pochette_ok), Toast.LENGTH_SHORT).show();
                            	  // démarrage de la page de retour
                                Class<?> c = null;
                                // "classeOrigine" holds a class name inside com.elvaro.mixplayer14.
                                // If it is absent or not found, c stays null.
                                String StringClassname = act.getIntent().getStringExtra("classeOrigine");
                                if (StringClassname != null)
                    			{	
                                	try {c = Class.forName("com.elvaro.mixplayer14."+StringClassname);}
                    				catch (ClassNotFoundException e) { e.printStackTrace();}
                    			}
            			   	
                    		 	// Without an origin the screen just closes, back to the one below it
                    		 	if (c == null)
                    		 	{
                    		 		finish();
                    		 		return;
                    		 	}
                    		 	// Only the Playlist extra is forwarded, together with Pochette set
                    		 	// to OK, which is the one sign of success this screen sends back.
                    		 	Intent i = new Intent(act,c);
                    		 	Bundle objetbunbleIN = getIntent().getExtras();
                    		  	Bundle objetbunble = new Bundle();
                    		  	if (objetbunbleIN != null && objetbunbleIN.containsKey("Playlist"))objetbunble.putString("Playlist", act.getIntent().getStringExtra("Playlist")); 
            		  	
                    		  	objetbunble.putString("Pochette", "OK");// pour notifier que tout s'est bien passé
                    		  	i.putExtras(objetbunble);
                    		  	startActivity(i);
                    		  	// The origin is removed from this screen's own intent after use,
                    		  	// so later checks of this intent no longer find one.
                    		  	act.getIntent().removeExtra("classeOrigine");
            			
                    		  	// Fin page de retour
            		  	
                    			finish();
                    	
                    	
                            }
                            else Toast.makeText(act, getString(R.string.Titre_IntPochetteLocal_msg_pochette_ko), Toast.LENGTH_SHORT).show(); 
                        }
                    }.execute();
                }
                else 
                {
                	 // Shown when no image was picked or the picked one could not be decoded.
                	 Toast.makeText(getApplicationContext(), getString(R.string.Titre_IntPochetteLocal_msg_must_choose), Toast.LENGTH_SHORT).show();	
                }
            }
        });	
		
	    // The context menu is attached to the menu button but opened from code, by btnMiniOpt and
	    // by the hardware menu key.
	    registerForContextMenu(bmenu); 
		
	    btnMiniOpt = (ImageButton)findViewById(R.id.btnMiniOpt); 
		btnMiniOpt.setOnClickListener(new View.OnClickListener() 		
		{
			@Override
			public void onClick(View arg0) 
			{
				// The flag is set just before opening and reset in onCreateContextMenu, so it is
				// true only while the helper builds this menu.
				miniPlayer.contextMenuVide=true;
				
				openContextMenu(bmenu); 
				
			}
		});
		
    }
    
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
   	{
   		super.onActivityResult(requestCode, resultCode, data);
   		// A cancelled pick or missing data leaves any earlier choice untouched.
   		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data!=null)
   		{
   			Uri selectedImage = data.getData();
   			// The picked content URI is resolved to a file path through the MediaStore DATA
   			// column, because decodeFile reads from a File.
   			String[] filePathColumn = {MediaStore.Images.Media.DATA};
   			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
   			cursor.moveToFirst();
   			
   			
   			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
   			String picturePath = cursor.getString(columnIndex);
   			cursor.close();
   			
   			// May be null when the file cannot be opened; chosenImage is set anyway, which is why
   			// the confirm button also checks the bitmap.
   			choosenBitmap=decodeFile(new File(picturePath));
   			
   			
   			imageView.setImageBitmap(choosenBitmap);
   			
   			chosenImage=true;
   		}
   		
   	}	
    
    /**
     * Decodes in two passes: first only the bounds, then the pixels with a power-of-two
     * inSampleSize. The loop halves while both halved sides stay at least 500. For example,
     * 2000x1500 becomes 1000x750 at scale 2 and stops, because 375 is below 500. An image under
     * 1000 on either side keeps scale 1. It returns null only when the file is not found.
     */
    private Bitmap decodeFile(File f)
    {
    	try 
    	{
    		//Decode image size
    		BitmapFactory.Options o = new BitmapFactory.Options();
    		o.inJustDecodeBounds = true;
    		BitmapFactory.decodeStream(new FileInputStream(f),null,o);
            
    		//Find the correct scale value. It should be the power of 2.
    		final int REQUIRED_SIZE=500;
    		int width_tmp=o.outWidth, height_tmp=o.outHeight;
    		int scale=1;
    		while (true)
    		{
    			if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE) break;
    			width_tmp/=2;
    			height_tmp/=2;
    			scale*=2;
    		}
    		
    		//Decode with inSampleSize
    		BitmapFactory.Options o2 = new BitmapFactory.Options();
    		o2.inSampleSize=scale;
            return BitmapFactory.decodeStream(new FileInputStream(f),null,o2);
    	} catch (FileNotFoundException e) {}
    	return null;
    }
    
    /**
     * Cancel listener for the progress dialog; it takes no action.
     */
    private class OnCancelHandler implements DialogInterface.OnCancelListener 
    {

		@Override
		public void onCancel(DialogInterface arg0) 
		{
		}
    }
    
    @Override
    public void onBackPressed()/////////////// action si l'utilisateur press le bouton Back du terminal
    {
    	Bundle objetbunble = getIntent().getExtras();
    	   // With an origin recorded, back opens that class carrying the Playlist extra but
    	   // without the Pochette flag that a successful write adds.
    	   if (objetbunble != null && objetbunble.containsKey("classeOrigine"))
    	   {
    		  
    	    Class<?>   c = null;
    	    String StringClassname = act.getIntent().getStringExtra("classeOrigine");
			if (StringClassname != null)
			{	
				try {c = Class.forName("com.elvaro.mixplayer14."+StringClassname);}
				catch (ClassNotFoundException e) { e.printStackTrace();}
			}
    	   
			//**** on gère la bonne page de retour si plusieurs pages d'appel intermédiaires***//
    	   Bundle objetbunble2 = new Bundle();
    	   if (objetbunble != null && objetbunble.containsKey("Playlist")) objetbunble2.putString("Playlist", act.getIntent().getStringExtra("Playlist")); 
    	   
    	  // Without an origin the screen just closes, back to the one below it
    	  if (c == null) {
    	  	finish();
    	  	return;
    	  }
    	  Intent i = new Intent(act,c);
    	   
    	  i.putExtras(objetbunble2);
    	  act.startActivity(i);
    	  act.getIntent().removeExtra("classeOrigine");// reinitialisation du passage de parametres
    	 
    	   }
    	   else
    	   {
    		   // Without classeOrigine the normal back behaviour applies.
    		   super.onBackPressed();
    	   }
    }
    
    /**
	 * Clic sur le menu slide
	 * 
	 * @param v
	 */	
	public void click(View v) 
	{
		 menu.menu.toggle();
	}
	
	/**
	 * Clic sur le miniplayer
	 * 
	 * @param v
	 */	
	public void clickMiniplayer(View v) 
	{
		Intent i = new Intent(this, Player.class);
		// Drops the recorded origin before leaving for the player.
		act.getIntent().removeExtra("classeOrigine");
		startActivity(i);
	}
	
	/**
	 * Détruire cette activité
	 */
	public void onDestroy()
	{
		super.onDestroy();
		
		unRegisterBaseActivityReceiver();
		
		// The helper is also unbound in onStop, which runs before onDestroy; any Throwable from
		// this second call is logged and swallowed.
		try{miniPlayer.doUnbindService();}
		catch (Throwable t) {Log.e("Player", "Failed to unbind from the com.elvaro.services", t);}
	}
	
	/**
	 * unbind the com.elvaro.services 
	 */ 
    public void doUnbindService()  
    {
        try{ miniPlayer.doUnbindService();}
    	catch (Throwable t){ Log.e("Player", "Failed to unbind from the com.elvaro.services", t);}
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Binding here pairs with the unbind in onStop, and a slide menu left open is closed when
		// the screen returns.
		miniPlayer.doBindService();
		if(menu!=null)if(menu.menu.isMenuShowing())menu.menu.toggle();
		
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		miniPlayer.onCreateContextMenu(menu, v, menuInfo, playlisBdd, dbSongs);
		// Reset after the helper has built the menu, so a menu opened another way sees the flag
		// false.
		miniPlayer.contextMenuVide=false;
		
	}	

	public boolean onContextItemSelected(MenuItem item) 
	{
		miniPlayer.onContextItemSelected(item, playlisBdd, dbSongs, dataAdapter);
		
		// Returning false lets normal menu processing go on after the helper has handled the item.
		return false;
	}
	
	@Override
    public boolean onKeyDown(int keycode, KeyEvent e)
    {
    	boolean retour = true;
        switch(keycode) 
        {
        // The hardware menu key opens the same context menu as btnMiniOpt and consumes the event;
        // all other keys get the default handling.
        case KeyEvent.KEYCODE_MENU:
        	
        miniPlayer.contextMenuVide=true;
        
         openContextMenu(bmenu); 
        	
            break;
                     
            default:
            retour = super.onKeyDown(keycode, e);
            break;
        }
        return retour;
    }
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		try{miniPlayer.doUnbindService();}
		catch (Throwable t) {Log.e("Player", "Failed to unbind from the com.elvaro.services", t);}
	}
	
	
}
