/*
 * Clips the normal ImageView drawing to a circle centred in the view, then strokes a ring around
 * it when a border is set; width and colour come from XML attributes and default to 0 and black.
 */
package com.elvaro.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvaro.mixplayer14.R;

/**
 * An ImageView drawn in a circle, with a border (attributes border_width and border_color).
 */
public class CircleImageView extends ImageView {

	private int borderWidth = 0;
	private int borderColor = Color.BLACK;
	private final Path path = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only this constructor reads the attributes, which the two-argument one also reaches; the
		// one-argument constructor keeps width 0, so no border is drawn.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side: a 200 x 100 view gives cx 100, cy 50, r 50.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		path.reset();
		// The clip circle is shrunk by the whole border width while the stroke is centred at r
		// minus half of it, so a 4 px border covers the ring from r-4 to r, just outside the
		// image.
		path.addCircle(cx, cy, r - borderWidth, Path.Direction.CW);
		// Saving and restoring keeps the clip from cutting the border drawn afterwards.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			canvas.drawCircle(cx, cy, r - borderWidth / 2f, borderPaint);
		}
	}
}
