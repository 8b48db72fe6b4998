/*
 * Shows a list of listings whose source depends on the "what" intent extra. "cr" fetches currency
 * rates and "of" fetches nearby offers as JSON from web services, while every other mode reads the
 * local database through getAllAreaValues. onCreate reads the intent, restores the current app
 * record from shared preferences with Gson, wires the header buttons and starts one background
 * task. Each task fills AllAreaValues in doInBackground and binds a new EmergencyListAdapter in
 * onPostExecute, and a text watcher filters that list into CustomListViewValuesArr. Row taps
 * return through the five-argument onItemClick, which routes by mode, while the area dialog calls
 * the two-argument onItemClick to reload hotels for one area.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmergencyList extends BaseActivity{
	
	DataBaseReader db;
	TextView txtWebsite, txtLoading;
	ImageView logo, btnSetting, btnHome;
	EditText txtServices;
	RelativeLayout progressLayout;
	/**
	 * Filtered subset shown while the search box has text; it is cleared and refilled from
	 * AllAreaValues on every edit.
	 */
	private ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<ListModel>();
	/**
	 * Full result of the last load. The database task replaces it, while the currency and offers
	 * tasks append to it, and the filter reads it without changing it.
	 */
	private ArrayList<ListModel> AllAreaValues = new ArrayList<ListModel>();
	EmergencyListAdapter adapter;
	/**
	 * areaid is the area picked in the hotel filter dialog and is passed to AllHotels and to
	 * company details.
	 */
	int Locid, areaid = 0;
	double Categoryid, latitude, longitude;
	Activity activity;
	ListView list;
	SharedPreferences checkdateDB;
	/**
	 * Mode code from the intent. The code tests "em", "tp", "ho", "cr" and "of", and it is forced
	 * to "" when absent so the equalsIgnoreCase calls below never run on null.
	 */
	String what = "", Regid;
	Gson gson = new Gson();
	AppList currentdb = new AppList();
	private AutoCompleteAreaNew dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Intent mi = getIntent();
		Locid = mi.getIntExtra("locid", 0);
		Categoryid = mi.getDoubleExtra("cid", 0);
		try{
			what = mi.getStringExtra("what");
		}catch(Exception e){}
		
		if(what == null)
			what = "";
		
		activity = EmergencyList.this;
		checkdateDB = this.getSharedPreferences("chkCallUAE",Context.MODE_PRIVATE);
		// The saved app record supplies the logo file name, the web host and the currency service
		// base used throughout this screen.
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
	    currentdb = gson.fromJson(CurrentDB, AppList.class);
	    
		db = new DataBaseReader(getBaseContext());
		
		// requestWindowFeature has to run before setContentView, because the framework rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.emergencylist);
		
		logo = (ImageView) findViewById(R.id.logo);
		SetLogo(currentdb.getlogo());
		
		txtServices = (EditText)findViewById(R.id.eml_acText);
		
		txtLoading = (TextView)findViewById(R.id.eml_txtLoading);
		// Moves initial focus onto the loading label rather than the search box.
		txtLoading.requestFocus();
		
		txtWebsite = (TextView)findViewById(R.id.eml_txtWebsite);
		txtWebsite.setText(currentdb.getweb());
		// In hotel mode the website label becomes the control that opens the area filter.
		if(what.equalsIgnoreCase("ho"))
			txtWebsite.setText("filter area");
		
		// The activity, so the area dialog can call back onItemClick(int, String).
		final EmergencyList emergencyList = this;
		txtWebsite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(what.equalsIgnoreCase("ho")){
					// The filter dialog opens only when a location id was passed; with the default
					// 0 the tap does nothing.
					if(Locid > 0){
						dialog = new AutoCompleteAreaNew(emergencyList, Locid, 0, activity, what);
						try{
							dialog.show();
						}catch(Exception e){
							Log.e("Err", e.getMessage().toString());
						}
					}
				}else{
					String url = "http://" + currentdb.getweb();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
				}
			}
		});
		
		btnSetting = (ImageView)findViewById(R.id.eml_settings);
		btnSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settings = new Intent(EmergencyList.this, Settings.class);
				startActivity(settings);
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			}
		});
		
		btnHome = (ImageView)findViewById(R.id.homebut);
		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent main = new Intent(EmergencyList.this, MainActivity.class);
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(main);
		        finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
		
		list = (ListView)findViewById(R.id.eml_acListview);
		progressLayout = (RelativeLayout)findViewById(R.id.eml_acProgressLayout);
		
		// Picks exactly one loader. Offers mode also hides the search box and reads coordinates
		// and the registration id before its task starts, because that task builds its URL from
		// them.
		if(what.equalsIgnoreCase("cr")){
			new getCurrencyRateList().execute();
		}else if(what.equalsIgnoreCase("of")){
			txtServices.setVisibility(View.GONE);
			txtLoading.setText("Please wait...\nLoading Offers Available\nNearby You...");
			latitude = mi.getDoubleExtra("Latitude", 0);
			longitude = mi.getDoubleExtra("Longitude", 0);
			Regid = mi.getStringExtra("RegId");
			new getOffersList().execute(null, null, null);
		}else{
			new getAllAreaValues().execute(null, null, null);
		}
		
		txtServices.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Matching is a case-insensitive substring test on the company name, with the
				// default locale on both sides. AllAreaValues keeps the full set, and only
				// CustomListViewValuesArr is rebuilt.
				// An empty box matches every name, so clearing it shows the whole list again.
				String txt = txtServices.getText().toString().toLowerCase(Locale.getDefault());
				try{
					CustomListViewValuesArr.clear();
					for(int i = 0; i < AllAreaValues.size(); ++i){
						if(AllAreaValues.get(i).getCompanyName().toLowerCase(Locale.getDefault()).contains(txt))
							CustomListViewValuesArr.add(AllAreaValues.get(i));
					}
					
					adapter = new EmergencyListAdapter(activity, CustomListViewValuesArr);
					adapter.what = what;
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}catch(Exception e){}
				progressLayout.setVisibility(View.GONE);
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				// Shown before every edit and hidden again once the text is filtered.
				progressLayout.setVisibility(View.VISIBLE);
			}
			public void onTextChanged(CharSequence s, int start,int before, int count) {
			}
		});
	}
	
	@SuppressLint("SdCardPath")
	private void SetLogo(String logoname) {
		File imgFile = new File(logoname);
		// Looks for the logo in listings.example/banners, on external storage when it is mounted
		// and otherwise under the app's data directory; for example a name of "a.png" resolves to
		// that folder plus "/a.png".
		if(isMemoryExists())
			imgFile = new File(Environment.getExternalStorageDirectory()+"/listings.example/banners", logoname);
		else
			imgFile = new File("/data/data/" + getPackageName()+"/listings.example/banners", logoname);
		// A missing, empty or undecodable file leaves whatever image the layout already set.
		if(imgFile.exists() && imgFile.length() > 0){
			Bitmap mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
			if(mybitmap != null){
				try{
					logo.setImageBitmap(mybitmap);
				}catch(Exception e){}
			}
		}
	}
	
	protected boolean isMemoryExists()
	{
		// Only the MEDIA_MOUNTED state counts, so a read-only or removed card selects the internal
		// path.
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(isSDPresent == true){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	/**
	 * Called by the area dialog. It requires the dialog field set by the website click handler,
	 * dismisses it, shows the picked area name and reloads the hotel list filtered by the new
	 * areaid.
	 */
	public void onItemClick(int _areaid, String _areaname) {
		areaid = _areaid;
		txtWebsite.setText(_areaname);
		dialog.dismiss();
		progressLayout.setVisibility(View.VISIBLE);
		new getAllAreaValues().execute(null, null, null);
	}
	
	/**
	 * Called from the list rows. Hotel and tourist ids arrive as strings and are parsed to doubles
	 * for the detail screens, while the call screen receives the id as a string.
	 */
	public void onItemClick(String _phone, String _cid, String _cname, String _isphone, String _rating) {
		
		if(what.equalsIgnoreCase("tp")){
			
			Intent tpdetails = new Intent(activity, TouristDetails.class);
			tpdetails.putExtra("what", "tp");
			tpdetails.putExtra("cid", Double.parseDouble(_cid));
			tpdetails.putExtra("locid", Locid);
			startActivity(tpdetails);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}else if(what.equalsIgnoreCase("cr")){
			
			// In currency mode an empty link value means the row has nothing to open, and the
			// connectivity check runs before the browser is launched.
			if(_phone.length() > 0){
				if(AppStatus.getInstance(EmergencyList.this).isOnline(EmergencyList.this)) {
					LaunchBrowser(_phone);
		        } else {
		        	DisplayNoInternet();
		        }
			}
			
		}else if(what.equalsIgnoreCase("ho")){
			
			// A row flagged "ca" goes straight to the call screen; any other hotel row opens
			// company details with the current area and location.
			if(_isphone.equalsIgnoreCase("ca")){
				Intent makecall = new Intent(activity, MakeCall.class);
				makecall.putExtra("what", "ho");
				makecall.putExtra("cid", _cid);
				makecall.putExtra("phonenumber", _phone);
				makecall.putExtra("name", _cname);
				startActivity(makecall);
			}else{
				Intent companydetails = new Intent(activity, CompanyDetails.class);
				companydetails.putExtra("what", "co");
				companydetails.putExtra("cid", Double.parseDouble(_cid));
				companydetails.putExtra("areaid", areaid);
				companydetails.putExtra("locid", Locid);
				companydetails.putExtra("categoryid", 0.0);
				startActivity(companydetails);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			
		}else{
			// Every mode not handled above lands here. A positive rating value is reused as the
			// company id for embassy details with no area or location, and zero or less opens the
			// call screen instead.
			if(Integer.parseInt(_rating) > 0){
				Intent companydetails = new Intent(this, CompanyDetails.class);
				companydetails.putExtra("what", "embassy");
				companydetails.putExtra("cid", Double.parseDouble(_rating));
				companydetails.putExtra("areaid", 0);
				companydetails.putExtra("locid", 0);
				companydetails.putExtra("categoryid", 0.0);
				startActivity(companydetails);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}else{
				Intent makecall = new Intent(activity, MakeCall.class);
				makecall.putExtra("what", "em");
				makecall.putExtra("cid", _cid);
				makecall.putExtra("phonenumber", _phone);
				makecall.putExtra("name", _cname);
				startActivity(makecall);
			}
		}
	}
	
	private void DisplayNoInternet() 
	{
		Toast toast = Toast.makeText(getBaseContext(), "Please connect your device to network and try again", Toast.LENGTH_SHORT);
		toast.show();
	}
	
	private void LaunchBrowser(String uri)
	{
		if(uri.length() > 0)
		{
			if(!uri.startsWith("http://") && !uri.startsWith("https://"))
				uri = "http://" + uri;
			Intent browser = new Intent(Intent.ACTION_VIEW);
			Uri websiteaddress = Uri.parse(uri);
			browser.setData(websiteaddress);
			try{
				startActivity(browser);
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			}catch(Exception e){}
		}
	}
	
	/**
	 * Runs the database query chosen by mode. Modes other than "em", "tp" and "ho" leave
	 * AllAreaValues as it was, and the database is closed on both the success and the exception
	 * path.
	 */
	class getAllAreaValues extends AsyncTask<String, String, String> 
	{	   
		@Override
		protected String doInBackground(String... params) {
			try{
				db.open();
				if(what.equalsIgnoreCase("em"))
					AllAreaValues = db.AllEmergencyServices(Locid, Categoryid);
				else if(what.equalsIgnoreCase("tp"))
					AllAreaValues = db.AllTouristPlaces(Locid);
				else if(what.equalsIgnoreCase("ho"))
					AllAreaValues = db.AllHotels(Locid, areaid);
				db.close();
			}catch(Exception e){
				db.close();
			}
		
	      return null;
	   }
	   @Override
		protected void onPostExecute(String result) {
		   try{
			   if(AllAreaValues != null){
				   try{
					   adapter = new EmergencyListAdapter(activity, AllAreaValues);
					   adapter.what = what;
					   list.setAdapter(adapter);
					   adapter.notifyDataSetChanged();
				   }catch(Exception e){}
				   progressLayout.setVisibility(View.GONE);
			   }
		   }catch(Exception e){}
				
		   // Hides the progress overlay whether or not a list was bound, so a failed query still
		   // clears the spinner.
		   progressLayout.setVisibility(View.GONE);
	   }
	}
	
	private class getCurrencyRateList extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected Void doInBackground(Void... params) {
			// The base value from the saved record is used as stored, with no scheme added here.
			String url  = currentdb.getgcmdealcurrency()+"/webservicegetcurrency.php";
			JSONparser jsoNparser=new JSONparser();
			JSONArray webData = jsoNparser.getjsonfromurl(url);
			try{
				if(webData!=null){
					int maxx=webData.length();							
					ListModel tmp;
					for(int i=0;i<maxx;i++){
						 tmp = new ListModel();
						 JSONObject o = webData.getJSONObject(i);					
						 // The currency row reuses ListModel fields: the website goes into the
						 // area name, and phone and rating stay blank.
						 tmp.setCompanyId(o.getString("id"));
						 tmp.setCompanyName(o.getString("name"));
						 tmp.setPhoneNumber("");
						 tmp.setAreaName(o.getString("website"));
						 tmp.setRating("");
						 AllAreaValues.add(tmp);
					}
				}
			}catch (Exception e) {}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			 try{
				   if(AllAreaValues != null){
					   try{
						   adapter = new EmergencyListAdapter(activity, AllAreaValues);
						   adapter.what = what;
						   list.setAdapter(adapter);
						   adapter.notifyDataSetChanged();
					   }catch(Exception e){}
					   progressLayout.setVisibility(View.GONE);
				   }
			   }catch(Exception e){}
		 }
	}
	
	private class getOffersList extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected Void doInBackground(Void... params) {
			String url  = "http://" + currentdb.getweb() + "/crm/webservicegetoffers.php";
			// Doubles are concatenated with their default string form, so latitude -33.8 and
			// longitude 151.2 give "?la=-33.8&lo=151.2".
			url  += "?la=" + latitude + "&lo=" + longitude;
			// The logged URL is taken before the registration id is appended.
			Log.i("OffersList", url);
			url  += "&regId=" + Regid;
			JSONparser jsoNparser=new JSONparser();
			JSONArray webData = jsoNparser.getjsonfromurl(url);
			try{
				if(webData!=null){
					int maxx = webData.length();
					ListModel tmp;
					for(int i = 0; i < maxx; i++){
						 tmp = new ListModel();
						 JSONObject o = webData.getJSONObject(i);					
						 tmp.setCompanyId(o.getString("id"));
						 tmp.setCompanyName(o.getString("name"));
						 tmp.setPhoneNumber(o.getString("phone"));
						 // The offer's address is shown through the area name field and its phone
						 // through the phone field, with the rating left blank.
						 tmp.setAreaName(o.getString("address"));
						 tmp.setRating("");
						 AllAreaValues.add(tmp);
					}
				}
			}catch (Exception e) {}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			 try{
				   if(AllAreaValues != null){
					   try{
						   adapter = new EmergencyListAdapter(activity, AllAreaValues);
						   adapter.what = what;
						   list.setAdapter(adapter);
						   adapter.notifyDataSetChanged();
					   }catch(Exception e){}
					   progressLayout.setVisibility(View.GONE);
				   }
			   }catch(Exception e){}
		 }
	}
}
