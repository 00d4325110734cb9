/*
 * Downloads an image pack zip in the background into a temp file in the app data directory. While
 * it runs, it shows a cancellable 0-100 progress dialog. It reports the outcome to Observers as
 * one of the STATUS_ strings. The caller registers an observer and calls download; on
 * STATUS_FINISHED it reads the file from getDownloadedZipFile. The task's status starts as
 * finished and is overwritten by the first check or error that stops the work.
 */
package com.elvazo.roidragepro.downloadmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.elvazo.roidragepro.R;
import com.elvazo.roidragepro.utils.Storage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;

public class ImagePackDownloader extends Observable {

	private static final String TAG = "RoidRage/ImagePackDownloader";
	private Context mContext;
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	private File mOutputFile;

	public final static String STATUS_FINISHED = "imagepack_finished";
	public final static String STATUS_CONNECT_ERROR = "imagepack_connect_error";
	public final static String STATUS_STORAGE_ERROR = "imagepack_storage_access_error";
	public final static String STATUS_STORAGE_TOO_SMALL = "imagepack_storage_too_small";
	public final static String STATUS_CANCELLED = "imagepack_cancelled";

	/**
	 * Keeps the Activity for the progress dialog, which needs an activity window, and the
	 * application context for string and directory lookups.
	 */
	public ImagePackDownloader(Activity activity) {
		super();
		mActivity = activity;
		mContext = activity.getApplicationContext();
	}

	/**
	 * Null until a download has created its temp file; each later download points it at a new
	 * file.
	 */
	public File getDownloadedZipFile() {
		return mOutputFile;
	}

	public void download(String url) {
		new DownloadTask().execute(url);
	}

	private class DownloadTask extends AsyncTask<String, Integer, Void> {

		private String mStatus = ImagePackDownloader.STATUS_FINISHED;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage(mContext.getString(
					R.string.download_ticker));
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog cancels the task with interruption; the copy loop then stops
			// and onCancelled runs in place of onPostExecute.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... sUrl) {

			if (!Storage.isStorageAvailable()) {
				mStatus = STATUS_STORAGE_ERROR;
				return null;
			}

			try {
				URL url = new URL(sUrl[0]);
				URLConnection connection = url.openConnection();
				connection.connect();

				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int lengthOfFile = connection.getContentLength();

				// Validate the file size
				long availableBytes = Storage.bytesAvailable();
				// Requires room for two and a half times the reported size, e.g. 10 MB gives 25
				// MB. An unknown length of -1 gives -2 (since -1 / 2 is 0), so the check passes.
				long estimatedTotal = lengthOfFile + lengthOfFile / 2
						+ lengthOfFile;
				if (estimatedTotal >= availableBytes) {
					mStatus = STATUS_STORAGE_TOO_SMALL;
					return null;
				}

				// download the file
				try (InputStream input = new BufferedInputStream(url.openStream());
						OutputStream output = new FileOutputStream(mOutputFile = File
								.createTempFile("pack", ".zip", Storage.getDataDir(mContext)))) {

					byte[] data = new byte[1024];
					long total = 0;
					int count = 0;
					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress, where the size is known
						if (lengthOfFile > 0) {
							// Percent of bytes read so far, e.g. 512 of 2048 gives 25; skipped
							// when the server sent no length.
							publishProgress((int) (total * 100 / lengthOfFile));
						}
						output.write(data, 0, count);
						// Checked after the write, so a cancelled copy leaves a partial zip that
						// the observer deletes on STATUS_CANCELLED.
						if (isCancelled()) {
							Log.d("RoidRage", "Received cancel DownloadTask");
							break;
						}
					}

					output.flush();
				}

			} catch (Exception e) {
				// Any failure in the block, including creating the temp file or a bad URL, is
				// reported as a connection error.
				Log.e(TAG, "Error downloading image pack:");
				e.printStackTrace();
				mStatus = STATUS_CONNECT_ERROR;
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Void unused) {
			mProgressDialog.dismiss();
			// Observable only notifies after setChanged, so both callbacks call it before passing
			// their status.
			setChanged();
			notifyObservers(mStatus);
		}

		@Override
		protected void onCancelled() {
			mProgressDialog.dismiss();
			setChanged();
			notifyObservers(STATUS_CANCELLED);
		}
	}
}
