package com.elvazo.roidragepro.lazylist;

import android.content.Context;

/**
 * Loads the picker's images; LazyAdapter only creates it and decodes its rows itself.
 */
public class ImageLoader {

	private final Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}
}
