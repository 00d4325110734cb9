/*
 * Runs the comic editor screen. onCreate lays out the ComicView, loads the saved comic unless a
 * preference asks to clear it, and wires the two long-press menus; onPause saves the comic again.
 * Menu items open dialogs for text, stickers and paint tools whose OK buttons pass the choices to
 * the ComicView, or they switch edit mode, add or remove panels, undo, or export the comic as a
 * PNG. ComicView records undoable actions through addUndoAction, and undo takes them back from the
 * same stack.
 */
package com.elvazo.roidragepro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvazo.roidragepro.downloadmanager.ImagePackManagerActivity;
import com.elvazo.roidragepro.lazylist.LazyAdapter;
import com.elvazo.roidragepro.utils.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * The comic editor: holds the ComicView and runs its menus and dialogs.
 */
public class RoidRage extends Activity {

	/**
	 * Public and static so other classes can read it; each onCreate sets it from whether the
	 * device reports a multitouch screen.
	 */
	public static boolean MULTITOUCH_SUPPORTED = false;

	/* Undo actions */
	static final int UNDO_STROKE = 0;
	/**
	 * Used as a stack: addUndoAction pushes onto the end and undo pops from the end, so actions
	 * are taken back newest first.
	 */
	private ArrayList<Integer> mUndoActions = new ArrayList<Integer>();

	/* Quick action menu items */
	private static final int AI_LOCK_UNLOCK = 0, AI_REMOVE = 1;

	/* Size of the saved picture: two panels of 600 x 400 */
	private static final int EXPORT_WIDTH = 600;
	/**
	 * With the width of 600 this gives a saved picture of 600 x 800 pixels, whatever size the view
	 * has on screen.
	 */
	private static final int EXPORT_HEIGHT = 800;

