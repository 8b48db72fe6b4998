/*
 * Shows a city's emergency or public-service contacts, a rotating sponsor banner and a logo, and
 * routes taps to calls, company details, listings, search dialogs or the browser. onCreate reads
 * the current app record from shared preferences as JSON, wires every click handler, takes the
 * city and mode from the starting intent, then starts LoadEmergencyHomeList, which queries the
 * database off the UI thread and fills the list. The fields locid and what are shared state read
 * by that task, the search dialogs and the item-click handlers. onCityClick changes the city and
 * reloads both banners and list. The banner cycle is a Runnable reposted on btnBanner until
 * onDestroy cancels it.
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

public class Emergency extends BaseActivity implements View.OnClickListener  {
	AutoCompleteAreaNew dialog;
	ACCity dialog0;
	Activity activity;
	EmergencyListAdapter adapter;
	DataBaseReader db;
	LinearLayout bgLoading;	
	/**
	 * City id passed to the query, the search dialog and EmergencyList; set from the "cityid"
	 * extra (default 0), forced to 1 when fewer than two locations exist, and replaced by
	 * onCityClick.
	 */
	int locid=0;	
	ListView list;
	/**
	 * Mode string from the "what" extra; "emergency" keeps the default titles and both it and
	 * "public" select the database query.
	 */
	String what="";
	ImageView logo;
	Button cmbCity,txtServices;
	ImageButton btnCloseImg0,btnCloseImg1;
	ImageView btnSetting,btnBanner,btnHome;
	TextView txtWebsite,txtAddCompany,title,subtitle;
	ArrayList<HashMap<String, Object>> banners;
	private Animation animShow;
	Bitmap mybitmap;
	/**
	 * Index into banners of the next banner to show; the runnable advances it and wraps it to 0
	 * after the last entry.
	 */
	int bid=0;
	/**
	 * Kept in a field so removeCallbacks can cancel the pending banner step before a reload and on
	 * destroy.
	 */
	Runnable r;
	/**
	 * Written by the background task and read by onPostExecute; starts as an empty list, so an
	 * unmatched mode shows nothing.
	 */
	private ArrayList<ListModel> EmergencyValues=new ArrayList<ListModel>();
	SharedPreferences checkdateDB;
	Gson gson = new Gson();
	AppList currentdb =new AppList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);		
		  requestWindowFeature(Window.FEATURE_NO_TITLE);	 
		  activity=this;
		  db=new DataBaseReader(getApplicationContext());		
		  setContentView(R.layout.emergency);		  
		  animShow = AnimationUtils.loadAnimation( this, R.anim.zoom_out);
		  // The "CurrentDB" entry must already hold an AppList as JSON, because currentdb is used
		  // right away for the logo and website text.
		  checkdateDB = getSharedPreferences("chkCallUAE", 0);
	      String CurrentDB=checkdateDB.getString("CurrentDB", "");
	      currentdb = gson.fromJson(CurrentDB, AppList.class); 
	      logo=(ImageView)findViewById(R.id.logo);
		  SetLogo(currentdb.getlogo());
		  logo.setOnClickListener(this);
	      cmbCity=(Button)findViewById(R.id.em_cmbCity);
	      cmbCity.setOnClickListener(this);           
	      btnCloseImg0=(ImageButton)findViewById(R.id.em_btnCloseImg0);
	      btnCloseImg0.setOnClickListener(this);
	      txtServices=(Button)findViewById(R.id.em_txtServices);
	      txtServices.setOnClickListener(this);
	      btnCloseImg1=(ImageButton)findViewById(R.id.em_btnCloseImg1);
	      btnCloseImg1.setOnClickListener(this);
	      txtWebsite=(TextView)findViewById(R.id.em_txtWebsite);
	      txtWebsite.setOnClickListener(this);   
	      btnBanner=(ImageView)findViewById(R.id.em_imgBanner);
	      btnBanner.setOnClickListener(this);
	      btnSetting=(ImageView)findViewById(R.id.em_settings);
	      btnSetting.setOnClickListener(this);     	     
	      btnHome=(ImageView)findViewById(R.id.homebut);
	      btnHome.setOnClickListener(this);
	      txtAddCompany=(TextView)findViewById(R.id.txtAddCompany);
	      txtAddCompany.setOnClickListener(this);
	      title=(TextView)findViewById(R.id.em_title);
	      subtitle=(TextView)findViewById(R.id.em_titlesub);
	      list=(ListView)findViewById(R.id.em_list);
	      txtWebsite.setText(currentdb.getweb());	
	      // Creates and opens the database, then closes it, so that the later opens in LoadBanners
	      // and the task find it in place.
	      loadSpinnerData();
	      LoadBanners();
	      Intent in = getIntent();
	      locid=in.getIntExtra("cityid", 0);
	      cmbCity.setText(in.getStringExtra("cityname"));
	      // The intent must carry "what", since the next line calls equalsIgnoreCase on it
	      // directly.
	      what=in.getStringExtra("what");
	      if(!what.equalsIgnoreCase("emergency")){
	    	  title.setText("Public Services");
	    	  subtitle.setText("Govt. / Public Services");
	      }
	      // The three null arguments are ignored; doInBackground never reads its params.
	      new LoadEmergencyHomeList().execute(null,null,null);
	      SetLocationButton();
	}	
	
	private void SetLocationButton() {
		try{
			// With zero or one location the city picker is hidden and locid is pinned to 1; if
			// counting throws, the button keeps its layout state.
			if(db.getLocationCount()<2){
				cmbCity.setVisibility(View.GONE);
				locid=1;
			}else{
				cmbCity.setVisibility(View.VISIBLE);
			}
		}catch (Exception e) {
			
		}
		
	}
	
	@SuppressLint("SdCardPath")
	private void SetLogo(String logoname){		
		File imgFile ;	
		// Uses the banners folder on external storage when it is mounted, otherwise the same
		// folder under the app's data directory, matching the banner runnable.
		if(isMemoryExists())
			imgFile = new File(Environment.getExternalStorageDirectory()+"/listings.example/banners",logoname);
		else
			imgFile = new File("/data/data/"+getPackageName()+"/listings.example/banners",logoname);
		// Missing, empty or undecodable files leave the layout's default logo in place.
		if(imgFile.exists() && imgFile.length()>0){			
			Bitmap mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
			if (mybitmap != null) {
				try{
				  logo.setImageBitmap(mybitmap);
				}catch (Exception e) {
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the closing screen slides out to the right.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	@Override
	protected void onDestroy() {
		// the banner rotation ends with the screen
		btnBanner.removeCallbacks(r);
		super.onDestroy();
	}
	private void loadSpinnerData() {		
		db.createDatabase();
		db.open(); 
		db.close();
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// Adds no items, so no options menu appears.
		return true;
	}	
	@Override
	public void onClick(View v) {
		int id = v.getId();		
		switch (id) {
		case R.id.homebut:
			Intent main=new Intent(this, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);			
			break;
		case R.id.logo:
			LaunchBrowser(currentdb.getweb().toString());
			break;
		case R.id.em_settings:
			   Intent settings=new Intent(this, Settings.class);
               startActivity(settings);
               overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			break;
		case R.id.em_txtWebsite:
			String url = "http://"+currentdb.getweb();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			break;		
		// Both city controls open the same city dialog, and both service controls below open the
		// same search dialog.
		case R.id.em_btnCloseImg0:
			dialog0=new ACCity(Emergency.this,"em",activity);
			dialog0.what="em";
			dialog0.show();
			break;
		case R.id.em_txtServices:
			// Only a negative locid is refused; 0 and any positive id open the search.
			if(locid<0){
				displayMessage("Select any City");
			}else{
			  dialog=new AutoCompleteAreaNew(this,locid,0,activity,what); 
			  dialog.what=what;
			  dialog.show();
			}
			break;
		case R.id.em_cmbCity:			
			dialog0=new ACCity(Emergency.this,"em",activity);
			dialog0.what="em";
			dialog0.show();
			break;	
		case R.id.em_btnCloseImg1:
			if(locid<0){
				displayMessage("Select any City");
			}else{
			  dialog=new AutoCompleteAreaNew(this,locid,0,activity,what); 
			  dialog.what=what;
			  dialog.show();
			}
			break;
		case R.id.em_imgBanner:
			// The tag holds the CID that the banner runnable stored with the image shown, so a tap
			// before the first banner loads does nothing.
			if(btnBanner.getTag()!=null && btnBanner.getTag().toString().length()>0){
				Intent companydetails=new Intent(this, CompanyDetails.class);				
	            double cid= Double.parseDouble(btnBanner.getTag().toString());
	            // One fixed company id opens an external web page instead of CompanyDetails.
	            if(cid==223073){
					LaunchBrowser("https://www.banner-advertiser.example/ar-AE/index");
				}else{
	               companydetails.putExtra("what","ba");
	               companydetails.putExtra("cid", cid);
	               companydetails.putExtra("areaid", 0);
	               companydetails.putExtra("locid",0);
	               companydetails.putExtra("categoryid", 0.00);
	               startActivity(companydetails);
	               overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
			}
			break;
		case R.id.txtAddCompany:
			 Intent ayc2=new Intent(this, AddYourCompany.class);		 
             startActivity(ayc2);
             overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        default:
            break;
		}
	}		
	private void LaunchBrowser(String uri){
		if(uri.length()>0){	
		String resultantURI;	
		if(uri.startsWith("http://"))
			resultantURI=uri;
	    else if(uri.startsWith("https://"))
	    	resultantURI=uri;
        else
        	resultantURI="http://"+uri;
			Intent browser =new Intent(Intent.ACTION_VIEW);
		    Uri websiteaddress =Uri.parse(resultantURI);
		    browser.setData(websiteaddress);
		    try{
		         startActivity(browser);
		         overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
		    }catch (Exception e)
		    {
		    }
        }
	}	
	public void displayMessage(String message) {
        if (message != null) {
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
	@SuppressLint("SdCardPath")
	private void LoadBanners(){
		db.open();
		banners=db.getallBAnners("emergency=1");
		try{
		  if(banners==null){
			  btnBanner.removeCallbacks(r);
			  return;
		  } 
		}catch(Exception e) { 
		}
		try{ 
		if(banners.size()<=0) 
			return;
		else
			Collections.shuffle(banners);
		}catch(Exception ne){
			return;
		}
		// Cycles through the banners, skipping quickly over missing image files. A reload from
		// onCityClick first stops the previous cycle, so only one runs.
		btnBanner.removeCallbacks(r);
		r=new Runnable() {
			
			@Override
			public void run() {
				// When the size check fails the runnable does not repost, which ends the cycle.
				if(banners.size()>0){
					String BannerFileName="";
					// Large and normal screens use BANNERBIG. Small, xlarge and undefined use BANNERNORMAL.
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						BannerFileName=(String) banners.get(bid).get("BANNERBIG");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						BannerFileName=(String) banners.get(bid).get("BANNERBIG");
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				    	BannerFileName=(String) banners.get(bid).get("BANNERNORMAL");
					else
						BannerFileName=(String) banners.get(bid).get("BANNERNORMAL");
					File imgFile;
					if(isMemoryExists())
						imgFile = new File(Environment.getExternalStorageDirectory()+"/listings.example/banners",BannerFileName);
					else
						imgFile = new File("/data/data/"+getPackageName()+"/listings.example/banners",BannerFileName);
					// A shown image stays for 4000 ms, while a missing file moves on after 10 ms;
					// with three banners and bid at 2, bid becomes 3, reaches the size and wraps
					// to 0.
					if(imgFile.exists() && imgFile.length()>0){				
						mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
						if (mybitmap != null) {
							// The tag is set with the image so a banner tap uses the CID of the
							// banner on screen; if decoding fails, the previous image and tag stay
							// for the full 4000 ms.
							btnBanner.setTag(banners.get(bid).get("CID"));
							btnBanner.setImageBitmap(mybitmap);				    
							btnBanner.startAnimation(animShow);			
						}							
				    	bid++;
						if(bid>=banners.size())
							bid=0;
						btnBanner.postDelayed(r, 4000);
					}else{
				    	bid++;
						if(bid>=banners.size())
							bid=0;
						btnBanner.postDelayed(r, 10);
					}
		    	}
		  }
		};
		// The first banner appears about 100 ms after loading.
		btnBanner.postDelayed(r, 100);		
	}	
	/**
	 * A positive rating is used as the company id for CompanyDetails; otherwise a non-empty phone
	 * opens MakeCall, and an empty phone opens EmergencyList with _cid as category. For example
	 * rating "0" and phone "" go to EmergencyList. A non-numeric rating throws
	 * NumberFormatException.
	 */
	public void onItemClick(String _phone, String _cid, String _cname,String _isphone,String _rating) {
		if(Integer.parseInt(_rating)>0){
			Intent companydetails=new Intent(this, CompanyDetails.class);
		    companydetails.putExtra("what","embassy");
		    companydetails.putExtra("cid", Double.parseDouble(_rating));
		    companydetails.putExtra("areaid", 0);
		    companydetails.putExtra("locid",0);
		    companydetails.putExtra("categoryid", 0.00);
		    startActivity(companydetails);
		    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}else{
	       if(_phone.length()>0){
         	 Intent makecall=new Intent(activity,MakeCall.class);
         	 makecall.putExtra("what","em");
         	 makecall.putExtra("cid",_cid);
         	 makecall.putExtra("phonenumber",_phone);
         	 makecall.putExtra("name",_cname);
         	 startActivity(makecall);
	      }else{
		     Intent emergencylist=new Intent(this, EmergencyList.class);
		     emergencylist.putExtra("cid",Double.parseDouble(_cid));
		     emergencylist.putExtra("locid",locid);
		     emergencylist.putExtra("catname",_cname);
		     emergencylist.putExtra("what","em");
	         startActivity(emergencylist);
		     overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	      }
		}		
	}	
	public void onItemClick(int _catid, String _catname) {
		txtServices.setText(_catname);
		Intent emergencylist=new Intent(this, EmergencyList.class);
		// The int goes through its string form to a double extra, so 5 is sent as 5.0, the same
		// type the other EmergencyList launch uses.
		emergencylist.putExtra("cid",Double.parseDouble(Integer.toString(_catid)));
		emergencylist.putExtra("locid",locid);
		emergencylist.putExtra("catname",_catname);
		emergencylist.putExtra("what","em");
        startActivity(emergencylist);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);		
	}	
	/**
	 * Requires dialog0 to be set, that is the city dialog was opened from this screen, since it is
	 * dismissed without a null check; then banners and list reload for the new city.
	 */
	public void onCityClick(int _cityid, String _cityname) {
		locid=_cityid;
		cmbCity.setText(_cityname);
		txtServices.setText("");
		dialog0.dismiss();
		LoadBanners();
		new LoadEmergencyHomeList().execute(null,null,null);
	}	
	protected boolean isMemoryExists() {  
		// Only the exact MEDIA_MOUNTED state counts, so read-only or removed storage falls back to
		// the app data directory.
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(isSDPresent) {     
			return true; 
		}     
		return false; 
	}	
	/**
	 * doInBackground runs off the UI thread and onPostExecute on it, so the list is only touched
	 * after the query finishes. A failing open or query is ignored, leaving EmergencyValues as it
	 * was.
	 */
	class LoadEmergencyHomeList extends AsyncTask<String, String, String> {		 
		@Override
		protected String doInBackground(String... params) {
			try{
			db.open();			
			}
			catch(Exception e){	}
			try{
				
				// Both recognised modes call the same query with the mode string; any other mode
				// leaves the previous values.
				if(what.equalsIgnoreCase("emergency"))
				 EmergencyValues=db.EmergencyPublicService(locid,what);
				else if(what.equalsIgnoreCase("public"))
				 EmergencyValues=db.EmergencyPublicService(locid,what);

			}catch(Exception e){}
			return null;
		}		 
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String file_url) {			
			try{
				// A null result keeps the current adapter; otherwise a fresh adapter replaces it
				// each time the task runs.
				if(EmergencyValues!=null){	        		
					adapter=new EmergencyListAdapter(activity,EmergencyValues);
					adapter.what=what;
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
	        }catch (Exception e) {
				}
			}
		}
	}
