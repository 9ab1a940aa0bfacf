/*
 * Extends IconPreferenceScreen with nothing added; its constructor only forwards the context and
 * XML attributes upward.
 */
package com.galrivia.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A preference entry that shows its icon, for entries from the app wall.
 */
public class IconPreferenceScreen1 extends IconPreferenceScreen {

	public IconPreferenceScreen1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
