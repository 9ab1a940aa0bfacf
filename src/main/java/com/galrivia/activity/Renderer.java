/*
 * Draws one frame per draw call: the background bitmap stretched over the surface rectangle, then
 * each live ripple as a white stroked circle that grows and fades. startRipple adds ripples, draw
 * ages them and removes them after RIPPLE_FRAMES draws, so a ripple's lifetime is counted in
 * frames, not in time. The background is taken from the ResourceManager and is read again only
 * when chImage is called.
 */
package com.galrivia.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws the background photo and the water ripples on it.
 */
public class Renderer {

	private static final int		RIPPLE_FRAMES	= 40;
	private static final float		RIPPLE_SPEED	= 6f;

	private final ResourceManager	res;
	private final Rect				surface			= new Rect();
	private final Paint				ripplePaint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Each ripple: x, y and the frames it has been drawn. */
	private final List<float[]>		ripples			= new ArrayList<>();
	private Bitmap					background;

	public Renderer(ResourceManager res) {
		this.res = res;
		ripplePaint.setStyle(Paint.Style.STROKE);
		ripplePaint.setStrokeWidth(5f);
		ripplePaint.setColor(Color.WHITE);
		chImage();
	}

	/** Takes the background that res has loaded. */
	public void chImage() {
		background = res.background;
	}

	public void setSize(int width, int height) {
		surface.set(0, 0, width, height);
	}

	public void startRipple(float x, float y) {
		ripples.add(new float[] { x, y, 0 });
	}

	public void draw(Canvas canvas) {
		if (background != null) {
			// A null source rect draws the whole bitmap scaled into surface, so the photo fills
			// whatever size setSize last gave.
			canvas.drawBitmap(background, null, surface, null);
		}
		Iterator<float[]> it = ripples.iterator();
		while (it.hasNext()) {
			float[] ripple = it.next();
			// Post-increment: age is the count before this draw, so a new ripple is first drawn at
			// age 0, with radius 10 and full alpha, and is removed on its 41st draw.
			float age = ripple[2]++;
			if (age >= RIPPLE_FRAMES) {
				it.remove();
				continue;
			}
			// Alpha falls linearly with age; at age 20 it is 255 * (1 - 20 / 40) = 127.
			ripplePaint.setAlpha((int) (255 * (1 - age / RIPPLE_FRAMES)));
			// The radius grows 6 pixels per frame; at age 5 it is 10 + 5 * 6 = 40.
			canvas.drawCircle(ripple[0], ripple[1], 10 + age * RIPPLE_SPEED,
					ripplePaint);
		}
	}
}
