package com.elvazo.roidragepro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;

import org.metalev.multitouch.controller.MultiTouchController.PositionAndScale;

/**
 * Something placed on the comic: kept as its centre, scales and angle around
 * content of a fixed unscaled size, which subclasses draw centred on (0, 0).
 */
public abstract class ComicEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** An entity is never scaled smaller than this, in pixels, on either side. */
	private static final float MIN_SIZE = 20;
	/** Side of the grab corner square, in pixels. */
	private static final float GRAB_AREA_SIZE = 40;

	protected float mCenterX = ComicView.SCREEN_MARGIN, mCenterY = ComicView.SCREEN_MARGIN;
	protected float mScaleX = 1, mScaleY = 1, mAngle = 0;
	protected float mWidth, mHeight; // unscaled content size
	private boolean mIsSelected, mIsLatestSelected, mIsLocked;

	private transient Paint mMarkPaint;

	/**
	 * Rebuilds the transient drawing objects, e.g. after loading a draft.
	 */
	public abstract void reload(Context context);

	/**
	 * Draws the unscaled content centred on (0, 0).
	 */
	protected abstract void drawContent(Canvas canvas);

	public float getCenterX() { return mCenterX; }
	public float getCenterY() { return mCenterY; }
	public float getScaleX() { return mScaleX; }
	public float getScaleY() { return mScaleY; }
	public float getAngle() { return mAngle; }
	public float getMinX() { return mCenterX - mWidth * mScaleX / 2; }
	public float getMaxX() { return mCenterX + mWidth * mScaleX / 2; }
	public float getMinY() { return mCenterY - mHeight * mScaleY / 2; }
	public float getMaxY() { return mCenterY + mHeight * mScaleY / 2; }
	public boolean isLocked() { return mIsLocked; }
	public void setIsLocked(boolean isLocked) { mIsLocked = isLocked; }
	public void setIsSelected(boolean isSelected) { mIsSelected = isSelected; }
	public void setIsLatestSelected(boolean isLatestSelected) { mIsLatestSelected = isLatestSelected; }

	public boolean containsPoint(float x, float y) {
		return x >= getMinX() && x <= getMaxX() && y >= getMinY() && y <= getMaxY();
	}

	/**
	 * The grab corner is the bottom right square of the latest selected entity.
	 */
	public boolean grabAreaContainsPoint(float x, float y) {
		return mIsLatestSelected && x >= getMaxX() - GRAB_AREA_SIZE && x <= getMaxX()
				&& y >= getMaxY() - GRAB_AREA_SIZE && y <= getMaxY();
	}

	/**
	 * Takes a new position, scale and angle, unless the entity would get smaller than MIN_SIZE.
	 *
	 * @return false if refused
	 */
	public boolean setPos(PositionAndScale newPos) {
		if (mWidth * newPos.getScaleX() < MIN_SIZE || mHeight * newPos.getScaleY() < MIN_SIZE) {
			return false;
		}
		mCenterX = newPos.getXOff();
		mCenterY = newPos.getYOff();
		mScaleX = newPos.getScaleX();
		mScaleY = newPos.getScaleY();
		mAngle = newPos.getAngle();
		return true;
	}

	/**
	 * Draws the entity on screen, or with no selection marks if noMarks is set.
	 */
	public void draw(Canvas canvas, boolean noMarks) {
		drawAt(canvas, mCenterX, mCenterY, mScaleX, mScaleY);
		if (noMarks || !mIsSelected && !mIsLatestSelected) {
			return;
		}
		if (mMarkPaint == null) {
			mMarkPaint = new Paint();
			mMarkPaint.setColor(Color.GRAY);
			mMarkPaint.setStyle(Paint.Style.STROKE);
			mMarkPaint.setStrokeWidth(2);
		}
		if (mIsSelected) {
			canvas.drawRect(getMinX(), getMinY(), getMaxX(), getMaxY(), mMarkPaint);
		}
		if (mIsLatestSelected) {
			canvas.drawRect(getMaxX() - GRAB_AREA_SIZE, getMaxY() - GRAB_AREA_SIZE, getMaxX(), getMaxY(), mMarkPaint);
		}
	}

	/**
	 * Draws the entity with no marks onto a canvas of another size than the view's,
	 * scaling its position and size by the same factors.
	 */
	public void drawScaled(float viewWidth, float viewHeight, Canvas canvas) {
		float factorX = canvas.getWidth() / viewWidth;
		float factorY = canvas.getHeight() / viewHeight;
		drawAt(canvas, mCenterX * factorX, mCenterY * factorY, mScaleX * factorX, mScaleY * factorY);
	}

	private void drawAt(Canvas canvas, float x, float y, float scaleX, float scaleY) {
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate((float) Math.toDegrees(mAngle));
		canvas.scale(scaleX, scaleY);
		drawContent(canvas);
		canvas.restore();
	}
}
