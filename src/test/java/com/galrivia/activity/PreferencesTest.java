/*
 * Robolectric tests of the Preferences screen. open sets the app-wall server through the
 * appwall.server property, makes AsyncTasks run inline and idles the main looper, so the app list
 * is loaded before any assertion. One test uses an unreachable server and checks the ripple
 * toggle, the rate entry, and that choosing a background saves its name, redraws the running
 * wallpaper and closes the screen. The other serves a JSON list and an icon from a local HTTP
 * server and checks the entries built from them.
 */
package com.galrivia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.preference.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesTest {

	/** Opens the settings with the app wall at server; their tasks run to the end. */
	static Preferences open(String server) {
		// Set before the activity is created, so the property is already in place during the whole
		// setup.
		System.setProperty("appwall.server", server);
		// Runs each AsyncTask on the calling thread, so downloads and their results finish during
		// setup and the idle that follows.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Preferences activity = Robolectric.setupActivity(Preferences.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static PreferenceGroup category(Preferences activity, String key) {
		return (PreferenceGroup) activity.findPreference(key);
	}

	static String clicked(Preferences activity, Preference preference) {
		preference.performClick(activity.getPreferenceScreen());
		// Returns the data URI of the activity the click started, such as a market link.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void setsRippleAndBackgroundAndRatesWithoutTheAppWall() {
		// The wallpaper starts first so Service.render exists when the background changes and a
		// frame is drawn further down.
		ServiceTest.startWallpaper();
		// Nothing listens on port 1, so the app-wall load fails and its category stays empty.
		Preferences activity = open("http://localhost:1");
		activity.findPreference("water_ripple_effect").performClick(activity.getPreferenceScreen());
		assertFalse(Preferences.isRippleEffect);
		assertEquals(0, category(activity, "freeAppsCategory").getPreferenceCount());

		Preference rate = category(activity, "rateCategory").getPreference(0);
		assertEquals("Rate Us", rate.getTitle());
		assertNotNull(rate.getIcon());
		assertEquals("market://details?id=com.galrivia.stonesinwater", clicked(activity, rate));

		assertEquals(6, category(activity, "targetCategory").getPreferenceCount());
		assertNotNull(category(activity, "targetCategory").getPreference(5).getIcon());
		category(activity, "targetCategory").getPreference(3).performClick(activity.getPreferenceScreen());
		assertEquals("photo3.jpg", RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.galrivia.stonesinwater", 0).getString("bgname", null));
		// The frame is drawn after the background change, so it checks that the new photo reached
		// the running renderer; near allows a summed channel difference below 30.
		assertTrue(ServiceTest.near(0xE6C828, ServiceTest.frame().getPixel(240, 400)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listsTheAppsFromTheAppWall() throws Exception {
		byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/rate.png"));
		// Single quotes are turned into double quotes, so the JSON can be written inline.
		byte[] list = "{'apps':[{'app':{'id':'1','title':'Rain','desc':'Wet','package':'a.rain'}},{'app':{'id':'2','title':'Snow','desc':'Cold','package':'a.snow'}}]}"
				.replace('\'', '"').getBytes();
		// Port 0 lets the system pick a free port, which is read back for open.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// Paths under /images/ get the icon bytes and every other path gets the list, so the
			// list's exact URL does not matter.
			byte[] body = exchange.getRequestURI().getPath().startsWith("/images/") ? icon : list;
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Preferences activity = open("http://localhost:" + server.getAddress().getPort());
			PreferenceGroup apps = category(activity, "freeAppsCategory");
			Preference snow = apps.getPreference(1);
			assertEquals("Snow", snow.getTitle());
			assertEquals("Cold", snow.getSummary());
			assertNotNull(snow.getIcon());
			assertEquals("market://details?id=a.snow", clicked(activity, snow));
			assertEquals(2, apps.getPreferenceCount());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
