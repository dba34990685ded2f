/*
 * Image view that dims its drawable while a finger is on it, giving a pressed look. Each
 * constructor registers the view as its own touch listener.
 */
package com.mireza.werewolf.photoeditor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view that darkens its drawable while pressed.
 */
public class HImageView extends ImageView implements View.OnTouchListener
{

	public HImageView(Context context) {
		super(context);
		init(null, 0);
	}

	public HImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public HImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		this.setOnTouchListener(this);

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Overlays semi-transparent black (alpha 0x77 of 0xFF) only where the drawable has
				// pixels, so transparent areas stay clear.
				getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			// Cancel also clears the tint, so a gesture taken over by a parent does not leave the
			// image dark.
			case MotionEvent.ACTION_CANCEL: {
				getDrawable().clearColorFilter();
				invalidate();
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}

}
