/*
 * Shows a splash screen while the song database synchronises, then opens the player. onCreate
 * starts and binds MyService, opens SongsBDD to detect a first launch, then starts
 * SongsSynchronizer and a worker thread. The worker waits until the SongSynchEncours preference is
 * no longer 1 and, on a first launch, asks the service to download artist art. It then posts an
 * optional toast to the main thread, starts Player, unbinds and finishes. The service connection
 * registers mMessenger as the reply target, and doUnbindService unregisters it before unbinding.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.SongsBDD;
import com.elvaro.database.SongsSynchronizer;
import com.elvaro.helpers.FileCache3;
import com.elvaro.services.MyService;

public class IntSplash  extends Activity
{
	public static ImageButton bmenu;
	private ProgressBar mSpinner;
	TextView ArtistLabel;
	TextView songTitleLabel;
	ListView lvListe;
	private LinearLayout conteneur;
	private SongsSynchronizer songManager;
	SharedPreferences app_preferences;
	Bundle savedInstanceState1;
	private Thread thread;
	/**
	 * Polling interval in milliseconds for the worker thread.
	 */
	private int splashTime = 100;
    public static Activity MainActivity1;
    public static String songActuel ="";
    
    
	
	FileCache3 fileCache3;
	PlaylistBDD playlisBdd;
	
	
    private Handler mHandler = new Handler();
    boolean mIsBound;
    public String Nextsong = "";
    public String Prevsong = "";
   
    Messenger mService = null;
    public SongsBDD songList = null;
    
    public long DeezsongActuel = -1;
    public Boolean contextMenuVide = false;
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    
    /**
     * On connect, wraps the binder in a Messenger and registers mMessenger as a client so the
     * service can reply; mService is cleared on disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection() 
    {
        public void onServiceConnected(ComponentName className, IBinder service) 
        {
            mService = new Messenger(service);
            try
            {
            	Message msg = Message.obtain(null,MyService.MSG_REGISTER_CLIENT);
            	msg.replyTo = mMessenger;
                mService.send(msg);
            }
            catch (RemoteException e) {}
        }

        public void onServiceDisconnected(ComponentName className) 
        {
            mService = null;
        }
    };
	
	    
    /**
     * Accepts the service's known message codes without acting on them; unknown codes go to the
     * default Handler.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
         
        case MyService.MSG_PLAY_SONG:
        	break;
        case MyService.MSG_SET_STRING_VALUE:
        	msg.getData().getString("str1");
            
       	    break;
      
        	
        case MyService.PLAYING:
	        break;

        case MyService.DURATION:
        case MyService.WAITING_FOR_DATA:
        case MyService.SONG_PATH:
        	break;

        default:
        	
            super.handleMessage(msg);
        }
    }
    }
	
	/**
	 * True when the song table holds at most one row, which the worker treats as a first launch.
	 */
	private boolean firstTime = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		
		// Kept in a static field so the worker thread can reach this activity and its main looper.
		MainActivity1 = this;
		
		super.onCreate(savedInstanceState);
		
		/////////// demarrage du com.elvaro.services ////////////////////////////////////////////////////////////////////////////
		if(!MyService.isRunning())
		{
			
			// Started explicitly as well as bound, so the service keeps running after this splash
			// unbinds.
			startService(new Intent(MainActivity1, MyService.class));
			doBindService();
			
		}
		
		CheckIfServiceIsRunning();	
		////////////////////////////////////////////////////////////////////////////////////////////////////////	
		
		
		
		
		
		
		//START////// verification de la base de données locale: premier lancement si liste vide///////////////
		///////////////////////////////////////////////////////////////////////////////////////////////////
		
		
		
		if(songList==null)
		{
			 songList = new SongsBDD(getApplicationContext());
			 songList.open();
		}
		
		// A size of 0 or 1 both count as an empty library.
		if(songList.size()<=1) 
		{
			firstTime = true;
		}
		
		
		
		
		//////////////////////////////////////////////////////////////////////////////////////////
		//////////////////FIN/////////////////////////////////////////////////////////////
		
		
		
		
		
		
		
		setContentView(R.layout.spalsh);
		songManager = new SongsSynchronizer(getApplicationContext());
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Synchronisation runs in SongsSynchronizer; the worker started below only waits on the
		// SongSynchEncours preference.
		songManager.execute();
		
		
		thread =  new Thread(runnable);
		thread.start();
		
	}
	
