package com.elvaro.mixplayer14;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Finishes itself when FINISH_ALL_ACTIVITIES is broadcast. Subclasses decide where to register and
 * unregister the receiver.
 */
public abstract class IntActivityLogoutBase extends Activity{

	
	/**
	 * Must stay identical to the action in IntActivityListBase, or one broadcast will no longer
	 * close both kinds of activity.
	 */
	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "com.elvaro.mixplayer14.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";
    
    // Intent filter to filter for action to finish activity
    public static final IntentFilter INTENT_FILTER = createIntentFilter();
    
    private static IntentFilter createIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
        return filter;
    }
    
    // BroadcastReceiver listening to com.elvaro.mixplayer14.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION
    private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
    
    // Registers the receiver that finishes this activity
    protected void registerBaseActivityReceiver() {
        registerReceiver(baseActivityReceiver, INTENT_FILTER);
    }
    
    // Unregisters the receiver that finishes this activity
    protected void unRegisterBaseActivityReceiver() {
        unregisterReceiver(baseActivityReceiver);
    }
    
    protected void closeAllActivities() {
        sendBroadcast(new Intent(IntActivityLogoutBase.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
    }
	
	
	
	public class BaseActivityReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Log.i("IntActivityListBase", "onReceive");
	        // If you received an intent with our FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION action
	        // Then finish this activity !
	        if (intent.getAction().equals(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION)) {
	        	// Called before finish() so subclasses can release their service binding.
	        	doUnbindService();
            	finish();
	        }
	    }

	}
	 /**
	  * Does nothing unless a subclass overrides it.
	  */
	 public void doUnbindService() {}
}
