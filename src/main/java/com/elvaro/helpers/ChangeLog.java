/*
 * Wraps the changelog raw resource in an AlertDialog with a title and an OK button that only
 * dismisses it; the caller must show the returned dialog.
 */
package com.elvaro.helpers;

import android.app.AlertDialog;
import android.content.Context;

import com.elvaro.mixplayer14.R;

/**
 * The version history (res/raw changelog).
 */
public class ChangeLog {

	private Context context;

	public ChangeLog(Context context) {
		this.context = context;
	}

	public AlertDialog getFullLogDialog() {
		return new AlertDialog.Builder(context)
				.setTitle(R.string.changelog_full_title)
				.setMessage(AboutDialog.readRawTextFile(context, R.raw.changelog))
				.setPositiveButton(R.string.changelog_ok_button, null)
				.create();
	}
}
