/*
 * Runs the live wallpaper: onCreate reads the ripple setting once and builds one ResourceManager
 * and one Renderer, which every engine from onCreateEngine shares. Each engine sizes the renderer
 * when its surface changes, adds a ripple on each touch down while the ripple setting is on, and
 * redraws every FRAME_MS through a main-thread Handler for as long as it is visible.
 */
package com.galrivia.activity;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: draws the chosen photo and a water ripple where touched.
 */
public class Service extends WallpaperService {

	/**
	 * Static and shared by every engine; the tests read render directly to draw frames.
	 */
	public static ResourceManager	res;
	public static Renderer			render;

	@Override
	public void onCreate() {
		super.onCreate();
		Preferences.isRippleEffect = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("water_ripple_effect", true);
		res = new ResourceManager(this);
		render = new Renderer(res);
	}

	@Override
	public Engine onCreateEngine() {
		return new WaterEngine();
	}

	private class WaterEngine extends Engine implements Runnable {

		private static final int	FRAME_MS	= 40;
		private final Handler		handler		= new Handler(Looper.getMainLooper());
		private boolean				visible;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			render.setSize(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// Starts the frame loop when visible; when hidden, run cancels the pending frame and
			// returns, which ends the loop.
			run();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Stops the loop, so no later frame tries to lock the destroyed surface.
			onVisibilityChanged(false);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& Preferences.isRippleEffect) {
				render.startRipple(event.getX(), event.getY());
			}
		}

		public void run() {
			// Clearing pending callbacks first keeps at most one frame queued, even when run is
			// called again while a frame is waiting.
			handler.removeCallbacks(this);
			if (!visible) {
				return;
			}
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			// lockCanvas can return null while the surface is unavailable; that frame is skipped,
			// but the next one is still scheduled.
			if (canvas != null) {
				render.draw(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
			handler.postDelayed(this, FRAME_MS);
		}
	}
}
