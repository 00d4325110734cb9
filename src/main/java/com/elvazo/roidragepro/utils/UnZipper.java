/*
 * Extracts a zip file on a background thread while an indeterminate progress dialog shows, then
 * notifies observers with "unzipper_finished". unzip starts the task; the archive is read from
 * mFromDir, and each entry is written under mToDir at its own relative path. Observers must be
 * added before unzip is called to hear the result.
 */
package com.elvazo.roidragepro.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.elvazo.roidragepro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file in the background, then tells its observers "unzipper_finished".
 */
public class UnZipper extends Observable {

	private static final String TAG = "RoidRage/UnZipper";
	private final Activity mActivity;
	private final String mZipFileName, mFromDir, mToDir;

	public UnZipper(Activity activity, String zipFileName, String fromDir, String toDir) {
		mActivity = activity;
		mZipFileName = zipFileName;
		mFromDir = fromDir;
		mToDir = toDir;
	}

	public void unzip() {
		// Each call starts a new task; AsyncTask requires execute to be called on the main thread.
		new UnZipTask().execute();
	}

	private class UnZipTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread before the background work, so the dialog can
			// be built and shown here.
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage(mActivity.getString(R.string.progress_installing));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(mFromDir, mZipFileName)));
				byte[] buffer = new byte[1024];
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					File target = new File(mToDir, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					// Parent folders are made for every file, since an archive need not list a
					// directory entry before its files.
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					int count;
					// ZipInputStream returns -1 at the end of the current entry, so this loop
					// copies one file only.
					while ((count = zip.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					out.close();
				}
				zip.close();
			} catch (IOException e) {
				// A failure is logged and ends the loop, but the task still completes and
				// observers are still told it finished.
				Log.e(TAG, "Error unzipping " + mZipFileName + ": " + e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			mProgressDialog.dismiss();
			// Without setChanged, notifyObservers sends nothing.
			setChanged();
			notifyObservers("unzipper_finished");
		}
	}
}
