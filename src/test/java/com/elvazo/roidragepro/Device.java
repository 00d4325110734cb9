package com.elvazo.roidragepro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does what a device does between a user's steps: runs the main loop, draws
 * windows and delivers touches.
 */
public class Device {

	/** Starts the editor as the launcher does and lets it lay out. */
	public static ActivityController<RoidRage> launchEditor() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<RoidRage> editor = Robolectric.buildActivity(RoidRage.class, launcher).setup();
		idle(100);
		return editor;
	}

	/** Runs the main loop for a while, as time passes on a device. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main loop until the condition holds, while background tasks finish. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Draws the activity's window as the device's screen shows it. */
	public static Bitmap drawWindow(Activity activity) {
		idle(100);
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		return screen;
	}

	/** Sends a touch with the fingers at the given x, y pairs in the view's coordinates. */
	public static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		idle(50); // the time between two events of a finger
	}

	/** A new app process starts with no loaded resources: drops the singleton. */
	public static void newProcess() throws Exception {
		Field instance = ResourceLoader.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
