/*
 * Runs the editor in Robolectric from the launcher intent and drives it as a user would: it clicks
 * menu items, dialog buttons and list rows, and sends touches through Device, then checks pixels
 * of the drawn window and the selected entity's state. setUp drops the ResourceLoader singleton
 * before every test so each one starts from a fresh listing, and launch sets the multitouch
 * feature before onCreate reads it. The default pack's three images are a red circle, a green
 * square and a blue triangle, at picker positions 0, 1 and 2.
 */
package com.elvazo.roidragepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor, run from the launcher: panels, picker, text, touch, long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * The colours the three default images draw with; GREEN is the exact shade of the square.
	 */
	private static final int RED = Color.RED, GREEN = 0xff00c000, BLUE = Color.BLUE;

	private RoidRage editor;
	private ComicView comicView;

	@Before
	public void setUp() throws Exception {
		// The singleton is static and would otherwise carry the first test's context and listing
		// into all later tests.
		Device.newProcess();
	}

	private void launch(boolean multitouch) {
		// The feature must be set before launching, because onCreate copies it into
		// RoidRage.MULTITOUCH_SUPPORTED.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, multitouch);
		editor = Device.launchEditor().get();
		comicView = (ComicView) editor.findViewById(R.id.comicView);
		// Drawing once lays out the window, so later size and pixel reads see the final layout.
		Device.drawWindow(editor);
	}

	/** The colour on screen at a point of the comic view. */
	private int pixel(Bitmap screen, int x, int y) {
		int[] location = new int[2];
		// Screen pixels are in window coordinates, so the view's offset is added: for a view at
		// (0, 200), point (10, 10) is read at (10, 210).
		comicView.getLocationInWindow(location);
		return screen.getPixel(location[0] + x, location[1] + y);
	}

	/** Picks the image at the position from the picker, as a user taps it. */
	private void pick(int position) {
		shadowOf(editor).clickMenuItem(R.id.search);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
		Device.idle(100);
	}

	private void drag(float fromX, float fromY, float toX, float toY) {
		Device.touch(comicView, MotionEvent.ACTION_DOWN, fromX, fromY);
		// A move to the midpoint between down and up makes the view see a finger travelling rather
		// than jumping.
		Device.touch(comicView, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
		Device.touch(comicView, MotionEvent.ACTION_MOVE, toX, toY);
		Device.touch(comicView, MotionEvent.ACTION_UP, toX, toY);
	}

	/** Holds a finger on the point until the long-press menu opens, and returns its items. */
	private ViewGroup longPress(float x, float y) {
		Device.touch(comicView, MotionEvent.ACTION_DOWN, x, y);
		// A second without movement is longer than the long-press timeout, so the quick action
		// popup opens before the finger lifts.
		Device.idle(1000);
		Device.touch(comicView, MotionEvent.ACTION_UP, x, y);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ViewGroup) popup.getContentView();
	}

	@Test
	public void opensWithFourPanelsInTwoRowsUnderTheActionBar() {
		launch(false);
		Bitmap screen = Device.drawWindow(editor);
		int[] location = new int[2];
		comicView.getLocationInWindow(location);
		assertTrue("below the action bar", location[1] >= editor.getActionBar().getHeight());
		int width = comicView.getWidth();
		int panel = comicView.getHeight() / 2;
		// Equal heights show that the view was measured again once its parent had its height.
		assertEquals(((View) comicView.getParent()).getHeight(), comicView.getHeight());
		// With four panels in two rows, panel is half the view's height: black rules lie at y =
		// panel and at x = width / 2 in both rows.
		assertEquals(Color.BLACK, pixel(screen, width / 4, panel));         // line under the first row
		assertEquals(Color.BLACK, pixel(screen, width / 2, panel / 2));     // column line, first row
		assertEquals(Color.BLACK, pixel(screen, width / 2, panel * 3 / 2)); // column line, second row
		assertEquals(Color.WHITE, pixel(screen, width / 4, panel / 2));     // inside a panel
	}

	@Test
	public void pickedImageIsAddedAndDrawn() {
		launch(false);
		assertEquals(3, pickerItemCount());
		pick(0); // circle.png, red
		assertTrue(comicView.getSelectedEntity() instanceof ImageEntity);
		// A new entity is centred at SCREEN_MARGIN on both axes, so a point 20 pixels left of that
		// centre is inside the 96-pixel circle.
		assertEquals(RED, pixel(Device.drawWindow(editor), ComicView.SCREEN_MARGIN - 20, ComicView.SCREEN_MARGIN));
	}

	private int pickerItemCount() {
		shadowOf(editor).clickMenuItem(R.id.search);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		int count = picker.getListView().getAdapter().getCount();
		picker.dismiss();
		return count;
	}

	@Test
	public void textFromTheDialogIsAddedAndAnEmptyOneIsNot() {
		launch(false);
		Bitmap before = Device.drawWindow(editor);
		enterText("");
		// The empty entry must leave the screen exactly as it was, since showTextDialog drops it.
		assertTrue(before.sameAs(Device.drawWindow(editor)));
		enterText("Hello");
		assertTrue(comicView.getSelectedEntity() instanceof TextEntity);
		assertFalse(before.sameAs(Device.drawWindow(editor)));
	}

	private void enterText(String text) {
		shadowOf(editor).clickMenuItem(R.id.inputTextButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.inputBox)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(100);
	}

	@Test
	public void oneFingerDragMovesTheEntity() {
		launch(true);
		pick(0);
		// The finger starts at the entity's centre, so moving it by (50, 80) takes the centre from
		// (150, 150) to (200, 230) with no scaling.
		drag(150, 150, 200, 230);
		ComicEntity moved = comicView.getSelectedEntity();
		assertEquals(200, moved.getCenterX(), 0.01);
		assertEquals(230, moved.getCenterY(), 0.01);
		assertEquals(1, moved.getScaleX(), 0.01);
		Bitmap screen = Device.drawWindow(editor);
		assertEquals(RED, pixel(screen, 200, 230));
		// (120, 120) was inside the old position but is far more than 48 pixels from the new
		// centre, so it is white again.
		assertEquals(Color.WHITE, pixel(screen, 120, 120));
	}

	@Test
	public void twoFingersScaleAndRotate() {
		launch(true);
		pick(0);
		Device.touch(comicView, MotionEvent.ACTION_DOWN, 130, 150);
		// A second finger going down, with pointer index 1 packed into the index bits of the
		// action.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		Device.touch(comicView, secondDown, 130, 150, 170, 150);
		// the fingers get twice as far apart and turn a quarter
		Device.touch(comicView, MotionEvent.ACTION_MOVE, 150, 110, 150, 190);
		ComicEntity entity = comicView.getSelectedEntity();
		// The spread grows from 40 pixels horizontal to 80 pixels vertical, so the test expects a
		// scale of 2 and an angle of a quarter turn (π/2).
		assertEquals(2, entity.getScaleX(), 0.01);
		assertEquals(2, entity.getScaleY(), 0.01);
		assertEquals(Math.PI / 2, entity.getAngle(), 0.01);
		// pinching it smaller than the minimum size is refused
		Device.touch(comicView, MotionEvent.ACTION_MOVE, 150, 149, 150, 151);
		// A spread of 2 against 80 would mean a scale of 0.05, leaving the 96-pixel image 4.8
		// pixels wide, under MIN_SIZE of 20, so setPos refuses and the scale stays 2.
		assertEquals(2, entity.getScaleX(), 0.01);
	}

	@Test
	public void withoutMultitouchTheGrabCornerScalesAndRotates() {
		launch(false);
		pick(0); // 96 x 96 around (150, 150): the grab corner is just inside (198, 198)
		// With GRAB_AREA_SIZE 40 the corner square spans 158 to 198 on both axes; moving the
		// grabbed point from 40 to 80 pixels off the centre on each axis should double the scale
		// while the centre stays put.
		drag(190, 190, 230, 230);
		ComicEntity entity = comicView.getSelectedEntity();
		assertEquals(150, entity.getCenterX(), 0.01);
		assertEquals(2, entity.getScaleX(), 0.01);
		drag(240, 240, 60, 240); // from the new corner, a quarter turn about the centre
		assertEquals(150, entity.getCenterY(), 0.01);
		// At scale 2 the image ends at 246, so (240, 240) lies in the new corner; (60, 240) is
		// (-90, 90) from the centre against (90, 90), the same distance a quarter turn away, so
		// the scale holds and the angle becomes π/2.
		assertEquals(Math.PI / 2, entity.getAngle(), 0.05);
	}

	@Test
	public void topEntityWinsTheTouch() {
		launch(true);
		pick(0); // red circle
		pick(2); // blue triangle on top of it
		// Both images contain (150, 170); the triangle, added last, takes the touch and moves 160
		// pixels down while the circle stays in place.
		drag(150, 170, 150, 330);
		assertTrue(((ImageEntity) comicView.getSelectedEntity()).getResourcePath().contains("triangle"));
		Bitmap screen = Device.drawWindow(editor);
		assertEquals(RED, pixel(screen, 150, 150));
		assertEquals(BLUE, pixel(screen, 150, 330));
	}

	@Test
	public void longPressMenuLocksAndRemoves() {
		launch(true);
		pick(1); // green square
		ViewGroup menu = longPress(150, 150);
		// The items appear in initQuickAction's order: lock first, then remove.
		assertEquals(2, menu.getChildCount());
		assertEquals(editor.getString(R.string.ai_lock_unlock), ((TextView) menu.getChildAt(0)).getText().toString());
		menu.getChildAt(0).performClick();
		assertTrue(comicView.getSelectedEntity().isLocked());
		drag(150, 150, 250, 250);
		// Once locked, the square ignores the drag and keeps its centre.
		assertEquals(150, comicView.getSelectedEntity().getCenterX(), 0.01);

		menu = longPress(150, 150);
		assertEquals(editor.getString(R.string.ai_remove), ((TextView) menu.getChildAt(1)).getText().toString());
		menu.getChildAt(1).performClick();
		// After removal, the square is no longer drawn at its old centre.
		assertNotEquals(GREEN, pixel(Device.drawWindow(editor), 150, 150));
	}

	@Test
	public void panelsAreAddedUpToTwelveAndRemovedDownToOne() {
		launch(false);
		int panelHeight = comicView.getHeight() / 2;
		// Eight additions take the four starting panels to twelve, which is six rows of two, so
		// the view grows to six panel heights.
		for (int i = 0; i < 8; i++) {
			shadowOf(editor).clickMenuItem(R.id.addPanel);
		}
		Device.drawWindow(editor);
		assertEquals(6 * panelHeight, comicView.getHeight());
		// A ninth addition is refused with the maximum-panels toast, and the height does not
		// change.
		shadowOf(editor).clickMenuItem(R.id.addPanel);
		assertEquals(editor.getString(R.string.toast_max_panels), ShadowToast.getTextOfLatestToast());
		Device.drawWindow(editor);
		assertEquals(6 * panelHeight, comicView.getHeight());

		// Twelve removals go past the panel count; removal stops at one panel, which still takes a
		// full row height.
		for (int i = 0; i < 12; i++) {
			shadowOf(editor).clickMenuItem(R.id.removePanel);
		}
		Device.drawWindow(editor);
		assertEquals(panelHeight, comicView.getHeight());
	}
}
