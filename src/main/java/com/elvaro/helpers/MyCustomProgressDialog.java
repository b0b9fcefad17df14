/*
 * A ProgressDialog that adds nothing beyond its constructor.
 */
package com.elvaro.helpers;

import android.app.ProgressDialog;
import android.content.Context;

public class MyCustomProgressDialog extends ProgressDialog {

	public MyCustomProgressDialog(Context context) {
		super(context);
	}
}
