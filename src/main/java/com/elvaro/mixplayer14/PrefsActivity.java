/*
 * Shows the app's settings screen from R.xml.prefs and wires each entry to an action: picking and
 * moving the data folder, deleting the song database and handing over to IntSplash, asking the
 * bound MyService for artist art by Messenger, clearing the image cache, showing the about and
 * changelog dialogs and opening store pages. The folder path lives in default SharedPreferences
 * under "filePicker". onCreate seeds it, onSelectDirectory starts a BackgroundTask that copies the
 * old folder tree into the new one, and only a successful copy stores the new path. The activity
 * binds to MyService while it lives and unbinds in onDestroy. A receiver registered in onCreate
 * finishes it when FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION is broadcast.
 */
package com.elvaro.mixplayer14;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.database.PlaylistBDD;
import com.elvaro.database.SongsBDD;
import com.elvaro.helpers.AboutDialog;
import com.elvaro.helpers.ChangeLog;
import com.elvaro.helpers.DirectoryChooserFragment;
import com.elvaro.helpers.FileCache3;
import com.elvaro.helpers.MyCustomProgressDialog;
import com.elvaro.services.MyService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class PrefsActivity extends PreferenceActivity implements DirectoryChooserFragment.OnFragmentInteractionListener {
	private ProgressDialog pDialog;
	TextView songTitleLabel;
	TextView ArtistLabel;
	private Handler mHandler = new Handler();
	private boolean copyOK;
	/**
	 * FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION is a compile-time constant, so its value is already
	 * set when this static initializer calls createIntentFilter, even though it is declared on the
	 * next line.
	 */
	public static final IntentFilter INTENT_FILTER = createIntentFilter();
	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "com.elvaro.mixplayer14.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";

	private static IntentFilter createIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
		return filter;
	}
	
	/**
	 * Called once, from onCreate. Each registration must be matched by one
	 * unRegisterBaseActivityReceiver call, since unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	protected void registerBaseActivityReceiver() {
		registerReceiver(baseActivityReceiver, INTENT_FILTER);
	}

	protected void unRegisterBaseActivityReceiver() {
		unregisterReceiver(baseActivityReceiver);
	}

	/**
	 * Any activity whose receiver listens on INTENT_FILTER gets this broadcast, including this
	 * one, which then finishes through BaseActivityReceiver.
	 */
	protected void closeAllActivities() {
		sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
	}
	
	Bundle savedInstanceState;
	LinearLayout conteneur;
	PlaylistBDD playlisBdd;
	ListView lvListe;
	public String Nextsong = "";
	public String Prevsong = "";
	public static ImageButton bmenu;
	public static String songActuel ="";
	Messenger mService = null;
	public SongsBDD songList = null;
	public long DeezsongActuel = -1;
	protected static final String APP_PNAME = "com.elvaro.mixplayer14";
	/**
	 * Resolved once when the class loads and shared by every instance; both the default folder
	 * below and the synchroniser fallback build on it.
	 */
	static File root = Environment.getExternalStorageDirectory();
	static final int REQUEST_PICK_FILE = 777;
	private Preference filePicker;
	private Preference synchroniser;
	private Preference Rate;
	private Preference ArtistsArt;
	private Preference Version;
	private Preference About;
	private Preference skinlist;
	private Preference cacheImage;
	private PrefsActivity act;
	FileCache3 fileCache3;
	/**
	 * Default data folder, written to the "filePicker" preference on the first run so that later
	 * reads of that key find a path.
	 */
	File home = new File(root + "/MixPlayerFold/");
	public Boolean contextMenuVide = false;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	boolean mIsBound;

	private DirectoryChooserFragment mDialog;
	private TextView mDirectoryTextView;
	private int requestMode = 1334;

	/**
	 * Order matters here. The finish receiver is registered first, and the screen is built from
	 * R.xml.prefs before findPreference is used. The service is started and bound when it is not
	 * yet running, or bound through CheckIfServiceIsRunning when it already runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBaseActivityReceiver();
		act = this;
		
			getActionBar().setTitle(act.getString(R.string.PreferenceScreen_all));
			addPreferencesFromResource(R.xml.prefs);
			// With readAgain false, the XML defaults are written only the first time this is
			// called for the app, so values the user has changed are kept.
			PreferenceManager.setDefaultValues(this,R.xml.prefs, false);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		if (!MyService.isRunning()) {
			act.startService(new Intent(act, MyService.class));
			doBindService();
		}

		CheckIfServiceIsRunning();
		
		// One chooser fragment per activity instance, shown by the folder picker; its answer comes
		// back through onSelectDirectory or onCancelChooser.
		mDialog = DirectoryChooserFragment.newInstance("MixPlayerFold", null);

		filePicker = findPreference("filePicker");
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(act);
		String filePickerV = app_preferences.getString("filePicker", null);
		// Seeding the key matters because onSelectDirectory builds a File from this value, and
		// building a File from null throws NullPointerException.
		if (filePickerV == null) {
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putString("filePicker", home.getAbsolutePath());
			editor.commit();
			filePickerV = app_preferences.getString("filePicker", null);
			filePicker.setSummary(filePickerV);
		} else {
			filePicker.setSummary(filePickerV);
		}
		
		filePicker.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				mDialog.show(getFragmentManager(), null);

				return true;
			}
		});
		
		synchroniser = findPreference("synchroniser");
		synchroniser
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Reads the current folder at click time rather than at onCreate, so a
						// folder moved during this visit is the one whose songs.db is deleted; the
						// fallback matches the default path.
						String filePickerV = PreferenceManager
								.getDefaultSharedPreferences(act).getString(
										"filePicker", null);
						if (filePickerV == null) {
							filePickerV = root.getPath() + "/MixPlayerFold/";
						}
						File home = new File(filePickerV);

						File db = new File(home.getAbsolutePath() + "/songs.db");
						try {
							// File.delete reports a missing file by returning false rather than
							// throwing, so a run with no database still passes on to IntSplash,
							// and this screen closes.
							db.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}

						Intent intent = new Intent(act, IntSplash.class);
						startActivity(intent);
						finish();

						return true;
					}
				});
		
		ArtistsArt = findPreference("ArtistsArt");
		ArtistsArt.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				

				// Does nothing until the service connection has delivered mService.
				SendDownloadArtistsArts();
				return true;
			}
		});
		
		About = findPreference("About");
		About.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				AboutDialog about=new AboutDialog(act);
				 // Stays empty if the package lookup fails, which leaves the title as the
				 // changelog string followed by a space.
				 String versionName = "";
		
				try {
					versionName = act.getPackageManager().getPackageInfo(
							act.getPackageName(), 0).versionName;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				about.setTitle(act.getString(R.string.changelog_full_title)+ " " + versionName);
				about.show();
				return true;
			}
		});
		
		Rate = findPreference("Rate");
		Rate.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+APP_PNAME)));
				return true;
			}
		});
		
		skinlist = findPreference("skinlist");
		skinlist.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.deezmixplayer.theme.PluginColor")));
				return true;
			}
		});
		
		Version = findPreference("Version");
		Version.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				ChangeLog chg=new ChangeLog(act);
				chg.getFullLogDialog().show();
				return true;
			}
		});
		
		cacheImage = findPreference("cacheImage");
		cacheImage
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						FileCache3 f=new FileCache3(act);
						boolean erreur=false;
						try {
							f.clear();
						} catch (Exception e) {
							erreur=true;
							e.printStackTrace();
							Toast.makeText(act,act.getString(R.string.Preference_activite_erreur), Toast.LENGTH_LONG).show();
						}
						if(!erreur){
							Toast.makeText(act,act.getString(R.string.Preference_activite_cacheImage_ok), Toast.LENGTH_LONG).show();
						}
						
						return true;
					}
				});
		// Scans every installed package for the color plugin. When it is present, the store link
		// is disabled and both color choices are enabled; otherwise the reverse holds, so only one
		// of the two paths is offered.
		boolean trouve=false;
		List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo ai:apps) {
			 if(ai.packageName.equals("com.deezmixplayer.theme.PluginColor")){
				 trouve=true;
				 getPreferenceScreen().findPreference("skinlist").setEnabled(false);
				 getPreferenceScreen().findPreference("color_interne").setEnabled(true);
				 getPreferenceScreen().findPreference("color_deezer").setEnabled(true);
			 }
		}
		if(!trouve){
			getPreferenceScreen().findPreference("skinlist").setEnabled(true);
			 getPreferenceScreen().findPreference("color_interne").setEnabled(false);
			 getPreferenceScreen().findPreference("color_deezer").setEnabled(false);
		
		}
		
		}

	/**
	 * Results for REQUEST_PICK_FILE and for any other request code are ignored here; the folder
	 * choice arrives through onSelectDirectory instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case REQUEST_PICK_FILE:
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// The super call shows a nested PreferenceScreen as its own dialog, so it must run first
		// for getDialog in initializeActionBar to return that dialog. False is returned whatever
		// the super call reported.
		super.onPreferenceTreeClick(preferenceScreen, preference);
		
			if (preference instanceof PreferenceScreen) {
				initializeActionBar((PreferenceScreen) preference);
			}

		return false;
	}

	/**
	 * Sets up the action bar for an {@link PreferenceScreen}
	 * 
	 * @param preferenceScreen
	 */

	public static void initializeActionBar(PreferenceScreen preferenceScreen) {
		// Null when the screen has not been opened as a dialog, in which case nothing is changed.
		final Dialog dialog = preferenceScreen.getDialog();

		if (dialog != null) {
			// Inialize the action bar
			dialog.getActionBar().setDisplayHomeAsUpEnabled(true);

			// Apply custom home button area click listener to close the PreferenceScreen because PreferenceScreens are dialogs which swallow
			// events instead of passing to the activity
			View homeBtn = dialog.findViewById(android.R.id.home);

			if (homeBtn != null) {
				OnClickListener dismissDialogClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				};

				ViewParent homeBtnContainer = homeBtn.getParent();

				// The home button is an ImageView inside a FrameLayout
				if (homeBtnContainer instanceof FrameLayout) {
					ViewGroup containerParent = (ViewGroup) homeBtnContainer.getParent();

					if (containerParent instanceof LinearLayout) {
						// This view also contains the title text, set the whole view as clickable
						((LinearLayout) containerParent).setOnClickListener(dismissDialogClickListener);
					} else {
						// Just set it on the home button
						((FrameLayout) homeBtnContainer).setOnClickListener(dismissDialogClickListener);
					}
				} else {
					// The 'If all else fails' default case
					homeBtn.setOnClickListener(dismissDialogClickListener);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate closes this screen; false is returned for every item,
		// handled or not.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return false;
	}

	/**
	 * Copies a file or a whole tree recursively, with files copied in 1024-byte chunks. mkdir
	 * creates only one level, so each target's parent must already exist. A failure clears the
	 * shared copyOK field, which the caller sets first and reads once the whole tree is copied.
	 * It runs on the background task's thread, so it shows nothing itself.
	 */
	public boolean copyDirectory(File sourceLocation, File targetLocation) {
		try {

			if (sourceLocation.isDirectory()) {
				if (!targetLocation.exists()) {
					targetLocation.mkdir();
				}
				String[] children = sourceLocation.list();
				for (int i = 0; i < children.length; i++) {
					copyDirectory(new File(sourceLocation, children[i]),
							new File(targetLocation, children[i]));
				}
			} else {

				InputStream in = new FileInputStream(sourceLocation);
				OutputStream out = new FileOutputStream(targetLocation);

				// Copy the bits from input stream to output stream
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of file, which ends the loop; a 2500-byte file is written
				// as chunks of 1024, 1024 and 452 bytes.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			}
		} catch (IOException e) {
			copyOK = false;
			e.printStackTrace();
		}
		// Reflects every failure so far in the whole copy, not only in this call, because copyOK
		// is shared and only doInBackground sets it back to true.
		return copyOK;
	}

	/**
	 * Finishes the enclosing activity on the finish-all action; any other action that reaches it
	 * is ignored.
	 */
	public class BaseActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Log.i("IntActivityListBase", "onReceive");
			final String action = intent.getAction();
			if (FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION.equals(action)) {
				finish();

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the two setup steps of onCreate; doUnbindService does nothing when no bind was
		// made.
		unRegisterBaseActivityReceiver();
		doUnbindService();
	}

	@Override
	public void onSelectDirectory(String path) {
		mDialog.dismiss();
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(act);
		String filePickerV = app_preferences.getString("filePicker", null);
		// The data folder always moves into a MixPlayerFold subfolder of the chosen path: choosing
		// /a/b gives /a/b/MixPlayerFold.
		File newDir = new File(path.concat("/MixPlayerFold/"));
		// filePickerV is non-null here because onCreate writes the default before the chooser can
		// be shown.
		File oldDir = new File(filePickerV);
		// The folder chosen already holds the data: a copy onto itself would empty each file
		if (newDir.getAbsoluteFile().equals(oldDir.getAbsoluteFile())) return;
		// The old folder is copied, not moved, and the preference keeps the old path until
		// BackgroundTask finishes without error.
		new BackgroundTask(this, oldDir, newDir).execute();
		
	}

	@Override
	public void onCancelChooser() {
		mDialog.dismiss();
		
	}
	
	/** Messenger for communicating with the service. */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	/**
	 * replyTo lets the service answer through mMessenger to IncomingHandler. A RemoteException is
	 * dropped, so a dead service makes this call do nothing.
	 */
	private void SendDownloadArtistsArts() {
		if (mIsBound) {
			if (mService != null) {
				try {
					// ask the service to download the artists' pictures
					Message msg = Message.obtain(null,
							MyService.MSG_DOWNLOAD_ARTISTS_ART, 0, 0);
					msg.replyTo = mMessenger;
					mService.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service has
					// crashed.
				}
			}
		}
	}
	


	/**
	 * Receives the service's replies on the main thread. The listed codes are consumed without
	 * touching the screen, and any other code falls to the default Handler handling.
	 */
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MyService.MSG_PLAY_SONG:
				break;
			case MyService.PLAYING:
				break;
			case MyService.DURATION:
				break;
			case MyService.WAITING_FOR_DATA:
				break;
			case MyService.SONG_PATH:
				break;
			case MyService.MSG_SET_STRING_VALUE:
				
				
				Bundle bb = msg.getData();
				String str1 = bb.getString("str1");
				
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * mService stays null until onServiceConnected runs, so anything sent before the connection is
	 * ready is skipped. Registering with replyTo set is what lets the service send messages to
	 * mMessenger.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			try {
				// register this client with the service
				Message msg = Message
						.obtain(null, MyService.MSG_REGISTER_CLIENT);
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
				// In this case the service has crashed before we could even do
				// anything with it
			}
		}

		// Clearing mService makes later sends skip, while mIsBound stays true so doUnbindService
		// still unbinds.
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mService = null;

		}

	};

	private boolean CheckIfServiceIsRunning() {
		// If the service is running when the activity starts, we want to
		// automatically bind
		// to it.
		if (MyService.isRunning()) {
			doBindService();
			
			return true;
		}
		return false;
	}

	/**
	 * mIsBound is set as soon as the bind is requested, before the connection arrives, which is
	 * why senders also check mService. The current-song fields are reset, and because songActuel
	 * is static the reset reaches every instance.
	 */
	public void doBindService() {
		act.bindService(new Intent(act, MyService.class), mConnection,
				Context.BIND_AUTO_CREATE);
		mIsBound = true;
		DeezsongActuel = -1;
		songActuel="";
	}

	/**
	 * The mIsBound guard keeps unbindService from running twice, which would throw
	 * IllegalArgumentException. The service is told to drop this client before the connection is
	 * detached.
	 */
	public void doUnbindService() {
		if (mIsBound) {
			// If we have received the service, and hence registered with
			// it, then now is the time to unregister.
			if (mService != null) {
				try {
					Message msg = Message.obtain(null,
							MyService.MSG_UNREGISTER_CLIENT);
					msg.replyTo = mMessenger;
					mService.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service
					// has crashed.
				}
			}
			// Detach our existing connection.
			act.unbindService(mConnection);
			DeezsongActuel = -1;
			songActuel="";
			mIsBound = false;
			
		}
	}

	/**
	 * Copies sourceLocation into targetLocation off the main thread while a progress dialog is up,
	 * then stores the new folder only on success.
	 */
	private class BackgroundTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		private File sourceLocation;
		private File targetLocation;

		public BackgroundTask(Activity activity, File sourceLocation,
				File targetLocation) {
			dialog = new MyCustomProgressDialog(activity);
			this.sourceLocation = sourceLocation;
			this.targetLocation = targetLocation;

		}

		protected void onPreExecute() {
			
			dialog.setMessage(act.getString(R.string.Preference_activite_move_folder));
			dialog.show();

		}

		protected Void doInBackground(final Void... args) {
			// Reset before each run so an earlier failure does not carry over; copyDirectory
			// clears it on any IOException deeper in the tree.
			copyOK = true;
			try {

				// The top level is copied inline with the same steps as copyDirectory. mkdir
				// creates only the MixPlayerFold level, so the chosen parent folder must already
				// exist.
				if (sourceLocation.isDirectory()) {
					if (!targetLocation.exists()) {
						targetLocation.mkdir();
					}
					String[] children = sourceLocation.list();
					for (int i = 0; i < children.length; i++) {
						copyDirectory(new File(sourceLocation, children[i]),
								new File(targetLocation, children[i]));
					}
				} else {

					InputStream in = new FileInputStream(sourceLocation);
					OutputStream out = new FileOutputStream(targetLocation);

					// Copy the bits from input stream to output stream
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				}
			} catch (IOException e) {
				copyOK = false;

			}

			return null;

		}

		/**
		 * Runs on the main thread after the copy. On success the preference and the picker summary
		 * switch to the new folder; on failure both keep the old one. The dialog is dismissed
		 * either way.
		 */
		protected void onPostExecute(final Void unused) {

			if (copyOK) {
				SharedPreferences app_preferences = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = app_preferences.edit();
				editor.putString("filePicker", targetLocation.getAbsolutePath());
				filePicker.setSummary(targetLocation.getAbsolutePath());
				editor.commit();

				Toast.makeText(act,act.getString(R.string.Preference_activite_move_folder), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(act,act.getString(R.string.Preference_activite_erreur), Toast.LENGTH_LONG).show();
			}
			if (dialog.isShowing()) {
				dialog.dismiss();

			}

		}

	}

}
