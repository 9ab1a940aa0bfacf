/*
 * Settings screen for the wallpaper, built from R.xml.settings plus entries added at runtime.
 * onCreate ties the ripple checkbox to the static isRippleEffect flag, starts two background tasks
 * and adds a "Rate Us" entry. One task adds six background picture entries with icons from bundled
 * assets; clicking one stores "bgname" and calls into Service. The other downloads a JSON app list
 * and adds one entry per app that opens its store page. Entries are built on worker threads and
 * added through runOnUiThread; their icons arrive later from separate tasks that set the icon and
 * redraw matching rows.
 */
package com.galrivia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.ListView;

import com.galrivia.stonesinwater.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Starts true and changes only when the water_ripple_effect checkbox changes on this screen,
	 * not from the value stored at startup.
	 */
	public static boolean	isRippleEffect	= true;
	private class FetchAppsListTask extends AsyncTask{
		@Override
		protected Object doInBackground(Object... arg0) {
			PreferenceCategory targetCategory = (PreferenceCategory)findPreference("freeAppsCategory");
			try {
				JSONArray apps = fetchAppsList();
				if(apps!=null){
					for(int i=0;i<apps.length();i++){
						IconPreferenceScreen1 item = new IconPreferenceScreen1(getApplicationContext(), null);
						// Each element must hold an "app" object with title, desc, id and package
						// strings; a missing key throws, ends the loop and keeps the entries
						// already added.
						JSONObject app = apps.getJSONObject(i).getJSONObject("app");
						item.setTitle(app.getString("title"));
						item.setSummary(app.getString("desc"));
						String id = app.getString("id");
						// The server base comes from the system property "appwall.server" or a
						// default, so id "42" gives base + "/images/42.png".
						setImageAsync(item, System.getProperty("appwall.server", "http://203.0.113.10")+"/images/"+id+".png");
						final String packageName = app.getString("package");
						item.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							
							@Override
							public boolean onPreferenceClick(Preference preference) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
						        startActivity(intent);
								return true;
							}
						});
						// Preference hierarchy changes are posted to the UI thread, because this
						// loop runs on the task's worker thread.
						runOnUiThread(() -> targetCategory.addPreference(item));
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return null;
		}
	}

	private class FetchImagesListTask extends AsyncTask{
		@Override
		protected Object doInBackground(Object... arg0) {
			PreferenceCategory targetCategory = (PreferenceCategory)findPreference("targetCategory");
			// Six fixed entries, with icons from assets p0.jpg through p5.jpg.
			int pcount = 6;
			try {
				for(int i=0;i<pcount;i++){
					IconPreferenceScreen item = new IconPreferenceScreen(getApplicationContext(), null);
					// The icon file and the stored name differ: for i=2 the icon is p2.jpg but the
					// saved bgname is photo2.jpg.
					setImage(item,"p"+i+".jpg");
					final int index=i;
					item.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						
						@Override
						public boolean onPreferenceClick(Preference preference) {
							SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
							// commit() writes synchronously, so the value is stored before the
							// Service calls that follow run.
							prefs.edit().putString("bgname", "photo"+index+".jpg").commit();
							Service.res.reload();
					    	Service.render.chImage();
							// Picking a background also closes the settings screen.
							finish();
							return true;
						}
					});
					runOnUiThread(() -> targetCategory.addPreference(item));
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return null;
		}
	}
	@SuppressLint({"InlinedApi", "NewApi"})
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The Holo dialog theme is applied only on API 13 and later, before the preferences are
		// inflated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setTheme(android.R.style.Theme_Holo_DialogWhenLarge_NoActionBar);
		}
		addPreferencesFromResource(R.xml.settings);
		// Registered here and removed in onDestroy, so the activity is not left registered after
		// it is destroyed; the callback itself does nothing.
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		CheckBoxPreference rippleEffectPref = (CheckBoxPreference) findPreference("water_ripple_effect");
		rippleEffectPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// A CheckBoxPreference passes a Boolean; returning true lets the new value
						// be saved.
						isRippleEffect = (Boolean) newValue;
						return true;
					}
				});
		
		// Both tasks start after addPreferencesFromResource, so the categories they look up
		// already exist.
		new FetchImagesListTask().execute();
		new FetchAppsListTask().execute();
		PreferenceCategory rateCategory = (PreferenceCategory)findPreference("rateCategory");
		IconPreferenceScreen1 item = new IconPreferenceScreen1(getApplicationContext(), null);
		// setIcon with a resource id is called only on API 11 and later; older versions show the
		// entry without an icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			item.setIcon(R.drawable.rate);
		}
		item.setTitle("Rate Us");
		item.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String uri = "market://details?id=" + getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		        startActivity(intent);
				return true;
			}
		});
		rateCategory.addPreference(item);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
	}

	/**
	 * Decodes a bundled asset off the UI thread, then sets the icon in onPostExecute, which runs
	 * on the UI thread.
	 */
	public void setImage(final IconPreferenceScreen item, final String url) {
		      AsyncTask<String, Integer, Drawable> task = new AsyncTask<String, Integer, Drawable>() {
		          @Override
		          protected void onPreExecute() {
		              // nothing here
		          }
		          @Override
		          protected Drawable doInBackground(String... params) {
		              return loadImage(url);
		          }
		          @SuppressLint("NewApi")
				@Override
		          protected void onPostExecute(Drawable result) {
		        	  // A null result, from an I/O failure, leaves the entry without an icon.
		        	  if(result!=null){
		        	  item.setIcon(result);
		        	  
		        	  ListView listView = getListView();
		        	  // Only the rows currently shown are checked; matching rows are invalidated
		        	  // so the new icon is drawn without rebuilding the list.
		        	  for (int i = 0; i < listView.getChildCount(); i++) {
	        			  if(listView.getItemAtPosition(i).equals(item)){
	        				      listView.getChildAt(i).invalidate();
	        			  }
	        			}
		          }
		          }
		      };
		      task.execute();
		  }
		  
		  private synchronized Drawable loadImage(String url) {
			  		// Reads a classpath resource under /assets/gfx/ and closes the stream with
			  		// try-with-resources; because the method is synchronized on the activity, only
			  		// one asset is decoded at a time.
			  		try (InputStream is=Preferences.class.getResourceAsStream("/assets/gfx/"+url)) {
					Bitmap bm = BitmapFactory.decodeStream(is);
				  	return new BitmapDrawable(getResources(), bm);
			  		} catch (IOException e) {
			  			return null;
			  		}
		  }
		  
		  //JSON
		    private static String readUrl(String urlString) throws Exception {
		        // Reads the whole response in chunks of 1024 characters with the default charset;
		        // the finally block closes the reader even when reading throws.
		        BufferedReader reader = null;
		        try {
		            URL url = new URL(urlString);
		            reader = new BufferedReader(new InputStreamReader(url.openStream()));
		            StringBuffer buffer = new StringBuffer();
		            int read;
		            char[] chars = new char[1024];
		            while ((read = reader.read(chars)) != -1)
		                buffer.append(chars, 0, read); 

		            return buffer.toString();
		        } finally {
		            if (reader != null)
		                reader.close();
		        }
		    }
		    private JSONArray fetchAppsList() throws Exception{
		    	// Expects a top-level JSON object with an "apps" array; getJSONArray throws if the
		    	// array is absent.
		    	String url = System.getProperty("appwall.server", "http://203.0.113.10")+"/api/appwall.php";
		    	JSONObject json = new JSONObject(readUrl(url));
		    	return json.getJSONArray("apps");
		    }
		    
		    /**
		     * Same flow as setImage, but the image is downloaded; the icon is set only on API 11
		     * and later.
		     */
		    public void setImageAsync(final IconPreferenceScreen1 item, final String url) {
			      AsyncTask<String, Integer, Drawable> task = new AsyncTask<String, Integer, Drawable>() {
			    	  @Override
			          protected void onPreExecute() {
			              // nothing here
			          }
			          @Override
			          protected Drawable doInBackground(String... params) {
			              return loadFromInternet(url);
			          }
			          
			          @SuppressLint("NewApi")
					@Override
			          protected void onPostExecute(Drawable result) {
			        	  if(result!=null){
			        	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        				  item.setIcon(result);
		        		  }
			        	  ListView listView = getListView();
			        	  for (int i = 0; i < listView.getChildCount(); i++) {
		        			  if(listView.getItemAtPosition(i).equals(item)){
		        				      listView.getChildAt(i).invalidate();
		        			  }
		        			}
			          }
			          }
			      };
			      task.execute();
			  }
			  
			  private Drawable loadFromInternet(String url) {
				  		// getContent() is cast to InputStream; on a malformed URL or I/O error the
				  		// trace is printed and null is returned.
				  		try (InputStream is=(InputStream) new URL(url).getContent()) {
							Bitmap bm = BitmapFactory.decodeStream(is);
						  	return new BitmapDrawable(getResources(), bm);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					return null;
			  }
}
