/*
 * Keeps one shared listing of every sticker image. init reads the default pack from the assets,
 * then each installed pack named in a JSON file in private storage, filling two parallel lists of
 * display names and paths and a map of pack versions. getDrawable decodes an image by path and
 * caches it until freeDrawable drops it. getInstance creates the loader and runs init only the
 * first time, so a later listing needs an explicit init call.
 */
package com.elvazo.roidragepro;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.elvazo.roidragepro.lazylist.Utils;
import com.elvazo.roidragepro.utils.Storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the images of the default pack (in the assets) and of the installed
 * image packs, and loads them.
 */
public class ResourceLoader {

	/**
	 * Both the assets folder of the default pack and the prefix by which getDrawable tells an
	 * asset path from a file path.
	 */
	public static final String DEFAULT_IMAGE_PACK_PATH = "default_pack";
	private static final String INSTALLED_PACK_JSON = "installed_packs.json";

	private static ResourceLoader mInstance;

	private final Context mContext;
	/**
	 * Index i of mResourceNames names the image at index i of mResourcePaths; addImage is the only
	 * place that appends, and it adds to both lists.
	 */
	private ArrayList<String> mResourceNames = new ArrayList<String>();
	private ArrayList<String> mResourcePaths = new ArrayList<String>();
	private HashMap<String, Integer> mInstalledPackVersions = new HashMap<String, Integer>();
	private HashMap<String, Drawable> mDrawables = new HashMap<String, Drawable>();

	private ResourceLoader(Context context) {
		// Keeping the application context means the shared instance does not hold on to the
		// activity that first asked for it.
		mContext = context.getApplicationContext();
	}

	public static ResourceLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ResourceLoader(context);
			mInstance.init();
		}
		return mInstance;
	}

	/**
	 * (Re)reads the installed packs and lists the images of every pack.
	 */
	public void init() {
		// Fresh lists replace the old ones, so a list handed out by getResourceNames before a
		// reinit keeps its old entries.
		mResourceNames = new ArrayList<String>();
		mResourcePaths = new ArrayList<String>();
		mInstalledPackVersions = new HashMap<String, Integer>();
		try {
			String[] defaultImages = mContext.getAssets().list(DEFAULT_IMAGE_PACK_PATH);
			// Sorting by name makes picker positions follow the alphabetical order of the file
			// names.
			Arrays.sort(defaultImages);
			for (String image : defaultImages) {
				addImage(image, DEFAULT_IMAGE_PACK_PATH + "/" + image);
			}
			// Each entry must hold "name", "version" and "filename", the last being the pack's
			// folder under the external data folder.
			JSONArray installedPacks = new JSONArray(readInstalledPacksJson());
			for (int i = 0; i < installedPacks.length(); i++) {
				JSONObject pack = installedPacks.getJSONObject(i);
				mInstalledPackVersions.put(pack.getString("name"), pack.getInt("version"));
				File[] images = new File(Storage.getDataDir(mContext), pack.getString("filename")).listFiles();
				// A missing folder gives null; that pack adds no images, but its version stays
				// recorded.
				if (images == null) {
					continue;
				}
				Arrays.sort(images);
				for (File image : images) {
					addImage(image.getName(), image.getPath());
				}
			}
		} catch (IOException e) {
			Log.e("RoidRage", "Error listing images in ResourceLoader#init: " + e);
		} catch (JSONException e) {
			Log.e("RoidRage", "Error reading installed packs in ResourceLoader#init: " + e);
		}
	}

	private void addImage(String fileName, String path) {
		// The name drops the text from the last dot on, so "circle.png" becomes "circle"; a dot at
		// index 0, as in ".png", leaves the name whole.
		int dot = fileName.lastIndexOf('.');
		mResourceNames.add(dot > 0 ? fileName.substring(0, dot) : fileName);
		mResourcePaths.add(path);
	}

	private String readInstalledPacksJson() throws IOException {
		InputStream in;
		try {
			in = mContext.openFileInput(INSTALLED_PACK_JSON);
		} catch (FileNotFoundException e) {
			return "[]"; // no packs installed
		}
		ByteArrayOutputStream json = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bytesRead;
		// Reads in 1024-byte chunks until end of stream, and the bytes are turned into text with
		// the platform's default charset.
		while ((bytesRead = in.read(buffer)) != -1) {
			json.write(buffer, 0, bytesRead);
		}
		in.close();
		return json.toString();
	}

	/**
	 * @return the installed version of the pack, or -1 if it is not installed
	 */
	public int getInstalledPackVersion(String name) {
		Integer version = mInstalledPackVersions.get(name);
		return version == null ? -1 : version;
	}

	public ArrayList<String> getResourceNames() {
		return mResourceNames;
	}

	public ArrayList<String> getResourcePaths() {
		return mResourcePaths;
	}

	/**
	 * Loads an image from the assets or from a file, and keeps it until freed.
	 */
	public Drawable getDrawable(String path) {
		Drawable drawable = mDrawables.get(path);
		if (drawable == null) {
			try {
				// The prefix picks the source: "default_pack/circle.png" is opened from the
				// assets, and any other path is read as a file.
				drawable = new BitmapDrawable(mContext.getResources(), path.startsWith(DEFAULT_IMAGE_PACK_PATH)
						? Utils.decodeFile(mContext.getAssets().open(path))
						: Utils.decodeFile(new File(path)));
				mDrawables.put(path, drawable);
			} catch (IOException e) {
				Log.e("RoidRage", "Error loading " + path + " in ResourceLoader#getDrawable: " + e);
			}
		}
		return drawable;
	}

	public void freeDrawable(String path) {
		// Only the cache entry is dropped; an entity already holding the drawable keeps drawing
		// it, and the next getDrawable decodes anew.
		mDrawables.remove(path);
	}
}
