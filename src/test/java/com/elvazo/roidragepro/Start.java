package com.elvazo.roidragepro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import com.elvazo.roidragepro.downloadmanager.ImagePackManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import packserver.PackServer;

/**
 * The start, not a test: Robolectric is the host. It launches the editor as the
 * launcher does, then the settings and image pack screens that its menu opens,
 * and writes a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		PackServer server = new PackServer(0);
		server.useAsProxy();
		File screens = new File("target/screens");
		screens.mkdirs();

		Activity editor = Device.launchEditor().get();
		save(editor, new File(screens, "editor.png"));

		shadowOf(editor).clickMenuItem(R.id.preferences);
		Activity settings = Robolectric.buildActivity(PreferencesActivity.class,
				shadowOf(editor).getNextStartedActivity()).setup().get();
		save(settings, new File(screens, "settings.png"));

		shadowOf(editor).clickMenuItem(R.id.downloadSticker);
		final Activity packs = Robolectric.buildActivity(
				ImagePackManagerActivity.class,
				shadowOf(editor).getNextStartedActivity()).setup().get();
		Device.waitFor(() -> ((ListView) packs.findViewById(R.id.list)).getAdapter() != null);
		save(packs, new File(screens, "packs.png"));
		server.stop();
		System.out.println("Screens written to " + screens.getAbsolutePath());
	}

	private static void save(Activity activity, File file) throws Exception {
		Bitmap screen = Device.drawWindow(activity);
		FileOutputStream out = new FileOutputStream(file);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
