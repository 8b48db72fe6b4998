/*
 * Shows either shopping-mall offers or notifications from a local database, chosen by the "what"
 * intent extra, which defaults to "shoppingmall". onCreate reads the current app record from
 * shared preferences as JSON, wires the header and side-drawer buttons, and starts a background
 * task that fills AllAreaValues and binds a HotDealsAdapter to the list. In offer mode, tapping
 * the row whose id is "0" offers an update that runs three tasks in a chain: insertDeals downloads
 * and writes deal rows, insertOfferImages does the same for extra images, and getOffersList
 * reloads the list. The tasks share the sql, webserviceURL, webData and updDate fields, so each
 * depends on the one before having finished.
 */
package au.com.normerio.justcall;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotDeals extends BaseActivity implements OnClickListener{

	SharedPreferences checkdateDB;
	Gson gson = new Gson();
	/**
	 * Replaced in onCreate by the AppList parsed from the "CurrentDB" preference; it supplies the
	 * website text and the update service address.
	 */
	AppList currentdb = new AppList();
	
	private Activity activity;
	TextView btnCityFilter;
	ListView list;
	RelativeLayout progressLayout;
	TextView txtTitle, txtLoading, txtWebsite;
	HotDealsAdapter adapter;
	private String what;
	/**
	 * Rows shown in the list; each load task replaces the whole list in doInBackground rather than
	 * adding to it.
	 */
	private ArrayList<ListModel>  AllAreaValues = new ArrayList<ListModel>();
	/**
	 * City filter passed to db.getOffersList and to OfferPage; stays "0" until onCityClick sets
	 * it, and is parsed as an int for the Add Company menu item.
	 */
	private String locid="0";
	DataBaseReader db;
	/**
	 * Scratch query text reused by onItemClick and by both update tasks.
	 */
	private String sql;
	
	private String webserviceURL;
	private JSONArray webData;
	/**
	 * Set by insertDeals.onPreExecute and reused by insertOfferImages and by the call record in
	 * onItemClick, so it is null until an update has started.
	 */
	private String updDate;
	private ACCity cityDialog;
	ImageView btnHome, btnSettings;
	SimpleSideDrawer slide_me; //Slide bar
	Button btnChangeCity, btnUpdate, btnAbout, btnDeveloper, btnFeedback, btnShareThisApp,
	btnLikeUs, btnNewsPaper,btnTradeEnquiry,btnNotification, btnAddCompany, btnAirline; // Slide menu
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		what = getIntent().getStringExtra("what");
		if (what == null) {
			what = "shoppingmall";
		}
		locid = "0";
		// Opened for reading here and closed in onBackPressed; the update tasks switch it to write
		// mode and insertOfferImages reopens it for reading.
		db = new DataBaseReader(getBaseContext());db.open();
		
		checkdateDB = getSharedPreferences("chkCallUAE", 0);
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotdeals);
		
		txtTitle = (TextView) findViewById(R.id.od_title);
		
		txtWebsite = (TextView) findViewById(R.id.txtWebsite);
		txtWebsite.setText(currentdb.getweb());
		txtWebsite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored address has no scheme, so one is added to give ACTION_VIEW a full
				// URL.
				String url = "http://"+currentdb.getweb();
				Intent cweb = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(cweb);
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			}
		});
		
		txtLoading = (TextView) findViewById(R.id.hd_txtLoading);
		txtLoading.requestFocus();
		btnCityFilter = (TextView) findViewById(R.id.hd_cityfilter);
		btnCityFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city dialog reports the chosen city back through onCityClick, which
				// dismisses it.
				cityDialog = new ACCity(activity, "hd", activity);
				cityDialog.what = "hd";
				cityDialog.show();
			}
		});
		
		btnHome = (ImageView) findViewById(R.id.hd_homebut);
		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent main = new Intent(HotDeals.this, MainActivity.class);
				// CLEAR_TOP returns to a MainActivity already in the back stack and finishes the
				// activities above it.
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(main);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
		
		btnSettings = (ImageView) findViewById(R.id.hd_settings);
		btnSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slide_me.toggleLeftDrawer();
			}
		});
		list = (ListView)findViewById(R.id.hd_acListview);
		progressLayout = (RelativeLayout) findViewById(R.id.hd_acProgressLayout);
		
		// For any other value of what neither branch runs and nothing is loaded.
		if (what.equalsIgnoreCase("shoppingmall")) {
			txtLoading.setText("Please wait...\nLoading Offers...");
			LoadOffers();
		}else if(what.equalsIgnoreCase("notification")) {
			txtTitle.setText("Notifications");
			txtLoading.setText("Please wait...\nLoading Notifications...");
			LoadNotifications();
		}
		
