package com.elvaro.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.PlaylistsManager;
import com.elvaro.database.Song;
import com.elvaro.database.SongsBDD;
import com.elvaro.mixplayer14.DeezBaseActivityPlayer;
import com.elvaro.mixplayer14.DeezListAlbums;
import com.elvaro.mixplayer14.DeezListArtists;
import com.elvaro.mixplayer14.DeezShowPlaylists;
import com.elvaro.mixplayer14.IntAlbums;
import com.elvaro.mixplayer14.IntArtists;
import com.elvaro.mixplayer14.IntBibliotheque;
import com.elvaro.mixplayer14.IntListPlayLists;
import com.elvaro.mixplayer14.Player;
import com.elvaro.mixplayer14.PrefsActivity;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.io.ListDeezerDataReader;
import com.elvaro.services.MyService;
import com.elvaro.subclassAndoid.CustomArrayAdapterFan1;
import com.elvaro.subclassAndoid.CustomArrayAdapterFan2;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;
import com.slidingmenu.lib.R;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;
import java.util.Random;

public class MenuHepler {
    
	public static final String SAMPLE_APP_ID = "YOUR_DEEZER_APP_ID";
	// code d'acces deezer a l'application
	public static String access_token = null;
	//carré des headers
	private LinearLayout header1;
	private LinearLayout header2;
    // pistes du flow
    List<Track> listTrack;
    // pour gerer la ScrollView du menu deezer
    private ScrollView fanScroll;
    // handler pour la connection
    @SuppressWarnings("deprecation")
	private DialogHandler dialogHandler = new DialogHandler();
	// dialogue d'attente flow
	private MyCustomProgressDialog dialog;
	//gestionnaire BDD 
	private SongsBDD dbSongs;
    // Connection à Deezer
    public DeezerConnect deezerConnect;
    private RequestListener flowlistLookupRequestHandler = new FlowlistLookupRequestHandler();
    // view du lecteur interne Non Null si on est dedans
    private Player player = null;
    // mini-lecteur
    MiniplayerHelper mini = null;
    // en mode interne
    String[] listeStrings;
	
    // pourg rere les listes des chansons interne
    private PlaylistBDD playlisBdd = null;
    // le menu
    public SlidingMenu menu;
    // view de la liste deezer
    private ListView lvListe2;
    // adaptateur de la liste deezer
    public CustomArrayAdapterFan2 dataAdapter2;
    // l'entrée a exclurte dans le menu interne
    int exclude;
    // l'entrée a exclurte dans le menu deezer
    private int exludeDeez;
    // le contexte de l'activité appellante
    Context cont;
    Activity act;
    // instance de la classe menu utilise dans les sous classe du menu
    MenuHepler menuH;
    // valeur de la checkbox inclure internes dans flow
    int checkBoxVal = 1;
    
    // menu sans lecteur
    @SuppressLint("NewApi")
	public MenuHepler(Context cont,Activity act,int exclude,int exludeDeez){
    	// The plain menu: player, mini and playlisBdd stay null, so disconnect and login refresh
    	// nothing.
    	this.cont=cont;
    	this.act=act;
       	this.exclude=exclude;
       	this.exludeDeez=exludeDeez;
       	
       	menu = new SlidingMenu(cont);
    	// onglet ouvrable vers la droite
        menu.setMode(SlidingMenu.LEFT);
       
        // Ombre
        menu.setShadowWidthRes(R.dimen.menu_header_line);
        menu.setShadowDrawable(R.drawable.defaultshadow);
        // Offset
        int oriantat=cont.getResources().getConfiguration().orientation;
        
        // Portrait and landscape use different offsets for the visible part of the content behind
        // the menu.
        if (oriantat== Configuration.ORIENTATION_PORTRAIT){
         menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        } else {
        	menu.setBehindOffsetRes(R.dimen.slidingmenu_offset_landscape);
      }
       
        // fade
        menu.setFadeDegree(0.35f);
        // par quelle activité
        menu.attachToActivity(act,SlidingMenu.SLIDING_CONTENT);
        // quel fichier xml
        menu.setMenu(com.elvaro.mixplayer14.R.layout.fan);
        //ajout des menus
        menuH=this;
        //couleur header
        header1=(LinearLayout) act.findViewById(com.elvaro.mixplayer14.R.id.player_header_bg1);
	    // The headers are looked up only after the menu is attached and the fan layout is set, so
	    // ids from that layout resolve through act.
	    header2=(LinearLayout) act.findViewById(com.elvaro.mixplayer14.R.id.player_header_bg2);
	    SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(act);
	    // When no colour has been saved yet, the header gets colour 0.
	    int color1 = app_preferences.getInt("color_interne", 0);
		header1.setBackgroundColor(color1);
		int color2 = app_preferences.getInt("color_deezer", 0);
		header2.setBackgroundColor(color2);
    }
    
    
 // menut pour le player sans playlistes
    public MenuHepler(Context cont,Activity act,int exclude,int exludeDeez,MiniplayerHelper m){
    	
    	// Menu for a screen with the mini player. playlisBdd stays null, so Options sends no
    	// playlist.
    	mini=m;
    	this.cont=cont;
    	this.act=act;
       	this.exclude=exclude;
       	this.exludeDeez=exludeDeez;
       	this.menu = new SlidingMenu(cont);
    	// onglet ouvrable vers la droite
        menu.setMode(SlidingMenu.LEFT);
       
        // Ombre
        menu.setShadowWidthRes(R.dimen.menu_header_line);
        menu.setShadowDrawable(R.drawable.defaultshadow);
        // Offset
        int oriantat=cont.getResources().getConfiguration().orientation;
        
        if (oriantat== Configuration.ORIENTATION_PORTRAIT){
         menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        } else {
        	menu.setBehindOffsetRes(R.dimen.slidingmenu_offset_landscape);
      }
       
        // fade
        menu.setFadeDegree(0.35f);
        // par quelle activité
        menu.attachToActivity(act,SlidingMenu.SLIDING_CONTENT);
        // quel fichier xml
        menu.setMenu(com.elvaro.mixplayer14.R.layout.fan);
        //ajout des menus
        menuH=this;
        //couleur header
        header1=(LinearLayout) act.findViewById(com.elvaro.mixplayer14.R.id.player_header_bg1);
	    header2=(LinearLayout) act.findViewById(com.elvaro.mixplayer14.R.id.player_header_bg2);
	    @SuppressWarnings("deprecation")
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(act);
	    int color1 = app_preferences.getInt("color_interne", 0);
		header1.setBackgroundColor(color1);
		int color2 = app_preferences.getInt("color_deezer", 0);
		header2.setBackgroundColor(color2);
    }
    
