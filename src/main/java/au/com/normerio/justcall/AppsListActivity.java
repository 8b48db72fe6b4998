/*
 * Shows two panes of apps for picking a listings database: a grid of apps already downloaded and
 * an expandable list of every known app grouped by country, which the search box filters. On
 * create it prepares the local database and builds the grid from GetDownloadedApps. It restores
 * the saved current app and banner from the "chkCallUAE" preferences, then loads the list: when
 * online getapplist first syncs the web list into the juzt_applications table, and in both cases
 * getapplistOffline groups the table's rows and hands them to AssignData. Choosing an app stores
 * it as JSON under "CurrentDB", marks its table row, sets the locale and starts DownloadDatabase,
 * while a long press on a grid item deletes that app. Shared state is the preference keys
 * CurrentDB, PrevDB, DBList and banner, plus countrygroupid, which a background thread writes and
 * AssignData reads.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint checks are suppressed here because the banner code builds a hard-coded "/data/data/" path
 * and the class uses calls from newer API levels.
 */
@SuppressLint({ "SdCardPath", "NewApi" })
public class AppsListActivity extends Activity implements SearchView.OnQueryTextListener, OnCloseListener, OnClickListener,
		OnCheckedChangeListener {

	// Zoom animation that plays on the banner image once a bitmap has been set on it.
	private Animation animShow;

	ExpandableListView expListView;
	ImageView btnBanner;
	// Preferences file "chkCallUAE". It holds JSON-encoded AppList objects under CurrentDB, PrevDB
	// and banner, and a JSON array of AppList under DBList.
	SharedPreferences checkdateDB;
	ProgressBar pbAppList;
	Button btnRefresh;

	// Groups are rebuilt from scratch by getapplistOffline on a background thread, and AssignData
	// then wraps them in a new AppsListAdapter.
	private ArrayList<AppListGroup> continentList = new ArrayList<AppListGroup>();
	AppsListAdapter listAdapter;
	private SearchView search;
	private GridView grid;
	DataBaseReader db;
	// Despite its name, this holds the rows read back from the local table by GetAppsList, not the
	// raw web response.
	List<AppList> AppsListFromWeb = new ArrayList<AppList>();
	// For a banner, the email field holds the banner image file name and the web field holds the
	// site opened on tap.
	AppList banner1 = new AppList();
	Gson gson = new Gson();
	// App that was current when the activity opened. It stays a fresh AppList if parsing throws,
	// and becomes null if the stored JSON parses to nothing; SetPrevDB and SetCurrentDB skip
	// saving when it is null.
	AppList currentdb = new AppList();
	RadioGroup radioSearch;
	LinearLayout layoutDownloaded, layoutDownloadMore;
	// images, title and DBId are parallel lists filled by prepareList. A grid position indexes all
	// three, so an entry must be added to each for every downloaded app.
	private ArrayList<String> images;
	private ArrayList<String> title;
	private ArrayList<Integer> DBId;
	private GridviewAdapterDblist mAdapter;
	// Id of the grid item last long-pressed, read by the delete confirmation's YES handler; 9999
	// until a long press happens.
	int selecteddb = 9999;
	String[] PERMISSIONS = { "android.permission.INTERNET",
			"android.permission.ACCESS_NETWORK_STATE",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.WAKE_LOCK",
			"android.permission.CALL_PHONE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.GET_ACCOUNTS",
			"android.permission.VIBRATE", 
			"android.permission.RECEIVE_BOOT_COMPLETED"
			};
	// One-based group number, taken from countryorder by the GetIPLocation thread. AssignData
	// expands group countrygroupid - 1, so a countryorder of 3 opens the third group. Null means
	// no group is expanded.
	private Integer countrygroupid = null;
	private SwipeRefreshLayout swipeContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.apps_list);

		// The database reader must exist before loadSpinnerData and prepareList, since both call
		// it straight away.
		db = new DataBaseReader(this.getApplicationContext(), "alldb.sqlite");

		animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_out);

		// loadSpinnerData runs first so that the database file exists before prepareList queries
		// it for downloaded apps.
		loadSpinnerData();
		prepareList();
		pbAppList = (ProgressBar) findViewById(R.id.pbAppList);
		// Preferences are loaded before SetPrevDB and before any listener that reads or writes
		// them is attached.
		checkdateDB = getSharedPreferences("chkCallUAE", 0);
		try {
			String CurrentDB = checkdateDB.getString("CurrentDB", "");
			currentdb = gson.fromJson(CurrentDB, AppList.class);
		} catch (Exception e) {
		}
		// With no cached banner, a background task fetches it; otherwise the cached banner is
		// shown from its image file.
		String banner = checkdateDB.getString("banner", "");
		btnBanner = (ImageView) findViewById(R.id.imgBanner);
		if (banner.length() == 0) {
			new bannerdownload().execute();
		} else {
			Gson gson = new Gson();
			banner1 = gson.fromJson(banner, AppList.class);
			SetLogo(banner1.getemail());
		}
		homebut = (ImageView) findViewById(R.id.homebut);
		homebut.setOnClickListener(this);

		settings = (ImageView) findViewById(R.id.settings);
		settings.setOnClickListener(this);

		// Copies the app that was current at launch into PrevDB before the user has a chance to
		// pick another one.
		SetPrevDB();
		mAdapter = new GridviewAdapterDblist(this, images, title, "Apps");
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(mAdapter);
		grid.setOnItemLongClickListener(new OnItemLongClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The id is kept in the field because the YES handler runs later, after this
				// callback has returned.
				selecteddb = DBId.get(position);

				final CustomAlert dialog = new CustomAlert(AppsListActivity.this);
				dialog.title.setVisibility(View.VISIBLE);
				dialog.message.setVisibility(View.VISIBLE);
				dialog.buttons.setVisibility(View.VISIBLE);
				dialog.chkExitWithoutUpdate.setVisibility(View.GONE);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.positiveButton.setText("YES");
				dialog.negativeButton.setText("NO");

				dialog.setTitle("Confirm Delete");
				dialog.message.setText("Are you sure to Delete the Selected?");

				dialog.show();

				dialog.positiveButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						dialog.dismiss();

						// DBList is the saved JSON array of downloaded apps. It is rewritten below
						// without the deleted entry.
						String DBList = checkdateDB.getString("DBList", "");
						if (DBList != "") {
							ArrayList<AppList> dblist1 = new ArrayList<AppList>();
							ArrayList<AppList> dblist = new ArrayList<AppList>();
							dblist1 = gson.fromJson(DBList,
									new TypeToken<ArrayList<AppList>>() {
									}.getType());
							int maxx = dblist1.size();
							try {
								// The row for the long-pressed id is first given isdownloaded 0
								// and isdefault 0 through UpdateToTable; any failure is ignored
								// and the list rewrite still goes ahead.
								db.openWrite();
								ContentValues cv = new ContentValues();
								cv.put("isdownloaded", 0);
								cv.put("isdefault", 0);
								db.UpdateToTable(
										"juzt_applications",
										cv,
										"id=" + selecteddb
												);
							} catch (Exception e) {
							}
							// Keep every app except the deleted one in the saved list
							for (int i = 0; i < maxx; i++) {

								// Ids are compared as numbers. For example, with selecteddb 5, an
								// item whose id is "5" goes to the else branch and every other
								// item is kept.
								if (selecteddb != Integer.parseInt(dblist1
										.get(i).getid().toString())) {
									AppList selectedApp = dblist1.get(i);
									dblist.add(selectedApp);
								} else {
									
									AppList selectedApp = dblist1.get(i);
									
									// DeleteDB itself shows the toast and calls finish, so the
									// list rewrite below still runs while the activity is
									// finishing.
									DeleteDB(dblist1.get(i).getdbname(), dblist1.get(i).getappname());
									try {
										db.openWrite();
										ContentValues cv = new ContentValues();
										cv.put("isdownloaded", 0);
										cv.put("isdefault", 0);
										db.UpdateToTable(
												"juzt_applications",
												cv,
												"id="
														+ selectedApp.getid()
																.toString());
									} catch (Exception c) {
									}

								}
							}

							// The old DBList is removed and committed first, then the filtered
							// list is written and committed through the editor.
							SharedPreferences.Editor editor1 = checkdateDB
									.edit();
							Gson gson = new Gson();
							checkdateDB.edit().remove("DBList").commit();
							String json = gson.toJson(dblist);
							editor1.putString("DBList", json);
							editor1.commit();
							// The activity finishes and restarts itself with CLEAR_TOP, so
							// prepareList rebuilds the grid from the updated table.
							finish();
							Intent inte = new Intent(AppsListActivity.this,
									AppsListActivity.class);
							inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(inte);
						}
					}
				});

				dialog.negativeButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				return true;
			}
		});
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// This local Integer shadows the field. Comparing it with the int from parseInt
				// unboxes it, so the test is numeric rather than by reference.
				Integer selecteddb = DBId.get(position);

				// PrevDB is saved before CurrentDB is overwritten, so it keeps the app that was in
				// use before this tap.
				SetPrevDB();
				String DBList = checkdateDB.getString("DBList", "");
				if (DBList != "") {
					ArrayList<AppList> dblist1 = new ArrayList<AppList>();
					dblist1 = gson.fromJson(DBList,
							new TypeToken<ArrayList<AppList>>() {
							}.getType());
					int maxx = dblist1.size();
					for (int i = 0; i < maxx; i++) {
						if (selecteddb == Integer.parseInt(dblist1.get(i).getid()
								.toString())) {
							SharedPreferences.Editor editor1 = checkdateDB
									.edit();
							AppList selectedApp = dblist1.get(i);
							Gson gson = new Gson();
							String json = gson.toJson(selectedApp);
							editor1.putString("CurrentDB", json);
							editor1.commit();
							try {
								// Every row with id > 0 is first set to isdefault 0, then only the
								// chosen row is set to 1. Running in this order leaves the chosen
								// app as the row marked default.
								db.openWrite();
								ContentValues cv0 = new ContentValues();
								cv0.put("isdefault", 0);
								db.UpdateToTable("juzt_applications", cv0,
										"id>0");

								ContentValues cv = new ContentValues();
								cv.put("isdownloaded", 1);
								cv.put("isdefault", 1);
								db.UpdateToTable(
										"juzt_applications",
										cv,
										"id="
												+ selectedApp.getid()
														.toString());
								db.close();

							} catch (Exception e) {

							}

							// The locale is applied before DownloadDatabase starts, so the new
							// activity loads its resources in the chosen language.
							SetLanguage(selectedApp);
							Intent inte = new Intent(AppsListActivity.this,
									DownloadDatabase.class);
							inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(inte);
							finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_left);
							break;
						}
					}
				}
			}
		});

		layoutDownloaded = (LinearLayout) findViewById(R.id.layoutDownloaded);
		layoutDownloadMore = (LinearLayout) findViewById(R.id.layoutDownloadMore);

		radioSearch = (RadioGroup) findViewById(R.id.radioSearch);

		// The country lookup runs in parallel with the list load. If it finishes after AssignData
		// has run, no group opens on this load; a later load, such as a swipe refresh, picks up
		// countrygroupid.
		GetIPLocation();
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		search = (SearchView) findViewById(R.id.search);
		search.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		search.setIconifiedByDefault(false);
		search.setOnQueryTextListener(this);
		search.setOnCloseListener(this);
		btnBanner.setOnClickListener(this);
		expListView = (ExpandableListView) findViewById(R.id.expandableList);
		// When online, getapplist syncs the web list and then starts the offline load; when
		// offline, only the local table is read.
		if (AppStatus.getInstance(this).isOnline(this)) {

			new getapplist().execute();
		} else {
			new getapplistOffline().execute();
		}
		expListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves expanding and collapsing a group to the list's default
				// handling.
				return false;
			}
		});
		expListView.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		expListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});
		expListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView chiExpandableListView,
					View v, int groupPosition, int childPosition, long id) {
				// SetSelectedDB starts DownloadDatabase and finishes this activity.
				SetSelectedDB(groupPosition, childPosition);
				return false;
			}
		});

		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
		swipeContainer.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh reruns the web sync; its onPostExecute stops the spinner and reloads
				// the list from the table.
				new getapplist().execute();
			}
		});
		swipeContainer.setColorSchemeResources(R.color.blue, R.color.grey, R.color.orange,
				R.color.red );
	
		radioSearch.setOnCheckedChangeListener(this);

		// The Download More pane opens when the caller passes a positive "downloadmore" extra, or
		// when there are no downloaded apps to show. clearCheck runs first so that checking the
		// button is a real change, which fires onCheckedChanged and swaps the panes.
		int isdownload = getIntent().getIntExtra("downloadmore", 0);
		if (isdownload > 0 || images.size() < 1) {
			radioSearch.clearCheck();
			@SuppressWarnings("deprecation")
			RadioButton rb = (RadioButton) findViewById(R.id.btnDownloadMore);
			rb.setChecked(true);

		}
	}
	
	void ShowTutorial()
	{
		// The dialog ignores the back key but closes on an outside touch. Only the skip button
		// records "isTutorial" as "Yes".
		final TutorialDialog dialog = new TutorialDialog(AppsListActivity.this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.btnSkip.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor1 = checkdateDB.edit();
				editor1.putString("isTutorial", "Yes");
				editor1.commit();
				dialog.cancel();
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		try {
			// The reader may already be closed; any exception from closing it again is ignored.
			db.close();
		} catch (Exception e) {
		}
		// CurrentDB is rewritten from the app captured at launch, so backing out keeps the app
		// that was current before any selection was saved.
		SetCurrentDB();
		finish();

	}

	private void SetLanguage(AppList selectedApp) {

		// Only the dbname "uae_db_arab" switches the app Resources to the Arabic locale; any other
		// name switches them to English. The Resources configuration is updated in place.
		if (selectedApp.getdbname().toString().equals("uae_db_arab")) {

			String lang = "ar";
			Locale myLocale = new Locale(lang);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);

		} else {
			String lang = "en";
			Locale myLocale = new Locale(lang);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);
		}
	}

	ImageView homebut, settings;

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {

		case R.id.settings:
			displayMessage("Sorry! Settings Menu Not Available Here!");
			break;
		case R.id.imgBanner:
			try {
				if (banner1 != null) {
					// Only banners with a numeric id open the website
					if (banner1.getid().toString().length() > 0) {
						// The parsed value is discarded; only the exception matters. An id of "12"
						// passes, an empty id fails the length check, and "abc" throws into the
						// empty catch, so no browser opens.
						Double.parseDouble(banner1.getid().toString());
						LaunchBrowser(banner1.getweb());

					}

				}
			} catch (Exception e) {
			}
			break;
		case R.id.homebut:
			Intent main = new Intent(AppsListActivity.this, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		default:
		}

	}

	private void LaunchBrowser(String uri) {
		if (uri.length() > 0) {
			if (!uri.startsWith("http://") && !uri.startsWith("https://"))
				uri = "http://" + uri;
			Intent browser = new Intent(android.content.Intent.ACTION_VIEW);
			Uri websiteaddress = Uri.parse(uri);
			browser.setData(websiteaddress);
			try {
				// If no app can handle the view intent, the exception is swallowed and nothing
				// opens.
				startActivity(browser);
				overridePendingTransition(R.anim.slide_in_down,
						R.anim.slide_out_down);
			} catch (Exception e) {

			}
		}

	}

	public void SetLogo(String logoname) {

		// This first File is always replaced below. The banner is looked for in a "banners" folder
		// on external storage when it is mounted, otherwise under the app's data directory.
		File outFile = new File(logoname);
		if (isMemoryExists()) {
			outFile = new File(Environment.getExternalStorageDirectory()
					+ "/listings.example/banners", logoname);
		} else {
			outFile = new File("/data/data/" + getPackageName()
					+ "/listings.example/banners", logoname);
		}
		// A missing or zero-length file triggers DownloadBannerMain. A file that decodes to null
		// is left as it is, with no new download.
		if (outFile.exists())
			if (outFile.length() > 0) {
				Bitmap mybitmap = BitmapFactory.decodeFile(outFile
						.getAbsolutePath().toString());
				if (mybitmap != null) {
					try {
						btnBanner.setImageBitmap(mybitmap);
						btnBanner.startAnimation(animShow);
					} catch (Exception e) {
						outFile.delete();
						new DownloadBannerMain(this, logoname);
					}
				}
			} else {
				new DownloadBannerMain(this, logoname);
			}
		else {

			new DownloadBannerMain(this, logoname);
		}

	}

	protected boolean isMemoryExists() {
		// True only when external storage reports MEDIA_MOUNTED. prepareList, SetLogo and
		// DownloadBannerpath all use this check to choose the same folder.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		boolean path = false;
		if (isSDPresent) {
			path = true;
		}
		return path;
	}

	private void loadSpinnerData() {
		// If createDatabase throws, the method returns without the open and close that follow.
		try {
			db.createDatabase();
		} catch (SQLException sqle) {
			return;
		} catch (Exception ex) {
			return;
		}

		try {
			db.openWrite();
			db.close();
		} catch (Exception sqle) {
		}
	}

	private void expandAll() {
		// Needs listAdapter to be set. Every caller shown checks for null before calling this.
		int count = listAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			expListView.expandGroup(i);
		}
	}

	public void SetSelectedDB(int groupPosition, int childPosition) {
		// The steps run in order: save the child as CurrentDB, mark its row as downloaded and
		// default, append it to DBList, then open DownloadDatabase. A failure in openWrite is
		// ignored, and the updates are still attempted.
		SharedPreferences.Editor editor1 = checkdateDB.edit();

		AppList selectedApp = (AppList) listAdapter.getChild(groupPosition,
				childPosition);
		Gson gson = new Gson();
		String json = gson.toJson(selectedApp);
		editor1.putString("CurrentDB", json);
		editor1.commit();

		DisplayMessage("Selected: " + selectedApp.getappname());

		try {
			db.openWrite();
		} catch (Exception e) {
		}
		ContentValues cv0 = new ContentValues();
		cv0.put("isdefault", 0);
		db.UpdateToTable("juzt_applications", cv0, "id>0");

		ContentValues cv = new ContentValues();
		cv.put("isdownloaded", 1);
		cv.put("isdefault", 1);
		db.UpdateToTable("juzt_applications", cv, "id="
				+ selectedApp.getid().toString());

		String DBList = checkdateDB.getString("DBList", "");
		// When DBList is empty, a new one-element array is written; otherwise the app is appended
		// to the stored array.
		if (DBList != "") {
			ArrayList<AppList> dblist1 = new ArrayList<AppList>();
			dblist1 = gson.fromJson(DBList,
					new TypeToken<ArrayList<AppList>>() {
					}.getType());
			dblist1.add(selectedApp);
			json = gson.toJson(dblist1);
			editor1.putString("DBList", json);
			editor1.commit();
		} else {
			ArrayList<AppList> dblist = new ArrayList<AppList>();
			dblist.add(selectedApp);
			json = gson.toJson(dblist);
			editor1.putString("DBList", json);
			editor1.commit();
		}

		Intent i = new Intent(AppsListActivity.this,
				DownloadDatabase.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	void AssignData() {
		// Runs on the UI thread from getapplistOffline.onPostExecute, so the adapter is replaced
		// only after the groups have been rebuilt.
		listAdapter = new AppsListAdapter(this, continentList);

		expListView.setAdapter(listAdapter);
		
		try {
			// If countrygroupid is past the last group, expandGroup's exception is swallowed and
			// nothing expands.
			if (countrygroupid != null) {
				expListView.expandGroup(countrygroupid - 1);
			}
		} catch (Exception e) {
		}
		// A query typed before the list existed was skipped by onQueryTextChange, so it is applied
		// to the new adapter here.
		if (search.getQuery().length() > 0) {
			onQueryTextChange(search.getQuery().toString());
		}

		try {
			pbAppList.setVisibility(View.GONE);
		} catch (Exception e) {
		}

	}

	void DisplayMessage(String msg) {
		// Short toast at the default position; displayMessage below shows a long toast centred on
		// screen and skips null text.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onClose() {
		if (listAdapter == null) return false;
		// An empty filter restores the full list. Returning false leaves the SearchView's default
		// close behaviour in place.
		listAdapter.filterData("");

		expandAll();
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Before the list has loaded there is nothing to filter; AssignData applies the query then.
		if (listAdapter == null) return false;
		// A null query leaves the current filter as it is but still expands every group.
		if (query != null) {
			listAdapter.filterData(query);
		}
		expandAll();
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false lets the SearchView also run its default submit handling.
		if (listAdapter == null) return false;
		listAdapter.filterData(query);
		expandAll();
		return false;

	}

	// Pulls the app list from the web service into the juzt_applications table. The table is
	// opened on the UI thread and again on the worker thread, and failures in either are ignored.
	private class getapplist extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			try {
				db.openWrite();
			} catch (Exception c) {
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				db.openWrite();
			} catch (Exception e) {
			}
			String sql = "select max(id) from juzt_applications";
			// The largest existing id decides insert versus update. With maxid "40", an incoming
			// id 41 is inserted with isdownloaded and isdefault 0, while id 12 is updated without
			// those two columns, so the user's flags survive the sync.
			String maxid = db.getQueryResult(sql, 1);

			String url = "http://appvendor.example/web-service-apps.php?getDB=1";
			JSONparser jsoNparser = new JSONparser();
			JSONArray webData = jsoNparser.getjsonfromurl(url);
			try {

				// A missing response skips the loop. Any JSON or parse error ends the loop at that
				// item, and rows written earlier stay written.
				if (webData != null) {
					int maxx = webData.length();
					for (int i = 0; i < maxx; i++) {
						JSONObject o = webData.getJSONObject(i);
						int appid = o.getInt("id");
						ContentValues cv = new ContentValues();
						cv.put("id", o.getInt("id"));
						cv.put("appname", o.getString("appname"));
						cv.put("website", o.getString("website"));
						cv.put("email", o.getString("email"));
						cv.put("customercare", o.getString("customercare"));
						cv.put("smsnumber", o.getString("smsnumber"));
						cv.put("dblocation", o.getString("dblocation"));
						cv.put("updateweb",
								o.getString("updateweb"));
						cv.put("bannerurl", o.getString("bannerurl"));
						cv.put("videourl", o.getString("videourl"));
						cv.put("calltrackupload",
								o.getString("calltrackupload"));
						cv.put("gcmdealcurrency",
								o.getString("gcmdealcurrency"));
						cv.put("sortorder",
								o.getInt("sortorder"));
						cv.put("logo", o.getString("logo"));
						cv.put("companyid", o.getInt("companyid"));
						cv.put("dbname", o.getString("dbname"));
						cv.put("isdcode", o.getString("isdcode"));
						cv.put("stdcode", o.getString("stdcode"));
						cv.put("country", o.getString("country"));
						cv.put("countryorder",
								o.getString("countryorder"));

						// New apps are inserted, known ones are updated
						if (Integer.parseInt(maxid) < appid) {
							cv.put("isdownloaded", 0);
							cv.put("isdefault", 0);
							db.SaveToTable("juzt_applications", cv);
						} else {
							db.UpdateToTable("juzt_applications", cv,
									"id="
											+ Integer.toString(appid));
						}

					}

				}
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The local reload runs whether or not the web fetch succeeded, so the list always
			// reflects the current table.
			try {
				swipeContainer.setRefreshing(false);
				new getapplistOffline().execute();
			} catch (Exception e) {
			}

		}

	}

	// Fetches banner data, saves it under "banner", and loads its image. The single tmp object is
	// filled on each pass, so the saved banner carries the fields of the last array item.
	private class bannerdownload extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			String url = "http://www.appvendor.example/web-service.php?getBannerApp=1";
			JSONparser jsoNparser = new JSONparser();
			JSONArray webData = jsoNparser.getjsonfromurl(url);
			AppList tmp = new AppList();
			if (webData != null) {
				try {

					ArrayList<AppList> applist = new ArrayList<AppList>();
					int maxx = webData.length();
					for (int i = 0; i < maxx; i++) {
						JSONObject o = webData.getJSONObject(i);
						tmp.setid(Integer.toString(o.getInt("id")));
						tmp.setappname(o.getString("cname"));
						tmp.setweb(o.getString("website"));
						// The banner's image file name is stored in the email field, which SetLogo
						// later reads as the file to load.
						tmp.setemail(o.getString("bannerandroid"));
						tmp.setccare("");
						tmp.setsms("");
						tmp.setdbloc("");
						tmp.setupdateweb("");
						tmp.setbannerurl("");
						tmp.setvideourl("");
						tmp.setcalltrackupload("");
						tmp.setgcmdealcurrency("");
						tmp.setsortorder("");
						tmp.setlogo("");
						tmp.setcompanyid("");
						tmp.setdbname("");
						tmp.setIsdcode("");
						tmp.setStdcode("");
						tmp.setCountry("");
						tmp.setisdownloaded("");
						tmp.setisdefault("");
						applist.add(tmp);

					}

				} catch (Exception e) {

				}
			}
			SharedPreferences.Editor editor1 = checkdateDB.edit();
			AppList selectedApp = tmp;
			Gson gson = new Gson();
			String json = gson.toJson(selectedApp);
			editor1.putString("banner", json);
			editor1.commit();
			SetLogo(selectedApp.getemail());
			return null;
		}

	}

	// Opens the reader and fills the grid's parallel lists from GetDownloadedApps. A path is added
	// for every app, even when the file is missing, so that images stays aligned with title and
	// DBId.
	public void prepareList() {

		images = new ArrayList<String>();
		title = new ArrayList<String>();
		DBId = new ArrayList<Integer>();
		db.open();
		ArrayList<AppList> dblist1 = new ArrayList<AppList>();
		dblist1 = db.GetDownloadedApps();
		int maxx = dblist1.size();
		for (int i = 0; i < maxx; i++) {
			DBId.add(Integer.parseInt(dblist1.get(i).getid()));
			title.add(dblist1.get(i).getappname());
			String BannerFileName = dblist1.get(i).getlogo();
			File outFile = new File("temp.tmp");
			if (isMemoryExists()) {
				outFile = new File(Environment.getExternalStorageDirectory()
						+ "/listings.example/banners", BannerFileName);
			} else

			{
				outFile = new File("/data/data/" + getPackageName()
						+ "/listings.example/banners", BannerFileName);
			}
			if (outFile.exists())
				if (outFile.length() > 0) {
					images.add(outFile.getAbsolutePath().toString());

				} else {
					images.add(outFile.getAbsolutePath().toString());
					outFile.delete();
					DownloadBannerInBackground(BannerFileName);
				}
			else {
				images.add(outFile.getAbsolutePath().toString());
				outFile.delete();
				DownloadBannerInBackground(BannerFileName);
			}
		}
	}

	/** Fetches a logo on a thread of its own, as network access is refused on the main thread. */
	private void DownloadBannerInBackground(final String banner) {
		new Thread("LogoDownload") {
			public void run() {
				try {
					// IOException is declared, but DownloadBannerpath catches its own errors and
					// reports them in the returned string instead.
					DownloadBannerpath(banner);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private String DownloadBannerpath(String banner) throws IOException {
		// Returns the target file path on success. On failure it returns the path prefixed with
		// "IO Error: " or "Error: ", and the return value is discarded by
		// DownloadBannerInBackground.
		String bannerPath = null, bannerurl = "http://www.appvendor.example/images/appslogo/", fileName = banner;
		try {
			File outFile;
			File bannerFolder;
			if (isMemoryExists()) {
				bannerFolder = new File(Environment.getExternalStorageDirectory()
						+ "/listings.example/banners");
			} else {
				bannerFolder = new File("/data/data/" + this.getPackageName()
						+ "/listings.example/banners");
			}
			outFile = new File(bannerFolder, fileName);
			bannerPath = outFile.toString();
			// A name that resolves outside the banners folder, such as one starting with "../", is
			// rejected before any file is opened.
			if (!isInsideFolder(bannerFolder, outFile)) {
				throw new IOException("Invalid banner file name");
			}
			// A missing file is created and written. A file that is still empty afterwards is
			// written a second time.
			if (outFile.exists() == false) {
				FileOutputStream fos = new FileOutputStream(outFile);
				// If imageByter returns null, write throws and the generic catch reports "Error:",
				// leaving an empty file that the next prepareList will delete and fetch again.
				fos.write(imageByter(bannerurl + banner));
				fos.close();
			}
			if (outFile.length() <= 0) {
				FileOutputStream fos = new FileOutputStream(outFile);
				fos.write(imageByter(bannerurl + banner));
				fos.close();
			}
		} catch (IOException e) {
			bannerPath = "IO Error: " + bannerPath;
		} catch (Exception e) {
			bannerPath = "Error: " + bannerPath;
		}
		return bannerPath;
	}

	private boolean isInsideFolder(File folder, File file) throws IOException {
		// Canonical paths resolve "..", and appending the separator stops a sibling folder such as
		// "banners2" from counting as inside "banners".
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(folderPath + File.separator);
	}

	protected byte[] imageByter(String strurl) {
		// Reads the whole response into memory in 8192-byte chunks. Any failure returns null,
		// including content that is not an InputStream, whose ClassCastException falls into the
		// last catch.
		byte[] buffer = null;

		try {
			URL url = new URL(strurl);
			InputStream is = (InputStream) url.getContent();
			byte[] chunk = new byte[8192];
			int bytesRead;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			while ((bytesRead = is.read(chunk)) != -1) {
				output.write(chunk, 0, bytesRead);
			}
			is.close();
			buffer = output.toByteArray();

		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return buffer;
	}

	void SetPrevDB() {

		// Writes currentdb under PrevDB. The old value is removed and committed before the new one
		// is put and committed.
		if (currentdb != null) {
			SharedPreferences.Editor editor1 = checkdateDB.edit();
			Gson gson = new Gson();
			String json = gson.toJson(currentdb);

			editor1.remove("PrevDB").commit();
			editor1.putString("PrevDB", json);
			editor1.commit();
		}
	}

	void SetCurrentDB() {
		// Closes the reader, rewrites CurrentDB from currentdb, then replaces the field with a
		// DataBaseReader built from the base context and opens and closes it. Any failures here
		// are ignored.
		try {
			db.close();
		} catch (Exception e) {
		}
		if (currentdb != null) {
			SharedPreferences.Editor editor1 = checkdateDB.edit();

			Gson gson = new Gson();
			String json = gson.toJson(currentdb);

			editor1.remove("CurrentDB").commit();
			editor1.putString("CurrentDB", json);
			editor1.commit();
		}
		try {
			db = new DataBaseReader(getBaseContext());
			db.open();
			db.close();
		} catch (Exception e) {
		}

	}

	void DeleteDB(String dbname, String appname) {

		boolean deleted = false;
		// The file is deleted only when checkDataBase returns true. The toast and finish happen in
		// both cases.
		if (db.checkDataBase()) {
			deleted = this.deleteDatabase(dbname + ".sqlite");
		}
		if (deleted || deleted == false) {
			displayMessage(appname + " Deleted");
			finish();
		}
	}

	protected void displayMessage(String message) {
		Toast toast;
		if (message != null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		// Shows exactly one of the two panes; any other id leaves both as they are.
		switch (checkedId) {
		case R.id.btnDownloaded:
			layoutDownloaded.setVisibility(View.VISIBLE);
			layoutDownloadMore.setVisibility(View.GONE);
			break;
		case R.id.btnDownloadMore:
			layoutDownloaded.setVisibility(View.GONE);
			layoutDownloadMore.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	// Does the same as a grid item tap, looking up the id by position in DBId. mWhat is not read
	// here.
	public void onSelectClick(int mPosition, int mWhat) {
		Integer selecteddb = DBId.get(mPosition);

		SetPrevDB();
		String DBList = checkdateDB.getString("DBList", "");
		if (DBList != "") {
			ArrayList<AppList> dblist1 = new ArrayList<AppList>();
			dblist1 = gson.fromJson(DBList,
					new TypeToken<ArrayList<AppList>>() {
					}.getType());
			int maxx = dblist1.size();
			for (int i = 0; i < maxx; i++) {
				if (selecteddb == Integer.parseInt(dblist1.get(i).getid()
						.toString())) {
					SharedPreferences.Editor editor1 = checkdateDB.edit();
					AppList selectedApp = dblist1.get(i);
					Gson gson = new Gson();
					String json = gson.toJson(selectedApp);
					editor1.putString("CurrentDB", json);
					editor1.commit();
					try {
						db.openWrite();
						ContentValues cv0 = new ContentValues();
						cv0.put("isdefault", 0);
						db.UpdateToTable("juzt_applications", cv0,
								"id>0");

						ContentValues cv = new ContentValues();
						cv.put("isdownloaded", 1);
						cv.put("isdefault", 1);
						db.UpdateToTable(
								"juzt_applications",
								cv,
								"id="
										+ selectedApp.getid()
												.toString());
						db.close();
					} catch (Exception e) {
					}
					SetLanguage(selectedApp);
					Intent inte = new Intent(AppsListActivity.this,
							DownloadDatabase.class);
					inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(inte);
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
					break;
				}
			}
		}

	}

	public void onDownloadClick(int groupPosition, int childPosition) {
		// Treats a download request from a list child the same as a child tap.
		SetSelectedDB(groupPosition, childPosition);

	}

	// Looks up the device's country to pick the list group to expand
	protected void GetIPLocation() {
		Thread t = new Thread("IP2Location") {
			@Override
			public void run() {

				// Gives this worker thread a message queue, in case anything called from it needs
				// a Looper.
				Looper.prepare();

				String URL = "http://ip-api.com/json";
				JSONparser jsoNparser = new JSONparser();
				JSONArray webData = jsoNparser.getjsonfromurl(URL);
				if (webData != null) {
					try {
						String country = webData.getJSONObject(0).getString(
								"country");

						// The country is matched as a substring with LIKE. Single quotes are
						// doubled so that a name such as Cote d'Ivoire stays inside the SQL string
						// literal.
						String sql = "select distinct countryorder from juzt_applications where country like '%"
								+ country.replace("'", "''")
								+ "%'";
						// This thread uses its own reader rather than the activity's shared field.
						DataBaseReader db = new DataBaseReader(getApplicationContext(), "alldb.sqlite");
						try {
							db.open();
						} catch (Exception e) {
						}
						String locidn = "";
						try {
							locidn = db.getQueryResult(sql, 1);
						} catch (Exception ex) {
						}
						// An empty result becomes "0" so parseInt succeeds. Only a positive
						// countryorder sets countrygroupid.
						if (locidn.trim().length() == 0) {
							locidn = "0";
						}
						if (Integer.parseInt(locidn) > 0) {
							countrygroupid = Integer.parseInt(locidn);
						}
					} catch (JSONException e) {
						stopThread(this);
					}
				}
				// The thread interrupts itself once the lookup ends. stopThread only sets the
				// interrupt flag.
				stopThread(this);
			}

		};

		t.start();
	}

	// Synchronized on the activity, so calls from several threads run one at a time.
	private synchronized void stopThread(Thread theThread) {
		if (theThread != null) {
			try {
				theThread.interrupt();
			} catch (Exception e) {
			}
		}
	}

	private class getapplistOffline extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			try {
				db.openWrite();
			} catch (Exception c) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Grouping depends on GetAppsList returning rows ordered by country, since only
			// neighbouring rows are merged.
			AppsListFromWeb = db.GetAppsList();
			continentList.clear();
			int maxx = AppsListFromWeb.size();
			String Header = "";
			String Country = "";
			ArrayList<AppList> applist = new ArrayList<AppList>();
			// Group consecutive apps of the same country
			for (int i = 0; i < maxx; i++) {
				Country = AppsListFromWeb.get(i).getCountry();
				// Countries are compared ignoring case. For rows A, a, B: the first two form group
				// A, and reaching B flushes that group and starts a new one.
				if (Country.equalsIgnoreCase(Header)) {
					applist.add(AppsListFromWeb.get(i));
				} else {
					if (Header.length() > 0) {
						AppListGroup continent = new AppListGroup(Header,
								applist);
						continentList.add(continent);
						applist = new ArrayList<AppList>();
					}
					Header = AppsListFromWeb.get(i).getCountry();
					applist.add(AppsListFromWeb.get(i));
				}
			}
			// After the loop Header names the last country, so this flushes the final group. With
			// no rows both strings are empty, and one group with an empty name and no apps is
			// added.
			if (Country.equalsIgnoreCase(Header)) {
				AppListGroup continent = new AppListGroup(Header,
						applist);
				continentList.add(continent);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// AssignData runs on the UI thread; any exception it throws is swallowed, so the
				// progress bar can stay visible.
				if (AppsListFromWeb != null) {
					AssignData();
				}
			} catch (Exception e) {
			}
		}
	}
}
