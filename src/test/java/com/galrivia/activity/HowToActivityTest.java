/*
 * Robolectric tests of HowToActivity's three outcomes. By default it starts the live-wallpaper
 * change action for this app's Service and finishes. When activities are checked and only the
 * chooser resolves, it shows a toast, starts the chooser and finishes. When no picker resolves, it
 * shows a "HOW TO SETUP" dialog and finishes only after the dialog's positive button is clicked.
 */
package com.galrivia.activity;

import static android.app.WallpaperManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HowToActivityTest {

	@Test
	public void opensThePreviewOfItsOwnWallpaper() {
		HowToActivity activity = Robolectric.setupActivity(HowToActivity.class);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
		// The component names the app's package, which differs from the Java package that holds
		// Service.
		assertEquals(new ComponentName("com.galrivia.stonesinwater", "com.galrivia.activity.Service"),
				started.getParcelableExtra(EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fallsBackToTheChooserWithAToast() {
		// With checkActivities on, starting an intent that no activity resolves fails, so the
		// change action cannot start here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		// Registers a system activity for the chooser intent only, so the chooser is the one
		// picker that can start.
		chooser.activityInfo.packageName = chooser.activityInfo.name = "android";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
		HowToActivity activity = Robolectric.setupActivity(HowToActivity.class);
		assertEquals("Choose \"Stones in Water\" from the list of live wallpapers",
				ShadowToast.getTextOfLatestToast());
		assertEquals(ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheInstructionsWhenNoPickerStarts() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		HowToActivity activity = Robolectric.setupActivity(HowToActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("HOW TO SETUP", shadowOf(dialog).getTitle());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's click handler runs through the main looper, so the looper is idled before
		// finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