 // menut pour le player avec des playlistes
    public MenuHepler(Context cont,Activity act,int exclude,int exludeDeez,MiniplayerHelper m,PlaylistBDD playlisBdd3){
    	
    	// Same as above, but with a playlist whose file is passed to PrefsActivity from the
    	// Options entry.
    	mini=m;
    	this.cont=cont;
    	this.act=act;
       	this.exclude=exclude;
       	this.exludeDeez=exludeDeez;
       	this.playlisBdd=playlisBdd3;
       	this.menu = new SlidingMenu(cont);
    	// onglet ouvrable vers la droite
        menu.setMode(SlidingMenu.LEFT);
       
        // Ombre
        menu.setShadowWidthRes(R.dimen.menu_header_line);
        menu.setShadowDrawable(R.drawable.defaultshadow);
        // Offset
        int oriantat=cont.getResources().getConfiguration().orientation;
        
        if (oriantat== Configuration.ORIENTATION_PORTRAIT){
         menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        } else {
        	menu.setBehindOffsetRes(R.dimen.slidingmenu_offset_landscape);
      }
       
        // fade
        menu.setFadeDegree(0.35f);
        // par quelle activité
        menu.attachToActivity(act,SlidingMenu.SLIDING_CONTENT);
        // quel fichier xml
        menu.setMenu(com.elvaro.mixplayer14.R.layout.fan);
        //ajout des menus
        menuH=this;
        //couleur header
        header1=(LinearLayout) act.findViewById(com.elvaro.mixplayer14.R.id.player_header_bg1);
	    header2=(LinearLayout) act.findViewById(com.elvaro.mixplayer14.R.id.player_header_bg2);
	    @SuppressWarnings("deprecation")
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(act);
	    int color1 = app_preferences.getInt("color_interne", 0);
		header1.setBackgroundColor(color1);
		int color2 = app_preferences.getInt("color_deezer", 0);
		header2.setBackgroundColor(color2);
    }
    
  //menu pour le player interne
    @SuppressWarnings("deprecation")
	public MenuHepler(Context cont,Activity act,int exclude,int exludeDeez, Player p){
    	// Menu inside Player. player is set, so login, logout and the flow talk to it directly.
    	SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(act);
    	this.player=p;
    	this.cont=cont;
    	this.act=act;
       	this.exclude=exclude;
       	this.exludeDeez=exludeDeez;
    	this.menu = new SlidingMenu(cont);
    	// onglet ouvrable vers la droite
        menu.setMode(SlidingMenu.LEFT);
       
        // Ombre
        menu.setShadowWidthRes(R.dimen.menu_header_line);
        menu.setShadowDrawable(R.drawable.defaultshadow);
        // Offset
        int oriantat=cont.getResources().getConfiguration().orientation;
        
        if (oriantat== Configuration.ORIENTATION_PORTRAIT){
         menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        } else {
        	menu.setBehindOffsetRes(R.dimen.slidingmenu_offset_landscape);
      }
       
        // fade
        menu.setFadeDegree(0.35f);
        // par quelle activité
        menu.attachToActivity(act,SlidingMenu.SLIDING_CONTENT);
        // quel fichier xml
        menu.setMenu(com.elvaro.mixplayer14.R.layout.fan);
        //ajout des menus
        menuH=this;
        // couleur header
        header1=(LinearLayout) act.findViewById(com.elvaro.mixplayer14.R.id.player_header_bg1);
	    header2=(LinearLayout) act.findViewById(com.elvaro.mixplayer14.R.id.player_header_bg2);
	    int color1 = app_preferences.getInt("color_interne", 0);
		header1.setBackgroundColor(color1);
		int color2 = app_preferences.getInt("color_deezer", 0);
		header2.setBackgroundColor(color2);
        
    }
    
    
    
