/*
 * Shows one place of interest from the local database and lets the user step through the other
 * places of the same location, and call, share, map, e-mail or open websites from it. onCreate
 * reads the place id and location id from the launching Intent, loads the current directory
 * settings from shared preferences, wires each clickable view to onClick, and calls WhatToLoad.
 * WhatToLoad shows the first place at once, starts a rotating banner on btnBanner, and fetches the
 * location's ordered id list in the background. Once that list arrives, position, currid, minid
 * and maxid drive LoadPrevious and LoadNext. One DataBaseReader is shared by all these steps and
 * is closed on back press and in onDestroy.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SdCardPath")
public class TouristDetails extends BaseActivity implements View.OnClickListener 
{
	DataBaseReader db;
	Button btnCall,btnTellaFriend, btnMap,btnNext,btnPrevious;
	ImageView tpImage,logo;
	String phonenumber,sql,what;
	/**
	 * Ids of the places for locid, in the order getAllTouristPlaceIds returns them, kept as
	 * strings. This stays null until getCompanyIds finishes, and LoadPrevious and LoadNext do
	 * nothing while it is null.
	 */
	String[] CompanyIds;
	/**
	 * Index into CompanyIds of the place on screen. LoadPrevious, LoadNext and
	 * getCompanyIds.onPostExecute keep it in step with currid.
	 */
	int position=0;
	int locid;
	/**
	 * cid is the id passed in the Intent, which a banner click later overwrites. currid is the id
	 * on screen after navigation, and minid and maxid are the first and last entries of
	 * CompanyIds, which bound navigation. All four are compared as doubles parsed from the id
	 * strings.
	 */
	double cid,currid,maxid,minid;
	ImageView btnHome;
	TextView touristplacename,txtwebsite,address,email;
	ProgressBar tpd_progress;
	/**
	 * Coordinates of the place on screen, set by LoadCompanyDetails and used to build the map
	 * link.
	 */
	Bitmap myimage;float clatitude,clongitude;
	/**
	 * bid is the index in banners of the next banner the rotation shows. It wraps to 0 after the
	 * last one.
	 */
	int bid = 0;private Animation animShow;ImageView btnBanner,btnSetting;
	Bitmap mybitmap;
	LinearLayout bgLoading;
	SharedPreferences checkdateDB;
	Gson gson= new Gson();
	/**
	 * Directory settings decoded from the JSON kept under CurrentDB. They supply the logo file
	 * name and the web address.
	 */
	AppList currentdb= new AppList();private boolean isDeviceOnline = false; 
	/**
	 * The banner rotation task, kept in a field so onDestroy can remove its pending posts from
	 * btnBanner.
	 */
	Runnable r;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
        Intent getSearchParameters = getIntent();
        what=getSearchParameters.getStringExtra("what");
        cid=getSearchParameters.getDoubleExtra("cid", 0.0);
        locid=getSearchParameters.getIntExtra("locid", 0);
        position=0;
        // currid is still 0 at this point, so both bounds start at 0 until getCompanyIds replaces
        // them.
        minid=currid;
        maxid=currid;        
        db=new DataBaseReader(getApplicationContext());
        setContentView(R.layout.touristdetail1);	
        animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        checkdateDB=TouristDetails.this.getSharedPreferences("chkCallUAE",MODE_PRIVATE);
        String CurrentDB=checkdateDB.getString("CurrentDB", "");
        // Reads the settings that were saved as JSON under CurrentDB in the chkCallUAE
        // preferences.
        currentdb=gson.fromJson(CurrentDB, AppList.class);
        
        logo=(ImageView)findViewById(R.id.logo);
        SetLogo(currentdb.getlogo());
        logo.setOnClickListener(this);
        
        touristplacename = (TextView) findViewById(R.id.tpd_genetitle);
        address = (TextView) findViewById(R.id.tpd_description);
        email = (TextView) findViewById(R.id.tpd_email);
        
        email.setOnClickListener(this);
        tpImage  = (ImageView) findViewById(R.id.tpd_photo);
        btnCall = (Button) findViewById(R.id.tpd_callButton);
        btnTellaFriend = (Button) findViewById(R.id.tpd_tellButton);
        btnMap = (Button) findViewById(R.id.tpd_mapButton);
        btnPrevious=(Button) findViewById(R.id.tpd_previousButton);
        btnNext=(Button) findViewById(R.id.tpd_nextButton);
        
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        
        btnCall.setOnClickListener(this);
        btnTellaFriend.setOnClickListener(this);
        btnMap.setOnClickListener(this);
        
        
     	btnBanner=(ImageView)findViewById(R.id.tpd_imgBanner);
    	btnBanner.setOnClickListener(this);
    	
        btnSetting=(ImageView)findViewById(R.id.tpd_settings);
        btnSetting.setOnClickListener(this);        
        txtwebsite=(TextView)findViewById(R.id.tpd_txtWebsite);
        txtwebsite.setOnClickListener(this);        

        btnMap.setFocusable(false);
        btnTellaFriend.setFocusable(false);
        btnCall.setFocusable(false);
        
        btnHome=(ImageView)findViewById(R.id.homebut);	
    	btnHome.setOnClickListener(this);

    	tpd_progress=(ProgressBar)findViewById(R.id.tpd_progress);
    	
    	txtwebsite.setText(currentdb.getweb());
		// The online state is sampled only once, here. LoadCompanyDetails uses this value for
		// every later place, including after navigation.
		if (AppStatus.getInstance(this).isOnline(this))
			isDeviceOnline=true;
		else
			isDeviceOnline=false;
		
		// An opening failure is ignored here. LoadCompanyDetails and LoadBanners each open the
		// database again themselves.
		try 
		{
			db.open();
		}
		catch (Exception ex)
		{}
		WhatToLoad();
	}

	/**
	 * Shows the logo file from the banners folder, on external storage when it is mounted and in
	 * the app's data folder otherwise. A missing, empty or undecodable file leaves the layout's
	 * own image in place.
	 */
	private void SetLogo(String logoname)
    {
 		File imgFile;
 		if (isMemoryExists())		    	
 			imgFile= new File(Environment.getExternalStorageDirectory()+"/listings.example/banners",logoname);
 		else
 			imgFile= new File("/data/data/"+getPackageName()+"/listings.example/banners",logoname);			
 		
 		if(imgFile.exists() && imgFile.length() >0)
 		{ 		
    		Bitmap mybitmap= BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
    		if (mybitmap!=null)
			{
    			try
    			{
    				logo.setImageBitmap(mybitmap);
    			}
    			catch(Exception ex)
    			{
    				
    			}
			}
 		}
    }
	
    
	
	 public void onBackPressed ()
	 {
		try {
			db.close();
		} catch (Exception e) {
		}
		 finish();
		// Uses the same slide-out pair as the Home button, so leaving looks the same either way.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	 }

	@Override
	protected void onDestroy()
	{
		// Removing the pending posts of r stops the banner rotation, which otherwise keeps
		// rescheduling itself on btnBanner.
		btnBanner.removeCallbacks(r);
		db.close();
		super.onDestroy();
	}


	/**
	 * Order matters here. The first place shows from cid at once, while the background id list
	 * only later sets the navigation bounds and shows Next.
	 */
	protected void WhatToLoad()
	{
			LoadCompanyDetails(cid);		
			LoadBanners();
			new getCompanyIds().execute(null,null,null);
	}
	
	
	/**
	 * Steps one entry back in CompanyIds. With ids 5, 8, 12 at position 1 (currid 8), it moves to
	 * position 0 and loads place 5. It then hides Previous because 5 equals minid, and shows Next
	 * because 5 differs from maxid 12. When already at minid it loads nothing and only updates the
	 * buttons.
	 */
	protected void LoadPrevious()
	{
		if (CompanyIds!=null)
		{
			if (currid != minid)
			{
				position=position-1;
				currid=Double.parseDouble(CompanyIds[position]);			
				tpd_progress.setVisibility(View.VISIBLE);
				LoadCompanyDetails(currid);
			}			
			if (currid == minid)
			{
				btnPrevious.setVisibility(View.GONE);
			}
			if (currid != maxid)					
				btnNext.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Works like LoadPrevious going forward. From 8 in 5, 8, 12 it loads 12 at position 2, hides
	 * Next and shows Previous. The bounds are the first and last array entries, so the list order
	 * decides where navigation stops.
	 */
	protected void LoadNext()
	{
		if (CompanyIds!=null)
		{				
			if (currid != maxid)
			{
				position=position+1;
				currid=Double.parseDouble(CompanyIds[position]);			
				tpd_progress.setVisibility(View.VISIBLE);
				LoadCompanyDetails(currid);
			}			
			if (currid == maxid)
				btnNext.setVisibility(View.GONE);
			if (currid != minid)					
				btnPrevious.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Loads place _cid and fills the screen from the first returned row only, so that row must
	 * exist. The photo file name comes from the row's website field and is looked up in the
	 * tourist folder, on external storage or in the app's data folder.
	 */
	protected void LoadCompanyDetails(double _cid)
	{				
		File imgFile;
		db.open();
		List<DataBaseReader.companydetails> cdtl= db.getTouristPlaceDetails(_cid);						
		touristplacename.setText(cdtl.get(0).getName());
		address.setText(cdtl.get(0).getAddress());
		email.setText(cdtl.get(0).getEmail());				
		phonenumber=cdtl.get(0).getPhone();		
		clatitude= cdtl.get(0).getLatitude();	clongitude=cdtl.get(0).getLongitude();
		// Call is shown only for a non-empty phone number. The same number is reused by Share.
		if (phonenumber.length()>0)
			btnCall.setVisibility(View.VISIBLE);
		else
			btnCall.setVisibility(View.GONE);
		
		if (isMemoryExists())		    	
			imgFile= new File(Environment.getExternalStorageDirectory()+"/listings.example/tourist",cdtl.get(0).getWebsite());
		else
			imgFile= new File("/data/data/"+getPackageName()+"/listings.example/tourist",cdtl.get(0).getWebsite());			
		
		if(imgFile.exists())
  		{  				
			mybitmap= BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
    		if (mybitmap!=null)
			{
    			tpImage.setTag(0);
    			tpImage.setImageBitmap(mybitmap);
			}
    		// The spinner is hidden here when a local file exists, and below when offline. The online
    		// path leaves it to OnlineTouristImage.
    		tpd_progress.setVisibility(View.GONE);
		}
		else
		{
			// Clears the previous place's photo so it does not stay on screen while the new one is
			// fetched or missing.
			tpImage.setImageDrawable(null);
			if (isDeviceOnline)
			{
				try
				{
					// Any failure while starting the online fetch is swallowed.
					new OnlineTouristImage(this,cdtl.get(0).getWebsite());				
				}
				catch(Exception ex)
				{
					
				}
			}
			else
				tpd_progress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a short toast; null text is ignored.
	 */
	public void displayMessage(String toastString)
	{
		if(toastString!=null)
		{
			Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
		}
	}	

	
	
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.homebut:			
				
				Intent m = new Intent(this,MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity in the task and removes the
				// activities above it, including this one.
				m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(m);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case R.id.logo:
			{
				LaunchBrowser(currentdb.getweb().toString());
			}
			break;
			case R.id.tpd_settings:
			{
				Intent mysettings = new Intent(this,Settings.class);
				startActivity(mysettings);
				overridePendingTransition (R.anim.slide_in_down, R.anim.slide_out_down);
			}
			break;			
			case R.id.tpd_txtWebsite:
				String url1="http://"+currentdb.getweb();
				Intent webview=new Intent(Intent.ACTION_VIEW,Uri.parse(url1));
				startActivity(webview);
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			break;
			case R.id.tpd_previousButton:
				LoadPrevious();
				break;
			case R.id.tpd_nextButton:
				LoadNext();
				break;
			case R.id.tpd_email:
					{
					if (email.getText().toString().length()>0)
					{
						// Builds a mailto URI whose subject and body are taken from string
						// resources.
						String uri = "mailto:" +email.getText().toString() + 
				                "?subject=" + getResources().getString(R.string.mailSubject) + "&body=" + getResources().getString(R.string.mailBody);
				 
						Intent emailintent = new Intent(Intent.ACTION_VIEW);
						Uri data = Uri.parse(uri);
						emailintent.setData(data);
				 
						// Without a mail app startActivity throws, and that exception is
						// swallowed, so the click then does nothing.
						try 
						{
							startActivity(emailintent);
						}
						catch (Exception e) 
						{
				 
						}
					}				
				}
				break;

		case R.id.tpd_callButton:
			{
				// Passes the id of the place shown as a string extra.
				Intent makecall = new Intent(this,MakeCall.class);  
				makecall.putExtra("what", "tp");
				// Double.toString gives a form such as 8.0 for id 8.
				makecall.putExtra("cid", Double.toString(currid));
				makecall.putExtra("phonenumber", phonenumber);
				makecall.putExtra("name",touristplacename.getText());
				
				startActivity(makecall);
			}				
				break;
			
		case R.id.tpd_tellButton:
			{			
				String touristplace = touristplacename.getText().toString();
			
				// Sharing needs a place name of at least two characters.
				if (touristplace.length() > 1) 
				{
			    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		        sharingIntent.setType("text/plain");
		        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
		        String shareBody="";		       

		        // The text is the heading and the name, then the phone and e-mail only when each
		        // is non-empty, then the address, followed by the tellAbout string resource.
		        shareBody="\n\nPLACE OF INTEREST\n"+touristplacename.getText()+"\n";
		        
		        if (phonenumber.length()>0)
		        	shareBody+=phonenumber+"\n";
		        if (email.getText().length()>0)
		        	shareBody+=email.getText()+"\n";
		        	                
		        shareBody += address.getText();					
		        	
		        shareBody=shareBody+getResources().getString(R.string.tellAbout);		      
		       sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Free Download JuztCall Directory!");
		       sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		       sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, "Free Download JuztCall Directory!");
		        startActivity(Intent.createChooser(sharingIntent, "Share via"));		       
				}
			}
			
				break;
			
			case R.id.tpd_mapButton:
			{
			try
			{
				// Routes to the stored coordinates and uses the name and address, joined directly
				// one after the other, as the query.
				String url="http://maps.google.com/maps?daddr="+clatitude+","+clongitude+"&q="+touristplacename.getText().toString()+ address.getText().toString();
				Intent mapintent=new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(mapintent);
				
			}
			catch (Exception ex)
			{
				// Shows the exception text as a toast, for example when no app handles the map
				// link.
				displayMessage(ex.getMessage().toString());
			}
			}
			break;
			
			
        case R.id.tpd_imgBanner:
        {
       	 // The banner's tag holds the CID of the banner last shown. Before any banner has shown, a
       	 // click does nothing.
       	 if (btnBanner.getTag() != null && btnBanner.getTag().toString().length() > 0)
       	 {
          	Intent companydetails = new Intent(this,CompanyDetails.class); 
          	what="ba";
          	// Overwrites this activity's what and cid fields, and locid below, with the banner's
          	// values.
          	cid=Double.parseDouble(btnBanner.getTag().toString());
          	
          	
          	// One fixed banner id opens a web page in the browser instead of a listing.
          	if (cid == 223073)
          	{
          		String bannerurl = "https://www.banner-sponsor.example/ar-AE/index";
          		LaunchBrowser(bannerurl);
          	}
          	else
          	{
	          	locid = 0;
				// Opens the banner's listing with area, location and category all set to zero.
				companydetails.putExtra("what",what);
			   	companydetails.putExtra("cid", cid);
			   	companydetails.putExtra("areaid",0);
			   	companydetails.putExtra("locid",locid);
			   	companydetails.putExtra("categoryid",0.0);
			    startActivity(companydetails);
			    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	          		
          	}
       	}
        }
        break;
			
		}
	}
	
    private void LaunchBrowser(String uri)
    {
        if (uri.length()>0)
        {
            if (!uri.startsWith("http://") && !uri.startsWith("https://"))
                    uri = "http://" + uri;
            Intent browser = new Intent(Intent.ACTION_VIEW);
            Uri websiteaddress= Uri.parse(uri);
            browser.setData(websiteaddress);
            try 
            {
                    startActivity(browser);
                    overridePendingTransition (R.anim.slide_in_down, R.anim.slide_out_down);
            }
            catch (Exception e) 
            {

            }
        }
    }
	private ArrayList<HashMap<String,Object>> banners;
	/**
	 * Starts a banner rotation on btnBanner's message queue that runs until onDestroy. It stops at
	 * once when there are no banners.
	 */
	private void LoadBanners() 
	{		
		// Reads the banner rows that match the tourist=1 filter. Each row is a map with BANNERBIG,
		// BANNERNORMAL and CID keys.
		db.open();
		banners=db.getallBAnners("tourist=1");
		try
		{
			if (banners==null)
				return;
		}
		catch (Exception ex)
		{
			
		}
		try
		{
			if (banners.size()<=0)
				return;
			// Shuffling gives each visit a random banner order, which bid then walks through.
			Collections.shuffle(banners);
		}
		catch (Exception ex)
		{
			return;
		}
		// Rotates through the banners; a missing file is skipped almost at once
		r = new Runnable() 
		{
		   public void run() 
		   {
			   if (banners.size()>0)
			   {
					String BannerFileName;
			        // Large and normal screens use the BANNERBIG file, while small screens and
			        // every other size use BANNERNORMAL.
			        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			        {									
						BannerFileName = (String) banners.get(bid).get("BANNERBIG");
			        }
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{									
						BannerFileName = (String) banners.get(bid).get("BANNERBIG");
					}
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{									
						BannerFileName = (String) banners.get(bid).get("BANNERNORMAL");
					}
					else
					{									
						BannerFileName = (String) banners.get(bid).get("BANNERNORMAL");
					}
					File imgFile;
			    	if (isMemoryExists())		    	
			    		imgFile= new File(Environment.getExternalStorageDirectory()+"/listings.example/banners",BannerFileName);
			    	else
			    		imgFile= new File("/data/data/"+getPackageName()+"/listings.example/banners",BannerFileName);			    	

			    	if(imgFile.exists() && imgFile.length() >0)
			    	{
						mybitmap=BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
						if (mybitmap!=null)
						{
							// The tag is set only when the image decodes, so a click opens the
							// banner actually on screen.
							btnBanner.setTag(banners.get(bid).get("CID"));
							btnBanner.setImageBitmap(mybitmap);
							btnBanner.startAnimation(animShow);
						}
						// Advances and wraps: with 3 banners, bid 2 becomes 3 and is reset to 0.
						bid++;
						if (bid >= banners.size())
						{
							bid=0;
						}					
						// Each banner stays on screen for 4 seconds before the next run.
						btnBanner.postDelayed(r, 4000);
			    	 }
			    	 else
			    	 {
			    		 bid++;
			    		 if (bid >= banners.size())
							{
								bid=0;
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
     * True only when external storage is mounted. Every file lookup then uses its listings folder
     * instead of the app's data folder.
     */
    protected boolean isMemoryExists()
	{
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		 
		if(isSDPresent)
			return true;
		else
			return false;
	}    


	/**
	 * Fetches the ids of the places at locid off the main thread, then sets the navigation state
	 * from them.
	 */
	class getCompanyIds extends AsyncTask<String,String,String> 
	{
		protected void onPreExecute ()
		{
			try
			{
				// Both arrows stay hidden until the id list is ready.
				btnPrevious.setVisibility(View.GONE);	
				btnNext.setVisibility(View.GONE);
			}
			catch(Exception ex)
			{
				
			}
		}
		@Override
		protected String doInBackground(String... params) 
		{
			try 
			{
				db.open();
				CompanyIds=db.getAllTouristPlaceIds(locid);	
			}

			catch (Exception ex)
			{
				// On failure CompanyIds keeps its prior value, which is null on the first run.
				// onPostExecute then falls back to a single-place range.
				db.close();
			}
			return null;
		}
		
		protected void onPostExecute(final String result)
		{
			// position is found by matching cid in CompanyIds; if cid is absent, position keeps
			// its old value (0 on first load). With ids 5, 8, 12 and cid 12, minid is 5, maxid is
			// 12 and position is 2.
			currid=cid;			
			if (CompanyIds!=null)
			{
				try
				{
					minid = Double.parseDouble(CompanyIds[0]);
					maxid = Double.parseDouble(CompanyIds[CompanyIds.length-1]);
					for (int i=0; i < CompanyIds.length; i++)
					{
						if (currid==Double.parseDouble(CompanyIds[i]))
						{
							position=i;
							break;
						}
					}
				}
				catch (Exception ex)
				{
					
				}
			}		
			else
			{
				position=0;
				minid=currid;
				maxid=currid;
			}
			try
			{
				// Next is shown once the list is ready, and LoadNext hides it again when currid
				// reaches maxid.
				btnNext.setVisibility(View.VISIBLE);
			}
			catch(Exception ex)
			{
				
			}
		}		
	}
	
}
