/*
 * Runs the home screen of a local business directory. onCreate reads the chosen app's settings as
 * JSON from the chkCallUAE preferences, opens the local SQLite database through DataBaseReader,
 * and builds a category grid; the header, side-drawer and search controls all report to one
 * onClick dispatcher. Grid taps, search-type tags and the picker callbacks (onItemClick,
 * onCityClick) open keyword dialogs or list and detail activities, passing along the shared locid,
 * areaid, cid and what fields. Background threads look up the current city from the device
 * location, fall back to an IP lookup, and report the result through SetCity, which restarts the
 * rotating banner loop. Leaving through the back button can start a database update, at most once
 * per calendar day per app name.
 */
package au.com.normerio.justcall;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.navdrawer.SimpleSideDrawer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header and drawer buttons, and as the dismiss listener for
 * the keyword dialogs that are given one.
 */
@SuppressLint("SdCardPath")
public class MainActivity extends BaseActivity implements View.OnClickListener,
		android.content.DialogInterface.OnDismissListener {
	Button txtKeywords;
	RadioGroup radioSearch;
	Button cmbCity;
	Button btnNotification;
	ImageView btnSettings;
	ImageView topLogo;
	Button btnShareThisApp;
	Button btnLikeUs;
	Button btnNewsPaper;
	Button btnAirline;
	Button btnRTA;
	Button btnRTAFine;
	Button btnAbout;
	Button btnAddCompany;
	Button btnDeveloper;
	Button btnFeedback;
	Button btnTradeEnquiry;
	Button btnUpdate;
	Button btnChangeCity;
	ImageView btnBanner;
	/**
	 * Zoom-out animation, played again each time the banner loop swaps in a new image.
	 */
	private Animation animShow;
	/**
	 * The chkCallUAE preferences file: the CurrentDB settings JSON, MobileNo, email, and one
	 * last-update date per app name, keyed as app name + "updDate".
	 */
	SharedPreferences checkdateDB;
	Activity activity;
	/**
	 * Side drawer whose left pane holds the settings buttons; onBackPressed closes it before doing
	 * anything else.
	 */
	SimpleSideDrawer slide_me;
	/**
	 * Banner rows from db.getallBAnners("home=1"), shuffled once per LoadBanners call; the loop
	 * reads each map's BANNERBIG, BANNERNORMAL and CID keys.
	 */
	private ArrayList<HashMap<String, Object>> banners;
	/**
	 * Selected city id. It stays 0 until SetLocationButton, the city picker or the location lookup
	 * sets it, and it is passed to most dialogs and list screens.
	 */
	private int locid = 0;
	/**
	 * Area chosen in the area picker; 0 means no area has been picked.
	 */
	int areaid = 0;
	/**
	 * Id of the last picked item or tapped banner; onItemClick(double, ...) only navigates when it
	 * is positive.
	 */
	private double cid = 0;
	/**
	 * Mode code of the last selection, such as "co", "dr", "ca", "en", "malabar" or "ba", which
	 * decides the screen that opens.
	 */
	private String what = "";
	private GridView grid;
	private GridviewAdapter mAdapter;
	/**
	 * Grid tiles; their order must match the position switch in the grid click listener.
	 */
	private ArrayList<GridItems> images;
	/**
	 * Area picker that is currently open; onItemClick(int, String) reads its what field, so it has
	 * to be the same dialog that calls back.
	 */
	private AutoCompleteAreaNew dialog;
	private ACCity cityDialog;
	private ACKeywordsNew keywordsDialog;

	double latitude_cur = 0;
	double longitude_cur = 0;
	GPSTracker gps;
	/**
	 * Written by the location thread and read by onDestroy on the UI thread, so volatile makes the
	 * latest looper visible for quitting.
	 */
	volatile Looper gpsLooper;
	List<Address> myLocation;
	/**
	 * Index of the next banner to show; the loop wraps it to 0 at the end of the list.
	 */
	int bid = 0;
	/**
	 * Current banner runnable, kept so LoadBanners can remove its pending post before starting a
	 * new loop.
	 */
	Runnable r;
	AlertDialogManager alert = new AlertDialogManager();
	public ProgressDialog progressDialog;

	/**
	 * Reader used by the UI-thread methods, opened and closed around each use.
	 */
	DataBaseReader db;
	Gson gson = new Gson();
	/**
	 * Settings of the selected app; null after parsing means nothing usable was stored.
	 */
	AppList currentdb = new AppList();
	private SwipeRefreshLayout swipeContainer;
	/**
	 * Set once in onCreate and not refreshed later; it gates the online-only features such as
	 * cinema, gold, currency, the logo link and manual updates.
	 */
	private boolean isDeviceOnline = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to be called before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = this;
		checkdateDB = getSharedPreferences("chkCallUAE", 0);

		// The stored app settings are parsed here; without them the city chooser opens instead.
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		// Gson returns null for an empty string, so a missing CurrentDB key ends up in the branch
		// below.
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		if (currentdb == null) {
			SettingsMenu.ChangeCity(this);
			// The return stops the rest of onCreate, which would otherwise dereference the null
			// settings.
			finish();
			return;
		}
		db = new DataBaseReader(getApplicationContext());

		SetLanguage(currentdb);
		prepareList();

		setContentView(R.layout.activity_main_tp);
		this.topLogo = (ImageView) findViewById(R.id.topLogo);
		SetLogo(currentdb.getlogo());
		topLogo.setOnClickListener(this);
		this.cmbCity = (Button) findViewById(R.id.cmbCity);
		this.cmbCity.setText(currentdb.getappname());
		cmbCity.setOnClickListener(this);
		this.slide_me = new SimpleSideDrawer(this);
		this.slide_me.setLeftBehindContentView(R.layout.left_menu);
		this.radioSearch = (RadioGroup) findViewById(R.id.radioSearch);
		this.txtKeywords = (Button) findViewById(R.id.txtKeywords);
		txtKeywords.setOnClickListener(this);
		this.btnBanner = (ImageView) findViewById(R.id.imgBanner);
		btnBanner.setOnClickListener(this);
		this.btnSettings = (ImageView) findViewById(R.id.settings);
		btnSettings.setOnClickListener(this);
		this.animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
		this.btnChangeCity = (Button) findViewById(R.id.s_btnChangeCity);
		btnChangeCity.setOnClickListener(this);
		this.btnUpdate = (Button) findViewById(R.id.s_UpdateNow);
		btnUpdate.setOnClickListener(this);
		this.btnNotification = (Button) findViewById(R.id.s_btn_NOTIFICATION);
		btnNotification.setOnClickListener(this);
		this.btnShareThisApp = (Button) findViewById(R.id.s_btn_SHARETHISAPP);
		btnShareThisApp.setOnClickListener(this);
		this.btnLikeUs = (Button) findViewById(R.id.s_btn_LIKEUS);
		btnLikeUs.setOnClickListener(this);
		this.btnNewsPaper = (Button) findViewById(R.id.s_btn_NEWSPAPER);
		btnNewsPaper.setOnClickListener(this);
		this.btnAirline = (Button) findViewById(R.id.s_btn_AIRLINE);
		btnAirline.setOnClickListener(this);
		this.btnAbout = (Button) findViewById(R.id.s_btn_ABOUT);
		btnAbout.setOnClickListener(this);
		this.btnTradeEnquiry = (Button) findViewById(R.id.s_TradeEnquiry);
		btnTradeEnquiry.setOnClickListener(this);
		this.btnDeveloper = (Button) findViewById(R.id.s_Developer);
		btnDeveloper.setOnClickListener(this);
		this.btnFeedback = (Button) findViewById(R.id.s_btn_FEEDBACK);
		btnFeedback.setOnClickListener(this);
		this.btnAddCompany = (Button) findViewById(R.id.s_AddCompany);
		btnAddCompany.setOnClickListener(this);
		this.btnRTA = (Button) findViewById(R.id.s_btn_RTA);
		btnRTA.setOnClickListener(this);
		this.btnRTAFine = (Button) findViewById(R.id.s_btn_RTAFine);
		btnRTAFine.setOnClickListener(this);

		// The two UAE databases show the RTA buttons and hide newspaper and about; every other
		// database does the reverse.
		if (currentdb.getdbname().toString().equals("uae_db_demo")
				|| currentdb.getdbname().toString().equals("uae_db_arab")) {

			btnRTA.setVisibility(Button.VISIBLE);
			btnRTAFine.setVisibility(Button.VISIBLE);
			btnNewsPaper.setVisibility(Button.GONE);
			btnAbout.setVisibility(Button.GONE);
		} else {
			btnRTA.setVisibility(Button.GONE);
			btnRTAFine.setVisibility(Button.GONE);
			btnNewsPaper.setVisibility(Button.VISIBLE);
			btnAbout.setVisibility(Button.VISIBLE);
		}
		try {
			// Creates or checks the local database; on failure it deletes the database file and
			// finishes the activity itself.
			loadSpinnerData();
		} catch (Exception te) {
			displayMessage("DB Error! Please Re-Install App!");
			finish();
		}
		// Banners come from local data, so the rotation starts even when offline.
		LoadBanners();
		// Online only: location lookup, call-track and AYC uploads, push registration, and loading
		// the remote settings through the banner URL.
		if (AppStatus.getInstance(this).isOnline(this) == true) {
			isDeviceOnline = true;
			GetMyLocation();
			new UploadCallTrack(activity);
			try {
				// UnsupportedOperationException gets its own message; any other failure reports
				// that the device was not registered.
				registerDevice();
			} catch (UnsupportedOperationException te) {
				displayMessage("Google Notification Not Supported!");
			} catch (Exception te) {
				displayMessage("Device not registered!");
			}
			btnBanner.setVisibility(ImageView.VISIBLE);
			SettingsMenu.isDeviceOnline = true;
			String URL = currentdb.getbannerurl()
					+ "?GetRailwayKsrtcUrl=1&New=1";
			SettingsMenu.LoadSettings(this, URL);
			new UploadAYC(activity);
		} else {
			btnBanner.setVisibility(ImageView.VISIBLE);
		}
		this.mAdapter = new GridviewAdapter(this, images);
		this.grid = (GridView) findViewById(R.id.grid);
		this.grid.setAdapter(mAdapter);
		this.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the order in prepareList. Cases 36 to 38 exist only for the UAE
				// databases, because only those get the three extra tiles.
				switch (position) {
				case 0:
					SettingsMenu.LoadAddCompany(activity, locid);
					break;
				case 1:
					LoadRestaurant();
					break;
				case 2:
					LoadHospital();
					break;
				case 3:
					LoadBanks();
					break;
				case 4:
					LoadEducation();
					break;
				case 5:
					LoadGas();
					break;
				case 6:
					LoadSuperMarket();
					break;
				case 7:
					LoadRoadAssist();
					break;
				case 8:
					LoadTaxi();
					break;
				case 9:
					LoadFitness();
					break;
				case 10:
					LoadDoctors();
					break;
				case 11:
					LoadCoffee();
					break;
				case 12:
					LoadHotels();
					break;
				case 13:
					LoadPublicService();
					break;
				case 14:
					LoadProperty();
					break;
				case 15:
					LoadPets();
					break;
				case 16:
					LoadElectronics();
					break;
				case 17:
					LoadTravel();
					break;
				case 18:
					LoadAutomobile();
					break;
				case 19:
					LoadBeauty();
					break;
				case 20:
					LoadFlower();
					break;
				case 21:
					LoadShopping();
					break;
				case 22:
					LoadServiceApartments();
					break;
				case 23:
					LoadRepairs();
					break;
				case 24:
					LoadRentACar();
					break;
				case 25:
					LoadProfessionals();
					break;
				case 26:
					LoadNightLife();
					break;
				case 27:
					LoadInsurance();
					break;
				case 28:
					LoadFlorist();
					break;
				case 29:
					LoadRecharge();
					break;
				case 30:
					LoadTakeAways();
					break;
				case 31:
					LoadKids();
					break;
				case 32:
					LoadEvents();
					break;
				case 33:
					LoadOffers();
					break;
				case 34:
					LoadCinema();
					break;
				case 35:
					LoadCurrency();
					break;
				case 36:
					LoadGold();
					break;
				case 37:
					LoadMalabar();
					break;
				case 38:
					SendFeedback();
					break;
				}
			}
		});
		this.swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
		swipeContainer
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// When online, the swipe asks before updating; when offline, it only
						// reloads the local database and banners.
						if (isDeviceOnline == true) {
							ShowUpdateDialog();
						} else {
							SwipeUpdated();
						}
					}
				});
		swipeContainer.setColorSchemeResources(R.color.blue, R.color.white,
				R.color.red, R.color.orange);
		// Runs after loadSpinnerData so the database is in place before its location count is
		// queried.
		SetLocationButton();
		radioSearch
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup rg, int i) {
						// Only the hint changes here; the checked button's tag decides the search
						// that onClick opens.
						switch (i) {
						case R.id.radioKeyword:
							txtKeywords.setHint("Search Keyword or Company");
							break;
						case R.id.radioEmergency:
							txtKeywords.setHint("Search Emergency");
							break;
						case R.id.radioEntertainment:
							txtKeywords
									.setHint("Search Entertainment or Hangouts");
							break;
						case R.id.radioTourist:
							txtKeywords.setHint("Search Tourist Places");
							break;
						}
					}
				});
	}

	/**
	 * Switches the app resources to Arabic for uae_db_arab and to English otherwise; only
	 * resources loaded after this call use the new locale.
	 */
	private void SetLanguage(AppList selectedApp) {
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

	/**
	 * Stops the refresh spinner and reloads the local database and banners without going online;
	 * used when offline and when an update is declined.
	 */
	public void SwipeUpdated() {
		if (swipeContainer.isRefreshing()) {
			swipeContainer.setRefreshing(false);
		}
		loadSpinnerData();
		LoadBanners();
	}

	/**
	 * With fewer than two rows in juzt_location there is nothing to choose between, so locid is
	 * pinned to 1 and the city button opens the area picker. For example, a count of "1" gives
	 * locid 1. If the database cannot be opened, locid and clickability are left unchanged.
	 */
	private void SetLocationButton() {
		String Sql = "select count(id) from juzt_location";
		try {
			db.open();
		} catch (Exception ex) {
			return;
		}
		try {
			if (Integer.parseInt(db.getQueryResult(Sql, 1)) < 2) {
				locid = 1;
			} else {
				// With two or more locations, the city button becomes tappable and onClick opens
				// the city picker.
				cmbCity.setClickable(true);
			}
		} catch (Exception ex) {
		}
		try {
			db.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Looks for the logo under listings.example/banners, on external storage when it is mounted
	 * and in the app's data folder otherwise. A missing or zero-length file is fetched with
	 * DownloadLogosMain. A file that fails to decode leaves the current image unchanged.
	 */
	public void SetLogo(String logoname) {
		File imgFile;
		if (isMemoryExists()) {
			imgFile = new File(Environment.getExternalStorageDirectory()
					+ "/listings.example/banners", logoname);
		} else {
			imgFile = new File("/data/data/" + getPackageName()
					+ "/listings.example/banners", logoname);
		}
		if (imgFile.exists() && imgFile.length() > 0) {
			Bitmap mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath()
					.toString());
			if (mybitmap != null) {
				try {
					topLogo.setImageBitmap(mybitmap);
				} catch (Exception ex) {
					imgFile.delete();
					new DownloadLogosMain(this, logoname);
				}
			}
		} else {
			new DownloadLogosMain(this, logoname);
		}
		try {
			topLogo.refreshDrawableState();
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds 36 tiles for every database, positions 0 to 35, plus Gold, Jewellery Partner and
	 * Feedback at 36 to 38 for the two UAE databases: 39 in all there.
	 */
	public void prepareList() {
		images = new ArrayList<GridItems>();
		images.add(new GridItems(R.drawable.plistbusiness, "List Your Business"));
		images.add(new GridItems(R.drawable.prestaurants, "Restaurants"));
		images.add(new GridItems(R.drawable.phospital, "Hospitals"));
		images.add(new GridItems(R.drawable.pbanks, "Banks"));
		images.add(new GridItems(R.drawable.peducation, "Education"));
		images.add(new GridItems(R.drawable.pgas, "Gas"));
		images.add(new GridItems(R.drawable.psupermarket, "Super Markets"));
		images.add(new GridItems(R.drawable.proadassist, "24x7 Road Assist."));
		images.add(new GridItems(R.drawable.ptaxi, "Taxi & Cabs"));
		images.add(new GridItems(R.drawable.pfitness, "Fitness"));
		images.add(new GridItems(R.drawable.pdoctors, "Doctors"));
		images.add(new GridItems(R.drawable.pcoffee, "Coffee"));
		images.add(new GridItems(R.drawable.photelsdesorts, "Hotels & Resorts"));
		images.add(new GridItems(R.drawable.ppublic, "Public Services"));
		images.add(new GridItems(R.drawable.pproperties, "Properties"));
		images.add(new GridItems(R.drawable.ppets, "Pets"));
		images.add(new GridItems(R.drawable.pelectronics, "Electronics"));
		images.add(new GridItems(R.drawable.ptraveltours, "Travel & Tours"));
		images.add(new GridItems(R.drawable.pautomobile, "Automobiles"));
		images.add(new GridItems(R.drawable.pbeauty, "Beauty & Spa"));
		images.add(new GridItems(R.drawable.pflowergifts, "Flowers & Gifts"));
		images.add(new GridItems(R.drawable.pshopping, "Shopping"));
		images.add(new GridItems(R.drawable.pserviceapart, "Service Apartments"));
		images.add(new GridItems(R.drawable.prepair, "Repairs & Service"));
		images.add(new GridItems(R.drawable.prentacar, "Rent A Car"));
		images.add(new GridItems(R.drawable.pprofessional, "Professionals"));
		images.add(new GridItems(R.drawable.pnightlife, "Night Life"));
		images.add(new GridItems(R.drawable.pinsurance, "Insurance"));
		images.add(new GridItems(R.drawable.pflorist, "Florists"));
		images.add(new GridItems(R.drawable.precharge, "Bills & Recharge"));
		images.add(new GridItems(R.drawable.ptakeaway, "Take Aways"));
		images.add(new GridItems(R.drawable.pkidscorner, "Kid's Corner"));
		images.add(new GridItems(R.drawable.pevents, "Events & Exhibition"));
		images.add(new GridItems(R.drawable.poffers, "Offers"));
		images.add(new GridItems(R.drawable.pcinemas, "Cinema"));
		images.add(new GridItems(R.drawable.pcurrency, "Currency Rates"));
		if (currentdb.getdbname().toString().equals("uae_db_demo")
				|| currentdb.getdbname().toString().equals("uae_db_arab")) {
			images.add(new GridItems(R.drawable.pgoldrate, "Gold"));
			images.add(new GridItems(R.drawable.pmalabar, "Jewellery Partner"));
			images.add(new GridItems(R.drawable.pfeedback, "Feedback"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Returns the first Google account e-mail, or an empty string
	private String getEmailAccount() {
		// Any exception, such as a missing accounts permission, is logged and the empty string is
		// returned.
		String possibleEmail = "";
		try {
			AccountManager manager = AccountManager.get(this);
			Account[] accounts = manager.getAccountsByType("com.google");
			if (accounts.length == 0)
				return possibleEmail;
			Account account = accounts[0];
			possibleEmail = account.name;
		} catch (Exception ec) {
			Log.i("Exception", "Exception:" + ec);
		}
		return possibleEmail;
	}

	// REGISTER GCM
	Bitmap mybitmap;
	Bitmap logobit;
	/**
	 * Filled by registerDevice from MobileNo and the stored or looked-up e-mail, then sent with
	 * the registration id to ServerUtilities.register.
	 */
	public static String name;
	public static String email;
	/**
	 * Kept so onDestroy can cancel it; onPostExecute clears it when the upload ends.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * The first run caches the Google account e-mail in preferences. If the device or manifest
	 * check throws, it returns before any receiver is registered. Otherwise it registers the two
	 * message receivers, then either starts registration (no id yet) or sends the existing id to
	 * the server on a background task.
	 */
	private void registerDevice() {
		SharedPreferences checkdateDB = activity
				.getSharedPreferences("chkCallUAE", 0);
		name = checkdateDB.getString("MobileNo", "");
		email = checkdateDB.getString("email", "");
		if (email.length() == 0) {
			email = getEmailAccount();
			SharedPreferences.Editor ed = checkdateDB.edit();
			ed.putString("email", email);
			ed.commit();
		}
		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
		} catch (Exception te) {
			return;
		}
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"au.com.normerio.justcall.DISPLAY_MESSAGE"));
		registerReceiver(mHandleGPSMessageReceiver, new IntentFilter(
				"au.com.normerio.justcall.DISPLAY_GPS_MESSAGE"));

		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means the device is not registered yet; register only starts the process,
		// and no id is sent to the server here.
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// Only logs the id; the upload below runs whether or not the server already has it.
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				Log.i("GCM ID", regId);
			}
			final Context context = this;
			mRegisterTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					ServerUtilities.register(context, name, email, regId);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mRegisterTask = null;
				}
			};
			mRegisterTask.execute(null, null, null);
		}
	}

	/**
	 * Shows the "message" extra of a DISPLAY_MESSAGE broadcast as a toast, with a wake lock held
	 * around it.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			WakeLocker.acquire(getApplicationContext());
			Toast.makeText(getApplicationContext(), "New Message: " + newMessage,
					Toast.LENGTH_LONG).show();
			WakeLocker.release();
		}
	};

	/**
	 * Shows the "title" extra of a DISPLAY_GPS_MESSAGE broadcast as an offers toast, with the same
	 * wake-lock bracket.
	 */
	private final BroadcastReceiver mHandleGPSMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String title = intent.getStringExtra("title");
			WakeLocker.acquire(getApplicationContext());
			displayMessage("Offers/Discounts Available @ " + title
					+ "--Tap on Notification!");
			WakeLocker.release();
		}
	};

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// ends the location updates and the location thread's looper
		if (gps != null) {
			gps.stopUsingGPS();
		}
		if (gpsLooper != null) {
			gpsLooper.quit();
		}
		try {
			unregisterReceiver(mHandleGPSMessageReceiver);
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * Starts the update, which stamps today's date for this app when done. The progress dialog
	 * cannot be dismissed by the user.
	 */
	private void SwipeUpdate() {
		if (AppStatus.getInstance(this).isOnline(this) == true) {
			progressDialog = new ProgressDialog(MainActivity.this,
					R.style.ProgressBar);
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle("Updating Database!");
			String pdMsg = "Please wait...";
			progressDialog.setMessage(pdMsg);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// The update runs outside this activity; the progress dialog has to be shown first so
			// onBackPressed sees it showing and only moves the task back.
			new UpdateDB(activity, 1);
		} else {
			// Offline, only the spinner is stopped; the data is not reloaded.
			swipeContainer.setRefreshing(false);
		}
	}

	/**
	 * Runs when the user confirms exit. It updates at most once per calendar day for this app
	 * name. If the stored day is earlier than today, or nothing is stored, it starts the update
	 * (which stamps today when done) and sends the task to the background. If the stored day is
	 * today, it just finishes.
	 */
	private void SyncData() {
		try {
			// Closes the shared reader before UpdateDB starts; a close failure is ignored.
			db.close();
		} catch (Exception ex) {

		}
		// Both dates use the same pattern, so parsing them compares days only: a stored day one
		// day earlier makes d1.compareTo(d2) positive and starts the update.
		String updDate = (String) DateFormat.format("yyyy-MM-dd",
				new java.util.Date().getTime());
		java.text.SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		Date d1 = null;
		Date d2 = null;
		SharedPreferences checkdateDB = activity
				.getSharedPreferences("chkCallUAE", 0);
		String updDateOld = checkdateDB
				.getString(currentdb.getappname() + "updDate", "");
		if (updDateOld.length() > 0) {
			try {
				d2 = sdf.parse(updDateOld);
				d1 = sdf.parse(updDate);
				if (d1.compareTo(d2) > 0) {
					progressDialog = new ProgressDialog(MainActivity.this,
							R.style.ProgressBar);
					progressDialog.setIcon(R.drawable.ic_launcher);
					progressDialog.setTitle("Updating Database!");
					String pdMsg = "Please wait...";
					progressDialog.setMessage(pdMsg);
					progressDialog
							.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					new UpdateDB(activity);
					// Sends the task to the background instead of finishing, so the update keeps
					// running while the app is out of sight.
					moveTaskToBack(true);
				} else {
					finish();
				}
			} catch (ParseException e) {
				// An unparsable stored date leaves the activity open with no update started.
				e.printStackTrace();
			}
		} else {
			progressDialog = new ProgressDialog(MainActivity.this,
					R.style.ProgressBar);
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle("Updating Database!");
			String pdMsg = "Please wait...";
			progressDialog.setMessage(pdMsg);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			new UpdateDB(activity);
			moveTaskToBack(true);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			if (slide_me.isClosed() == false) {
				slide_me.toggleLeftDrawer();
				return;
			}
		} catch (Exception ex) {
		}
		try {
			db.open();
		} catch (Exception ex) {
		}
		try {
			// progressDialog is null until the first update, so the exception is caught and
			// control falls through to the exit dialog.
			if (progressDialog.isShowing()) {
				moveTaskToBack(true);
				return;
			}
		} catch (Exception ex) {
		}
		final CustomAlert dialog = new CustomAlert(this);
		dialog.title.setVisibility(View.VISIBLE);
		dialog.message.setVisibility(View.VISIBLE);
		dialog.buttons.setVisibility(View.VISIBLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.positiveButton.setText("YES");
		dialog.negativeButton.setText("NO");
		// Offers "Update & Exit" with a skip-update checkbox when online and the stored day is
		// missing or earlier than today; otherwise it shows a plain exit prompt.
		if (AppStatus.getInstance(this).isOnline(this) == true) {
			String updDate = (String) DateFormat.format("yyyy-MM-dd",
					new java.util.Date().getTime());
			java.text.SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.US);
			Date d1 = null;
			Date d2 = null;
			SharedPreferences checkdateDB = activity
					.getSharedPreferences("chkCallUAE", 0);
			String updDateOld = checkdateDB
					.getString(currentdb.getappname() + "updDate", "");
			try {
				if (updDateOld.length() > 0) {
					d2 = sdf.parse(updDateOld);
					d1 = sdf.parse(updDate);
					if (d1.compareTo(d2) > 0) {
						dialog.chkExitWithoutUpdate.setVisibility(View.VISIBLE);
						dialog.setTitle("Update & Exit?");
						dialog.message
								.setText("You are Online,shall i update & exit..?");
					} else {
						dialog.chkExitWithoutUpdate.setVisibility(View.GONE);
						dialog.setTitle("Exit Alert");
						dialog.message
								.setText("Are you sure, you want to Exit App..?");
					}
				} else {
					dialog.chkExitWithoutUpdate.setVisibility(View.VISIBLE);
					dialog.chkExitWithoutUpdate.setChecked(false);
					dialog.setTitle("Update & Exit?");
					dialog.message
							.setText("You are Online,shall i update & exit..?");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			dialog.chkExitWithoutUpdate.setVisibility(View.GONE);
			dialog.setTitle("Exit Alert");
			dialog.message.setText("Are you sure, you want to Exit App..?");
		}
		dialog.show();
		// When the checkbox is hidden it stays unchecked, so YES calls SyncData, which just
		// finishes when today's update is already done.
		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.chkExitWithoutUpdate.isChecked()) {
					dialog.cancel();
					dialog.dismiss();
					finish();
				} else {
					dialog.cancel();
					dialog.dismiss();
					SyncData();
				}
			}
		});
		dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Creates the database and opens and closes it as a check, deleting it and finishing on any
	 * failure. If the reader's file is not the selected app's database, for example dbname
	 * uae_db_demo expects uae_db_demo.sqlite, it builds a fresh reader and runs the whole check
	 * again.
	 */
	private void loadSpinnerData() {
		try {
			db.createDatabase();
		} catch (SQLException sqltex) {
			DeleteDB();
			return;
		} catch (Exception ce) {
			DeleteDB();
			return;
		}
		try {
			db.open();
			db.close();
		} catch (Exception sqlex) {
			DeleteDB();
			return;
		}
		if (db.getDBName().equals(currentdb.getdbname() + ".sqlite") == false) {
			db.close();
			db = new DataBaseReader(getApplicationContext());
			loadSpinnerData();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items added.
		return true;
	}

	void LoadCinema() {
		if (isDeviceOnline == true) {
			SettingsMenu.Cinema(this);
		} else {
			displayMessage("Needs Internet Connection!");
		}
	}

	void LoadGold() {
		if (isDeviceOnline == true) {
			LaunchBrowser("http://www.dubaicityofgold.com");
		} else {
			displayMessage("Needs Internet Connection!");
		}
	}

	/**
	 * Opens the emergency list in "cr" mode with zero city and category ids; it needs a
	 * connection, judged by the startup check.
	 */
	void LoadCurrency() {
		if (isDeviceOnline == true) {
			Intent curri = new Intent(this, EmergencyList.class);
			curri.putExtra("cid", 0.0);
			curri.putExtra("locid", 0);
			curri.putExtra("catname", "");
			curri.putExtra("what", "cr");
			startActivity(curri);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else {
			displayMessage("Needs Internet Connection!");
		}
	}

	/**
	 * Opens a mailto view addressed to the app's e-mail with a feedback subject. The leading blank
	 * lines leave room for the user's text above the OS version, app version and app name; a
	 * failed version lookup shows as "null". If no app handles the view, the exception is
	 * swallowed.
	 */
	private void SendFeedback() {
		String androidOS = null;
		String appVersion = null;
		try {
			androidOS = Build.VERSION.RELEASE;
		} catch (Exception ex) {
		}
		try {
			appVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		String mailto = "";
		String body = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n";
		body += "Android OS Version: " + androidOS + "\n";
		body += "App Version: " + appVersion;
		body += "\n\n" + currentdb.getappname().toString();
		mailto = "mailto:" + currentdb.getemail().toString() + "?subject=Feedback for "
				+ currentdb.getappname().toString() + "&body=" + body;
		Intent emailintent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse(mailto);
		emailintent.setData(data);
		try {
			startActivity(emailintent);
		} catch (Exception e) {
		}
	}

	private void LaunchBrowser(String uri) {
		if (uri.length() > 0) {
			if (!(uri.startsWith("http://") || uri.startsWith("https://"))) {
				uri = "http://" + uri;
			}
			Intent browser = new Intent(Intent.ACTION_VIEW);
			Uri websiteaddress = Uri.parse(uri);
			browser.setData(websiteaddress);
			try {
				startActivity(browser);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.settings:
			slide_me.toggleLeftDrawer();
			break;
		case R.id.topLogo:
			if (isDeviceOnline == true) {
				LaunchBrowser(currentdb.getweb().toString());
			}
			break;
		case R.id.cmbCity:
			// More than one location opens the city picker in "ho" mode; otherwise the area picker
			// opens with an empty mode, so its pick sets the area.
			String Sql = "select count(id) from juzt_location";
			int count = 0;
			try {
				db.open();
			} catch (Exception ex) {
				break;
			}
			try {
				count = Integer.parseInt(db.getQueryResult(Sql, 1));
				if (count > 1) {
					cityDialog = new ACCity(MainActivity.this, "ho", activity);
					cityDialog.what = "ho";
					cityDialog.show();
				} else {
					dialog = new AutoCompleteAreaNew(MainActivity.this, locid, 0,
							MainActivity.this, "");
					dialog.what = "";
					dialog.show();
				}
			} catch (Exception ex) {
			}
			break;
		case R.id.txtKeywords:
			// The checked radio button's tag is an int: 0 opens the keyword search, 1 the
			// emergency area picker, 2 the tourist list, and 3 the entertainment keyword search.
			int selectedOption = radioSearch.getCheckedRadioButtonId();
			RadioButton radioSearchButton = (RadioButton) findViewById(selectedOption);
			switch (Integer.parseInt(radioSearchButton.getTag().toString())) {
			case 0:
				keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid);
				keywordsDialog.setOnDismissListener(this);
				keywordsDialog.show();
				break;
			case 1:
				dialog = new AutoCompleteAreaNew(MainActivity.this, locid, 0,
						activity, "emergency");
				dialog.what = "emergency";
				dialog.show();
				break;
			case 2:
				Intent touristlist = new Intent(this, EmergencyList.class);
				touristlist.putExtra("cid", 0.0);
				touristlist.putExtra("locid", locid);
				touristlist.putExtra("catname", "");
				touristlist.putExtra("what", "tp");
				startActivity(touristlist);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			case 3:
				keywordsDialog = new ACKeywordsNew(MainActivity.this, locid,
						areaid, "en");
				keywordsDialog.what = "en";
				keywordsDialog.show();
				break;
			}
			break;
		case R.id.imgBanner:
			try {
				if (btnBanner != null) {
					// The tag holds the CID of the banner being shown, set by the banner loop; a
					// null tag throws and is caught, so the tap does nothing.
					if (btnBanner.getTag().toString().length() > 0) {
						Intent companydetails = new Intent(MainActivity.this,
								CompanyDetails.class);
						what = "ba";
						cid = Double.parseDouble(btnBanner.getTag().toString());
						if (currentdb.getdbname().toString().equals("uae_db_demo")) {
							// One banner id in uae_db_demo opens a web page instead of company
							// details; the break leaves the switch.
							if (cid == 223073) {
								LaunchBrowser("https://www.jeweller.example/ar-AE/index");
								break;
							}
						}
						companydetails.putExtra("what", what);
						companydetails.putExtra("cid", cid);
						companydetails.putExtra("areaid", 0);
						companydetails.putExtra("locid", 0);
						companydetails.putExtra("categoryid", 0.0);
						startActivity(companydetails);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					}
				}
			} catch (Exception e) {
			}
			break;
		case R.id.logo:
			if (isDeviceOnline == true) {
				LaunchBrowser(currentdb.getweb().toString());
			}
			break;
		case R.id.s_btnChangeCity:
			SettingsMenu.ChangeCity(this);
			break;
		case R.id.s_UpdateNow:
			if (isDeviceOnline == true) {
				ShowUpdateDialog();
			} else {
				displayMessage("Please connect to internet!");
			}
			break;
		case R.id.s_AddCompany:
			SettingsMenu.LoadAddCompany(this, locid);
			break;
		case R.id.s_btn_NOTIFICATION:
			SettingsMenu.LoadNotification(this);
			break;
		case R.id.s_btn_SHARETHISAPP:
			SettingsMenu.LoadShareThis(this);
			break;
		case R.id.s_btn_LIKEUS:
			SettingsMenu.LoadLikeUS(this);
			break;
		case R.id.s_btn_NEWSPAPER:
			SettingsMenu.newspaper(this);
			break;
		case R.id.s_btn_AIRLINE:
			SettingsMenu.airline(this);
			break;
		case R.id.s_btn_RTA:
			SettingsMenu.rta(this);
			break;
		case R.id.s_btn_RTAFine:
			SettingsMenu.rtafine(this);
			break;
		case R.id.s_btn_ABOUT:
			SettingsMenu.about(this);
			break;
		case R.id.s_btn_FEEDBACK:
			SettingsMenu.SendFeedback(this);
			break;
		case R.id.s_TradeEnquiry:
			SettingsMenu.SendTradeEnquiry(this);
			break;
		case R.id.s_Developer:
			SettingsMenu.developer(this);
			break;
		}
	}

	/**
	 * Each category loader opens the keyword dialog with the current city, area and a category
	 * key, and listens for dismissal so onDismiss can reset the dialog's visible flag.
	 */
	void LoadBanks() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"bank");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadDoctors() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"doctor");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadEducation() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"education");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadElectronics() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"electronics");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	/**
	 * Unlike the category loaders, sets what to "en" and adds no dismiss listener.
	 */
	void LoadEntertain() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"en");
		keywordsDialog.what = "en";
		keywordsDialog.show();
	}

	void LoadFitness() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"fitness");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadFlower() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"flower");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadHotels() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"hotels");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadKids() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"kids");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadRestaurant() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"restaurant");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadShopping() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"shopping");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadTravel() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"travel");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadTaxi() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"taxi");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadGas() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"gas");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadBeauty() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"beauty");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadRoadAssist() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Roadassist");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadAutomobile() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Automobile");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadCoffee() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Coffee");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadFlorist() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Flower");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadHospital() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Hospital");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadInsurance() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Insurance");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadNightLife() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Nightlife");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadPets() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Pets");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadProfessionals() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Professionals");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadRecharge() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Recharge");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadRentACar() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Rentacar");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadRepairs() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Repairs");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadServiceApartments() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Serviceaparts");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadSuperMarket() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Supermarket");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadTakeAways() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"Takeaways");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadMalabar() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"malabar");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	void LoadProperty() {
		keywordsDialog = new ACKeywordsNew(MainActivity.this, locid, areaid,
				"property");
		keywordsDialog.setOnDismissListener(this);
		keywordsDialog.show();
	}

	/**
	 * Events and offers open their screens directly, with no connection check.
	 */
	void LoadEvents() {
		Intent events = new Intent(this, EvEventsExhib.class);
		startActivity(events);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	void LoadOffers() {
		Intent hotdeals = new Intent(this, HotDeals.class);
		hotdeals.putExtra("what", "shoppingmall");
		startActivity(hotdeals);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * The UAE databases open the area picker in "public" mode and others in "emergency" mode; both
	 * open the emergency list in onItemClick.
	 */
	void LoadPublicService() {
		if (currentdb.getdbname().toString().equals("uae_db_demo")
				|| currentdb.getdbname().toString().equals("uae_db_arab")) {
			dialog = new AutoCompleteAreaNew(MainActivity.this, locid, 0,
					activity, "public");
			dialog.what = "public";
			dialog.show();
		} else {
			dialog = new AutoCompleteAreaNew(MainActivity.this, locid, 0,
					activity, "emergency");
			dialog.what = "emergency";
			dialog.show();
		}
	}

	/**
	 * Passes the city id and the visible city label to the tourist screen.
	 */
	void LoadTouristPlaces() {
		Intent tour = new Intent(this, Tourist.class);
		tour.putExtra("cityid", locid);
		tour.putExtra("cityname", cmbCity.getText().toString());
		startActivity(tour);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Shows a long toast centred on screen; null is ignored.
	 */
	public void displayMessage(String message) {
		if (message != null) {
			Toast toast = Toast.makeText(MainActivity.this, message,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Callback from the area picker. In emergency or public mode, the picked id opens the emergency
	 * list. In any other mode, it becomes the selected area and the search text is cleared.
	 */
	public void onItemClick(int _areaid, String _areaname) {
		if (dialog.what.equalsIgnoreCase("emergency") || dialog.what.equalsIgnoreCase("public")) {
			txtKeywords.setText(_areaname);
			// Resetting what before dismissing makes the next callback from this dialog count as
			// an area pick unless a mode is set again.
			dialog.what = "";
			dialog.dismiss();
			Intent emergencylist = new Intent(MainActivity.this,
					EmergencyList.class);
			emergencylist
					.putExtra("cid", Double.parseDouble(Integer.toString(_areaid)));
			emergencylist.putExtra("locid", locid);
			emergencylist.putExtra("catname", _areaname);
			emergencylist.putExtra("what", "em");
			startActivity(emergencylist);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else {
			areaid = _areaid;
			cmbCity.setText(_areaname);
			txtKeywords.setText("");
			dialog.dismiss();
		}
	}

	/**
	 * Sets the city, shows its name, clears the search text and restarts the banner loop.
	 */
	public void onCityClick(int _cityid, String _cityname) {
		locid = _cityid;
		cmbCity.setText(_cityname);
		txtKeywords.setText("");
		cityDialog.dismiss();
		LoadBanners();
	}

	/**
	 * Stores the pick, then routes on what: "co" to company details; "dr" to the brand list as
	 * "br"; "ca" and "en" to the category list with the same code; "malabar" to company details
	 * with zero area and city; anything else to the category list as "ca". A cid of 0 or less only
	 * stores.
	 */
	public void onItemClick(double _cid, String _name, String _what) {
		cid = _cid;
		what = _what;
		if (cid <= 0) {
			return;
		}
		if (what.equalsIgnoreCase("co")) {
			txtKeywords.setText(_name);
			Intent companydetails = new Intent(MainActivity.this,
					CompanyDetails.class);
			companydetails.putExtra("what", what);
			companydetails.putExtra("cid", cid);
			companydetails.putExtra("areaid", areaid);
			companydetails.putExtra("locid", locid);
			companydetails.putExtra("categoryid", 0.0);
			startActivity(companydetails);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else if (what.equalsIgnoreCase("dr")) {
			txtKeywords.setText(_name);
			Intent brandexlist = new Intent(this, BrandexList.class);
			brandexlist.putExtra("what", "br");
			brandexlist.putExtra("cid", cid);
			brandexlist.putExtra("areaid", areaid);
			brandexlist.putExtra("locid", locid);
			brandexlist.putExtra("catname", _name);
			startActivity(brandexlist);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else if (what.equalsIgnoreCase("ca")) {
			txtKeywords.setText(_name);
			Intent categorylist = new Intent(this, CategoryListNew.class);
			categorylist.putExtra("what", what);
			categorylist.putExtra("cid", cid);
			categorylist.putExtra("areaid", areaid);
			categorylist.putExtra("locid", locid);
			categorylist.putExtra("catname", _name);
			startActivity(categorylist);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else if (what.equalsIgnoreCase("en")) {
			txtKeywords.setText(_name);
			Intent categorylist = new Intent(this, CategoryListNew.class);
			categorylist.putExtra("what", what);
			categorylist.putExtra("cid", cid);
			categorylist.putExtra("areaid", areaid);
			categorylist.putExtra("locid", locid);
			categorylist.putExtra("catname", _name);
			startActivity(categorylist);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else if (what.equalsIgnoreCase("malabar")) {
			Intent companydetails = new Intent(MainActivity.this,
					CompanyDetails.class);
			// Rewritten to "co" so the detail screen treats the pick as a normal company.
			what = "co";
			companydetails.putExtra("what", what);
			companydetails.putExtra("cid", cid);
			companydetails.putExtra("areaid", 0);
			companydetails.putExtra("locid", 0);
			companydetails.putExtra("categoryid", 0.0);
			startActivity(companydetails);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else {
			txtKeywords.setText(_name);
			Intent categorylist = new Intent(this, CategoryListNew.class);
			categorylist.putExtra("what", "ca");
			categorylist.putExtra("cid", cid);
			categorylist.putExtra("areaid", areaid);
			categorylist.putExtra("locid", locid);
			categorylist.putExtra("catname", _name);
			startActivity(categorylist);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}

	/**
	 * Deletes the selected app's .sqlite file if present, asks for a restart with internet, and
	 * finishes.
	 */
	void DeleteDB() {
		if (db.checkDataBase()) {
			deleteDatabase(currentdb.getdbname() + ".sqlite");
		}
		displayMessage("Please Restart the App with Internet Connection!");
		finish();
	}

	@SuppressLint("SdCardPath")
	private void LoadBanners() {
		try {
			db.open();
			banners = db.getallBAnners("home=1");
		} catch (Exception sqle) {
			db.close();
			return;
		}
		try {
			if (banners == null) {
				db.close();
				return;
			}
		} catch (Exception ex) {
		}
		try {
			if (banners.size() <= 0) {
				return;
			}
			// Shuffling on each call varies which banner appears first.
			Collections.shuffle(banners);
			db.close();
		} catch (Exception ignored) {
			return;
		}
		try {
			// Removing the previous runnable keeps repeated calls from onCityClick, SetCity or
			// SwipeUpdated from stacking several loops on the same view.
			btnBanner.removeCallbacks(r);
		} catch (Exception ex) {
		}
		// Each run shows banners[bid], advances bid and posts itself again after 4 seconds. With 3
		// banners and bid 2, the third is shown and bid wraps from 3 to 0.
		r = new Runnable() {
			@Override
			public void run() {
				if (banners.size() > 0) {
					String BannerFileName;
					if (bid >= banners.size()) {
						bid = 0;
					}
					// Large and normal screens use BANNERBIG; small and any other size use
					// BANNERNORMAL.
					if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						BannerFileName = (String) banners.get(
								bid).get("BANNERBIG");
					} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
						BannerFileName = (String) banners.get(
								bid).get("BANNERBIG");
					} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
						BannerFileName = (String) banners.get(
								bid).get("BANNERNORMAL");
					} else {
						BannerFileName = (String) banners.get(
								bid).get("BANNERNORMAL");
					}
					File imgFile;
					if (isMemoryExists()) {
						imgFile = new File(
								Environment.getExternalStorageDirectory()
										+ "/listings.example/banners",
								BannerFileName);
					} else {
						imgFile = new File("/data/data/" + getPackageName()
								+ "/listings.example/banners",
								BannerFileName);
					}
					if (imgFile.exists()) {
						if (imgFile.length() > 0) {
							mybitmap = BitmapFactory.decodeFile(imgFile
									.getAbsolutePath().toString());
							if (mybitmap != null) {
								btnBanner.setTag(banners.get(bid).get(
										"CID"));
								btnBanner.setImageBitmap(mybitmap);
								btnBanner.startAnimation(animShow);
							}
						} else {
							try {
								imgFile.delete();
							} catch (Exception e) {
							}
							if (isDeviceOnline == true) {
								try {
									btnBanner
											.setTag(banners.get(bid).get(
													"CID"));
									Log.e("banner file", BannerFileName);
									new OnlineBannerClass(MainActivity.this,
											BannerFileName);
								} catch (Exception e) {
								}
							}
						}
					} else {
						if (isDeviceOnline == true) {
							try {
								btnBanner.setTag(banners.get(bid).get(
										"CID"));
								new OnlineBannerClass(MainActivity.this,
										BannerFileName);
							} catch (Exception e) {
							}
						}
					}
					bid++;
					if (bid >= banners.size()) {
						bid = 0;
					}
					btnBanner.postDelayed(r, 4000);
				}
			}
		};
		// The first banner appears 100 ms after the loop is set up.
		btnBanner.postDelayed(r, 100);
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED; this decides which banners folder
	 * SetLogo and the banner loop read.
	 */
	protected boolean isMemoryExists() {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			return true;
		}
		return false;
	}

	/**
	 * Starts the GPSTracker service unless a running service already has its class name.
	 */
	protected void UpdateMyLocation() {
		Intent tt = new Intent(getApplicationContext(), GPSTracker.class);
		Boolean isrunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (GPSTracker.class.getName().equals(
					service.service.getClassName())) {
				isrunning = true;
			}
		}
		if (!isrunning) {
			getApplicationContext().startService(tt);
		}
	}

	protected void GetMyLocation() {
		Thread t = new Thread("GetMyLocation") {
			public void run() {
				// Prepares a Looper so code running on this worker thread can use handlers.
				// Looper.loop at the end blocks the thread until onDestroy quits that looper.
				Looper.prepare();
				gpsLooper = Looper.myLooper();
				try {
					gps = new GPSTracker(MainActivity.this);
					if (gps.canGetLocation()) {
						// With a fix, geocodes it and matches the sub-admin area, or else the
						// admin area, against juzt_location. A positive id goes to SetCity, for
						// example "4" gives locid 4; an empty result or no address list falls back
						// to GetIPLocation, as does having no location at all.
						double latitude = gps.getLatitude();
						double longitude = gps.getLongitude();
						myLocation = gps.getCity(latitude, longitude);
						String city = "", locidn = "";
						if (myLocation != null) {
							try {
								city = myLocation.get(0).getSubAdminArea();
								if (city == null) {
									city = myLocation.get(0).getAdminArea();
								}
								if (city != null) {
									// quotes are doubled so the city name cannot break the query
									String sql = "select id from juzt_location where location like '%"
											+ city.replace("'", "''") + "%'";
									// a reader of this thread's own, which onCreate cannot close under it
									DataBaseReader db = new DataBaseReader(MainActivity.this).open();
									locidn = db.getQueryResult(sql, 1);
									db.close();
									if (locidn.trim().length() > 0 && Integer.parseInt(locidn) > 0) {
										locid = Integer.parseInt(locidn);
										SetCity(city, locid);
									} else {
										GetIPLocation();
									}
								}
							} catch (Exception ex) {
							}
						} else {
							GetIPLocation();
						}
						// Location updates stop after this single reading.
						gps.stopUsingGPS();
					} else {
						GetIPLocation();
					}
					stopThread(this);
				} catch (Exception l) {
				}
				Looper.loop();
			}
		};
		t.start();
	}

	/**
	 * Sets the selected city id and, on the UI thread, its label and banners.
	 */
	void SetCity(final String city, int locationid) {
		locid = locationid;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cmbCity.setText(city);
				cmbCity.refreshDrawableState();
				LoadBanners();
			}
		});
	}

	/**
	 * Only sets the thread's interrupt flag; it does not stop code that ignores interruption.
	 */
	private synchronized void stopThread(Thread theThread) {
		if (theThread != null) {
			try {
				theThread.interrupt();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches a JSON location for the device's public IP, takes "city" from the first element, and
	 * runs the same juzt_location match. An empty result becomes "0", which leaves locid
	 * unchanged. Unlike GetMyLocation it never calls Looper.loop, so the thread ends when run
	 * returns.
	 */
	protected void GetIPLocation() {
		Thread t = new Thread("IP2Location") {
			public void run() {
				Looper.prepare();
				String city = "";
				JSONArray webData = null;
				String sql = "", locidn = "0";
				String URL = "http://ip-api.com/json";
				final JSONparser jsoNparser = new JSONparser();
				webData = jsoNparser.getjsonfromurl(URL);

				if (webData != null) {
					try {
						city = webData.getJSONObject(0).getString("city");
						// quotes are doubled so the city name cannot break the query
						sql = "select id from juzt_location where location like '%"
								+ city.replace("'", "''") + "%'";
						// a reader of this thread's own, which onCreate cannot close under it
						DataBaseReader db = new DataBaseReader(MainActivity.this);
						try {
							db.open();
						} catch (Exception ex) {
						}
						try {
							locidn = db.getQueryResult(sql, 1);
						} catch (Exception ex) {
							locidn = "";
						}
						db.close();
						if (locidn.trim().length() == 0) {
							locidn = "0";
						}
						if (Integer.parseInt(locidn) > 0) {
							locid = Integer.parseInt(locidn);
							SetCity(city, locid);
						}
					} catch (JSONException e) {
						stopThread(this);
					}
				}
				stopThread(this);
			}
		};
		t.start();
	}

	/**
	 * Posts the "data" and "mobile1" form fields, each a one-element JSON array, to the call-track
	 * upload URL with 5-second connect and read timeouts. The response is read and discarded, and
	 * Looper.loop then keeps the thread alive.
	 */
	protected void sendJson() {
		Thread t = new Thread("sendJsonTest") {
			public void run() {
				Looper.prepare();
				String URL = currentdb.getcalltrackupload() + "?mobile=999999999";
				JSONObject data = new JSONObject();
				JSONObject mobile = new JSONObject();
				String txtMobileNumber = "5550100000";
				try {
					data.put("companyid", "147");
					data.put("mobileno", getResources().getString(R.string.customercarenumber));
					data.put("calldate", "20-11-2013 11:02:08");
					data.put("whre", "ap");
					mobile.put("mobile", txtMobileNumber);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				try {
					JSONArray jArrayParam = new JSONArray();
					JSONArray jArrayParam1 = new JSONArray();
					jArrayParam.put(data);
					jArrayParam1.put(mobile);
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("data", jArrayParam
							.toString()));
					nameValuePair.add(new BasicNameValuePair("mobile1",
							jArrayParam1.toString()));
					final HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 5000);
					HttpClient httpclient = new DefaultHttpClient(httpParams);
					HttpPost request = new HttpPost(URL);
					request.addHeader("Content-Type",
							"application/x-www-form-urlencoded");
					request.setEntity(new UrlEncodedFormEntity(nameValuePair,
							"UTF-8"));
					HttpResponse response = httpclient.execute(request);
					InputStreamReader is = new InputStreamReader(response
							.getEntity().getContent());
					StringBuilder sb = new StringBuilder();
					BufferedReader br = new BufferedReader(is);
					String read = br.readLine();
					while (read != null) {
						sb.append(read);
						read = br.readLine();
					}
				} catch (Exception e) {
				}
				Looper.loop();
			}
		};
		t.start();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (keywordsDialog != null) {
			keywordsDialog.isVisible = false;
		}
	}

	/**
	 * YES starts the online update; NO reloads local data and stops the spinner.
	 */
	private void ShowUpdateDialog() {
		final CustomAlert dialog = new CustomAlert(this);
		dialog.title.setVisibility(View.VISIBLE);
		dialog.message.setVisibility(View.VISIBLE);
		dialog.buttons.setVisibility(View.VISIBLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.positiveButton.setText("YES");
		dialog.negativeButton.setText("NO");
		dialog.chkExitWithoutUpdate.setVisibility(View.GONE);
		dialog.setTitle("Update Data");
		dialog.message.setText("Would you like to update?");
		dialog.show();
		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog.dismiss();
				SwipeUpdate();
			}
		});
		dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog.dismiss();
				SwipeUpdated();
			}
		});
	}

	/**
	 * Shows the screen's DisplayMetrics summary in an alert.
	 */
	void GetDPI() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String mes = metrics.toString();
		alert.showAlertDialog(this, "JCIS", mes, true);
	}

}
