/*
 * Loads the background bitmap from the assets under gfx/, using the name stored as "bgname" in the
 * private preferences named after the package, with photo0.jpg as the default.
 */
package com.galrivia.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the background photo chosen in the settings.
 */
public class ResourceManager {

	private final Context	context;
	public Bitmap			background;

	public ResourceManager(Context context) {
		this.context = context;
		reload();
	}

	public void reload() {
		String name = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.getString("bgname", "photo0.jpg");
		try (InputStream is = context.getAssets().open("gfx/" + name)) {
			background = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			// On a read failure background keeps its earlier bitmap, or stays null on the first
			// load, which Renderer then skips.
			e.printStackTrace();
		}
	}
}