    /**
     * Entry positions 0 to 5 are songs, albums, mixlists, artists, search and options. The adapter
     * receives exclude, the position of the current screen.
     */
    public void addMenuInterne(){
     // pour gerer la listeview menu
    ListView lvListe = (ListView) act.findViewById(com.elvaro.mixplayer14.R.id.lvListe);
    // entrée de la liste
    String[] listeStrings = new String[]{
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_songs_int), 
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_albums_int),
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_mixlists_int),
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_artistes_int),
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_recherche_int),
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_Options_int)
  		};
  
  // on utilise la classe pour gérer le clique dans le menu 
  CustomArrayAdapterFan1 dataAdapter1 = new CustomArrayAdapterFan1(act, listeStrings,exclude);
  lvListe.setAdapter(dataAdapter1);
  lvListe.setTextFilterEnabled(true);
    // permet de gerer l'action au clique
    lvListe.setOnItemClickListener(new OnItemClickListener() {
  	  
  	  // quand on clique dans le menu on lance la bonne activité
  	  @Override
  	  public void onItemClick(AdapterView<?> parent, View v,
  			int position, long id) {
  		// interne les sons
  		if (position==0){
  			// Clicking the current screen's own entry does nothing.
  			if(position!=exclude){
  				//le menu se ferme
  				menu.toggle();
  				// suppression des indications d'ou l'on viens
  				act.getIntent().removeExtra("classeOrigine");
  		    	// debut de l'activité en cours de selection
  				Intent i = new Intent(cont,IntBibliotheque.class);   
  		    	//on veut retourner là d'ou on viens 
  		    	Bundle objetbunble  = new Bundle();
  		    	// The old origin is removed from the current intent and the current class is
  		    	// passed on, so the target knows where to go back to.
  		    	objetbunble.putString("classeOrigine", act.getLocalClassName());
  		    	i.putExtras(objetbunble);
  		    	i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
  		    	act.startActivity(i);
  		   	    		}	
  		}
        // interne les albums
  		if (position==1){
  			if(position!=exclude){
  				//le menu se ferme
    			menu.toggle();
    			// suppression des indications d'ou l'on viens
    			act.getIntent().removeExtra("classeOrigine");
    	    	// debut de l'activité en cours de selection
    	    	Intent i = new Intent(cont,IntAlbums.class);
    	    	//on veut retourner là d'ou on viens 
    	    	Bundle objetbunble  = new Bundle();
    	    	objetbunble.putString("classeOrigine", act.getLocalClassName());
    	    	i.putExtras(objetbunble);
    	    	i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	    	act.startActivity(i);
    		}	
  		}
  		// interne les mixlists
  		if (position==2){
  			if(position!=exclude){
  			//le menu se ferme
			menu.toggle();
			// suppression des indications d'ou l'on viens
			act.getIntent().removeExtra("classeOrigine");
	    	// debut de l'activité en cours de selection
			Intent i = new Intent(cont,IntListPlayLists.class);
	    	//on veut retourner là d'ou on viens 
	    	Bundle objetbunble  = new Bundle();
	    	objetbunble.putString("classeOrigine", act.getLocalClassName());
	    	i.putExtras(objetbunble);
	    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	act.startActivity(i);
  		}	
  		}
  		// interne les artistes
  		if (position==3){
  			if(position!=exclude){
  			//le menu se ferme
			menu.toggle();
			// suppression des indications d'ou l'on viens
			act.getIntent().removeExtra("classeOrigine");
			// debut de l'activité en cours de selection
			Intent i = new Intent(cont,IntArtists.class);
			//on veut retourner là d'ou on viens 
			Bundle objetbunble  = new Bundle();
			objetbunble.putString("classeOrigine", act.getLocalClassName());
			i.putExtras(objetbunble);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			act.startActivity(i);
		   
		   			}	
  		}
  		// recherche locale
  		if (position==4){
  			//le menu se ferme
			menu.toggle();			
			// suppression des indications d'ou l'on viens
			act.getIntent().removeExtra("classeOrigine");
			Bundle objetbunble  = new Bundle();
			Intent i = new Intent(cont,IntBibliotheque.class);
			//on veut retourner là d'ou on viens 
			objetbunble.putString("classeOrigine", act.getLocalClassName());
			// Search reuses IntBibliotheque with Search=1 and is not checked against exclude, so
			// it also opens from IntBibliotheque.
			objetbunble.putInt("Search", 1);
			i.putExtras(objetbunble);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			act.startActivity(i);
  		}
  		// Gérer les options
  		if (position==5){
  			if(position!=exclude){
  				//le menu se ferme
   			menu.toggle();
   			 // suppression des indications d'ou l'on viens
   			act.getIntent().removeExtra("classeOrigine");
   			// debut de l'activité en cours de selection
   			Intent i = new Intent(cont,PrefsActivity.class);
   			//on veut retourner là d'ou on viens 
   			Bundle objetbunble  = new Bundle();
   			objetbunble.putString("classeOrigine", act.getLocalClassName());
   			// The playlist file is only passed when this menu was built with a PlaylistBDD.
   			if (playlisBdd!=null){
   			objetbunble.putString("Playlist", playlisBdd.file);
   			}
   			i.putExtras(objetbunble);
   			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
   			act.startActivity(i);
  		}
  		}
  		
  	  }
    });
    }
    
    

    /**
     * Creates deezerConnect. This must run before connectToDeezer, showFlow or a disconnect click,
     * because they all use it.
     */
    public void addMenuDeezer(){
    // pour gerer la listeview menu2
    lvListe2 = (ListView) act.findViewById(com.elvaro.mixplayer14.R.id.lvListe2);
    // entrée de la liste
    String[] listeStrings2 = new String[]{
    		
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_playLists_deez), 
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_albums_deez),
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_Artistes_deez),  // position 2
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_recherche_deez),
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_Flow),
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_disconnect_deez),// position 5
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_compte_deez),
  		  act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_connect_deez) // position 7
    };
    // on utilise la classe pour gérer le clique dans le menu 
     dataAdapter2= new CustomArrayAdapterFan2(act, 
  		      listeStrings2,exludeDeez,this,act);
    
     fanScroll=(ScrollView) act.findViewById(com.elvaro.mixplayer14.R.id.fan_scroll);
     //connection a deezer
     deezerConnect = new DeezerConnect(act, SAMPLE_APP_ID);	   
  	// The token is static, so it carries over between activities, while each menu builds its own
  	// DeezerConnect.
  	deezerConnect.setAccessToken(act,MenuHepler.access_token);
    	// si on est déja connecté on supprime les titres compte et connect
       SessionStore sessionStore = new SessionStore();
       //on restaure une eventuelle session
       if (sessionStore.restore(deezerConnect, act)) {
   		 // Index 7 is removed before index 6, so the first removal does not shift the second one.
   		 dataAdapter2.remove( 7);
   		 dataAdapter2.remove( 6);
   		 // on actualise
   		 dataAdapter2.notifyDataSetChanged();
       }else{
    	   // Removing index 0 six times drops the six connected-only entries. Only the account
    	   // entry and the connect entry are left, at positions 0 and 1.
    	   dataAdapter2.remove( 0);
    	   dataAdapter2.remove( 0);
    	   dataAdapter2.remove( 0);
    	   dataAdapter2.remove( 0);
      	   dataAdapter2.remove( 0);
    	   dataAdapter2.remove( 0);
    	   
    	   // on actualise
    	   dataAdapter2.notifyDataSetChanged();
       }
       // on applique le tableau list au view
     lvListe2.setAdapter(dataAdapter2);
     lvListe2.setTextFilterEnabled(true);
    // permet de gerer l'action au clique
     lvListe2.setOnItemClickListener(new OnItemClickListener() {
  	  @Override
  	  public void onItemClick(AdapterView<?> parent, View v,
  			int position, long id) {
  			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
  		
  			
  			   
  		    // si on est pas connecté
  			if (dataAdapter2.getCount()==2){
  				// A count of 2 means the not-connected list is showing: position 1 logs in and
  				// position 0 opens the account page.
  				if (position==1){
  					connectToDeezer(dialogHandler); 
  				}
  				if (position==0){
  					// The same app id is used for DeezerConnect and for this page.
  					String url = "http://www.deezer.com/?app_id="+SAMPLE_APP_ID;
  					Intent i = new Intent(Intent.ACTION_VIEW);
  					i.setData(Uri.parse(url));
  					act.startActivity(i);
  				}
  				
  			}else{
  				
  			// les playlist deezer
  			if (position==0){
  				if(position!=exludeDeez){
  					// suppression des indications d'ou l'on viens
  			    	act.getIntent().removeExtra("classeOrigine");
  					Intent i = new Intent(cont,DeezShowPlaylists.class);
  					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
  					Bundle objetbunble  = new Bundle();
  			    	//on veut retourner là d'ou on viens 
  			    	objetbunble.putString("classeOrigine", act.getLocalClassName());
  			    	i.putExtras(objetbunble);
  					act.startActivity(i);
  			   
  			   	}	
  			}
  			// les albums de l'utilisateur
  			if (position==1){
  				if(position!=exludeDeez){
  					// suppression des indications d'ou l'on viens
    		    	act.getIntent().removeExtra("classeOrigine");
  					Intent i = new Intent(cont,DeezListAlbums.class);
  					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
  					Bundle objetbunble  = new Bundle();
  			    	//on veut retourner là d'ou on viens 
  			    	objetbunble.putString("classeOrigine", act.getLocalClassName());
  			    	i.putExtras(objetbunble);
  					act.startActivity(i);
  			   
  			   	}	
  			}
  			// les artistes de l'utilisateur
  			if (position==2){
  				if(position!=exludeDeez){
  					// suppression des indications d'ou l'on viens
    		    	act.getIntent().removeExtra("classeOrigine");
  	  				Intent in = new Intent(cont,DeezListArtists.class);
  				in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
  				Bundle objetbunble  = new Bundle();
		    	//on veut retourner là d'ou on viens 
		    	objetbunble.putString("classeOrigine", act.getLocalClassName());
		    	in.putExtras(objetbunble);
  				act.startActivity(in);
  			
  			   
  			   	}	
  			}
  			// recherche deezer
  			if (position==3){
  				// suppression des indications d'ou l'on viens
    		    	act.getIntent().removeExtra("classeOrigine");
    		    	Bundle objetbunble  = new Bundle();
  				Intent in = new Intent(cont,DeezShowPlaylists.class);
  				// Deezer search reuses DeezShowPlaylists with Search=1.
  				objetbunble.putInt("Search", 1);
  				objetbunble.putString("classeOrigine", act.getLocalClassName());
  				in.putExtras(objetbunble);
  				in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
  				act.startActivity(in);
  			
  			   
  			   	
  			}
  			// flow deezer
  			if (position==4){

				// The flow entry has no exclude check. It closes the menu and starts the request.
				showFlow();

  			}
  			
  			// Disconnect is position 5. The same index checks exludeDeez, so a screen can hide it
  			// by passing 5.
  			if (position==5){
  				if(position!=exludeDeez){
  					disConnectFromDeezer();
  					   // on supprime
  			    	   dataAdapter2.remove( 0);
  			    	   dataAdapter2.remove( 0);
  			    	   dataAdapter2.remove( 0);
  			    	   dataAdapter2.remove( 0);
  			      	   dataAdapter2.remove( 0);
  			    	   dataAdapter2.remove( 0);
  			    	   
  			    	   // on actualise
  			    	   dataAdapter2.notifyDataSetChanged();
  			    	   
  			    	   // on garde seulement compte et connect
  			    	   dataAdapter2 = new CustomArrayAdapterFan2(act, 
  			    			      listeStrings2,exludeDeez,menuH,act);
  			    	   // A fresh adapter is built from all eight titles and trimmed the same way.
  			    	   // After that dataAdapter2.getCount() is 2, so later clicks take the
  			    	   // not-connected branch.
  			    	   dataAdapter2.notifyDataSetChanged();
  			    	   dataAdapter2.remove( 0);
  			    	   dataAdapter2.remove( 0);
  			    	   dataAdapter2.remove( 0);
  			    	   dataAdapter2.remove( 0);
  			      	   dataAdapter2.remove( 0);
  			    	   dataAdapter2.remove( 0);
  			    	   
  			    	   // on actualise
  			    	   dataAdapter2.notifyDataSetChanged();
  			    	   lvListe2.setAdapter(dataAdapter2);
  			       // The list is now shorter, so the menu scrolls back to the top.
  			       fanScroll.scrollTo(0, 0);
  			       if(player!=null){
  			    	   player.sendrefreshDeezer();
  			       }
  			       if(mini!=null){
  			    	   mini.sendrefreshDeezer();
  			       }
  			       	}
  			}
  			
  		 }
  		    
  		    
  	  }
    });
    }
    
   //pour se connecter au compte de l'utilisateur
  	public void connectToDeezer( DialogListener listener) {
  		// Login results arrive in the listener, which is dialogHandler when called from the menu.
  		deezerConnect.authorize(act, DeezBaseActivityPlayer.PERMISSIONS, listener);
  	}
  	
      /**
       * Handle the Deezer connection Dialog events which occurred from the Dialog
       * window with the Deezer log in.
       */
      public class DialogHandler implements DialogListener {
      	/**
      	 * A cancelled login leaves the session and the menu unchanged.
      	 */
      	@Override
      	public void onCancel() {

      	}
      	@Override
      	public void onComplete(Bundle values) {
      		// The session is saved first, so the next addMenuDeezer restore finds it and shows the
      		// connected list.
      		SessionStore sessionStore = new SessionStore();
  		    // On sauvegarde la session
  		    sessionStore.save(deezerConnect, cont);
    	  	//On se connecte et on recupere les donnees
    	    MenuHepler.access_token = values.getString("access_token");
    	    
    		deezerConnect.setAccessToken(act,MenuHepler.access_token);
    	    //sauvegarde persitente
         	SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
        	SharedPreferences.Editor editor = app_preferences.edit();
    	    // The token is kept both in the static field and in preferences under "access_token".
    	    editor.putString("access_token",MenuHepler.access_token);
    	    editor.commit();
    	    // on affiche un message de validation de connection sur deezer
    	    Toast.makeText(cont,act.getString(com.elvaro.mixplayer14.R.string.Titre_menu_msg_conn_ok), Toast.LENGTH_LONG).show();
    		Intent intent = new Intent(cont, Player.class);
    		//rafraichir tout les menu 
    	       if(player!=null){
    	    	   player.sendrefreshDeezer();
    	       }
    	       if(mini!=null){
    	    	   mini.sendrefreshDeezer();
    	       }
    	   
            // A failed unbind is only logged, so the service restart below still happens.
            try {
        		if(player!=null){
        		player.doUnbindService();
        		}
        		if(mini!=null){
            	mini.doUnbindService();
        		}
    		} catch (Throwable t) {
    		    Log.e("Player", "Failed to unbind from the com.elvaro.services", t);
    		}
            // on arrete le service
            act.stopService(new Intent(cont, MyService.class));
        		//un nouveau service
            act.startService(new Intent(cont, MyService.class));
            //on rebind
    		if(player!=null){
    			// The service is stopped, started again, and then rebound, in that order, so the
    			// player or mini player ends up on the new instance.
    			player.doBindService();
    		}
    		if(mini!=null){
            mini.doBindService();
    		}
            // The current screen is finished and Player is started, so a new menu is built in the
            // connected state.
            act.finish();
            act.startActivity(intent);
            
      		
      	}
      	@Override
      	public void onException(Exception e) {
      		Toast.makeText(cont, com.elvaro.mixplayer14.R.string.deezer_error_during_login, Toast.LENGTH_LONG).show();
      		Log.e("DEEZER", "DialogError error during login", e);
      	}
      }

      /**
       * Disconnect from Deezer current user, clear the session store.
       */
      private void disConnectFromDeezer() {
      	if(deezerConnect!=null){
      	// logout runs only when a connection exists, but the session store is always cleared. The
      	// next restore then fails and the not-connected list is shown.
      	deezerConnect.logout(act);
      	}
      	SessionStore sessionStore = new SessionStore();
      	sessionStore.clear(act);
      }

      
      /**
       * Show User FLOW
       */
      private void showFlow(){
      		// The progress dialog is kept in a field so FlowlistLookupRequestHandler can dismiss
      		// it on success or error.
      		AsyncDeezerTask playlistLookupTask = new AsyncDeezerTask(deezerConnect, flowlistLookupRequestHandler);
    		
    		// menu se ferme
    		menu.toggle();
    		dialog= new MyCustomProgressDialog(act);
    		dialog.show();

    		// Build the lookup request: user flow.
    		Bundle bundle = new Bundle();
    		// Asks for at most 100 flow tracks. The shuffle below depends on every Deezer index
    		// staying under 100.
    		bundle.putString("nb_items", "100");
    		DeezerRequest request = new DeezerRequest("user/me/flow",bundle);

    		// Put the request into the task and execute request
    		playlistLookupTask.execute(request);
      }
      
      /**
       * Request listener handling query to the flow API for a user.
       */
      private class FlowlistLookupRequestHandler implements RequestListener {

  		@Override
  		public void onComplete(String response , Object state) {
  			// This is the JSON representation of a list of tracks
  			// we parse this object using the specific list reader.

  			listTrack = null;
  			 // The spinner is closed before parsing. The isShowing checks make the later dismiss
  			 // in the catch harmless.
  			 if(dialog.isShowing()){
       		     dialog.dismiss();
  		    }
            try {
  				Log.d("MenuHelper", "Received json : " + response);
  				

  				// The IllegalStateException catch below covers a failed parse and the dialog setup
  				// that follows it.
  				listTrack = new ListDeezerDataReader<Track>(Track.class).readList(response);
  				final Dialog alert = new Dialog(act);
  				// mettre un layout
   						alert.setContentView(com.elvaro.mixplayer14.R.layout.dialog_flow);
   	  				 alert.setTitle(act.getString(com.elvaro.mixplayer14.R.string.Titre_MiniplayerHelper_flow_title));

   	  				final CheckBox checkBox = (CheckBox) alert.findViewById(com.elvaro.mixplayer14.R.id.readAll);
   	  				
   	  				// checkBoxVal is a field that starts at 1. The last choice carries over to the
   	  				// next flow dialog.
   	  				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){
   	  						 @Override 
   	  						 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
   	  						 {
   	  						  if(isChecked) {
   	  							   checkBoxVal=1;
   	  						  }else{
   	  							  checkBoxVal=0;
   	  						  }
   	  						 }
   	  							});
   	  			
   	  				Button dialogButton = (Button) alert.findViewById(com.elvaro.mixplayer14.R.id.OK);
   		  	  		// Interne si check box
   		  	  		dialogButton.setOnClickListener(new View.OnClickListener() {
   		  				@Override
   		  				public void onClick(View v) {
   		  					// la liste du flow
   		  				dbSongs = new SongsBDD(act);
   		  			
   		  			    dbSongs.open();
   		  					
   		  		  		int sizSongsInterne=0;
   		  		  		// At most 100 local songs are mixed in. For example, 250 local songs give
   		  		  		// 100, and 40 give 40.
   		  		  		if(dbSongs.size()>=100){
   		  					 sizSongsInterne=100;
   		  				 }else{
   		  					 sizSongsInterne=dbSongs.size();
   		  				 }
   		  				 // An unchecked box leaves only the Deezer tracks in the flow.
   		  				 if(checkBoxVal==0){
   		  					 sizSongsInterne=0;
   		  				 }
   		  					
   		  					int[] tabRandinter= InitTabRandomIntern(dbSongs.size());
   		  					// Internal song numbers come back offset by 100 (size 3 gives some
   		  					// order of 100, 101, 102). With 30 flow tracks, 250 local songs and
   		  					// the box checked, tabRand has 30 + 100 = 130 entries.
   		  					int[] tabRand = InitTabRandom(listTrack.size()+sizSongsInterne,tabRandinter);
   		  			 SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
   		  				String PlaylisteEncours = app_preferences.getString("PlaylisteEncours", null);
   		  			//special flow
   		  				if (PlaylisteEncours==null){
   		  					PlaylisteEncours="";
   		  				}

   		  				
   		  				PlaylistsManager PM=new PlaylistsManager(act);
   		  				PM.LookForPlaylists();
   		  				String FileDeezerFLOW="DeezerFLOW_PLSTEMP.db";
   		  				// Alternates between two temp files, so the flow being built is never
   		  				// written into the playlist currently saved as playing.
   		  				if(PlaylisteEncours.compareTo("DeezerFLOW_PLSTEMP.db")==0){
   		  					FileDeezerFLOW="DeezerFLOW2_PLSTEMP.db";
   		  				}
   		  				if (PlaylisteEncours.compareTo("DeezerFLOW2_PLSTEMP.db")==0){
   		  					FileDeezerFLOW="DeezerFLOW_PLSTEMP.db";
   		  				}
   		  				
   		  				PM.NewPlaylist(act, "FLOW", FileDeezerFLOW);
   		  				PlaylistBDD playlisBdd=new PlaylistBDD(act,FileDeezerFLOW);
   		  				
   		    	    	playlisBdd.open();
   				  for(int i=0;i<listTrack.size()+sizSongsInterne;i++){
   			  
   				   int random=tabRand[i];
   				  
   				   // cas d'une chanson deezer
   				   // The draws below the flow's size are its tracks.
   				   if (random<listTrack.size()){
   				   	
   				   	
   				   	Track track2 = listTrack.get(random);
   				    Song Song1=new Song(0,"",0,""+track2.getArtist().getId(),""+track2.getAlbum().getId(),"",track2.getTitle(),true,act);      
   				    // Deezer tracks are stored under their Deezer track id, and local songs under
   				    // their own id.
   				    playlisBdd.insertSong(Song1,(int) track2.getId());
   				 
   					
   				   }
   				   // cas d'une chanson interne
   				   else{
   				   // The draws past the flow's tracks pick, through the local shuffle, distinct
   				   // local song numbers.
   				   Song Song2= dbSongs.getSongNumber(tabRandinter[random-listTrack.size()]-100);
   				   int songID = Song2.getId();
   		  			playlisBdd.insertSong(Song2,songID);   
   		  			   }
   				  
   				  }
   				  // Index 0 and Playing are committed before playback is requested, so the player
   				  // reads the new flow from the start.
   				  int songIndex=0;
   				  SharedPreferences.Editor editor = app_preferences.edit();
   					editor.putString("PlaylisteEncours", FileDeezerFLOW);
   					editor.putInt("currentSongIndex", songIndex);
   					editor.putBoolean("Playing", true);
   					editor.commit(); 
      				// When there is no full player, the song is handed to mini; the plain menu has
      				// none, and the Player started reads the flow from the preferences above.
      				if(player==null){
       	    			 Intent in= new Intent(act,Player.class);
       	    			act.startActivity(in);
       	    			if(mini!=null) mini.sendSongXToPlayInPlaylistP(songIndex, FileDeezerFLOW);
       	    			
               			act.startActivity(in);
     					
       	    	    }else{
       	    	    	player.sendSongXToPlayInPlaylistP(songIndex, FileDeezerFLOW);
       	    	}
      				alert.dismiss();
   		            
   		  			}
   	  				
   		  		});
   		  			
   		  			 Button dialogButton5 = (Button) alert.findViewById(com.elvaro.mixplayer14.R.id.cancel);
   		  			dialogButton5.setOnClickListener(new View.OnClickListener() {
   		  				@Override
   		  				public void onClick(View v) {
   		  					Toast.makeText(act, "czncel", Toast.LENGTH_SHORT).show();
   		  					alert.dismiss();
   		  				}
   		  			});
   	  				alert.show();
   	  			} catch (IllegalStateException e) {
   	  			
   	  				if(dialog.isShowing()){
   	  	     		     dialog.dismiss();
   	  			    }
   	  				// If exception occurs then there might be an error message present.
   	  				handleError(e);
   	  			}
   	  		}

      		@Override
      		public void onException(Exception e, Object state) {
      			if(dialog.isShowing()){
       		     dialog.dismiss();
  			    }
      			handleError(e);

      		}


      	}
      
 /**
    * Handle a request or parsing error.
    * Display an error message to the user.
    * 
    * @param exception Error which occurred.
    */
   protected void handleError(final Exception exception) {
   	// Any request or parse error shows the same download_error message and logs the exception.
   	final CharSequence txt = act.getResources().getString(com.elvaro.mixplayer14.R.string.download_error);
	Toast.makeText(act, txt, Toast.LENGTH_LONG).show();
   	Log.e("MenuHelper", "Exception during a query to Deezer services. ", exception);
   }

 //fonction pour generer les tableaux random: a shuffle of 0..Liste_Size-1
	public int[] InitTabRandom(int Liste_Size,int[] tabinter){
  		int[] Tabrandom = new int[Liste_Size];
  		// rien a tirer dans une liste vide
  		if (Liste_Size==0){
  			// Nothing to shuffle, so an empty array is returned and the flow loop runs zero times.
  			return Tabrandom;
  		}
  	  Random rand = new Random();
  	  // This is nextInt(Liste_Size), a value in 0..Liste_Size-1.
  	  int randomx=rand.nextInt((Liste_Size - 1) + 0 + 1) + 0 ;
  			Tabrandom[0]=randomx;
  	
  		// Every later slot is redrawn while the value is already among the slots filled so far
  		// (0..k-1).
  		int k;
  		for(k=1;k<Liste_Size;k++){
  			randomx=rand.nextInt((Liste_Size  - 1) + 0 + 1) + 0 ;
  			//tant que l'element tabaleatoire[k] est deja prit
  			while(appartientTabRandom(randomx,k,Tabrandom)){
  				//On en prend un nouveau
  				randomx=rand.nextInt((Liste_Size - 1) + 0 + 1) + 0 ;
  			}
  			
  					Tabrandom[k]=randomx;
  				
  		}
  		
  		return Tabrandom;
  		}
	/**
	 * Returns a shuffle of every local song number, each offset by 100. An empty library gives an
	 * empty array.
	 */
	public int[] InitTabRandomIntern(int Liste_Size){
  		int[] Tabrandom = new int[Liste_Size];
  		// aucune chanson interne
  		if (Liste_Size==0){
  			return Tabrandom;
  		}
  	  Random rand = new Random();
  	  int randomx;
  	// (Liste_Size - 1) + 0 + 1 is just Liste_Size, so nextInt draws 0..Liste_Size-1. For example,
  	// size 5 draws 0..4 and stores 100..104.
  	Tabrandom[0]=rand.nextInt((Liste_Size - 1) + 0 + 1) + 0 + 100;
  	
  		int k;
  		for(k=1;k<Liste_Size;k++){
  			randomx=rand.nextInt((Liste_Size  - 1) + 0 + 1) + 0 ;
  			
  			//tant que l'element tabaleatoire[k] est deja prit
  			while(appartientTabRandom(randomx+100,k,Tabrandom)){
  				//On en prend un nouveau
  				randomx=rand.nextInt((Liste_Size - 1) + 0 + 1) + 0 ;
  			}
  			
  			// The same +100 offset is used in the duplicate check above, so each local song
  			// appears once.
  			Tabrandom[k]=(int) randomx+100;
  				
  		}
  		
  		return Tabrandom;
  		}
  	 /*
      Fonction appartient qui verifie si une valeur est present dans une liste d'entier
      @Param x la valeur recherchee, N la taille de la liste et t la liste
      */
  	public boolean appartientTabRandom(int x, int N,int[] Tabrandom1){
      	// Only the first N entries are checked, which are the slots already filled. It scans them
      	// all and returns true if any one matches.
      	boolean app=false;
      	int i;
      	for(i=0;i<N;i++){
      		if(Tabrandom1[i]==x){
      			app=true;
      		}
      	}
      	return app;
      }  
}
