/*
 * Drives the app screen by screen in a Robolectric test. Host starts the server and launches the
 * first screen. The loop then prints each screen and opens the next Intent the app starts, until
 * none arrives within the wait. The final screen's decor view is rendered into a bitmap and saved
 * as a PNG.
 */
package com.dravavo.viaegencia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): runs the app under Robolectric as Android would, against the stand-in
 * server. The manifest's Application is created, then its launcher screen; each screen the app
 * opens by itself follows, and its class and visible texts are printed. The last screen is drawn
 * to target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.startServer();
		Activity screen = Host.launch();
		while (true) {
			System.out.println("== " + screen.getClass().getName());
			for (String text : Host.texts(screen)) {
				System.out.println("   " + text);
			}
			// A one-element array is used because the lambda can only assign through an
			// effectively final reference.
			final Intent[] next = new Intent[1];
			try {
				Host.await(3000, () -> (next[0] = Host.nextStarted()) != null);
			} catch (AssertionError noMore) {
				break;
			}
			screen = Host.open(next[0]);
		}
		final View decor = screen.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// try-with-resources closes the file even if compress fails. The target directory must
		// already exist.
		try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Last screen drawn to target/last-screen.png");
	}
}
