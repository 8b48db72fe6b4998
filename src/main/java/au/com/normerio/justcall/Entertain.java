/*
 * Shows the entertainment categories for a chosen city and area, with rotating company banners
 * above them. onCreate opens the DataBaseReader, reads the current app settings from shared
 * preferences, and starts LoadACKeywordsBREN, whose result fills the list through an EmAdapter in
 * mode "entertain". onCityClick resets the area and reloads both categories and banners, while
 * onItemClick opens CategoryListNew for a chosen category. The database stays open from onCreate
 * until onDestroy, and the banner runnable r reposts itself on btnBanner until its callbacks are
 * removed.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Entertain extends BaseActivity implements OnClickListener {

	Button cmbCity, txtKeywords;
	ImageView btnSetting, btnBanner, btnHome, logo;
	TextView txtWebsite;
	LinearLayout bgLoading;
	Activity activity;
	ListView list;
	AutoCompleteAreaNew dialog;
	ACCity dialog0;
	private ACKeywordsNew dialog2;
	/**
	 * Selected location and area ids. They feed the keyword query, the keyword dialogs and the
	 * CategoryListNew intent.
	 */
	int locid = 0, areaid = 0;
	double cid = 0;
	String what = "";
	/**
	 * Banner rows from the database, each a map read by the keys BANNERBIG, BANNERNORMAL and CID;
	 * bid is the index of the next one to show.
	 */
	ArrayList<HashMap<String, Object>> banners;
	Bitmap mybitmap;
	private Animation animShow;
	Runnable r;
	DataBaseReader db;
	ImageButton btnCloseImg0, btnCloseImg1, btnCloseImg2;

	SharedPreferences checkdateDB;
	AppList currentdb = new AppList();
	int bid = 0;
	Gson gson = new Gson();

	TextView txtAddCompany;
	
	/**
	 * Category ids kept in step with EntertainArray, so entry i of one belongs to entry i of the
	 * other.
	 */
	ArrayList<Double> cid1 = new ArrayList<Double>();
	public final ArrayList<String> EntertainArray = new ArrayList<String>();
	EmAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.activity = this;
		db = new DataBaseReader(getApplicationContext());
		db.open();

		setContentView(R.layout.entertain);
		animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_out);

		// The JSON stored under CurrentDB is parsed into currentdb, which supplies the logo file
		// name and the website text used below and in onClick.
		checkdateDB = getSharedPreferences("chkCallUAE", 0);
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		currentdb = gson.fromJson(CurrentDB, AppList.class);

		logo = (ImageView) findViewById(R.id.logo);
		SetLogo(currentdb.getlogo());

		logo.setOnClickListener(this);

		cmbCity = (Button) findViewById(R.id.en_cmbCity);
		cmbCity.setOnClickListener(this);

		btnCloseImg0 = (ImageButton) findViewById(R.id.en_btnCloseImg0);
		btnCloseImg0.setOnClickListener(this);

		txtKeywords = (Button) findViewById(R.id.en_txtKeywords);
		txtKeywords.setOnClickListener(this);

		btnCloseImg2 = (ImageButton) findViewById(R.id.en_btnCloseImg2);
		btnCloseImg2.setOnClickListener(this);

		txtWebsite = (TextView) findViewById(R.id.en_txtWebsite);
		txtWebsite.setOnClickListener(this);

		btnBanner = (ImageView) findViewById(R.id.en_imgBanner);
		btnBanner.setOnClickListener(this);

		btnSetting = (ImageView) findViewById(R.id.en_settings);
		btnSetting.setOnClickListener(this);

		btnHome = (ImageView) findViewById(R.id.homebut);
		btnHome.setOnClickListener(this);

		txtAddCompany = (TextView) findViewById(R.id.txtAddCompany);
		txtAddCompany.setOnClickListener(this);

		list = (ListView) findViewById(R.id.en_list);

		txtWebsite.setText(currentdb.getweb());
		Intent in = getIntent();
		// The city comes from the launching intent with a default id of 0; SetLocationButton may
		// override it afterwards.
		locid = in.getIntExtra("cityid", 0);
		cmbCity.setText(in.getStringExtra("cityname"));
		// Runs the category query off the main thread; the list stays empty until onPostExecute
		// builds the adapter.
		new LoadACKeywordsBREN()
				.execute(new String[] { null, null, null });
		loadSpinnerData();
		LoadBanners();
		SetLocationButton();
	}

	/**
	 * With fewer than two locations there is nothing to pick, so the city button is hidden and
	 * locid is fixed at 1. Any database exception leaves the button as it was.
	 */
	private void SetLocationButton(){
		try{
			if(db.getLocationCount()<2){
				cmbCity.setVisibility(View.GONE);
				locid=1;
			}else{
				cmbCity.setVisibility(View.VISIBLE);
			}
		}catch(Exception err){}
	}

	@SuppressLint("SdCardPath")
	private void SetLogo(String logoname) {
		File imgFile;
		imgFile = new File(logoname);
		if (isMemoryExists()) {
			imgFile = new File(Environment.getExternalStorageDirectory()
					+ "/listings.example/banners", logoname);
		} else {
			imgFile = new File("/data/data/" + getPackageName()
					+ "/listings.example/banners", logoname);
		}

		if (imgFile.exists() && imgFile.length() > 0) {

			Bitmap mybitmap = BitmapFactory.decodeFile(imgFile
					.getAbsolutePath().toString());
			if (mybitmap != null) {
				try {
					logo.setImageBitmap(mybitmap);
				} catch (Exception err) {

				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	} 

	@Override
	protected void onDestroy() {
		// The banner rotation is stopped before the database closes, so no pending post of r runs
		// after the activity is destroyed.
		btnBanner.removeCallbacks(r);
		db.close();
		super.onDestroy();
	}

	private void loadSpinnerData() {
		db.createDatabase();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.homebut:
			Intent main = new Intent(activity, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.logo:
			LaunchBrowser(currentdb.getweb().toString());
			break;
		case R.id.en_cmbCity:
			dialog0 = new ACCity(this, "en", this.activity);
			dialog0.what = "en";
			dialog0.show();
			break;
		case R.id.en_settings:
			Intent settings = new Intent(activity, Settings.class);
			startActivity(settings);
			overridePendingTransition(R.anim.slide_in_down,
					R.anim.slide_out_down);
			break;
		case R.id.en_txtWebsite:
			String url = "http://" + currentdb.getweb();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			break;
		case R.id.txtAddCompany:
			Intent ayc2 = new Intent(activity, AddYourCompany.class);
			startActivity(ayc2);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

			break;
		// The clear buttons beside the city and keyword fields open the same dialogs as the fields
		// themselves.
		case R.id.en_btnCloseImg0:
			dialog0 = new ACCity(this, "en", this.activity);
			dialog0.what = "en";
			dialog0.show();
			break;
		case R.id.en_txtKeywords:
			// A negative locid shows a prompt instead of the keyword dialog.
			if (locid < 0) {
				displayMessage("Select any District");
			} else {
				dialog2 = new ACKeywordsNew(this,
						locid, areaid,
						"en");
				dialog2.what = "en";
				dialog2.show();
			}
			break;
		case R.id.en_btnCloseImg2:
			if (locid < 0) {
				displayMessage("Select any District");
			} else {
				dialog2 = new ACKeywordsNew(this, locid,
						areaid, "en");
				dialog2.what = "en";
				dialog2.show();
			}
			break;
		case R.id.en_imgBanner:
			// the tag holds the company id of the banner currently shown
			if (btnBanner.getTag() != null
					&& btnBanner.getTag().toString().length() > 0) {
				Intent companydetails = new Intent(activity,
						CompanyDetails.class);
				what = "ba";
				cid = Double.parseDouble(btnBanner.getTag().toString());
				// One fixed banner id opens a web page instead of company details. The break
				// inside the if leaves the switch directly.
				if (cid == 223073) {
					LaunchBrowser("https://www.banner-partner.example/ar-AE/index");
					break;
				} else {

					// Other banners open CompanyDetails in mode "ba" with area, location and
					// category zeroed. categoryid is put as a double and the others as ints, so
					// the receiver must read them with matching getters.
					companydetails.putExtra("what", what);
					companydetails.putExtra("cid", cid);
					companydetails.putExtra("areaid", 0);

					companydetails.putExtra("locid", 0);
					companydetails.putExtra("categoryid", 0.0);
					startActivity(companydetails);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				}
			}
			break;

		default:
			break;
		}

	}

	private void LaunchBrowser(String uri) {
		if (uri.length() > 0) {
			// If the url does not contain http, lets append it to the url
			String http = "http://";
			String https = "https://";
			String url = null;
			if (!(uri.startsWith(http) || uri.startsWith(https))) {
				url = http + uri;
			} else {
				url = uri;
			}
			// Invoke the inbuilt web browser with the new url
			Intent browser = new Intent(Intent.ACTION_VIEW);
			Uri websiteaddress = Uri.parse(url);
			browser.setData(websiteaddress);
			try {
				startActivity(browser);
				overridePendingTransition(R.anim.slide_in_down,
						R.anim.slide_out_down);
			} catch (Exception e) {
				// if there are no browser installed
			}
		}
	}

	/**
	 * Shows a long toast centred on screen; a null message shows nothing.
	 */
	public void displayMessage(String message) {
		if (message != null) {
			final Toast toast = Toast.makeText(this, message,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@SuppressLint("SdCardPath")
	private void LoadBanners() {

		// a city change reloads the banners, so the running rotation is stopped first
		btnBanner.removeCallbacks(r);
		// Only banners matching the entertain=1 condition are loaded, and they are shuffled so the
		// rotation runs in random order.
		banners = db
				.getallBAnners("entertain=1");

		try {
			if (banners == null) {
				return;
			}
		} catch (Exception err) {
		}
		try {
			if (banners.size() <= 0) {
				return;
			} else {
				Collections.shuffle(banners);
			}
		} catch (Exception err) {
			return;
		}

		// rotates through the banners, skipping quickly over missing files
		r = new Runnable() {
			public void run() {

				File imgFile;
				String BannerFileName;

				if (banners.size() > 0) {

					// Large and normal screens use the BANNERBIG file; small screens and any other
					// size, extra large included, use BANNERNORMAL.
					if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						BannerFileName = (String) banners.get(bid).get(
								"BANNERBIG");
					} else {
						if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
							BannerFileName = (String) banners.get(bid).get(
									"BANNERBIG");
						} else {
							if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
								BannerFileName = (String) banners.get(bid).get(
										"BANNERNORMAL");
							} else {
								BannerFileName = (String) banners.get(bid).get(
										"BANNERNORMAL");
							}
						}
					}

					if (isMemoryExists()) {
						imgFile = new File(Environment
								.getExternalStorageDirectory()
								+ "/listings.example/banners", BannerFileName);
					} else {
						imgFile = new File("/data/data/" + getPackageName()
								+ "/listings.example/banners", BannerFileName);
					}

					// A banner file that exists stays for 4000 ms, and when it decodes its CID
					// goes into the tag for the click handler. A missing or empty file moves on
					// after 10 ms. bid wraps to 0 past the end, so with 3 banners it runs 0, 1, 2,
					// 0.
					if (imgFile.exists() && imgFile.length() > 0) {

						mybitmap = BitmapFactory.decodeFile(imgFile
								.getAbsolutePath().toString());
						if (mybitmap != null) {
							btnBanner.setTag(banners.get(bid).get("CID"));

							btnBanner.setImageBitmap(mybitmap);
							btnBanner.startAnimation(animShow);

						}

						bid++;
						if (bid >= banners.size()) {
							bid = 0;
						}
						btnBanner.postDelayed(r, 4000);
					} else {
						bid++;
						if (bid >= banners.size()) {
							bid = 0;
						}
						btnBanner.postDelayed(r, 10);
					}
				}

			}
		};
		// The first banner appears 100 ms after loading.
		btnBanner.postDelayed(r, 100);
	}

	/**
	 * Area choice: the keyword text is cleared because a category picked for the previous area no
	 * longer applies.
	 */
	public void onItemClick(int _areaid, String _areaname) {

		areaid = _areaid;

		txtKeywords.setText("");
		dialog.dismiss();
	}

	/**
	 * Switching city resets the area to 0, empties the current list and reloads categories and
	 * banners for the new city.
	 */
	public void onCityClick(int _cityid, String _cityname) {

		locid = _cityid;
		areaid = 0;
		cmbCity.setText(_cityname);
		// The adapter is created only once the keyword query has finished, so it may not exist yet.
		if (adapter != null) {
			adapter.clearData();
			adapter.notifyDataSetChanged();
		}
		cid1.clear();
		new LoadACKeywordsBREN()
				.execute(new String[] { null, null, null });
		txtKeywords.setText("");
		dialog0.dismiss();
		LoadBanners();
	}

	/**
	 * Category choice: the name goes into the keyword field, and CategoryListNew opens with mode
	 * "en" plus the category id, area, location and name.
	 */
	public void onItemClick(double _cid, String _entertain) {
		cid = _cid;
		txtKeywords.setText(_entertain);

		what = "en";
		Intent categorylist = new Intent(activity, CategoryListNew.class);
		categorylist.putExtra("what", what);
		categorylist.putExtra("cid", cid);
		categorylist.putExtra("areaid", areaid);
		categorylist.putExtra("locid", locid);
		categorylist.putExtra("catname", _entertain);

		startActivity(categorylist);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

	}

	
	/**
	 * True only when external storage reports MEDIA_MOUNTED; a read-only mount counts as absent.
	 */
	protected boolean isMemoryExists() {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			// yes SD-card is present
			return true;
		} else {
			return false;
		}
	}

	private class LoadACKeywordsBREN extends
			AsyncTask<String, String, Cursor> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Cursor c) {

			// A failed or cancelled query yields null and leaves the current list in place.
			if (c==null){
				return;
			}
			// Names and ids are added in step, so index i in EntertainArray matches index i in
			// cid1. Each load replaces the rows of an earlier one.
			EntertainArray.clear();
			cid1.clear();
			while (c.moveToNext()){
				EntertainArray.add(c.getString(c
						.getColumnIndex("name")));
				cid1.add(c.getDouble(c
						.getColumnIndex("_id")));
			}
			c.close();
			
			if (EntertainArray != null) {

				try {
					
					// A new adapter is built on each load rather than refilling the old one, and
					// onCityClick clears this instance.
					adapter = new
							EmAdapter(activity, EntertainArray, cid1,"entertain");
					adapter.what = "entertain";
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();

				} catch (Exception err) {

				}

			}
		}

		@Override
		protected Cursor doInBackground(String... params) {

			Cursor c = null;
			try {

				// Reads locid and areaid when the task runs, so a city change made before then is
				// used. A query exception or a cancellation returns null.
				c = db.getAutocompleteEntertain(locid,
						areaid, "");
			} catch (Exception ex) {

			}
			if (isCancelled()) {
				c = null;
			}
			return c;
		}
	}
}
