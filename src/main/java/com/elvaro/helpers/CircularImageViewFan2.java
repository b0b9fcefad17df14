/*
 * Adds no behaviour to CircleImageView; each constructor passes its arguments straight through, so
 * the two-argument form still reads border_width and border_color.
 */
package com.elvaro.helpers;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round icon of the Deezer menu's rows.
 */
public class CircularImageViewFan2 extends CircleImageView {

	public CircularImageViewFan2(Context context) {
		super(context);
	}

	public CircularImageViewFan2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageViewFan2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
