package com.elvazo.roidragepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvazo.roidragepro.downloadmanager.ImagePackManagerActivity;
import com.elvazo.roidragepro.utils.Storage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import packserver.PackServer;

/**
 * The image pack screen as the editor's menu opens it, against the stand-in pack server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePackTest {

	private static final int DIAMONDS = 0, BARS = 1; // rows, in the index's order
	private static final int INSTALL = 0, REMOVE = 1; // items of the row's menu

	private PackServer server;
	private RoidRage editor;
	private ImagePackManagerActivity packScreen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Device.newProcess();
		server = new PackServer(0);
		server.useAsProxy();
		// storage as a device has it: mounted, with room to spare
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void openPackScreen() throws Exception {
		editor = Device.launchEditor().get();
		shadowOf(editor).clickMenuItem(R.id.downloadSticker);
		packScreen = Robolectric.buildActivity(ImagePackManagerActivity.class,
				shadowOf(editor).getNextStartedActivity()).setup().get();
		list = (ListView) packScreen.findViewById(R.id.list);
		Device.waitFor(() -> list.getAdapter() != null || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		Device.drawWindow(packScreen);
	}

	private String status(int row) {
		Device.drawWindow(packScreen);
		return ((TextView) list.getChildAt(row).findViewById(R.id.packStatus)).getText().toString();
	}

	/** Taps a pack; returns its menu. */
	private ViewGroup tap(int row) {
		list.performItemClick(list.getChildAt(row), row, row);
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps a pack, then an item of its menu. */
	private void choose(int row, int item) {
		tap(row).getChildAt(item).performClick();
		Device.idle(100);
	}

	private void waitForToast(int message) throws Exception {
		String text = packScreen.getString(message);
		Device.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private String latestDialogMessage() throws Exception {
		Device.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** Records a pack as installed with one image, as an earlier install leaves it. */
	private File preinstall(String name, String fileName, int version) throws Exception {
		File packDir = new File(Storage.getDataDir(RuntimeEnvironment.getApplication()), fileName);
		packDir.mkdirs();
		new FileOutputStream(new File(packDir, "image.png")).close();
		FileOutputStream json = RuntimeEnvironment.getApplication().openFileOutput("installed_packs.json", 0);
		json.write(("[{\"name\":\"" + name + "\",\"filename\":\"" + fileName + "\",\"url\":\"\",\"size\":\"1 KB\",\"version\":"
				+ version + "}]").getBytes());
		json.close();
		return packDir;
	}

	@Test
	public void listsTheServersPacksWithTheirStatus() throws Exception {
		preinstall("Bars", "bars", 0); // the server has version 1
		openPackScreen();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Diamonds", ((TextView) list.getChildAt(DIAMONDS).findViewById(R.id.packName)).getText().toString());
		assertEquals("", status(DIAMONDS));
		assertEquals(packScreen.getString(R.string.update_available), status(BARS));
	}

	@Test
	public void installedPackAppearsInThePickerAndIsNotInstalledTwice() throws Exception {
		openPackScreen();
		tap(DIAMONDS).getChildAt(INSTALL).performClick();
		tap(BARS); // another tap while it installs
		waitForToast(R.string.toast_install_successful);
		assertEquals(packScreen.getString(R.string.installed), status(DIAMONDS));
		assertEquals("", status(BARS));
		assertEquals(1, Storage.getDataDir(packScreen).list().length); // the zip is gone, the folder stays

		shadowOf(editor).clickMenuItem(R.id.search);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, picker.getListView().getAdapter().getCount());
		shadowOf(picker).clickOnItem(4);
		assertTrue(((ImageEntity) ((ComicView) editor.findViewById(R.id.comicView)).getSelectedEntity())
				.getResourcePath().endsWith("diamonds/yellow.png"));

		choose(DIAMONDS, INSTALL);
		assertEquals(packScreen.getString(R.string.toast_pack_installed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void removingAPackDeletesItAndDropsTheDraft() throws Exception {
		File packDir = preinstall("Bars", "bars", 1);
		openPackScreen();
		choose(DIAMONDS, REMOVE);
		assertEquals(packScreen.getString(R.string.toast_pack_not_installed), ShadowToast.getTextOfLatestToast());

		choose(BARS, REMOVE);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(100);
		assertFalse(packDir.exists());
		assertEquals("", status(BARS));
		assertEquals(3, ResourceLoader.getInstance(packScreen).getResourcePaths().size());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(packScreen);
		assertTrue(prefs.getBoolean("clearState", false));
	}

	@Test
	public void unreachableServerShowsTheProblemAndGoesBack() throws Exception {
		server.stop();
		openPackScreen();
		assertEquals(packScreen.getString(R.string.dialog_server_error), latestDialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(100);
		assertTrue(packScreen.isFinishing());
	}

	@Test
	public void missingOrFullStorageStopsTheInstall() throws Exception {
		openPackScreen();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		choose(BARS, INSTALL);
		assertEquals(packScreen.getString(R.string.dialog_save_error), latestDialogMessage());
		ShadowDialog.getLatestDialog().dismiss();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
		choose(BARS, INSTALL);
		assertEquals(packScreen.getString(R.string.dialog_storage_too_low), latestDialogMessage());
		assertEquals(-1, ResourceLoader.getInstance(packScreen).getInstalledPackVersion("Bars"));
	}
}