public Runnable runnable = new Runnable() 
	
	{

	    public void run()
	    {
	    	try 
	    	{
	    		// Loops while the preference equals 1, rereading it every 100 ms; any other value,
	    		// including the default 0 when it is unset, ends the wait at once, and so does an
	    		// interrupt.
	    		int SongSynchEncours = app_preferences.getInt("SongSynchEncours", 0);
				while (SongSynchEncours == 1) 
				{     
					
    				Thread.sleep(splashTime);
    				SongSynchEncours = app_preferences.getInt("SongSynchEncours", 0);
				}
	    	} 
	    	catch (InterruptedException e) {}	    	  
	    	
	    	try
	    	{
	    		
	    		
	    			// The request goes out only if the service connection has completed by this
	    			// point; otherwise it is skipped.
	    			if(firstTime) SendDownloadArtistsArts();
	    			
	    			// Toasts must be shown on the main thread, so the check and message are posted
	    			// to the main looper.
	    			Handler h = new Handler(MainActivity1.getMainLooper());
					h.post(new Runnable() 
					{
					    @Override
					    public void run() 
					    {
					    // Ici pas besoin de soucier si c'est le bon thread :
					    if (app_preferences.getInt("SongSynchEtat", 0)==10) Toast.makeText(MainActivity1,R.string.Titre_splash_msg, Toast.LENGTH_SHORT).show();
					    
					    
					    }
					});

		    		
	    			startActivity(new Intent(IntSplash.this, Player.class));
	    			doUnbindService();
	    			
					finish();
	    	}
	    	catch (Exception e)
	    	{
			}
	    }
	};
	
	private void SendDownloadArtistsArts()
	{
		// Requires both the bound flag and a connected Messenger.
		if (mIsBound && mService!= null)
        {
            try 
            {
                Message msg = Message.obtain(null,MyService.MSG_DOWNLOAD_ARTISTS_ART, 0, 0);
                msg.replyTo = mMessenger;
                mService.send(msg);
            }
            catch (RemoteException e) {}
        }
	}
	
	private boolean CheckIfServiceIsRunning()///////////////  verifie si le service tourne , si oui binding
	{
	    if (MyService.isRunning()) /////////////// si com.elvaro.services tourne
	    {
	    	doBindService();
	        return true;
	    }
	    return false;
	}
	
	
	    public void doBindService() 
	    {
	        bindService(new Intent(this, MyService.class), mConnection, Context.BIND_AUTO_CREATE);
	        // Set right after bindService, before onServiceConnected runs, so mService can still
	        // be null. SendDownloadArtistsArts checks both.
	        mIsBound = true;
	        DeezsongActuel = -1;
	        songActuel ="";
	    }
	    
	    /**
	     * If connected, it first unregisters from the service so nothing more is sent to
	     * mMessenger, then unbinds and clears the current-song fields.
	     */
	    public void doUnbindService() 
	    {
	        if (mIsBound) 
	        {
	            if (mService != null) 
	            {
	                try 
	                {
	                    Message msg = Message.obtain(null,MyService.MSG_UNREGISTER_CLIENT);
	                    msg.replyTo = mMessenger;
	                    mService.send(msg);
	                }
	                catch (RemoteException e) {}
	            }
	            unbindService(mConnection);
	            DeezsongActuel = -1;
	            songActuel ="";
	            mIsBound = false;
	        }
	       
	    }    
	   

}
