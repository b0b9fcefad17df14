/*
 * Lists the sub-folders of one current folder in a dialog: tapping a name moves into it, the up
 * button moves to its parent, and confirm or cancel report to the host activity. changeDirectory
 * is the one place that updates the current folder, the path label and the name list together,
 * which keeps list positions matching the names shown.
 */
package com.elvaro.helpers;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaro.mixplayer14.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder chooser: go down into sub-folders, go back up, then confirm. The host activity gets the
 * choice through OnFragmentInteractionListener.
 */
public class DirectoryChooserFragment extends DialogFragment {

	public interface OnFragmentInteractionListener {
		void onSelectDirectory(String path);

		void onCancelChooser();
	}

	private File selectedDir;
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView txtvSelectedFolder;
	private OnFragmentInteractionListener listener;

	/**
	 * A null initialDirectory makes onCreateView start at the external storage root.
	 */
	public static DirectoryChooserFragment newInstance(String newDirectoryName, String initialDirectory) {
		DirectoryChooserFragment fragment = new DirectoryChooserFragment();
		Bundle args = new Bundle();
		args.putString("INITIAL_DIRECTORY", initialDirectory);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnFragmentInteractionListener, otherwise this cast
		// throws ClassCastException when the fragment is attached.
		listener = (OnFragmentInteractionListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.directory_chooser, container, false);
		txtvSelectedFolder = (TextView) view.findViewById(R.id.txtvSelectedFolder);
		ListView list = (ListView) view.findViewById(R.id.directoryList);
		// The adapter is backed by names itself, so changeDirectory only edits that list and then
		// calls notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The tapped name is resolved against the folder shown before changeDirectory
				// replaces selectedDir.
				changeDirectory(new File(selectedDir, names.get(position)));
			}
		});
		view.findViewById(R.id.btnNavUp).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// At the filesystem root getParentFile is null and the button does nothing.
				if (selectedDir.getParentFile() != null) changeDirectory(selectedDir.getParentFile());
			}
		});
		view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onSelectDirectory(selectedDir.getAbsolutePath());
			}
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onCancelChooser();
			}
		});
		String initial = getArguments().getString("INITIAL_DIRECTORY");
		// This must run after adapter and txtvSelectedFolder are set, because changeDirectory uses
		// both.
		changeDirectory(initial != null ? new File(initial) : Environment.getExternalStorageDirectory());
		return view;
	}

	private void changeDirectory(File dir) {
		selectedDir = dir;
		txtvSelectedFolder.setText(dir.getAbsolutePath());
		names.clear();
		// listFiles returns null when the folder cannot be read, which leaves the list empty while
		// the label still shows the path.
		File[] dirs = dir.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory();
			}
		});
		if (dirs != null) {
			// Sorting the File array orders the names by their paths.
			Arrays.sort(dirs);
			for (File d : dirs) names.add(d.getName());
		}
		adapter.notifyDataSetChanged();
	}
}
