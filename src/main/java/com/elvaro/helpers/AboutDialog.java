/*
 * Builds a dialog whose two text views are filled from raw text resources when it is created;
 * readRawTextFile reads a whole resource as UTF-8 text and ChangeLog uses it as well.
 */
package com.elvaro.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.elvaro.mixplayer14.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The "About" dialog: the information text and the legal notice (res/raw info and legal).
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.info_text)).setText(readRawTextFile(getContext(), R.raw.info));
		((TextView) findViewById(R.id.legal_text)).setText(readRawTextFile(getContext(), R.raw.legal));
	}

	public static String readRawTextFile(Context context, int id) {
		InputStream in = context.getResources().openRawResource(id);
		// The \A delimiter matches only the start of input, so the single token is the whole
		// resource; an empty resource has no token and gives "". Closing the Scanner closes the
		// stream too.
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = s.hasNext() ? s.next() : "";
		s.close();
		return text;
	}
}
