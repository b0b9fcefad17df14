/*
 * Base list activity that closes itself when FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION is broadcast.
 * onCreate registers the receiver and opens a SongsBDD on the application context.
 * closeAllActivities sends the broadcast, and each instance whose receiver is still registered
 * calls doUnbindService and then finish(). The remaining lifecycle overrides only log.
 */
package com.elvaro.mixplayer14;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.SongsBDD;
import com.elvaro.helpers.MenuHepler;

@SuppressLint("ShowToast")
public class IntActivityListBase extends Activity {

	/**
	 * Static, so one button reference is shared by every instance and subclass; the last activity
	 * to assign it replaces the earlier value.
	 */
	public static ImageButton bmenu;
	
	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "com.elvaro.mixplayer14.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";
    
    // Intent filter to filter for action to finish activity
    public static final IntentFilter INTENT_FILTER = createIntentFilter();
    
    /**
     * Runs once, when the class is initialised, so every instance registers with the same filter.
     */
    private static IntentFilter createIntentFilter() {
    	Log.i("IntActivityListBase", "createIntentFilter");
        final IntentFilter filter = new IntentFilter();
        filter.addAction(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
        return filter;
    }
    
    // BroadcastReceiver listening to com.elvaro.mixplayer14.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION
    private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
    
    // Registers the receiver that finishes this activity
    protected void registerBaseActivityReceiver() {
    	Log.i("IntActivityListBase", "registerBaseActivityReceiver");
        // Must be matched by unRegisterBaseActivityReceiver; unregistering a receiver that was
        // never registered makes unregisterReceiver throw IllegalArgumentException.
        registerReceiver(baseActivityReceiver, INTENT_FILTER);
    }
    
    // Unregisters the receiver that finishes this activity
    protected void unRegisterBaseActivityReceiver() {
    	Log.i("IntActivityListBase", "unregisterReceiver");
        unregisterReceiver(baseActivityReceiver);
    }
    
    protected void closeAllActivities() {
    	Log.i("", "closeAllActivities");
        // Reaches every registered instance, including the sender, so the current screen closes as
        // well.
        sendBroadcast(new Intent(IntActivityListBase.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
    }
	
	public String Nextsong="";
	public String Prevsong="";
	Messenger mService = null;
	 boolean mIsBound;
	 
	 SongsBDD songList = null;

	 
	LinearLayout conteneur; 
	MenuHepler menu; 
	ListView lvListe;
	PlaylistBDD playlisBdd;
	Bundle savedInstanceState1;
	
	public class BaseActivityReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Log.i("IntActivityListBase", "onReceive");
	        // If you received an intent with our FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION action
	        // Then finish this activity !
	        if (intent.getAction().equals(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION)) {
	        	// Runs before finish so subclasses can release their service binding while the
	        	// activity is still alive.
	        	doUnbindService();
            	finish();
	        }
	    }

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	    // When creating your activity, you should always register your BaseActivityReceiver like this :
	    registerBaseActivityReceiver();
		
	    songList = new SongsBDD(getApplicationContext()); 
	}
	public void popUp(String text){
		Log.i("MyService", text);
	}
	 
		
    
	@Override
	protected void onRestart(){
    	System.out.println("Message fan isOpen=");
    	super.onRestart();
    	popUp("onRestart()");
    }

    @Override
    protected void onResume(){
        super.onResume();
    	popUp("onResume()"+"mIsBound:"+mIsBound);
    }
 
    
    @Override
    protected void onPause(){
        super.onPause();
        popUp("onDestroy()");

    }
    
    
    @Override
    protected void onStop(){
        super.onStop();
        popUp("onStop()");

    }
	/**
	 * Empty hook called by the finish broadcast; subclasses override it to unbind their service.
	 */
	public void doUnbindService() {}
}
