package com.ralrilin.doublegun;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.dalretro.server.PromoCodeServer;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.scenes.MenuScene;

import java.time.Duration;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android hosts MainActivity, and here Android is Robolectric. Starts the promo-code
 * server replacement where dalretro_base_url points, creates MainActivity as Android does, runs the
 * main looper until the main menu shows and prints what is showing. Kept out of the normal test
 * run; run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.dalretro_base_url);
		PromoCodeServer server = PromoCodeServer.start(Uri.parse(baseUrl).getPort());
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			long deadline = System.currentTimeMillis() + 60000;
			while (!"MenuScene".equals(ContextHelper.getInstance().currentScene)) {
				if (System.currentTimeMillis() > deadline)
					throw new AssertionError("the main menu did not show");
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				Thread.sleep(5);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			StringBuilder shown = new StringBuilder();
			Entity layer = MenuScene.getInstance().mainLayer;
			for (int i = 0; i < layer.getChildCount(); i++)
				shown.append(i == 0 ? "" : ", ").append(layer.getChildByIndex(i).getClass().getSimpleName());
			System.out.println("Showing: " + ContextHelper.getInstance().currentScene + " [" + shown + "]");
			System.out.println("Promo-code server: " + baseUrl);
		} finally {
			server.stop();
		}
	}
}
