/*
 * Lists the downloadable image packs and installs or removes them. On create it fetches the JSON
 * index into the cache directory and parses it into the pack list; only then does it build the
 * list view. Tapping a row records its index and opens a quick action menu. Install starts the
 * downloader, and this activity observes both the downloader and the unzipper, telling their
 * status strings apart in update. When the unzip ends, the pack is appended to
 * installed_packs.json and ResourceLoader is reinitialised. Remove asks for confirmation, rewrites
 * that file without the pack and deletes its directory.
 */
package com.elvazo.roidragepro.downloadmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elvazo.roidragepro.DialogFactory;
import com.elvazo.roidragepro.R;
import com.elvazo.roidragepro.ResourceLoader;
import com.elvazo.roidragepro.utils.Storage;
import com.elvazo.roidragepro.utils.UnZipper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePackManagerActivity extends Activity implements
        Observer {

    private static final String TAG = "RoidRage/ImagePackManagerActivity";
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private ImagePackDownloader mImagePackDownloader;

    /**
     * Quick action menu items
     */
    private static final int AI_INSTALL = 0, AI_REMOVE = 1;
    private QuickAction mQuickActionMenu;
    /**
     * Set by the row click before the menu shows; both the menu handler and the remove
     * confirmation read the pack at this index.
     */
    private int mSelectedListIndex = 0;
    private ImagePackHolder mDownloadingPack; // recorded when its unzip finishes

    /**
     * Index file, list of all available images
     */
    private static final String INDEX_FILE_URL = "https://imagepacks.example/roidrage/index.json";
    private static final String INDEX_FILE_NAME = "index.json";
    private ArrayList<ImagePackHolder> mImagePacks = new ArrayList<ImagePackHolder>();
    private ImagePackListAdapter mListAdapter;

    /**
     * Resource loader
     */
    private ResourceLoader mResourceLoader;

    /**
     * Shared preferences
     */
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor editor;

    /**
     * Dialogs
     */
    private final static int DIALOG_OK_CANCEL = 0;
    private final static int DIALOG_SAVE_ERROR = 1;
    private final static int DIALOG_DOWNLOAD_ERROR = 2;
    private final static int DIALOG_DOWNLOAD_ERROR_GO_BACK = 3;
    private final static int DIALOG_STORAGE_LOW = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	mContext = this.getApplicationContext();
	mResourceLoader = ResourceLoader.getInstance(mContext);
	// Only written by the remove confirmation, which sets the clearState flag.
	sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	editor = sharedPrefs.edit();

	// init quick action menu
	mQuickActionMenu = new QuickAction(mContext);
	initQuickAction();

	mImagePackDownloader = new ImagePackDownloader(this);
	mImagePackDownloader.addObserver(this);

	setContentView(R.layout.search_layout);
	// Built here but shown and dismissed by the index task.
	mProgressDialog = new ProgressDialog(this);
	mProgressDialog.setMessage(mContext
	        .getString(R.string.progress_getting_index));
	mProgressDialog.setIndeterminate(true);

	// The list view is set up in the task's onPostExecute, so mListAdapter stays null until the
	// index has loaded and been parsed.
	new DownloadPackIndexTask().execute(INDEX_FILE_URL);
    }

    private void initQuickAction() {
	mQuickActionMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
	    @Override
	    public void onItemClick(QuickAction quickAction, int pos,
		    int actionId) {
		// Uses the stored row index; the menu's own position and actionId only identify which
		// action was picked.
		ImagePackHolder clicked = mImagePacks.get(mSelectedListIndex);

		switch (actionId) {
		case AI_INSTALL:
		    // download if not installed
		    if (mResourceLoader.getInstalledPackVersion(clicked.getName()) == -1) {
			// Recorded before the download starts so the later unzipper_finished status knows
			// which pack to register.
			mDownloadingPack = clicked;
			mImagePackDownloader.download(clicked.getUrl());
		    } else {
			Toast.makeText(
			        mContext,
			        mContext.getString(R.string.toast_pack_installed),
			        Toast.LENGTH_SHORT).show();
		    }
		    break;
		case AI_REMOVE:
		    // remove
		    if (mResourceLoader.getInstalledPackVersion(clicked.getName()) > -1) {
			// The removal itself happens in the confirmation dialog's OK handler.
			showDialog(DIALOG_OK_CANCEL);
		    } else {
			Toast.makeText(
			        mContext,
			        mContext.getString(R.string.toast_pack_not_installed),
			        Toast.LENGTH_SHORT).show();
		    }
		    break;
		}
	    }
	});

	ActionItem actionItemInstall = new ActionItem(AI_INSTALL,
	        mContext.getString(R.string.ai_install), mContext
	                .getResources().getDrawable(R.drawable.icon_download));
	mQuickActionMenu.addActionItem(actionItemInstall);
	ActionItem actionItemRemove = new ActionItem(AI_REMOVE,
	        mContext.getString(R.string.ai_remove), mContext.getResources()
	                .getDrawable(R.drawable.icon_delete));
	mQuickActionMenu.addActionItem(actionItemRemove);
    }

    @Override
    public void update(Observable observable, Object data) {
	// Called for both the downloader and the unzipper, so each status string is matched in turn;
	// null data or an unmatched string does nothing.
	if (data != null) {
	    String status = data.toString();
	    if (status.equals(ImagePackDownloader.STATUS_FINISHED)) {
		File zipFile = mImagePackDownloader.getDownloadedZipFile();
		// Extracts into the same data directory that holds the temp zip.
		UnZipper unzipper = new UnZipper(this, zipFile.getName(),
		        zipFile.getParent(), zipFile.getParent());
		unzipper.addObserver(this);
		unzipper.unzip();
	    } else if (status.equals(ImagePackDownloader.STATUS_CANCELLED)) {
		// the download may be cancelled before any file was created
		File zipFile = mImagePackDownloader.getDownloadedZipFile();
		if (zipFile != null) {
		    zipFile.delete();
		}
		Toast.makeText(mContext, "Download Cancelled", Toast.LENGTH_SHORT)
		        .show();
	    } else if (status
		    .equals(ImagePackDownloader.STATUS_STORAGE_ERROR)) {
		showDialog(DIALOG_SAVE_ERROR);
	    } else if (status
		    .equals(ImagePackDownloader.STATUS_STORAGE_TOO_SMALL)) {
		showDialog(DIALOG_STORAGE_LOW);
	    } else if (status
		    .equals(ImagePackDownloader.STATUS_CONNECT_ERROR)) {
		showDialog(DIALOG_DOWNLOAD_ERROR);
	    } else if (status.equals("unzipper_finished")) {
		// The zip is deleted whether or not registering succeeded; on failure the save error
		// dialog is shown.
		boolean installed = installImagePack(mDownloadingPack);
		// clean up
		mImagePackDownloader.getDownloadedZipFile().delete();
		if (installed) {
		    Toast.makeText(mContext,
			    mContext.getString(R.string.toast_install_successful),
			    Toast.LENGTH_SHORT).show();
		} else {
		    showDialog(DIALOG_SAVE_ERROR);
		}
	    }
	}
    }

    private static final String INSTALLED_PACK_JSON = "installed_packs.json";

    /**
     * Returns the whole installed-packs file as text, or an empty string when it does not exist
     * yet or reading fails; callers treat the empty string as an empty array.
     */
    private String readInstalledPacksJson() {
	// Load installed_packs.json
	// the bytes are decoded at once, so no character is split between reads
	ByteArrayOutputStream json = new ByteArrayOutputStream();
	BufferedInputStream reader = null;
	try {
	    reader = new BufferedInputStream(
		    mContext.openFileInput(INSTALLED_PACK_JSON));
	    byte[] buffer = new byte[1024];
	    int bytesRead;
	    while ((bytesRead = reader.read(buffer)) != -1) {
		json.write(buffer, 0, bytesRead);
	    }
	    reader.close();

	} catch (FileNotFoundException e) {
	    // Not a problem
	} catch (IOException e) {
	}
	return json.toString();
    }

    private boolean installImagePack(ImagePackHolder packToInstall) {
	Log.d("RoidRage", "installing image pack: " + packToInstall.getName());
	String installedPacksJson = readInstalledPacksJson();

	JSONObject newPack;
	try {
	    newPack = new JSONObject();
	    newPack.put("name", packToInstall.getName());
	    newPack.put("filename", packToInstall.getFileName());
	    newPack.put("url", packToInstall.getUrl());
	    newPack.put("size", packToInstall.getSize());
	    newPack.put("version", packToInstall.getVersion());

	    // Entries are appended without checking for the same name; the install menu only starts a
	    // download for packs whose installed version is -1.
	    JSONArray installedPacks = new JSONArray();
	    if (!installedPacksJson.equals("")) {
		installedPacks = new JSONArray(installedPacksJson);
	    }
	    installedPacks.put(newPack);

	    // write file
	    FileOutputStream fos = openFileOutput(INSTALLED_PACK_JSON,
		    Context.MODE_PRIVATE);
	    // MODE_PRIVATE replaces the file, so the full array is written, old entries plus the new
	    // one.
	    fos.write(installedPacks.toString().getBytes());
	    fos.close();

	    // reload installed packs
	    ResourceLoader.getInstance(mContext).init();

	    Log.d("RoidRage",
		    "Wrote new pack to installed list sucessfully");

	} catch (IOException e) {
	    e.printStackTrace();
	    return false;
	} catch (JSONException e) {
	    e.printStackTrace();
	    return false;
	}
	// Reached only on success, after ResourceLoader has reloaded, so rows show the new status; the
	// adapter exists because installs start from a list row.
	mListAdapter.notifyDataSetChanged();
	return true;
    }

    private void removeImagePack(ImagePackHolder packToRemove) {
	Log.d("RoidRage", "removing image pack: " + packToRemove.getName());
	String installedPacksJson = readInstalledPacksJson();

	JSONArray installedPacks;
	JSONArray newInstalledPacks;
	try {
	    installedPacks = new JSONArray();
	    if (!installedPacksJson.equals("")) {
		installedPacks = new JSONArray(installedPacksJson);
	    }

	    newInstalledPacks = new JSONArray();
	    boolean found = false;
	    // Every entry with a matching name is dropped and the rest are kept in order.
	    for (int i = 0; i < installedPacks.length(); i++) {
		if (installedPacks.getJSONObject(i).getString("name")
		        .equals(packToRemove.getName())) {
		    found = true;
		} else {
		    newInstalledPacks.put(installedPacks.getJSONObject(i));
		}
	    }
	    if (!found) {
		Log.d(TAG, "Error: could not find " + packToRemove.getName()
		        + " in installed_packs.json");
		// Returning here leaves the file, the pack directory and the list untouched.
		return;
	    }

	    // write file
	    FileOutputStream fos = openFileOutput(INSTALLED_PACK_JSON,
		    Context.MODE_PRIVATE);
	    fos.write(newInstalledPacks.toString().getBytes());
	    fos.close();

	    // reload installed packs
	    ResourceLoader.getInstance(mContext).init();

	    // remove image pack
	    File dataDir = Storage.getDataDir(mContext);
	    File packDir = new File(dataDir, packToRemove.getFileName());
	    // The separator is added so a sibling such as data2 does not pass as inside data; a file
	    // name like ../x resolves outside and is not deleted.
	    String dataDirPath = dataDir.getCanonicalPath() + File.separator;
	    if (packDir.getCanonicalPath().startsWith(dataDirPath)) {
		Storage.deleteDirectory(packDir);
	    } else {
		Log.d(TAG, "Error: pack directory for " + packToRemove.getName()
		        + " is not inside the data dir");
	    }

	    Log.d("RoidRage", "Removed pack from installed list sucessfully");

	} catch (IOException e) {
	    e.printStackTrace();
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	// Runs even after an IO or JSON error, which is only logged.
	mListAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to mImagePacks; every entry needs name, filename, url, size and version, and a bad
     * entry stops parsing with the earlier entries already added.
     */
    private void parsePackIndex(File indexFile) {
	try (BufferedReader reader = new BufferedReader(new FileReader(indexFile))) {
	    String line;
	    StringBuilder stringBuilder = new StringBuilder();
	    while ((line = reader.readLine()) != null) {
		// Lines are joined without newlines, which the JSON parser does not need.
		stringBuilder.append(line);
	    }
	    JSONArray indexObjects = new JSONArray(stringBuilder.toString());
	    for (int i = 0; i < indexObjects.length(); i++) {
		JSONObject o = indexObjects.getJSONObject(i);
		mImagePacks.add(new ImagePackHolder(o.getString("name"), o
		        .getString("filename"), o.getString("url"), o
		        .getString("size"), o.getInt("version")));
	    }
	    return;
	} catch (FileNotFoundException e) {
	    Log.d(TAG, "Could not find indexFile");
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (JSONException e) {
	    Log.d(TAG, "Error parsing indexfile");
	    e.printStackTrace();
	}
    }

    /**
     * Must run after parsePackIndex, since the adapter reads the same mImagePacks list.
     */
    private void initListView() {
	mListAdapter = new ImagePackListAdapter(this, mImagePacks);
	ListView list = (ListView) findViewById(R.id.list);
	list.setAdapter(mListAdapter);
	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		mSelectedListIndex = position;
		mQuickActionMenu.show(view);
	    }
	});
    }

    @Override
    protected Dialog onCreateDialog(int id) {
	Dialog dialog;
	// showDialog creates each dialog once per id and reuses it, so handlers read state such as
	// mSelectedListIndex when clicked rather than when built.
	switch (id) {
	case DIALOG_OK_CANCEL:
	    dialog = new AlertDialog.Builder(ImagePackManagerActivity.this)
		    .setTitle(R.string.dialog_you_sure)
		    .setMessage(R.string.dialog_ok_cancel_createnew)
		    .setIcon(R.drawable.dialog_ok_cancel_icon)
		    .setPositiveButton(R.string.dialog_ok,
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
				        int whichButton) {
				    removeImagePack(mImagePacks
					    .get(mSelectedListIndex));
				    Toast.makeText(
					    mContext,
					    mContext.getString(R.string.toast_uninstall_successful),
					    Toast.LENGTH_SHORT)
					    .show();
				    // set clear state flag
				    editor.putBoolean("clearState", true);
				    // commit writes synchronously, so the flag is stored before the handler
				    // returns.
				    editor.commit();
				}
			    })
		    .setNegativeButton(R.string.dialog_cancel,
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
				        int whichButton) {
				    // cancel
				}
			    }).create();
	    break;
	case DIALOG_SAVE_ERROR:
	    dialog = DialogFactory
	            .createSaveProblemDialog(this, mContext
	                    .getString(R.string.dialog_save_error));
	    break;
	case DIALOG_DOWNLOAD_ERROR:
	    dialog = DialogFactory
		    .createDownloadProblemDialog(
			    this,
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
				        int which) {
				    // do nothing
				}
			    });
	    break;
	case DIALOG_DOWNLOAD_ERROR_GO_BACK:
	    dialog = DialogFactory
		    .createDownloadProblemDialog(
			    this,
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
				        int which) {
				    // Used when the index could not be fetched, leaving nothing to list, so
				    // dismissing it closes the activity.
				    finish();
				}
			    });
	    break;
	case DIALOG_STORAGE_LOW:
	    dialog = DialogFactory
		    .createSaveProblemDialog(
			    this,
			    mContext.getString(
				    R.string.dialog_storage_too_low));
	    break;
	default:
	    dialog = null;
	}
	return dialog;
    }

    /**
     * Fetches the index to the cache directory; onPostExecute then parses it and builds the list,
     * or shows the go-back error dialog.
     */
    class DownloadPackIndexTask extends AsyncTask<String, Integer, Void> {

	private static final int STATUS_ERROR = 1;
	private static final int STATUS_OK = 0;

	private int mDownloadStatus = STATUS_OK;

	@Override
	protected Void doInBackground(String... sUrl) {

	    // Delete any existing index.json files
	   	File indexFile = new File(mContext.getCacheDir(), INDEX_FILE_NAME);
	    // Removes an index left from an earlier run before fetching again.
	    indexFile.delete();

	    try {
		URL url = new URL(sUrl[0]);
		URLConnection connection = url.openConnection();
		connection.connect();

		// download
		try (InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(indexFile)) {

		    byte data[] = new byte[1024];
		    int count = 0;
		    while ((count = input.read(data)) != -1) {
			output.write(data, 0, count);
		    }

		    output.flush();
		}
	    } catch (Exception e) {
		Log.e(TAG, "Error downloading indexFile:");
		e.printStackTrace();
		// Any failure, including a bad URL, sends onPostExecute to the error dialog without
		// parsing.
		mDownloadStatus = STATUS_ERROR;
	    }
	    return null;
	}

	@Override
	protected void onPreExecute() {
	    mProgressDialog.show();
	}

	@Override
	public void onPostExecute(Void unused) {
	    if (mDownloadStatus == STATUS_OK) {
		// The shared progress dialog is dismissed on both branches before the list or the error
		// dialog appears.
		mProgressDialog.dismiss();
		//  parse the pack index
		File indexFile = new File(mContext.getCacheDir(), INDEX_FILE_NAME);
		parsePackIndex(indexFile);
		//  set up the list
		initListView();
	    } else {
		mProgressDialog.dismiss();
		showDialog(DIALOG_DOWNLOAD_ERROR_GO_BACK);
	    }
	}
    }
}
