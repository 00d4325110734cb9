/*
 * Supplies list rows for the image packs, inflating image_pack_row when no recycled view is given
 * and filling in name, install status and size. The status compares the pack's version from the
 * index with the installed version that ResourceLoader reports, where -1 means not installed.
 */
package com.elvazo.roidragepro.downloadmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvazo.roidragepro.R;
import com.elvazo.roidragepro.ResourceLoader;

import java.util.ArrayList;

public class ImagePackListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImagePackHolder> mImagePacks;
	private static LayoutInflater mInflater = null;
	private ResourceLoader mResourceLoader;

	public ImagePackListAdapter(Activity activity,
			ArrayList<ImagePackHolder> imagePacks) {
		mContext = activity.getApplicationContext();
		mResourceLoader = ResourceLoader.getInstance(mContext);
		mImagePacks = imagePacks;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mImagePacks.size();
	}

	/**
	 * Returns the position, not the pack; callers index the pack list themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = mInflater.inflate(R.layout.image_pack_row, null);
		}
		ImagePackHolder imagePack = mImagePacks.get(position);
		/* set name */
		TextView textName = (TextView) vi.findViewById(R.id.packName);
		textName.setText(imagePack.getName());
		/* set version status */
		TextView textStatus = (TextView) vi.findViewById(R.id.packStatus);
		String packStatus = "";
		int installedVersion = mResourceLoader.getInstalledPackVersion(imagePack
				.getName());
		// The two checks never both match: installed 3 with index 3 shows installed in green,
		// installed 2 with index 3 shows update available in yellow, and -1 leaves the text empty.
		if (installedVersion > -1 && installedVersion >= imagePack.getVersion()) {
			packStatus = mContext.getString(R.string.installed);
			textStatus.setTextColor(Color.GREEN);
		}
		if (installedVersion > -1 && imagePack.getVersion() > installedVersion) {
			packStatus = mContext.getString(R.string.update_available);
			textStatus.setTextColor(Color.YELLOW);
		}
		textStatus.setText(packStatus);

		/* set size */
		TextView textSize = (TextView) vi.findViewById(R.id.packSize);
		textSize.setText(mContext.getString(R.string.size) + ": "
				+ imagePack.getSize());

		return vi;
	}
}
