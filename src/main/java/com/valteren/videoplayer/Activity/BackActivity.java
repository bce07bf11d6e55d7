/*
 * Shows a grid of apps listed by a remote JSON feed, and a rating and exit dialog on back press.
 * onCreate calls checkExitInterval, which compares the last fetch time with now: under six hours,
 * or with no network, it shows the cached JSON. Otherwise fetchExitApps requests fresh JSON with
 * Volley, stores it and the fetch time in PrefManager, and calls checkExitInterval again, which
 * now sees a fresh time and shows it. showExitApps parses the cached JSON into the static appList
 * and binds it to the grid, fetching when nothing is cached or, once per instance, when the list
 * is empty.
 */
package com.valteren.videoplayer.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import app.adapter.AppStoreBackAdapter;

import util.AppConfig;
import store.AppInfo;
import util.PrefManager;

import com.valteren.videoplayer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class BackActivity extends Activity
{
	GridView gridView;

	private String tag;
	private Uri selectedUri;

	/**
	 * Whole hours between the stored fetch time and now, truncated toward zero; negative if the
	 * saved time is in the future.
	 */
	private int hoursSinceExit;
	/**
	 * Allows only one refetch per activity instance on an empty data array, so an always-empty
	 * feed cannot loop between fetch and show.
	 */
	private boolean retried = false;
	private boolean isFinished = false;

	/**
	 * Static, so the list outlives this activity and is shared by every instance; showExitApps
	 * refills it and the grid click listener indexes into it.
	 */
	public static ArrayList<AppInfo> appList = new ArrayList<>();

	private PrefManager prefs;

	/**
	 * Base URL for the feed request only; image URLs in showExitApps use their own fixed prefix.
	 */
	private String serverUrl = "http://apps.example/ws/service/";

	private RequestQueue requestQueue;
	private StringRequest request;

	/**
	 * checkExitInterval uses this to fall back on cached JSON when offline.
	 */
	private boolean isNetworkConnected() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * Sends one GET to serverUrl plus app_link/exit_2/ plus AppConfig.appCode, using a new request
	 * queue each call. On success the raw body and the current time are cached before
	 * checkExitInterval runs again. On failure the error is only logged, so nothing new is shown
	 * and no retry happens.
	 */
	private void fetchExitApps() {

		requestQueue = Volley.newRequestQueue(this);

		request = new StringRequest(Request.Method.GET, serverUrl + "app_link/exit_2/" + AppConfig.appCode,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("Response-" + response);

						// cache incoming json response
						prefs.putString("exit_json", response);

						// store current date so we know when we fetched last
						Calendar c = Calendar.getInstance();
						// This pattern must match the one in checkExitInterval, which parses the
						// stored string back; a mismatch makes parsing fail and the age count as
						// 0.
						SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

						String formattedCurrentDate = df.format(c.getTime());

						prefs.putString("time_of_get_app_EXIT", formattedCurrentDate);

						// check the new time difference and load data if we are less than 6hrs
						checkExitInterval();
					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(tag, "Error :" + error.toString());

					}
				});

		requestQueue.add(request);
	}

	/**
	 * The current time is formatted and parsed back so both dates have whole-second precision in
	 * the same default time zone. Example: saved 10:00:00 and now 12:30:00 give 9,000,000 ms;
	 * divided by 3,600,000 that is 2 hours, so the cache is shown. At 16:00:00 the result is 6 and
	 * a fetch starts.
	 */
	private void checkExitInterval() {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String formattedCurrentDate = df.format(c.getTime());

		// get the previous save time
		String savedDate = prefs.getString("time_of_get_app_EXIT");

		// compare it to current date and compute the time difference in hours

		try {
			Date date1 = df.parse(formattedCurrentDate);
			Date date2 = df.parse(savedDate);

			long diff = date1.getTime() - date2.getTime();
			// Integer division truncates, so 5 h 59 min still counts as 5 and keeps the cache.
			hoursSinceExit = (int) (diff / (1000 * 60 * 60));

		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, such as an absent or malformed saved time, counts as age 0 and
			// routes to showExitApps, which fetches when no JSON is cached.
			hoursSinceExit = 0;
		}

		// Use cached data if it is recent or if there is no connection
		if (hoursSinceExit >= 0 && hoursSinceExit < 6 || !isNetworkConnected()) {

			// Reached for an age of 0 to 5 hours, or whenever offline regardless of age, since &&
			// binds tighter than ||; a negative age while online goes to the fetch instead.
			showExitApps();

		} else {

			// Fetch new data
			fetchExitApps();
		}

	}

	/**
	 * Each entry of the data array supplies application_name, application_link and an icon file
	 * name. The grid click listener is installed on every call, whether or not parsing succeeded.
	 */
	private void showExitApps() {

		String json = prefs.getString("exit_json");

		if (!TextUtils.isEmpty(json)) {

			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				if (jsonArray.length() > 0) {
					// Cleared only once the new array is known to be non-empty, so an empty
					// response keeps the previous entries.
					appList.clear();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);

						String title = object.getString("application_name");
						String link = object.getString("application_link");
						String photoLink = "http://apps.example/ws/images/" + object.getString("icon");

						System.out.println("photo_name -" + title);
						System.out.println("photo_link -" + link);
						System.out.println("photo_icon -" + photoLink);

						appList.add(new AppInfo(title, link, photoLink));

					}
					final AppStoreBackAdapter appStoreBackAdapter = new AppStoreBackAdapter(this, appList);
					// Sets the adapter through runOnUiThread so the grid is only touched on the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							gridView.setAdapter(appStoreBackAdapter);

						}
					});

				} else {

					// empty list: fetch again, once
					if (!retried) {
						// Set before fetching: the fetch ends by calling checkExitInterval and
						// then showExitApps again, and a second empty array stops here.
						retried = true;
						fetchExitApps();
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} else {
			fetchExitApps();
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// Positions past the list size wrap back into range. Example: with 3 apps,
				// position 7 gives 7 / 3 = 2, so 7 - 3 * 2 = 1, the second app.
				if (position / appList.size() > 0) {
					position = position - (appList.size() * (position / appList.size()));

					selectedUri = Uri.parse(appList.get(position).link);

				}
				selectedUri = Uri.parse(appList.get(position).link);

				Intent in = new Intent(Intent.ACTION_VIEW, selectedUri);
				try {
					// If no activity handles the link, a toast is shown instead of the exception
					// escaping.
					startActivity(in);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}

			}
		});


	}

	/**
	 * Replaces the default back action with a dialog offering five rating icons, a no button that
	 * returns to StartActivity and a yes button that closes the task.
	 */
	@Override
	public void onBackPressed() {

		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.backdlg);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		ImageView ext = (ImageView) dialog.findViewById(R.id.btn_no);
		ImageView btn_yes = (ImageView) dialog.findViewById(R.id.btn_yes);

		final ImageView smile1 = (ImageView) dialog.findViewById(R.id.smile_1);
		final ImageView smile2 = (ImageView) dialog.findViewById(R.id.smile_2);
		final ImageView smile3 = (ImageView) dialog.findViewById(R.id.smile_3);
		final ImageView smile4 = (ImageView) dialog.findViewById(R.id.smile_4);
		final ImageView smile5 = (ImageView) dialog.findViewById(R.id.smile_5);

		// Tapping icon n fills icons 1 to n with their own fill drawables and clears the rest, so
		// the row shows the chosen rating.
		smile1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				smile1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill1));
				smile2.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
				smile3.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
				smile4.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
				smile5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));


			}
		});
		smile2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				smile2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill2));
				smile1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill1));
				smile3.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
				smile4.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
				smile5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));


			}
		});
		smile3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				smile3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill3));
				smile1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill1));
				smile2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill2));
				smile4.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
				smile5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
				// Rating 3 only shows a thanks toast; ratings 4 and 5 open the store page instead.
				Toast.makeText(BackActivity.this, "Thank You For given Review..", Toast.LENGTH_LONG).show();


			}
		});
		smile4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				smile4.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill4));
				smile1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill1));
				smile2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill2));
				smile3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill3));
				smile5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));


				// The market scheme needs an installed store app to handle it, hence the
				// ActivityNotFoundException toast.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}

			}
		});


		smile5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				smile5.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill5));
				smile1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill1));
				smile2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill2));
				smile4.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill4));
				smile3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill3));

				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}


			}
		});




		ext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing after starting StartActivity keeps this activity from staying beneath
				// it.
				dialog.cancel();
				Intent in_back = new Intent(BackActivity.this, StartActivity.class);
				startActivity(in_back);
				finish();
			}
		});

		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				dialog.dismiss();
				// Finishes this activity and those below it in the task that share its affinity.
				finishAffinity();
			}
		});


		dialog.show();

	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		prefs = PrefManager.getInstance(this);

		Intent intent = getIntent();
		intent.hasExtra("fromNotification");

		// gridView must be found before checkExitInterval, because showExitApps, which it may call
		// at once, uses it.
		gridView = (GridView) this.findViewById(R.id.gvAppList);

		checkExitInterval();
	}
}