	private ComicView mComicView;
	private ResourceLoader mResourceLoader;
	private SharedPreferences sharedPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MULTITOUCH_SUPPORTED = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);

		setContentView(R.layout.main);
		mComicView = (ComicView) findViewById(R.id.comicView);
		// measure again once the parent has its height
		mComicView.post(new Runnable() {
			public void run() {
				mComicView.requestLayout();
			}
		});
		// The application context is passed so that the singleton, which entities share, does not
		// keep this activity alive.
		mResourceLoader = ResourceLoader.getInstance(getApplicationContext());

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// When the clearState preference is on, the saved comic is deleted once and the flag is
		// turned off at once, so the next launch loads state again.
		if (sharedPrefs.getBoolean("clearState", false)) {
			deleteFile(ComicView.STATE_DATA);
			sharedPrefs.edit().putBoolean("clearState", false).commit();
		} else {
			mComicView.loadState();
		}

		// Both menus get the same two items, so one listener shape serves image and text entities
		// alike.
		initQuickAction(mComicView.getQuickActionImage());
		initQuickAction(mComicView.getQuickActionText());
	}

	private void initQuickAction(QuickAction quickAction) {
		quickAction.addActionItem(new ActionItem(AI_LOCK_UNLOCK, getString(R.string.ai_lock_unlock),
				getResources().getDrawable(R.drawable.icon_ai_lock)));
		quickAction.addActionItem(new ActionItem(AI_REMOVE, getString(R.string.ai_remove),
				getResources().getDrawable(R.drawable.icon_delete)));
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == AI_LOCK_UNLOCK) {
					ComicEntity selected = mComicView.getSelectedEntity();
					// Lock toggles, so the same item unlocks an entity that is already locked.
					selected.setIsLocked(!selected.isLocked());
				} else if (actionId == AI_REMOVE) {
					mComicView.removeSelectedEntity();
				}
				// Redraws so that a lock change or a removal shows at once.
				mComicView.invalidate();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The state saved here is what loadState reads back in the next onCreate.
		mComicView.saveState();
	}

	/**
	 * Called by ComicView for each action that can be taken back.
	 */
	public void addUndoAction(int action) {
		// action is one of the undo constants; undo acts only on UNDO_STROKE.
		mUndoActions.add(action);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.comic_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.inputTextButton:
			showTextDialog();
			return true;
		case R.id.search:
			showPicker();
			return true;
		case R.id.addPanel:
			mComicView.addPanel();
			return true;
		case R.id.removePanel:
			mComicView.removePanel();
			return true;
		case R.id.paintingModeButton:
			// Flips between edit modes 1 and 2; any other current mode becomes 1.
			mComicView.setEditMode(mComicView.getEditMode() == 1 ? 2 : 1);
			return true;
		case R.id.paintButton:
			showPaintTools();
			return true;
		case R.id.undo:
			undo();
			return true;
		case R.id.save:
			saveComic();
			return true;
		case R.id.preferences:
			startActivity(new Intent(this, PreferencesActivity.class));
			return true;
		case R.id.downloadSticker:
			startActivity(new Intent(this, ImagePackManagerActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showTextDialog() {
		final View textEntryView = getLayoutInflater().inflate(R.layout.alert_dialog_text_entry, null);
		final EditText inputBox = (EditText) textEntryView.findViewById(R.id.inputBox);
		new AlertDialog.Builder(this)
				.setTitle(R.string.input_dialog_title)
				.setView(textEntryView)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String text = inputBox.getText().toString();
						// An empty entry adds nothing and the dialog simply closes.
						if (!text.equals("")) {
							mComicView.addComicEntity(new TextEntity(text, RoidRage.this));
						}
					}
				})
				.setNegativeButton(R.string.dialog_cancel, null)
				.show();
	}

	private void showPicker() {
		// Names and paths are parallel lists, so the tapped row index which selects the path of
		// that row.
		final ArrayList<String> paths = mResourceLoader.getResourcePaths();
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_picker_title)
				.setAdapter(new LazyAdapter(this, mResourceLoader.getResourceNames(), paths),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Picking the same image twice makes two entities, but the
								// loader's cache decodes the image only once.
								mComicView.addComicEntity(new ImageEntity(paths.get(which), RoidRage.this));
							}
						})
				.show();
	}

	private void showPaintTools() {
		final View paintView = getLayoutInflater().inflate(R.layout.painting_dialog, null);
		final Spinner colorPicker = (Spinner) paintView.findViewById(R.id.colorPicker);
		final SeekBar strokeWidthBar = (SeekBar) paintView.findViewById(R.id.strokeWidthBar);
		final TextView strokeWidthLabel = (TextView) paintView.findViewById(R.id.strokeWidthLabel);
		final CheckBox eraserCheckBox = (CheckBox) paintView.findViewById(R.id.eraserCheckBox);
		// The label is filled from the bar's starting value, because the listener only reacts to
		// later changes.
		strokeWidthLabel.setText(getString(R.string.stroke_width) + ": " + strokeWidthBar.getProgress());
		strokeWidthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				strokeWidthLabel.setText(getString(R.string.stroke_width) + ": " + progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_paint_tools)
				.setView(paintView)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The spinner items must be strings that Color.parseColor accepts; no
						// setting reaches the view unless OK is pressed.
						mComicView.setFPPaintColor(Color.parseColor((String) colorPicker.getSelectedItem()));
						mComicView.setFPStrokeWidth(strokeWidthBar.getProgress());
						if (eraserCheckBox.isChecked()) {
							mComicView.enableEraser();
						} else {
							mComicView.disableEraser();
						}
					}
				})
				.setNegativeButton(R.string.dialog_cancel, null)
				.show();
	}

	private void undo() {
		if (mUndoActions.isEmpty()) {
			return;
		}
		// remove takes an index here, since its argument is an int expression, and returns the
		// popped action.
		int action = mUndoActions.remove(mUndoActions.size() - 1);
		if (action == UNDO_STROKE) {
			// The stroke is dropped first, then refreshFPCanvas and invalidate bring the change to
			// the screen.
			mComicView.removeLastStroke();
			mComicView.refreshFPCanvas();
			mComicView.invalidate();
		}
	}

	private void saveComic() {
		if (!Storage.isStorageAvailable()) {
			DialogFactory.createSaveProblemDialog(this, getString(R.string.dialog_save_error)).show();
			return;
		}
		// Rendering at the fixed export size gives every saved comic the same dimensions.
		Bitmap comic = mComicView.scaleAndRender(EXPORT_WIDTH, EXPORT_HEIGHT);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		try {
			// The current time in milliseconds gives each file a new name, so earlier comics are
			// not overwritten.
			FileOutputStream fos = new FileOutputStream(new File(dir, "comic_" + System.currentTimeMillis() + ".png"));
			// PNG is lossless, so the quality value of 100 has no effect.
			comic.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			Toast.makeText(this, getString(R.string.toast_comic_saved), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Log.e("RoidRage", "Error saving comic in RoidRage#saveComic: " + e);
			// A failed write is logged and reported with the same dialog as unavailable storage.
			DialogFactory.createSaveProblemDialog(this, getString(R.string.dialog_save_error)).show();
		}
	}
}