//		left navigation drawer code
        slide_me = new SimpleSideDrawer(this);
        slide_me.setLeftBehindContentView(R.layout.left_menu);
        
        btnChangeCity = (Button) findViewById(R.id.s_btnChangeCity);
        btnChangeCity.setOnClickListener(this);
        btnUpdate = (Button) findViewById(R.id.s_UpdateNow);
        btnUpdate.setOnClickListener(this);
        
        btnNotification = (Button) findViewById(R.id.s_btn_NOTIFICATION);
        btnNotification.setOnClickListener(this);
        btnShareThisApp = (Button) findViewById(R.id.s_btn_SHARETHISAPP);
        btnShareThisApp.setOnClickListener(this);
        btnLikeUs = (Button) findViewById(R.id.s_btn_LIKEUS);
        btnLikeUs.setOnClickListener(this);
        
        btnNewsPaper = (Button) findViewById(R.id.s_btn_NEWSPAPER);
        btnNewsPaper.setOnClickListener(this);
        btnAirline = (Button) findViewById(R.id.s_btn_AIRLINE);
        btnAirline.setOnClickListener(this);
        btnAbout = (Button) findViewById(R.id.s_btn_ABOUT);
        btnAbout.setOnClickListener(this);
        btnTradeEnquiry = (Button) findViewById(R.id.s_TradeEnquiry);
        btnTradeEnquiry.setOnClickListener(this);
        btnDeveloper = (Button) findViewById(R.id.s_Developer);
        btnDeveloper.setOnClickListener(this);
        
        btnFeedback = (Button) findViewById(R.id.s_btn_FEEDBACK);
        btnFeedback.setOnClickListener(this);
        btnAddCompany = (Button) findViewById(R.id.s_AddCompany);
        btnAddCompany.setOnClickListener(this);
        
	}
	
	@Override
	public void onBackPressed() {
		// The first back press only closes an open drawer; the try keeps a failure here from
		// blocking the exit below.
		try {
			if (!slide_me.isClosed()) {
				slide_me.toggleLeftDrawer();
	            return;
	        }
		} catch (Exception e) {
		}
		
		try {
			// Releases the database before the activity finishes; a failure to close does not stop
			// the exit.
			db.close();
		} catch (Exception e) {
		}
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	void LoadNotifications(){
		new getNotifications().execute(null, null, null);
	}
	
	void LoadOffers(){
		// In both branches getOffersList runs, and it reads only the local database.
		if (AppStatus.getInstance(this).isOnline(this)) {
			new getOffersList().execute(null, null, null);
		}else{
			new getOffersList().execute(null, null, null);
		}
	}
	
	public void onItemClick(String _id, String offername, String offertext, String MallName){
		if (what.equalsIgnoreCase("shoppingmall")) {
			
			// An id of "0" stands for the update row, so it opens the update prompt instead of an
			// offer page.
			if (_id.equals("0")) {
				ShowUpdateDialog();
			}else{
				try {
					// Looks up the deal's company and records an "offertouch" call dated with
					// updDate; if the lookup fails or its result is not a number, parseInt throws
					// and the catch lets navigation go on.
					sql = "select companyid from juzt_deals_company where id="+_id;
					String compid = db.getQueryResult(sql, 0);
					db.SaveCall(Integer.parseInt(compid),"offertouch",updDate,"off");
				} catch (Exception e) {
				}
				Intent offerpage = new Intent(this, OfferPage.class);
				offerpage.putExtra("what", "productlist");
				offerpage.putExtra("offername", offername);
				offerpage.putExtra("locid", locid);
				// The tapped row's id travels as the shopping mall id, together with the current
				// city filter.
				offerpage.putExtra("shoppingmallid", _id);
				startActivity(offerpage);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			
		}else if(what.equalsIgnoreCase("notification")){
			// In notification mode the row's name is passed as the message, with a fixed company
			// id of "0".
			Intent companydetails = new Intent(this, NotifyNews.class);
			companydetails.putExtra("companyid", "0");
			companydetails.putExtra("msg", offername);
			startActivity(companydetails);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
	private void ShowUpdateDialog(){
		final CustomAlert dialog = new CustomAlert(this);
		dialog.title.setVisibility(View.VISIBLE);
		dialog.message.setVisibility(View.VISIBLE);
		dialog.buttons.setVisibility(View.VISIBLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.positiveButton.setText("YES");
		dialog.negativeButton.setText("NO");
		dialog.chkExitWithoutUpdate.setVisibility(View.GONE);
		dialog.setTitle("Update Offers");
		dialog.message.setText("Would you like to update this list?");
		dialog.show();
		dialog.positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog.dismiss();
				// YES shows the progress view and starts the chain insertDeals → insertOfferImages
				// → getOffersList, which hides the view again.
				progressLayout.setVisibility(View.VISIBLE);
				txtLoading.setText("Please wait...\nUpdating Latest Offers...");
				new insertDeals().execute(null, null, null);
			}
		});
		
		dialog.negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
	}
	
	private void LoadCityOffer(){
		// The adapter is detached and the old rows cleared so the previous city's offers vanish
		// while the new query runs.
		AllAreaValues.clear();list.setAdapter(null);
		adapter.notifyDataSetChanged();
		progressLayout.setVisibility(View.VISIBLE);
		new getOffersList().execute(null, null, null);
	}
	
	public void onCityClick(int _cityid, String _cityname){
		if (what.equalsIgnoreCase("shoppingmall")) {
			// The city id is stored as text, for example 5 becomes "5", and getOffersList reads it
			// when it runs.
			locid = Integer.toString(_cityid);
			btnCityFilter.setText(_cityname);
			cityDialog.dismiss();
			LoadCityOffer();
		}
	}
	
	private class getNotifications extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs off the UI thread; an exception leaves the previous list in place.
				AllAreaValues = db.getNotificationList();
			} catch (Exception e) {
			}
			return null;
		}
		@Override
        protected void onPostExecute(Void result) {
			try {
				// A null result leaves the progress view showing; otherwise the list is bound on
				// the UI thread and the progress view is hidden.
				if (AllAreaValues != null) {
					try {
						adapter = new HotDealsAdapter(activity, AllAreaValues);
						adapter.what = what;
						list.setAdapter(adapter); 
						adapter.notifyDataSetChanged();
					} catch (Exception e) { 
					}
					progressLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) { 
			}
		}
	}
	
	/**
	 * Same flow as getNotifications, but the query is filtered by the current locid.
	 */
	private class getOffersList extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			try {
				AllAreaValues = db.getOffersList(locid);
			} catch (Exception e) {
			}
			return null;
		}
		@Override
        protected void onPostExecute(Void result) {
			try {
				if (AllAreaValues != null) {
					try {
						adapter = new HotDealsAdapter(activity, AllAreaValues);
						adapter.what = what;
						list.setAdapter(adapter); 
						adapter.notifyDataSetChanged();
					} catch (Exception e) { 
					}
					progressLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) { 
			}
		}
	}
	
	class insertDeals extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        	Date now = new Date();
        	// Today's date as year-month-day digits; it goes into both update URLs and into the
        	// saved call record.
        	updDate = (String) DateFormat.format("yyyy-MM-dd", now.getTime());
        	webserviceURL = currentdb.getupdateweb()+"?what=DealsCompany&updDate="+updDate;
        }

        protected void onPostExecute(String params) {
        	// Starts the image update whether or not the deal download returned data.
        	new insertOfferImages().execute(null, null, null);
        }

		@Override
		protected String doInBackground(String... params) {
			
			sql = "select max(id) from juzt_deals_company";
			try {
				// Write mode stays on until insertOfferImages.onPostExecute calls db.open again.
				db.openWrite();
			} catch (Exception e) {
			}
			// The local highest id decides per row: with maxid "120", a row with id 125 is
			// inserted and a row with id 80 updates the row matching "id=80".
			String maxid = db.getQueryResult(sql, 1);
			
			// The deals request always sends MaxId=0, unlike the image request, which sends the
			// local maximum.
			webserviceURL = webserviceURL + "&MaxId=0";
			JSONparser jsoNparser = new JSONparser();
			webData = jsoNparser.getjsonfromurl(webserviceURL);
			if (webData != null) {
				// Once the download has returned, every deal is marked inactive, so any row the
				// server no longer returns stays hidden, while returned rows get back their own
				// isactive value from the update below.
				sql = "update juzt_deals_company set isactive=0";
				db.executeSql(sql);
				try {
		            // A missing or mistyped field throws a JSONException, which ends the loop;
		            // rows written before it stay saved.
		            int maxx = webData.length();
		            for (int i = 0; i < maxx; i++) {
		                JSONObject item = webData.getJSONObject(i);
		                Integer id = item.getInt("id");
		                Integer cid = item.getInt("companyid");
		                String companyname = item.getString("companyname");
		                String offername = item.getString("offername");
		                String offertext = item.getString("offertext");
		                String offerimage = item.getString("offerimage");
		                Integer locationid = item.getInt("locationid");
		                String shoppingmall = item.getString("shoppingmall");
		                Integer shoppingmallid = item.getInt("shoppingmallid");
		                Integer dealcatid = item.getInt("dealcatid");
		                String dealmainname = item.getString("dealmainname");
		                String dealsubname = item.getString("dealsubname");
		                Double latitude = item.getDouble("latitude");
		                Double longitude = item.getDouble("longitude");
		                String dealstart = item.getString("dealstart");
		                String dealend = item.getString("dealend");
		                int isactive = item.getInt("isactive");
		                
		                ContentValues cv = new ContentValues();
                		cv.put("id", id);
                		cv.put("companyid", cid);
                		cv.put("companyname", companyname);
                		cv.put("offername", offername);
                		cv.put("offertext", offertext);
                		cv.put("offerimage", offerimage);
                		cv.put("locationid", locationid);
                		cv.put("shoppingmall", shoppingmall);
                		cv.put("shoppingmallid", shoppingmallid);
                		cv.put("dealcatid", dealcatid);
                		cv.put("dealmainname", dealmainname);
                		cv.put("dealsubname", dealsubname);
                		cv.put("latitude", latitude);
                		cv.put("longitude", longitude);
                		cv.put("dealstart", dealstart);
                		cv.put("dealend", dealend);
                		cv.put("isactive", isactive);
                		try {
							// A maxid that is not a number makes parseInt throw, and that row
							// alone is skipped.
							if (id > Integer.parseInt(maxid)) {
								db.SaveToTable("juzt_deals_company", cv);
							}else{
								db.UpdateToTable("juzt_deals_company", cv, "id="+id);
							}
						} catch (Exception e) {
						}
		            }
		        }catch (Exception e) {
		        }
			}
			return null;
		}
	}
	
	class insertOfferImages extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        	// Relies on updDate set by insertDeals, so this task must only start after that one.
        	webserviceURL = currentdb.getupdateweb()+"?what=OfferImages&updDate="+updDate;
        }

        protected void onPostExecute(String params) {
        	try {
				// Returns the database to read mode before the list is reloaded from it.
				db.open();
			} catch (Exception e) {
			}
        	new getOffersList().execute(null, null, null);
        }

		@Override
		protected String doInBackground(String... params) {
			
			sql = "select max(id) from juzt_deals_moreimages";
			try {
				db.openWrite();
			} catch (Exception e) {
			}
			String maxid = db.getQueryResult(sql, 1);
			
			// Unlike the deals request, the local highest image id is sent, so the URL carries
			// whatever getQueryResult returned.
			webserviceURL = webserviceURL + "&MaxId="+maxid;
			JSONparser jsoNparser = new JSONparser();
			webData = jsoNparser.getjsonfromurl(webserviceURL);
			if (webData != null) {
				try {
		            int maxx = webData.length();
		            for (int i = 0; i < maxx; i++) {
		                JSONObject item = webData.getJSONObject(i);
		                Integer id = item.getInt("id");
		                Integer dealid = item.getInt("dealid");
		                String companyid = item.getString("companyid");
		                String offerimageid = item.getString("offerimageid");
		                String offerimage = item.getString("offerimage");
		                
		                ContentValues cv = new ContentValues();
                		cv.put("id", id);
                		cv.put("dealid", dealid);
                		cv.put("companyid", companyid);
                		cv.put("offerimageid", offerimageid);
                		cv.put("offerimage", offerimage);
                		try {
							// Same insert-or-update rule as the deals: ids above the local maximum
							// are inserted, the rest update the row with that id.
							if (id > Integer.parseInt(maxid)) {
								db.SaveToTable("juzt_deals_moreimages", cv);
							}else{
								db.UpdateToTable("juzt_deals_moreimages", cv, "id="+id);
							}
						} catch (Exception e) {
						}
		            }
		        }catch (Exception e) {
		        }
			}
			return null;
		}
	}
	
	//to display short message
	private void displayMessage(String message){
		// A null message shows nothing.
		if (message != null) {
			Toast.makeText(HotDeals.this, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the side-drawer buttons registered in onCreate; a click on any other view does
		// nothing.
		switch (v.getId()) { 
		case R.id.s_btnChangeCity:
			SettingsMenu.ChangeCity(this);
			break;
		case R.id.s_UpdateNow:
			// The full update is started only when AppStatus reports a connection; otherwise a
			// short message is shown.
			if (AppStatus.getInstance(HotDeals.this).isOnline(HotDeals.this)) {
					SettingsMenu.Update(this);
			}else{
				displayMessage("Please connect to internet!");
			}
			break;
		case R.id.s_AddCompany:
			// Passes the current city filter as an int, 0 when no city has been picked.
			SettingsMenu.LoadAddCompany(this, Integer.parseInt(locid));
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
}
