/*
 * Wraps BitmapFactory to decode a bitmap either from a stream or from a file's path.
 */
package com.elvazo.roidragepro.lazylist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

public class Utils {

	public static Bitmap decodeFile(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	public static Bitmap decodeFile(File f) {
		return BitmapFactory.decodeFile(f.getPath());
	}
}
