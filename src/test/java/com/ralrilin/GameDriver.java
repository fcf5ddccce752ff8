package com.ralrilin;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.doublegun.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Drives MainActivity under Robolectric as a player would: touches on the render view, given in
 * camera coordinates (1280x720), the back key, and time passing on the main looper.
 */
public final class GameDriver {
	public final MainActivity activity;
	private final View view;
	private long downTime;

	private GameDriver(MainActivity activity) {
		this.activity = activity;
		// The render view is the first child of the content view.
		this.view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Starts MainActivity as Android does and waits until the main menu shows. */
	public static GameDriver launch() {
		GameDriver driver = new GameDriver(Robolectric.buildActivity(MainActivity.class).setup().get());
		driver.waitFor(ContextHelper.MENU_SCENE);
		return driver;
	}

	public static SharedPreferences prefs() {
		return PreferenceHelper.getOpt();
	}

	public static String scene() {
		return ContextHelper.getInstance().currentScene;
	}

	/** Lets the game run for the given time. */
	public void idle(double seconds) {
		// The main looper is paused; this moves its clock on and runs what falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Runs the game until the named scene shows; scenes load on a thread of their own. */
	public void waitFor(String scene) {
		// Loading a scene can take up to 60 s of wall time.
		long deadline = System.currentTimeMillis() + 60000;
		while (!scene.equals(scene())) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("expected " + scene + " but showing '" + scene() + "'");
			idle(0.016);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// let the scene's show animations and deferred runnables settle
		idle(1);
	}

	public void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
				x * view.getWidth() / MainActivity.CAMERA_WIDTH, y * view.getHeight() / MainActivity.CAMERA_HEIGHT, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to its pool; it is not used after this.
		event.recycle();
	}

	/** A finger down and up on one spot. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(0.05);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0.05);
	}

	/** A quick horizontal fling. */
	public void swipe(float fromX, float toX, float y) {
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		for (int i = 1; i <= 4; i++) {
			idle(0.02);
			// Four moves 20 ms apart: from 900 to 400 they fall at 775, 650, 525 and 400.
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y);
		}
		touch(MotionEvent.ACTION_UP, toX, y);
		idle(0.05);
	}

	public void back() {
		// Called directly, with no key events.
		activity.onBackPressed();
		idle(0.1);
	}
}
