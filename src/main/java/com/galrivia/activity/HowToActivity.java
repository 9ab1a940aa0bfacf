/*
 * Sends the user to the system live wallpaper setup for this app's wallpaper service, then closes
 * itself. On API 16 and later it asks for the preview screen of the component
 * "com.galrivia.activity.Service" in this package. If that launch throws, or on older versions, it
 * falls back to the general live wallpaper chooser with a toast naming the app. If that also
 * throws, it shows a dialog of manual steps that finishes the activity when OK is pressed.
 */
package com.galrivia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.galrivia.stonesinwater.R;

public class HowToActivity extends Activity {

	/**
	 * String resource id of the app name, used by both the toast and the manual-steps dialog; it
	 * is protected and non-final, so a subclass can supply a different name.
	 */
	protected int	APP_NAME	= R.string.app_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android >= 16 (4.1)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Any exception from building or starting the preview intent, such as no activity to
			// handle it, leads to the chooser fallback, so the user still gets a way to pick the
			// wallpaper.
			try {
				final Intent intent = new Intent();
				ComponentName cn = new ComponentName(getPackageName(),
						"com.galrivia.activity.Service");
				intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(
						WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
				// finish() right after the launch closes this activity, so it only forwards the
				// user.
				startActivityForResult(intent, 0);
				finish();
			} catch (Exception e) {
				startLiveWallpaperChooser();
			}
		} else {
			startLiveWallpaperChooser();
		}
	}

	/**
	 * Start the Activity with Live Wallpaper Selection default.
	 */
	private void startLiveWallpaperChooser() {
		Resources resources = getResources();
		try {
			// Produces text like howto_toast1 + ' "App Name" ' + howto_toast2, with the app name
			// in quotes.
			String toastMsg = resources.getString(R.string.howto_toast1)
					+ " \"" + resources.getString(APP_NAME) + "\" "
					+ resources.getString(R.string.howto_toast2);
			Toast toast = Toast.makeText(HowToActivity.this, toastMsg,
					Toast.LENGTH_LONG);
			// The default horizontal offset is halved and the toast sits 200 pixels below the
			// centre.
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, 200);
			toast.show();

			Intent intent = new Intent(
					WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			startActivity(intent);
			// This line is reached only if startActivity did not throw; otherwise the dialog below
			// keeps the activity open until OK is pressed.
			finish();
		} catch (Exception e) {
			// If no Live Wallpaper picker can be started, show the
			// instructions instead.

			new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle("HOW TO SETUP")
					.setMessage(
							"1. On your Home screen, long press an empty space. \n\n"
									+ "2. From the pop-up menu that is displayed, select “Wallpapers”. \n\n"
									+ "3. In the next screen, select “Live Wallpapers”. \n\n"
									+ "4. Scroll through the list of live wallpapers and select “"
									+ resources.getString(APP_NAME) + "“")
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog is not cancelable, so this button is the only way
									// to dismiss it and close the activity.
									finish();
								}
							})
					.setIcon(android.R.drawable.ic_dialog_info).show();
		}

	}

}
