package com.elvazo.roidragepro.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * External storage, where image packs are kept.
 */
public class Storage {

	public static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long bytesAvailable() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * @return the app's folder on external storage, created if missing
	 */
	public static File getDataDir(Context context) {
		File dataDir = context.getExternalFilesDir(null);
		dataDir.mkdirs();
		return dataDir;
	}

	/**
	 * Deletes a folder and all in it.
	 */
	public static boolean deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f);
				} else {
					f.delete();
				}
			}
		}
		return dir.delete();
	}
}
