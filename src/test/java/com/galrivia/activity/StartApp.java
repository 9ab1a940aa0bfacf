/*
 * Runs the app's visible parts in Robolectric and reports them: the intent HowToActivity starts, a
 * wallpaper frame with a ripple at the centre saved as target/wallpaper.png, and the settings tree
 * printed with indentation. The app wall is read from appwall.server, by default localhost port
 * 8080, where stubs/AppWall.java can serve it.
 */
package com.galrivia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.preference.*;
import android.view.*;

import java.io.FileOutputStream;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

/** The start: runs the app in its host, Robolectric, and prints what the user would see. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent started = shadowOf(Robolectric.setupActivity(HowToActivity.class)).getNextStartedActivity();
		System.out.println("Launcher started: " + started.getAction() + " " + started.getExtras());

		ServiceTest.startWallpaper().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
		try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
			// The frame is drawn right after the touch, so the ripple is at age 0, a small circle
			// at full alpha.
			ServiceTest.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wallpaper frame: target/wallpaper.png");

		System.out.println("Settings:");
		print(PreferencesTest.open(System.getProperty("appwall.server", "http://localhost:8080")).getPreferenceScreen(), "  ");
	}

	/**
	 * Prints each entry's title, its summary and whether it has an icon, then recurses into groups
	 * with two more spaces of indent.
	 */
	static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference entry = group.getPreference(i);
			System.out.println(indent + entry.getTitle() + " | " + entry.getSummary()
					+ (entry.getIcon() != null ? " | icon" : ""));
			if (entry instanceof PreferenceGroup) {
				print((PreferenceGroup) entry, indent + "  ");
			}
		}
	}
}
