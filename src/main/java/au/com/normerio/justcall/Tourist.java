/*
 * Shows a tourist screen for one location: it reads the current app record from shared preferences
 * as JSON to show the logo and website, rotates shuffled banner images, and fills a list with
 * tourist places loaded on a background task. The database is opened in onCreate before the
 * banners and the background task read it, and onDestroy stops the banner rotation before closing
 * it. The field locid carries the selected location into every screen started from here, and the
 * city dialog reports a new choice back through onCityClick. Clicks on the banner follow the
 * company id that the rotation stores in the view's tag.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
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

public class Tourist extends BaseActivity implements View.OnClickListener{

	Activity activity;
	Button cmbCity, btnSearch, btnLoadHotel;
	ImageButton btnCloseImg0;
	TextView txtWebsite, txtAddCompany;
	ImageView btnBanner, btnHome, btnSetting, logo;
	LinearLayout bgLoading;
	DataBaseReader db;
	EmergencyListAdapter adapter;
	ArrayList<HashMap<String, Object>> banners;
	ListView list;
	private Animation animShow;
	/**
	 * locid is the selected location id, taken from the launching intent or forced to 1 when at
	 * most one location exists; bid is the index of the next banner to show and wraps to 0 at the
	 * end of the list.
	 */
	int locid = 0, bid = 0;
	Bitmap mybitmap;
	SharedPreferences checkdateDB;
	Gson gson = new Gson();
	AppList currentdb = new AppList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		db = new DataBaseReader(getApplicationContext());
		db.open();

		checkdateDB = getSharedPreferences("chkCallUAE",MODE_PRIVATE);
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		// Parses the JSON stored under "CurrentDB" into the record that supplies the logo file
		// name and the website.
		currentdb = gson.fromJson(CurrentDB, AppList.class);

		setContentView(R.layout.tourist);

		logo = (ImageView) findViewById(R.id.logo);
		SetLogo(currentdb.getlogo());
		animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
		logo.setOnClickListener(this);
		
		cmbCity = (Button) findViewById(R.id.tp_cmbCity);
		cmbCity.setOnClickListener(this);
		
		

		btnCloseImg0 = (ImageButton) findViewById(R.id.tp_btnCloseImg0);
		btnCloseImg0.setOnClickListener(this);

		txtWebsite = (TextView) findViewById(R.id.tp_txtWebsite);
		txtWebsite.setOnClickListener(this);

		btnSearch = (Button) findViewById(R.id.tp_btnSearch);
		btnSearch.setOnClickListener(this);

		btnLoadHotel = (Button) findViewById(R.id.tp_btnLoadHotels);
		btnLoadHotel.setOnClickListener(this);

		btnBanner = (ImageView) findViewById(R.id.tp_imgBanner);
		btnBanner.setOnClickListener(this);
		
		btnSetting = (ImageView) findViewById(R.id.tp_settings);
		btnSetting.setOnClickListener(this);
		
		btnHome = (ImageView) findViewById(R.id.homebut);
		btnHome.setOnClickListener(this);
		
		txtAddCompany = (TextView) findViewById(R.id.txtAddCompany);
		txtAddCompany.setOnClickListener(this);
		

		list = (ListView) findViewById(R.id.tp_list);

		loadSpinnerData();
		txtWebsite.setText(currentdb.getweb());
		LoadBanners();

				Intent in = getIntent();
				// The location id falls back to 0 when the intent carries no "cityid".
				locid = in.getIntExtra("cityid", 0);


				if (in.getStringExtra("cityname").length() > 0)
					cmbCity.setText(in.getStringExtra("cityname"));


				// Starts loading the list for the current locid; SetLocationButton below may still
				// change locid after this point.
				new getAllAreaValues().execute(null, null, null);
				
		SetLocationButton();
	}
	
	
	private void SetLocationButton(){
		try
		{
			// With fewer than two locations the city picker is hidden and location 1 is used; if
			// the count query throws, the exception is swallowed and visibility and locid stay as
			// they were.
			if(db.getLocationCount()<2){
				cmbCity.setVisibility(View.GONE);
				locid = 1;
			}
			else{
				cmbCity.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception ex){};
		
	}

	@SuppressLint("SdCardPath")
	private void SetLogo(String logoname){
	
		// This first path is replaced in both branches: the banners folder on external storage is
		// used when it is mounted, otherwise the folder under the app's data directory.
		File imgFile = new File(logoname);
		if(isMemoryExists())
		{
			imgFile = new  File(Environment.getExternalStorageDirectory() + "/listings.example/banners",logoname);
		}
		else
		{
			imgFile = new  File("/data/data/"+getPackageName()+"/listings.example/banners",logoname); 
		}
		// The logo is replaced only when the file exists, is non-empty and decodes to a bitmap;
		// otherwise the layout's image stays.
		if(imgFile.exists() && imgFile.length()>0)
		{
			Bitmap mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
			if(mybitmap!=null){
				try
				{
					logo.setImageBitmap(mybitmap);
				}
				catch(Exception ex){}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending banner runnable so it does not run against the view after the
		// database is closed.
		btnBanner.removeCallbacks(r);
		db.close();
		super.onDestroy();
	}

	private void loadSpinnerData() {

			db.createDatabase();
			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public void onItemClick(String _phone, String _cid, String _cname,
			String _isphone) {

		Intent tpdetails = new Intent(activity, TouristDetails.class);
		tpdetails.putExtra("what", "tp");
		// Double.parseDouble throws NumberFormatException for a non-numeric id and
		// NullPointerException for null.
		tpdetails.putExtra("cid", Double.parseDouble(_cid));

		tpdetails.putExtra("locid", locid);

		startActivity(tpdetails);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homebut:
		{
			Intent main = new Intent(this, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			break;
			
		}
		case R.id.logo:
		{
			LaunchBrowser(currentdb.getweb().toString());
			break;
		}
		case R.id.txtAddCompany:
		{
			Intent ayc2 = new Intent(this, AddYourCompany.class);
			startActivity(ayc2);
			overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
			break;
		}
		case R.id.tp_settings:
		{
			Intent settings = new Intent(this, Settings.class);
			startActivity(settings);
			overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_down);
			break;
		}
		case R.id.tp_txtWebsite:
		{
			String url = "http://" + currentdb.getweb() ;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_up,
					R.anim.slide_out_up);
			break;
		}
		case R.id.tp_cmbCity:
		{
			
			// Both the city button and the close image open the same city dialog; the chosen city
			// comes back through onCityClick.
			dialog0 = new ACCity(Tourist.this, "tp", activity);
			dialog0.what = "tp";
			dialog0.show();
			break;
		}
		case R.id.tp_btnCloseImg0:
		{
			dialog0 = new ACCity(Tourist.this, "tp", activity);
			dialog0.what = "tp";
			dialog0.show();
			break;
		}
		case R.id.tp_btnSearch:
		{
			// A negative location id stops the search with a toast.
			if (locid < 0) {
				displayMessage("Select any District");
				break;
			}
			Intent touristlist = new Intent(this, EmergencyList.class);
			touristlist.putExtra("cid", 0.0);
			touristlist.putExtra("locid", locid);
			touristlist.putExtra("catname", "");
			touristlist.putExtra("what", "tp");
			startActivity(touristlist);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		}
		case R.id.tp_btnLoadHotels:
		{
			Intent hotels = new Intent(this, EmergencyList.class);
			hotels.putExtra("what", "ho");
			hotels.putExtra("cid", 0);
			hotels.putExtra("locid", locid);
			startActivity(hotels);
			overridePendingTransition(R.anim.slide_in_up,
					R.anim.slide_out_up);
			break;
		}
		case R.id.tp_imgBanner:
		{
			// the tag holds the company id of the banner currently shown
			if(btnBanner.getTag() != null && btnBanner.getTag().toString().length()>0)
			{
				Intent companydetails = new Intent(this, CompanyDetails.class);

				// The tag is the "CID" value set by the banner runnable, so it names whichever
				// banner was last shown.
				double cid =  Double.parseDouble(btnBanner.getTag().toString());
				
				// One specific company id opens an external web page instead of the company
				// details screen.
				if(cid == 223073)
				{
					LaunchBrowser("https://www.advertiser.example/ar-AE/index");
				}
				else
				{
					companydetails.putExtra("what", "ba");
					companydetails.putExtra("cid", cid);
					companydetails.putExtra("areaid", 0);
					companydetails.putExtra("locid", 0);
					companydetails.putExtra("categoryid", 0.0);
					startActivity(companydetails);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}
			}
			break;
		}
		
		default:
			break;
		}
	}
	private void LaunchBrowser(String uri)
	{
		if(uri.length()>0)
		{	
			
			String s = uri;
			
			if (!s.startsWith("http://")) {
				if(!s.startsWith("https://")){
					s = "http://" + s;
				}				
			}
			
	    	Intent browser = new Intent(Intent.ACTION_VIEW);
		    Uri websiteaddress = Uri.parse(s);
		    browser.setData(websiteaddress);
		    // If no activity can handle the view intent, the exception is swallowed and no
		    // transition is applied.
		    try
		    {
		    	startActivity(browser);
		    	overridePendingTransition(R.anim.slide_in_down,
						R.anim.slide_out_down);
		    }
		    catch(Exception ex){}
		}
	}
	public void displayMessage(String message) {
		if (message != null) {
			Toast toast = Toast.makeText(Tourist.this, message,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}
	}
	
	AutoCompleteAreaNew dialog;
	ACCity dialog0;
	/**
	 * Called by the city dialog, so dialog0 has already been created by a click. The old rows are
	 * cleared, the list is reloaded for the new location, and the tourist list screen opens at
	 * once with the same extras as the search button.
	 */
	public void onCityClick(int _cityid, String _cityname) {
		locid = _cityid;
		cmbCity.setText(_cityname);
		dialog0.dismiss();
		if (adapter != null) {
			adapter.clearData();
			adapter.notifyDataSetChanged();
		}
		new getAllAreaValues().execute(null, null, null);
		
		Intent touristlist = new Intent(this, EmergencyList.class);
		touristlist.putExtra("cid", 0.0);
		touristlist.putExtra("locid", locid);
		touristlist.putExtra("catname", "");
		touristlist.putExtra("what", "tp");
		startActivity(touristlist);
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
	}
	
	Runnable r;
	
	@SuppressLint("SdCardPath")
	private void LoadBanners() {
		
		// Only banners matching "tourist=1" are loaded; a null or empty result returns before the
		// runnable is created, so no rotation is scheduled.
		banners = db.getallBAnners("tourist=1");
		
		try{
		if (banners == null)
			return;
		}
		catch(Exception ex){return;}
		
		try
		{
			if (banners.size() <= 0)
				return;
			
			// Shuffling gives a different banner order each time the screen is created.
			Collections.shuffle(banners);
		}
		catch(Exception ex){return;}
		
		// rotates through the banners, skipping missing files quickly
		r = new Runnable() {
			@Override
			public void run() {
				
				if (banners.size() > 0) {
					
					if (bid >= banners.size())
						bid = 0;
					
					
					String BannerFileName = "";
					
					// Large and normal screens use the BANNERBIG file; small and any other sizes
					// use BANNERNORMAL.
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						BannerFileName = (String) banners.get(bid).get("BANNERBIG");
					    // on a large screen device ...
					}
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						BannerFileName = (String) banners.get(bid).get("BANNERBIG");
					   // on a medium screen device ...
					}
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
						BannerFileName = (String) banners.get(bid).get("BANNERNORMAL");
					    //on a small screen device ...
					}
					else
					{
						BannerFileName = (String) banners.get(bid).get("BANNERNORMAL");
					}

					File imgFile;
					if(isMemoryExists())
					{
						imgFile = new  File(Environment.getExternalStorageDirectory() + "/listings.example/banners",BannerFileName);
					}
					else
					{
						imgFile = new  File("/data/data/"+getPackageName()+"/listings.example/banners",BannerFileName); 
					}
					
					
					// A missing or empty file is skipped with a 10 ms retry instead of the full
					// delay. For example, with three banners and banner 1 missing, bid moves to 2,
					// which is tried 10 ms later.
					if (!imgFile.exists() || imgFile.length()<=0) {
						bid++;
						if (bid >= banners.size())
							bid = 0;
						btnBanner.postDelayed(this, 10);
						return;
					}
					
					mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
					
					// When decoding fails nothing is shown, but bid still advances and the next
					// try waits the full 4000 ms.
					if (mybitmap != null) {
						btnBanner.setTag(banners.get(bid).get("CID"));
						
						btnBanner.setImageBitmap(mybitmap);
						btnBanner.startAnimation(animShow);
					}
					
					bid++;
					if (bid >= banners.size())
						bid = 0;
					btnBanner.postDelayed(this, 4000);
				}
			}
		};
		// The first banner appears 100 ms after creation; each later run reschedules itself on the
		// same view.
		btnBanner.postDelayed(r, 100);
	}
	protected boolean isMemoryExists() {
        // Returns true only when the external storage state equals MEDIA_MOUNTED.
        final Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        final boolean path;
        if (isSDPresent) {
                 path = true;
        }
        else 
        {
                 path = false;
        }
        return path;
    }
	
	/**
	 * Written by the background task and read in onPostExecute on the UI thread; a failed query
	 * leaves the previous list in place.
	 */
	private ArrayList<ListModel>AllAreaValues= new ArrayList<ListModel>();
	
	/**
	 * Takes no parameters and returns no result; it only swaps in the rows for the current locid.
	 */
	class getAllAreaValues extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {

			try {
				
				AllAreaValues= db.AllTouristPlaces(locid);

			} catch (Exception e) {
			}

			return null;
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(String sd) {
			try
			{
				if(AllAreaValues !=null)
				{
					// A new adapter is built on each load, replacing the one cleared in
					// onCityClick.
					adapter = new EmergencyListAdapter(Tourist.this.activity, AllAreaValues);
					adapter.what="tourist";
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
			catch(Exception ex){}
		}
	}

}
