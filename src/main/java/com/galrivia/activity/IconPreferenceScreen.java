/*
 * Subclasses Preference without adding behavior; the constructor only hands the context and XML
 * attributes to Preference.
 */
package com.galrivia.activity;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference entry that shows its icon.
 */
public class IconPreferenceScreen extends Preference {

	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
