package com.elvazo.roidragepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Finger painting, undo, the draft, saving the picture and the watermark settings, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintAndSaveTest {

	private static final int RED = 1, BLUE = 3; // positions in the colour list

	private ActivityController<RoidRage> controller;
	private RoidRage editor;
	private ComicView comicView;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Device.newProcess();
		launch();
		prefs = PreferenceManager.getDefaultSharedPreferences(editor);
	}

	private void launch() {
		controller = Device.launchEditor();
		editor = controller.get();
		comicView = (ComicView) editor.findViewById(R.id.comicView);
		Device.drawWindow(editor);
	}

	private int pixel(int x, int y) {
		int[] location = new int[2];
		comicView.getLocationInWindow(location);
		return Device.drawWindow(editor).getPixel(location[0] + x, location[1] + y);
	}

	private void paintTools(int color, int strokeWidth, boolean eraser) {
		shadowOf(editor).clickMenuItem(R.id.paintButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.colorPicker)).setSelection(color);
		((SeekBar) dialog.findViewById(R.id.strokeWidthBar)).setProgress(strokeWidth);
		((CheckBox) dialog.findViewById(R.id.eraserCheckBox)).setChecked(eraser);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.drawWindow(editor);
	}

	/** A stroke along y from x = 20 to 140, in paint mode. */
	private void stroke(float y) {
		Device.touch(comicView, MotionEvent.ACTION_DOWN, 20, y);
		for (int x = 40; x <= 140; x += 20) {
			Device.touch(comicView, MotionEvent.ACTION_MOVE, x, y);
		}
		Device.touch(comicView, MotionEvent.ACTION_UP, 140, y);
	}

	private File save() {
		shadowOf(editor).clickMenuItem(R.id.save);
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		return saved[0];
	}

	/** Grey watermark pixels in the saved picture's bottom right corner, where nothing else is. */
	private int watermarkPixels(File picture) {
		Bitmap comic = BitmapFactory.decodeFile(picture.getPath());
		picture.delete();
		int count = 0;
		for (int x = 310; x < 598; x++) {
			for (int y = 760; y < 797; y++) {
				if (comic.getPixel(x, y) != Color.WHITE) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void paintModePaintsInTheChosenColourAndTheEraserClears() {
		shadowOf(editor).clickMenuItem(R.id.paintingModeButton);
		assertEquals(2, comicView.getEditMode());
		paintTools(RED, 10, false);
		stroke(50);
		assertEquals(Color.RED, pixel(70, 50));
		paintTools(RED, 10, true);
		stroke(50);
		assertEquals(Color.WHITE, pixel(70, 50));

		shadowOf(editor).clickMenuItem(R.id.paintingModeButton);
		assertEquals(1, comicView.getEditMode());
	}

	@Test
	public void strokeWidthBelowTheMinimumIsRaised() {
		shadowOf(editor).clickMenuItem(R.id.paintingModeButton);
		paintTools(RED, 0, false);
		stroke(50.5f);
		int redRows = 0;
		for (int y = 40; y < 60; y++) {
			redRows += pixel(70, y) == Color.RED ? 1 : 0;
		}
		assertEquals(ComicView.MIN_FP_STROKE_WIDTH, redRows);
	}

	@Test
	public void undoTakesBackTheLastStroke() {
		shadowOf(editor).clickMenuItem(R.id.paintingModeButton);
		paintTools(RED, 10, false);
		stroke(50);
		stroke(100);
		shadowOf(editor).clickMenuItem(R.id.undo);
		assertEquals(Color.WHITE, pixel(70, 100));
		assertEquals(Color.RED, pixel(70, 50));
		shadowOf(editor).clickMenuItem(R.id.undo);
		assertEquals(Color.WHITE, pixel(70, 50));
		shadowOf(editor).clickMenuItem(R.id.undo); // nothing left to undo
		assertEquals(Color.WHITE, pixel(70, 50));
	}

	@Test
	public void draftIsKeptAcrossLeavingAndDroppedAfterClearState() {
		shadowOf(editor).clickMenuItem(R.id.search);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // red circle at (150, 150)
		shadowOf(editor).clickMenuItem(R.id.paintingModeButton);
		paintTools(BLUE, 10, false);
		stroke(50);
		int[] strokeRow = new int[120];
		for (int x = 20; x < 120; x++) {
			strokeRow[x] = pixel(x, 50);
		}

		controller.pause().stop().destroy();
		launch();
		assertEquals(Color.RED, pixel(130, 150));
		for (int x = 20; x < 120; x++) {
			assertEquals("stroke at x " + x, strokeRow[x], pixel(x, 50));
		}

		controller.pause().stop().destroy();
		prefs.edit().putBoolean("clearState", true).commit();
		launch();
		assertEquals(Color.WHITE, pixel(130, 150));
		assertEquals(Color.WHITE, pixel(70, 50));
		assertFalse(prefs.getBoolean("clearState", true));
	}

	@Test
	public void savesAPictureOfTheExportSizeWithoutWatermarkByDefault() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = save();
		assertEquals(editor.getString(R.string.toast_comic_saved), ShadowToast.getTextOfLatestToast());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picture.getPath(), size);
		assertEquals(600, size.outWidth);
		assertEquals(800, size.outHeight);
		assertEquals(0, watermarkPixels(picture));
	}

	@Test
	public void savedPictureHasTheStrokesLessWhatWasErased() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(editor).clickMenuItem(R.id.paintingModeButton);
		paintTools(RED, 10, false);
		stroke(50);
		stroke(100);
		paintTools(RED, 20, true);
		stroke(50);
		File picture = save();
		Bitmap comic = BitmapFactory.decodeFile(picture.getPath());
		picture.delete();
		float scaleX = 600f / comicView.getWidth(), scaleY = 800f / comicView.getHeight();
		assertEquals(Color.RED, comic.getPixel((int) (70 * scaleX), (int) (100 * scaleY)));
		assertEquals(Color.WHITE, comic.getPixel((int) (70 * scaleX), (int) (50 * scaleY)));

		// saving after an erase stroke leaves the eraser as it was chosen: off
		paintTools(BLUE, 10, false);
		save().delete();
		stroke(150);
		assertEquals(Color.BLUE, pixel(70, 150));
	}

	@Test
	public void savingWithoutStorageShowsTheSaveProblemDialog() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		shadowOf(editor).clickMenuItem(R.id.save);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(editor.getString(R.string.dialog_save_error), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void settingsTurnTheWatermarkOnAndSetItsText() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(editor).clickMenuItem(R.id.preferences);
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class,
				shadowOf(editor).getNextStartedActivity()).setup().get();
		Device.idle(100);
		ListView list = settings.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // the checkbox
		assertTrue(prefs.getBoolean("enableWatermark", false));
		int defaultWatermark = watermarkPixels(save());
		assertTrue(defaultWatermark > 0);

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		EditTextPreference text = (EditTextPreference) settings.findPreference("editWatermarkPref");
		text.getEditText().setText("Hi");
		AlertDialog dialog = (AlertDialog) text.getDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(100);
		assertEquals("Hi", prefs.getString("editWatermarkPref", ""));
		assertEquals("Hi", prefs.getString("watermarkMessage", ""));
		int ownWatermark = watermarkPixels(save());
		assertTrue(ownWatermark > 0 && ownWatermark < defaultWatermark / 3);
	}
}
