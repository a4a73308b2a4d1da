package com.velnero.iptv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One line of text that enters at the right edge, runs out at the left edge and starts again.
 * setScrollTime(n) with n above 0 stops it after n runs; without it (or with 0 or -1) it runs on.
 * Callers set the text, then call init and startScroll.
 */
public class ScrollTextView extends TextView {
	private static final int DELAY = 20;	// ms between two steps

	private String text = "";
	private float textLength = 0f;
	private int screenWidth = 0;
	private float offset = 0f;		// how far the text has moved in from the right edge
	private float speed = 1.0f;		// pixels per step
	private int color = Color.WHITE;
	private int scrollTime = 0;
	private int scrollCount = 0;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable scrollRunnable = new Runnable() {
		public void run() {
			offset += speed;
			// A run ends when the text's right end has left the view at the left edge.
			if (offset > viewWidth() + textLength) {
				scrollCount++;
				if (scrollTime > 0 && scrollCount >= scrollTime) {
					invalidate();
					return;
				}
				offset = 0f;
			}
			invalidate();
			handler.postDelayed(this, DELAY);
		}
	};

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the current text and size, and puts the text back at the right edge. The window
	 * gives the width to use while the view has not been laid out yet.
	 */
	public void init(WindowManager windowManager) {
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		text = getText().toString();
		textLength = getPaint().measureText(text);
		offset = 0f;
		scrollCount = 0;
	}

	public void setScrollTime(int times) {
		scrollTime = times;
	}

	public void speedScroll(float speed) {
		this.speed = speed;
	}

	// The colour comes as hex without '#', e.g. "FFFFFF".
	public void setColor(String color) {
		this.color = Color.parseColor("#" + color);
	}

	public void startScroll() {
		handler.removeCallbacks(scrollRunnable);
		handler.postDelayed(scrollRunnable, DELAY);
	}

	private float viewWidth() {
		if (getWidth() > 0)
			return getWidth();
		return screenWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		paint.setColor(color);
		float x = viewWidth() - offset;
		float y = getPaddingTop() - paint.ascent();
		canvas.drawText(text, x, y, paint);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}
}
