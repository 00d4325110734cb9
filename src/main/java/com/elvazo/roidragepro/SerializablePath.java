package com.elvazo.roidragepro;

import android.graphics.Color;
import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A finger painting stroke that can be saved: Path's own segments are not
 * serializable, so the points of each segment are recorded beside them.
 */
public class SerializablePath extends Path implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<float[]> mPathPoints = new ArrayList<float[]>();
	private int mColor = Color.BLACK;
	private int mStrokeWidth = ComicView.MIN_FP_STROKE_WIDTH;
	private boolean mEraseMode = false;

	public SerializablePath() {
		super();
	}

	public SerializablePath(SerializablePath src) {
		super(src);
		for (float[] points : src.mPathPoints) {
			mPathPoints.add(points.clone());
		}
		mColor = src.mColor;
		mStrokeWidth = src.mStrokeWidth;
		mEraseMode = src.mEraseMode;
	}

	/**
	 * Records one segment: 2 values for a moveTo, 4 for a quadTo.
	 */
	public void addPathPoints(float[] points) {
		mPathPoints.add(points);
	}

	public void clearPathPoints() {
		mPathPoints.clear();
	}

	/**
	 * Rebuilds the segments from the recorded points.
	 */
	public void loadPathPointsAsQuadTo() {
		reset();
		for (float[] points : mPathPoints) {
			if (points.length == 2) {
				moveTo(points[0], points[1]);
			} else if (points.length == 4) {
				quadTo(points[0], points[1], points[2], points[3]);
			}
		}
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	public void setStrokeWidth(int strokeWidth) {
		mStrokeWidth = strokeWidth;
	}

	public boolean eraseModeIsOn() {
		return mEraseMode;
	}

	public void setEraseMode(boolean eraseMode) {
		mEraseMode = eraseMode;
	}
}
