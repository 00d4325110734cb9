/*
 * Places an image from a pack on the comic. Only the resource path is saved with the entity, and
 * reload fetches the shared drawable from ResourceLoader and takes its intrinsic size as the
 * unscaled content size that ComicEntity scales, rotates and hit-tests.
 */
package com.elvazo.roidragepro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An image sticker from an image pack.
 */
public class ImageEntity extends ComicEntity {

	private static final long serialVersionUID = 1L;

	private final String mResourcePath;
	private transient Drawable mDrawable;

	public ImageEntity(String resourcePath, Context context) {
		mResourcePath = resourcePath;
		reload(context);
	}

	public String getResourcePath() {
		return mResourcePath;
	}

	@Override
	public void reload(Context context) {
		mDrawable = ResourceLoader.getInstance(context).getDrawable(mResourcePath);
		mWidth = mDrawable.getIntrinsicWidth();
		mHeight = mDrawable.getIntrinsicHeight();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// The bounds run from minus half to plus half of each side, so the image is centred on the
		// origin: a 96-pixel side spans -48 to 48.
		mDrawable.setBounds((int) -mWidth / 2, (int) -mHeight / 2, (int) mWidth / 2, (int) mHeight / 2);
		mDrawable.draw(canvas);
	}
}
