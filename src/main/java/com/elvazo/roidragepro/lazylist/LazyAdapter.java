/*
 * Supplies a list view with rows that pair a resource name with an image read from a matching
 * path, the two lists being matched by index. The row count comes from the path list alone. Each
 * row reuses the recycled view or inflates the search row layout, then sets its text and decodes
 * its image during the call. Paths under the default image pack prefix are opened through the
 * asset manager, and any other path is opened as a file.
 */
package com.elvazo.roidragepro.lazylist;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvazo.roidragepro.R;
import com.elvazo.roidragepro.ResourceLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> mResourceNames = new ArrayList<String>();
	private ArrayList<String> mResourcePaths = new ArrayList<String>();
	/**
	 * Static, so all instances share it, and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	private Context mContext;
	private AssetManager mAssetManager;

	public LazyAdapter(Activity a, ArrayList<String> resourceNames,
			ArrayList<String> resourcePaths) {
		activity = a;
		mContext = activity.getApplicationContext();
		mAssetManager = mContext.getAssets();
		// Keeps references to the caller's lists, not copies.
		mResourceNames = resourceNames;
		mResourcePaths = resourcePaths;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(mContext);
	}

	public int getCount() {
		// The names list must hold at least as many entries as the paths list; with 3 paths and 2
		// names, position 2 throws IndexOutOfBoundsException in getView.
		return mResourcePaths.size();
	}

	public Object getItem(int position) {
		// The item and the id are both just the position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row keeps its views, so both its text and its image are set again below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.search_row, null);

		// bind the text
		TextView text = (TextView) vi.findViewById(R.id.text);
		text.setText(mResourceNames.get(position));
		// bind the image
		ImageView image = (ImageView) vi.findViewById(R.id.image);
		String imagePath = mResourcePaths.get(position);

		// A failed open or decode is logged and leaves the row with its text and no image.
		try {
			// default pack images are bundled as assets, others live on disk
			if (imagePath.startsWith(ResourceLoader.DEFAULT_IMAGE_PACK_PATH)) {
				image.setImageBitmap(Utils.decodeFile(mAssetManager
						.open(imagePath)));
			} else {
				image.setImageBitmap(Utils.decodeFile(new File(imagePath)));
			}
		} catch (IOException e) {
			e.printStackTrace();
			image.setImageBitmap(null); // a reused row must not keep the previous image
		}
		return vi;
	}
}
