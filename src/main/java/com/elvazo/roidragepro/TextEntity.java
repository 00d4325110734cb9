/*
 * Places one line of black 32-pixel text on the comic. The text is the saved state, and reload
 * rebuilds the transient Paint and measures the text, setting the unscaled width and height that
 * ComicEntity scales, rotates and hit-tests.
 */
package com.elvazo.roidragepro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A line of black text.
 */
public class TextEntity extends ComicEntity {

	private static final long serialVersionUID = 1L;

	private static final float TEXT_SIZE = 32;

	private final String mText;
	private transient Paint mPaint;

	public TextEntity(String text, Context context) {
		mText = text;
		reload(context);
	}

	@Override
	public void reload(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(TEXT_SIZE);
		mWidth = mPaint.measureText(mText);
		// ascent is negative, so this height spans the font's full line from ascent to descent,
		// not just the drawn glyphs.
		mHeight = mPaint.descent() - mPaint.ascent();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// the baseline sits so that ascent to descent is centred on 0
		canvas.drawText(mText, -mWidth / 2, -(mPaint.ascent() + mPaint.descent()) / 2, mPaint);
	}
}
