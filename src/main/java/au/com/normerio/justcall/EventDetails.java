/*
 * Shows the details of one event read from the local database, for the id passed in the intent,
 * with call, share, map and website actions, a rotating banner and a side drawer of settings
 * actions. onCreate reads the intent extras and the stored app settings, binds the views, and then
 * WhatToLoad loads the event, hides the previous/next buttons and starts the banners. Horizontal
 * flings reach onFling, which calls LoadNext or LoadPrevious; these walk position and currid
 * through CompanyIds between minid and maxid. Each event load also starts a background request
 * whose answer is stored in videoURL. The banner Runnable keeps reposting itself on the banner
 * view until onDestroy removes it.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.navdrawer.SimpleSideDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class EventDetails extends BaseActivity implements View.OnClickListener {
	/**
	 * Index into CompanyIds of the entry on screen; LoadNext and LoadPrevious move it in step with
	 * currid.
	 */
	int position = 0;
	
	Gson gson = new Gson();
	/**
	 * Replaced in onCreate by the settings decoded from shared preferences; it supplies the logo
	 * file, the web address and the video service host.
	 */
	AppList currentdb = new AppList();
	
	ImageView btnBanner;
	ImageView logo;
	ImageView btnHome, btnSetting;
	
	TextView heading;
	TextView title, eventdate, location, timings, entryfee, contactno, website;
	Button btnCall, btnTellaFriend, btnMap, btnPrevious, btnNext;
	int cid, locid;
	double categoryid;
	/**
	 * db serves the event and banner queries; each use opens it and closes it again.
	 */
	DataBaseReader db,db1;
	Bitmap mybitmap; 
	/**
	 * Index of the next banner to try in the shuffled list; it wraps back to 0 after the last one.
	 */
	int bid=0;	
	private ArrayList<HashMap<String, Object>> banners;	
	SwipeGestureListener gestureListener;
	/**
	 * minid and maxid are the first and last ids in CompanyIds, and currid is the id on screen;
	 * navigation compares ids, not positions, to decide when to stop.
	 */
	int maxid,minid,currid;
	int companyid;
	View	 layout;
	/**
	 * Created in onCreate and fed from both the container's touch listener and dispatchTouchEvent.
	 */
	private android.view.GestureDetector gesturedetector=null;
	/**
	 * Coordinates of the loaded event, used to build the map address.
	 */
	float clatitude, clongitude;	
	LinearLayout bgLoading;
	
	Button btnUpdate, btnAddCompany;
	SimpleSideDrawer slide_me;	
	Button btnNotification, btnShareThisApp, btnLikeUs, btnNewsPaper;
	Button btnAirline, btnChangeCity;
	Button btnAbout;
	Button btnTradeEnquiry;
	Button btnFeedback;
	Button btnDeveloper, btnGallery, btnProfile;
	LinearLayout loAddCompany;
	String what;
	 
	/**
	 * Filled in by getVideoURLAsync after each event load; it stays empty while offline because no
	 * request is made then.
	 */
	String videoURL="";
	JSONArray webData;
	SharedPreferences checkdateDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent mi = getIntent();
		what = mi.getStringExtra("what");
		cid = mi.getIntExtra("cid", 0);
		locid = mi.getIntExtra("cityid", 0);
		position = 0;		
		// currid still holds its default of 0 here, so both bounds start at 0.
		minid = currid;
		maxid = currid;	
		
		checkdateDB = getSharedPreferences("chkCallUAE", MODE_PRIVATE);
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		// Later calls such as getlogo and getweb rely on this decoded settings object.
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		
		db = new DataBaseReader(getApplicationContext());
		db1 = new DataBaseReader(getApplicationContext());
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.eventdetails);
		
		logo = (ImageView)findViewById(R.id.logo);
		// logo has to be bound first because SetLogo writes into it.
		SetLogo(currentdb.getlogo());
		
		logo.setOnClickListener(this);
		
		heading = (TextView)findViewById(R.id.ed_genetitle); 
		heading.setText(what);
		
		title = (TextView)findViewById(R.id.ed_companyName); 
		eventdate = (TextView)findViewById(R.id.ed_eventdate); 
		location = (TextView)findViewById(R.id.ed_location);
		timings = (TextView)findViewById(R.id.ed_timings); 
		entryfee = (TextView)findViewById(R.id.ed_entryfee); 
		contactno = (TextView)findViewById(R.id.ed_contact);
		btnCall = (Button)findViewById(R.id.ed_callButton);
		btnTellaFriend = (Button)findViewById(R.id.ed_tellButton);
		btnMap = (Button)findViewById(R.id.ed_mapButton);
		btnPrevious = (Button)findViewById(R.id.previousButton);
		btnNext = (Button)findViewById(R.id.nextButton);
		btnPrevious.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		btnCall.setOnClickListener(this);
		btnTellaFriend.setOnClickListener(this);
		btnMap.setOnClickListener(this); 
		btnBanner = (ImageView)findViewById(R.id.ed_imgBanner);
		btnBanner.setOnClickListener(this);
		
		btnSetting = (ImageView)findViewById(R.id.ed_settings);
		btnSetting.setOnClickListener(this);
		
		btnHome = (ImageView)findViewById(R.id.homebut);
		btnHome.setOnClickListener(this);
		
		website = (TextView)findViewById(R.id.ed_txtWebsite);
		website.setOnClickListener(this);
		// The website click handler opens a browser only when this text equals the website label
		// resource.
		website.setText(currentdb.getweb());
		
		
		// Runs after the event views and buttons are bound, because it fills them and changes
		// their visibility.
		WhatToLoad();
		
		layout = findViewById(R.id.ed_container);
		// The no-argument SwipeGestureListener is used, so its own gDetector stays null; only its
		// onFling is driven by this detector.
		gesturedetector = new android.view.GestureDetector(new SwipeGestureListener());
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {				
				gesturedetector.onTouchEvent(event);
				 // Returning true makes the container claim the whole gesture, so the detector
				 // also gets the move and up events it needs to recognise a fling.
				 return true;
			}
			
		});
		
		slide_me = new SimpleSideDrawer(this);		
		// The drawer inflates left_menu, so the s_ buttons found below exist only after this call.
		slide_me.setLeftBehindContentView(R.layout.left_menu);
		
		btnChangeCity = (Button)findViewById(R.id.s_btnChangeCity);
		btnChangeCity.setOnClickListener(this);
		
		btnUpdate = (Button)findViewById(R.id.s_UpdateNow);
		btnUpdate.setOnClickListener(this);	
		
		btnNotification = (Button)findViewById(R.id.s_btn_NOTIFICATION);
		btnNotification.setOnClickListener(this);	
		
		btnShareThisApp = (Button)findViewById(R.id.s_btn_SHARETHISAPP);
		btnShareThisApp.setOnClickListener(this);	
		
		btnLikeUs = (Button)findViewById(R.id.s_btn_LIKEUS);
		btnLikeUs.setOnClickListener(this);	
		
		btnNewsPaper = (Button)findViewById(R.id.s_btn_NEWSPAPER);
		btnNewsPaper.setOnClickListener(this);	
		
		btnAirline = (Button)findViewById(R.id.s_btn_AIRLINE);
		btnAirline.setOnClickListener(this);
		
		
		btnAbout = (Button)findViewById(R.id.s_btn_ABOUT);
		btnAbout.setOnClickListener(this);
		
		btnTradeEnquiry = (Button)findViewById(R.id.s_TradeEnquiry);
		btnTradeEnquiry.setOnClickListener(this);	
		
		btnDeveloper = (Button)findViewById(R.id.s_Developer);
		btnDeveloper.setOnClickListener(this);
		
		btnFeedback = (Button)findViewById(R.id.s_btn_FEEDBACK);
		btnFeedback.setOnClickListener(this);
		
		
		btnAddCompany = (Button)findViewById(R.id.s_AddCompany);
		btnAddCompany.setOnClickListener(this);
		
	}
	
	@SuppressLint("SdCardPath")
	private void SetLogo(String logoname){
		File imgFile = new File(logoname);		
		
		if (isMemoryExists())
			imgFile = new  File(Environment.getExternalStorageDirectory()+"/listings.example/banners", logoname);
		else
			imgFile = new  File("/data/data/" + this.getPackageName()+ "/listings.example/banners", logoname);
		
		if(imgFile.exists() && imgFile.length() > 0){
			Bitmap mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
			if(mybitmap != null) {
				try{
					logo.setImageBitmap(mybitmap);
				}
				catch(Exception e){
					
				}
			}
		}
		
	}
	
	@Override 
    public boolean dispatchTouchEvent(MotionEvent ev) { 
    	// Touches first go through normal view dispatch. The detector's answer is then returned,
    	// so the activity reports the event handled only when the detector consumed it.
    	super.dispatchTouchEvent(ev); 
    	return gesturedetector.onTouchEvent(ev); 
    }


	@Override
	public void onBackPressed() { 	
		try{
			if(!slide_me.isClosed()){
				slide_me.toggleLeftDrawer();
				return;
			}
		}
		catch(Exception e){
			
		}
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	
	}

	@Override
	protected void onDestroy() {
		// the banner rotation ends with the screen
		btnBanner.removeCallbacks(r);
		super.onDestroy();
	}
    
	/**
	 * Builds the request from the stored video host plus a cid query; Double.toString turns 42
	 * into "42.0", so the query reads cid=42.0. No request is sent while offline.
	 */
	protected void getVideoURL(Double Cid){ 
    	
    	 String url = "http://"+currentdb.getvideourl()+"?cid="+Double.toString(Cid);
    	    
    	    if (AppStatus.getInstance(this).isOnline(this)) {
    	    	new getVideoURLAsync().execute(url, null, null);
    	    }
    	 	
	}
	
	
	
	/**
	 * Loads the event first, then hides navigation, then starts the banners, which read the what
	 * field.
	 */
	protected void WhatToLoad(){
		
		LoadCompanyDetails(cid);
		setHide();
		
		LoadBanners();
		
	}

	
	void setHide(){
				
		btnPrevious.setVisibility(Button.GONE);
		btnNext.setVisibility(Button.GONE);
	}
	
	/**
	 * Shows Next, with a hint toast, only when there is more than one id; Previous is left as it
	 * is.
	 */
	void setVisibility(){
		
		if(CompanyIds.length > 1){
			
			btnNext.setVisibility(Button.VISIBLE);
			displayMessage("Swipe Left/Right to see more...");
		}
		else
			btnNext.setVisibility(Button.GONE);
	}

	/**
	 * Ids in display order, as strings; LoadNext and LoadPrevious walk through them and skip all
	 * work while this is null.
	 */
	String[] CompanyIds;

	/**
	 * Its background step only opens and closes db1. onPostExecute sets currid to cid and takes
	 * the bounds from the ends of CompanyIds. It finds position by scanning for currid; for
	 * example, ids {"5","9","12"} with cid 9 give minid 5, maxid 12 and position 1. With no list
	 * it falls back to a single entry.
	 */
	class getCompanyIds extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			setHide();
		}
	
		@Override
		protected String doInBackground(String... arg0) {
			setHide();
			try{
				db1.open();
				db1.close();
			}
			catch(Exception e){}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			currid = cid;
			
			if(CompanyIds != null){
				try{					
					minid = Integer.parseInt(CompanyIds[0]);
					maxid = Integer.parseInt(CompanyIds[CompanyIds.length-1]);
					
					for(int i=0;i<CompanyIds.length;i++){
						if(currid == Integer.parseInt(CompanyIds[i])){
							position = i;
							break;
						}
					}
				}
				catch(Exception e){
					
				}
  			
			}
			else{
				position = 0;				
				minid = currid;
				maxid = currid;				
			}	
			setVisibility();
		}
	}
	
	/**
	 * Steps back one entry unless already at minid, loads it, then sets the buttons. For example,
	 * from currid 9 at position 1 of {5,9,12}, it moves to position 0 and currid 5, which equals
	 * minid, so Previous hides and Next shows.
	 */
	protected void LoadPrevious(){
		if(CompanyIds != null){
			if(currid != minid){
				position--;
				currid = Integer.parseInt(CompanyIds[position]);
				LoadCompanyDetails(currid);
			}
			if(currid == minid)
				btnPrevious.setVisibility(Button.GONE);
			if(currid != maxid)
				btnNext.setVisibility(Button.VISIBLE);
		}
	}
	
	/**
	 * Mirror of LoadPrevious. For example, from currid 9 of {5,9,12}, it moves to position 2 and
	 * currid 12, which equals maxid, so Next hides and Previous shows.
	 */
	protected void LoadNext(){
		if(CompanyIds != null){
			if(currid != maxid){
				position++;
				currid = Integer.parseInt(CompanyIds[position]);
				LoadCompanyDetails(currid);
			}
			if(currid == maxid)
				btnNext.setVisibility(Button.GONE);
			if(currid != minid)
				btnPrevious.setVisibility(Button.VISIBLE);
		}
	}
	
	
   
	/**
	 * Starts the video lookup, then reads the event rows for the id and fills the views from the
	 * first row only. An empty result shows an apology and disables the action buttons. The
	 * database is closed on both paths.
	 */
	protected void LoadCompanyDetails(int _cid){
		
		// The int goes through its decimal string into a double, so 42 becomes 42.0.
		getVideoURL(Double.parseDouble(Integer.toString(_cid)));
		
	  	db.open();
	  	List<DataBaseReader.eventdetails>
	  	cdtl = db.getEventDetails(_cid);
	  
		
		if(cdtl.size() == 0 || cdtl.isEmpty()){
			
				title.setText( "Sorry!");
				
				eventdate.setText("Unable to fetch the data\n\nPlease UPDATE the App from Settings Menu on Top!");
						
				// Location, timings and fee keep whatever text they had before; only the title and
				// date text are replaced.
				btnCall.setClickable(false);
				btnMap.setClickable(false); 
		        btnTellaFriend.setClickable(false);
			db.close();
			return;
		}
				
		btnCall.setClickable(true);
		btnMap.setClickable(true); 
        btnTellaFriend.setClickable(true);
		
		title.setText( cdtl.get(0).getTitle().toString());
		
		eventdate.setText(cdtl.get(0).getDateFrom()+ " to "+cdtl.get(0).getDateTo());
		location.setText(cdtl.get(0).getLocation().toString());
		timings.setText(cdtl.get(0).getTimings().toString());
		entryfee.setText(cdtl.get(0).getEntryFee().toString());
		contactno.setText(cdtl.get(0).getContact().toString());
		clatitude = cdtl.get(0).getLatitude();
		clongitude = cdtl.get(0).getLongitude();
		// Passed on to the call screen as its cid extra.
		companyid = cdtl.get(0).getCompanyid();
		
        db.close();
	}
	
	public void displayMessage(String toastString)
	{
		// A null message is ignored, so callers can pass an exception message directly.
		if(toastString != null )
		 Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.homebut:
			
			Intent main = new Intent(this, MainActivity.class);
	        // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities
	        // above it.
	        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(main);
	        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;
			
		case R.id.logo:
			LaunchBrowser(currentdb.getweb().toString()); 			
			break;
			
		case R.id.previousButton:				
			LoadPrevious();
			break;
		case R.id.nextButton:			
			LoadNext();				
			break;
		
		case R.id.ed_settings:				
			slide_me.toggleLeftDrawer();
			break;
		case R.id.ed_txtWebsite:
			{
			
			String lbl = website.getText().toString();
			
			// Only opens the browser when the label equals the website string resource; any other
			// text makes the tap do nothing.
			if(lbl.equalsIgnoreCase(getResources().getString(R.string.website))){
				String url = "http://"+currentdb.getweb();
	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	startActivity(intent);
	        	overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	
			}
			
		
			
			}
			break;
			
		case R.id.ed_contact:
			{
				
				String telno =  contactno.getText().toString();
				telno = telno.replace("Tel: ", "");
				Intent mc =new Intent(this,MakeCall.class);
				mc.putExtra("what", what);
				mc.putExtra("cid", Integer.toString(companyid));
				mc.putExtra("phonenumber",telno);
				mc.putExtra("name", title.getText().toString());
				startActivity(mc);
				
			}
			break;
		case R.id.ed_callButton: 
			{
				
				String telno = contactno.getText().toString();
				// Drops the display prefix, so "Tel: 123" becomes "123" before it is handed to
				// MakeCall.
				telno = telno.replace("Tel: ", "");
				Intent makecall = new Intent(this, MakeCall.class);
				makecall.putExtra("what", what);
				// companyid comes from the last loaded event row and stays 0 if none has loaded
				// yet.
				makecall.putExtra("cid", Integer.toString(companyid));
				makecall.putExtra("phonenumber",telno);
				makecall.putExtra("name", title.getText().toString());
				startActivity(makecall);
				
			}
			break;
		case R.id.ed_mapButton:			
			
			if (AppStatus.getInstance(this).isOnline(this)) {
			
				
				// The destination is given as "latitude,longitude" and the title as the search
				// query, for example daddr=-33.8,151.2.
				String url = "http://maps.google.com/maps?daddr="+clatitude+","+clongitude+"&q="+title.getText().toString();
		    	Intent mapintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    	
		    	try{
		    		startActivity(mapintent);
		    	}
		    	catch(Exception ex){
		    		displayMessage(ex.getMessage().toString());
		    	}
		    	
			} else {
				displayMessage("You need to be Online to view the Map!"); 
		    }
				    
			break;
		case R.id.ed_tellButton: 
		{
			
			String name = title.getText().toString();			
			// Shares only when the title has more than one character.
			if(name.length() > 1){
				
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// Marks the chooser's activity to be cleared from the task when the task is reset.
				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
				String shareBody = "\n\n" +title.getText()+"\n"+contactno.getText()+"\n";
				shareBody = shareBody + location.getText()+"\n"+eventdate.getText()+"\n";
				shareBody = shareBody +  getResources().getString(R.string.tellAbout);
				
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "JuztCall EVENTS - "+title.getText());
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, "JuztCall EVENTS - "+title.getText());
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
				
			}
		}
			break;
			
		case R.id.ed_imgBanner:				
			// the tag is only set once a banner image has been shown
			if(btnBanner.getTag() != null && btnBanner.getTag().toString().length() > 0){
					Intent companydetails = new Intent(this, CompanyDetails.class);
					// This also changes the screen's what field, so later call intents from here
					// pass "ba".
					what = "ba";
					// One particular banner id opens a fixed web page instead of the company
					// screen.
					if ( Double.parseDouble(btnBanner.getTag().toString()) == 223073.0)
					{
						LaunchBrowser("https://www.banner-advertiser.example/ar-AE/index");
					}
					else
					{
						companydetails.putExtra("what", what);
						// The id is passed as a double extra, unlike the int "cid" extra that this
						// screen reads.
						companydetails.putExtra("cid", Double.parseDouble(btnBanner.getTag().toString()));
						companydetails.putExtra("areaid", 0);
						companydetails.putExtra("locid", 0);
						companydetails.putExtra("categoryid", 0.0);
					
						startActivity(companydetails);	
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					}
								
			}
			break;
			
		case R.id.s_btnChangeCity:
			SettingsMenu.ChangeCity(this);
			break;
			
		case R.id.s_UpdateNow:
			
			// Updating needs a connection; otherwise only a toast is shown.
			if (AppStatus.getInstance(this).isOnline(this)) {				
				
				SettingsMenu.Update(this);			 
			
			}else{
				displayMessage("Please connect to internet!");
			}
			
			break;
			
		case R.id.s_AddCompany:
			SettingsMenu.LoadAddCompany(this,locid);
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
 
	private void LaunchBrowser(String uri) {
		if (uri.length() > 0) {	
			if (!uri.startsWith("http://") && !uri.startsWith("https://"))
				uri = "http://" + uri;
			
			Intent browser = new Intent(Intent.ACTION_VIEW);
			Uri websiteaddress = Uri.parse(uri);
			browser.setData(websiteaddress);

			try {
				startActivity(browser); 
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			} 
			catch (Exception e) {
				
			}
		}
	}


	/**
	 * Kept in a field so that onDestroy can remove the pending posts from the banner view.
	 */
	Runnable r;
	
	@SuppressLint("SdCardPath")
	private void LoadBanners(){
				
		db.open();
		String ccid = "0";
		
		
		if(what.equalsIgnoreCase("ba")){
			try{
				ccid = Integer.toString(cid);
				
			}
			catch(Exception ex){}
			 banners = db.getallBAnners("companyid=" + ccid);
		}
		else{
			 banners = db.getallBAnners("home=1");			
		}
		
		db.close();
		
		try{
			if(banners == null)
				return;
		}
		catch(Exception ex){
			return;
		}
		
		try{
			if (banners.size() <=0)
				return;
			
		// Shuffling gives a different banner order each time the screen opens.
		Collections.shuffle(banners);
		}catch(Exception e)
		{
			return;
		}
		
		// rotates through the banners, skipping quickly over missing image files
		 r= new Runnable(){
			public void run(){
				
				if(banners.size() > 0){
				String BannerFileName = "";
				
					// Large and normal screens use BANNERBIG. Small, xlarge and undefined use BANNERNORMAL.
					if ((getResources().getConfiguration().screenLayout
						& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						BannerFileName = (String) banners.get(bid).get("BANNERBIG");		
					}
					else if ((getResources().getConfiguration().screenLayout
							& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						BannerFileName = (String) banners.get(bid).get("BANNERBIG");
					}
					else if ((getResources().getConfiguration().screenLayout
							& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
						BannerFileName = (String) banners.get(bid).get("BANNERNORMAL");
					}else
					{
						BannerFileName = (String) banners.get(bid).get("BANNERNORMAL");
					}			
				
				File imgFile = new File(BannerFileName);
				
				// Resolves the banner file the same way SetLogo resolves the logo.
				if(isMemoryExists())
					imgFile = new  File(Environment.getExternalStorageDirectory()+"/listings.example/banners", BannerFileName);
				else
					imgFile = new  File("/data/data/" + getPackageName()+ "/listings.example/banners", BannerFileName);
				
				if(imgFile.exists() && imgFile.length() > 0){
					
					mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
					    	 				
					if(mybitmap != null){
						
						// The tag is set only after a successful decode, so a tap always opens the
						// company of the picture on screen.
						btnBanner.setTag(banners.get(bid).get("CID"));					 
						btnBanner.setImageBitmap(mybitmap);
					}
					
					// Wraps around; with 3 banners, bid 2 goes back to 0.
					bid++;
					if(bid >= banners.size())
						bid = 0;
					
					// A shown banner stays for 4 seconds before the next one is tried.
					btnBanner.postDelayed(r, 4000);
				
				} else {
					// A missing or empty file is skipped after only 10 ms, so the next banner
					// appears almost at once.
					bid++;
					if(bid >= banners.size())
						bid = 0;
					btnBanner.postDelayed(r, 10);
				}
			}	
				
				
			}
		};
		
		
		// The first banner is tried 100 ms after loading.
		btnBanner.postDelayed(r, 100);
	 
	}
	
	
	protected boolean isMemoryExists() {
		// True only for MEDIA_MOUNTED; read-only or absent storage falls back to the app's data
		// directory.
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	
		return isSDPresent;
	
		
	}
	
	/**
	 * Sorts flings by the distance and speed of the move. Distances are in pixels and speeds in
	 * pixels per second. Only horizontal flings change the event.
	 */
	class SwipeGestureListener extends android.view.GestureDetector.SimpleOnGestureListener implements android.view.View.OnTouchListener {
		final static int SWIPE_MIN_DISTANCE = 150;
		final static int SWIPE_MAX_OFF_PATH = 100;
		final static int SWIPE_THRESHOLD_VELOCITY = 100;
		
		GestureDetector gDetector;
		Context context;
		/**
		 * Leaves gDetector and context null; onTouch and getDetector need one of the context
		 * constructors.
		 */
		public SwipeGestureListener(){
		}
		public SwipeGestureListener(Context context){
			this(context, null);
		}
		public SwipeGestureListener(Context context, GestureDetector gDetector){
			
			if (gDetector == null)
				gDetector = new GestureDetector(context, this);
			
			this.context = context;
			this.gDetector = gDetector;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			// A vertical drift over 100 px counts as vertical. If the horizontal drift is also
			// over 100 px, the diagonal fling is rejected.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				if(Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				
				if(Math.abs(velocityY) < SWIPE_THRESHOLD_VELOCITY) {
					return false;
				}
				
				// Vertical flings are recognised but change nothing.
				if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE) {
					// upward
	
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE)	 {
					// downward
					
				}
			
			} else {
				// A horizontal fling needs at least 100 px/s and more than 150 px of travel. For
				// example, x 400 to 200 moves 200 px leftward and calls LoadNext.
				if(Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
					return false;
				}
				
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
					// right to left
					// Next
					LoadNext();
					
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)	 {
					// left to right
					// it's prev
					LoadPrevious();
				}
			}
				
			// Whatever a fling did, the answer comes from the base class.
			result = super.onFling(e1, e2, velocityX, velocityY);
			return result;
		}
		
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View arg0, MotionEvent arg1) {
			   return gDetector.onTouchEvent(arg1);
		}
		
		public GestureDetector getDetector() {
			   return gDetector;
		}
	}
	
	/**
	 * Fetches a JSON array from the given address and returns the videourl of its last element. It
	 * returns "" when the fetch yields null or parsing fails. onPostExecute stores the result in
	 * videoURL on the UI thread.
	 */
	private class getVideoURLAsync extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			
		}

		protected void onPostExecute(String result) {
			videoURL = result;
		}

		protected String doInBackground(String... params) {
			String result = "";
			JSONparser jsoNparser = new JSONparser();
			webData = jsoNparser.getjsonfromurl(params[0]);
			if (webData != null) {
				try {
					int maxx = webData.length();
					// Each pass overwrites result, so with three objects the third object's
					// videourl is returned.
					for (int i = 0; i < maxx; i += 1) {
						result = webData.getJSONObject(i).getString("videourl");
					}
				} catch (Exception e) {

				}
			} else {
				result = "";
			}
			return result;
		}
	}

	
}
