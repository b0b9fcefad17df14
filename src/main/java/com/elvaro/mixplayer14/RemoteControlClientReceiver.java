/*
 * Translates media-button broadcasts into the app's own WIDGET_SEND1, WIDGET_SEND2 and
 * WIDGET_SEND3 broadcasts, the same three actions the previous, play/pause and next keys send. The
 * headset hook button is timed instead. Each release is compared with the previous one, stored as
 * "last" in default SharedPreferences. The static MyService.DOUBLE_CLICK flag, shared with a
 * delayed Runnable, then decides whether a single-press or a double-press action is sent, each
 * chosen by its own preference.
 */
package com.elvaro.mixplayer14;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import com.elvaro.services.MyService;

public class RemoteControlClientReceiver extends BroadcastReceiver {
Context context;
	@Override
	public void onReceive(Context context, Intent intent) {

		
final String action = intent.getAction();
this.context=context;
if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
	KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
	// Returns early only when the key code differs from 79 and the action also differs from 0; an
	// event that matches either value goes on to the switch.
	if ((event == null) || ((event.getKeyCode() != 79) && (event.getAction() != 0))) {
	return;
    }
	   int keycode = event.getKeyCode();
	       int action2 = event.getAction();
	       boolean resend = false;
	       Intent resendIntent = null;
	       switch (keycode) {
	           case KeyEvent.KEYCODE_MEDIA_NEXT:

	               Intent internalIntent4 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND3");
					context.sendBroadcast(internalIntent4);
	                   break;
	               
	  case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:	 
	               Intent internalIntent5 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND2");
					context.sendBroadcast(internalIntent5);
	                   break;
	                   
	  case KeyEvent.KEYCODE_HEADSETHOOK:
		  	// Only the release of the hook button is acted on; its press reaches this case and
		  	// does nothing.
		  	if (action2 != KeyEvent.ACTION_UP) {
	           
	        } else {
	            final SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	            // "last" defaults to 0, so the first release ever gives a huge delta and is
	            // treated as a single press.
	            long last = settings.getLong("last", 0);
	            long delta = System.currentTimeMillis()  - last;
	         
	            MyService.DOUBLE_CLICK=false;
	           
	           
	            // a second press within 500 ms counts as a double click
	            if (delta < MyService.DOUBLE_CLICK_DELAY) {
	            
	            	SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
						String headphoneBoutonDoubleClick = app_preferences.getString("headphoneBoutonDoubleClick", "0");
						// "1" sends the play/pause key's action, "0" or "2" the next key's, and
						// "3" the previous key's; any other value sends nothing. Setting
						// DOUBLE_CLICK afterwards cancels the single-press action still waiting
						// from the first release.
						if (headphoneBoutonDoubleClick.equals("1")) {
							Intent internalIntent = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND2");
							context.sendBroadcast(internalIntent);
						}
						if (headphoneBoutonDoubleClick.equals("0")||headphoneBoutonDoubleClick.equals("2")) {
							Intent internalIntent = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND3");
							context.sendBroadcast(internalIntent);
						}
						if (headphoneBoutonDoubleClick.equals("3")) {
							Intent internalIntent = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND1");
							context.sendBroadcast(internalIntent);
						}
						MyService.DOUBLE_CLICK=true;
	            } else {
	            	 // Example: releases at 1000 and 1300 ms, with 300 below DOUBLE_CLICK_DELAY.
	            	 // The first schedules this check for 1550. The second sends the double-press
	            	 // action and sets DOUBLE_CLICK, so nothing is sent at 1550. A lone release
	            	 // sends its single-press action after 550 ms.
	            	 Handler handler = new Handler();
	            handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Log.d("RemoteControlClientReceiver", "Val Dbl_CLICK= "+MyService.DOUBLE_CLICK);
			            if(!MyService.DOUBLE_CLICK){
			            	
			            	SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
							String headphoneBoutonOneClick = app_preferences.getString("headphoneBoutonOneClick", "0");
							
						// "0" or "1" sends the play/pause key's action, "2" the next key's, and
						// "3" the previous key's.
						if (headphoneBoutonOneClick.equals("0")||headphoneBoutonOneClick.equals("1")) {
							Intent internalIntent = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND2");
							context.sendBroadcast(internalIntent);
						}
						if (headphoneBoutonOneClick.equals("2")) {
							Intent internalIntent = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND3");
							context.sendBroadcast(internalIntent);
						}
						if (headphoneBoutonOneClick.equals("3")) {
							Intent internalIntent = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND1");
							context.sendBroadcast(internalIntent);
						}
						MyService.DOUBLE_CLICK=false;
						
					}
					}
				}, 550);

	            }
	            // Stored after either branch, so each release is timed against the one just before
	            // it.
	            SharedPreferences.Editor editor = settings.edit();
	            editor.putLong("last", System.currentTimeMillis());
	            editor.commit();
	        }
		  break;
	      
	  case KeyEvent.KEYCODE_MEDIA_PLAY:
		  Intent internalIntent2 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND2");
			context.sendBroadcast(internalIntent2);
			 break;
			 
	  case KeyEvent.KEYCODE_MEDIA_PAUSE:
		   Intent internalIntent3 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND2");
			context.sendBroadcast(internalIntent3);
			 break;
			 
	  case KeyEvent.KEYCODE_MEDIA_STOP:
		   Intent internalIntent7 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND2");
			context.sendBroadcast(internalIntent7);
			 break;
			 
	  case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		   Intent internalIntent6 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND1");
			context.sendBroadcast(internalIntent6);
				 break;
				 
	       }
	       // Aborting an ordered broadcast stops lower-priority receivers from also acting on the
	       // same button.
	       if (isOrderedBroadcast()) {
	           abortBroadcast();
	       }
	       if (resend) {
	    	   context.sendBroadcast(resendIntent);
	       }

}
}
}
