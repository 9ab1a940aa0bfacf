/*
 * Robolectric tests that run the wallpaper engine through the calls the system makes and then draw
 * frames by hand. startWallpaper creates the service and an engine, then runs create, surface
 * created, a 480x800 surface change and visible. frame draws one frame of the shared Renderer into
 * a 480x800 bitmap, and near compares colours within a summed channel difference below 30. Each
 * frame call ages every ripple by one.
 */
package com.galrivia.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.*;
import android.preference.*;
import android.service.wallpaper.*;
import android.view.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceTest {

	/**
	 * The colour the default photo is expected to show at the pixels tested here.
	 */
	static final int	PHOTO0	= 0xC82828;

	/** Starts the wallpaper as the picker does. */
	static WallpaperService.Engine startWallpaper() {
		WallpaperService.Engine engine = Robolectric.setupService(Service.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Service.render.draw(new Canvas(bitmap));
		return bitmap;
	}

	static boolean near(int rgb, int pixel) {
		return Math.abs(Color.red(rgb) - Color.red(pixel)) + Math.abs(Color.green(rgb) - Color.green(pixel))
				+ Math.abs(Color.blue(rgb) - Color.blue(pixel)) < 30;
	}

	@Test
	public void drawsTheChosenPhotoFillingTheSurface() {
		startWallpaper();
		Bitmap frame = frame();
		assertTrue(near(PHOTO0, frame.getPixel(0, 0)) && near(PHOTO0, frame.getPixel(479, 799)));
	}

	@Test
	public void touchStartsASpreadingRippleOnlyWhenTheEffectIsOn() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("water_ripple_effect", false).commit();
		WallpaperService.Engine engine = startWallpaper();
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0);
		engine.onTouchEvent(touch);
		// With the effect off the touch adds no ripple, so the pixel 10 to the right of the touch
		// keeps the photo colour.
		assertTrue(near(PHOTO0, frame().getPixel(110, 200)));

		// Set directly, because Service reads the preference only in onCreate; later touches check
		// this static field.
		Preferences.isRippleEffect = true;
		engine.onTouchEvent(touch);
		Bitmap first = frame();
		// The first frame draws the ripple at age 0 with radius 10, so (110, 200) lies on the
		// 5-pixel stroke and the centre (100, 200) does not.
		assertFalse(near(PHOTO0, first.getPixel(110, 200)));
		assertTrue(near(PHOTO0, first.getPixel(100, 200)));
		for (int i = 0; i < 4; i++) {
			frame();
		}
		// Four more frames make this the sixth draw, at age 5: radius 10 + 5 * 6 = 40, which
		// passes through (140, 200).
		assertFalse(near(PHOTO0, frame().getPixel(140, 200)));
	}
}
