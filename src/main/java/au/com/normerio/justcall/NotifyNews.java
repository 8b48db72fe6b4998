/*
 * Shows one news or deal notification and lets the user page through related images. Directory
 * settings are read from shared preferences as a JSON AppList, and the launching Intent's extras
 * choose what is shown: one image URL, a list of offer or print-ad images from the local database,
 * or only the message text over a faded splash. Images are cached as files in a folder on external
 * storage when it is mounted, and otherwise under the app's data folder; DownloadImageTask fills
 * that cache and shows the result. position, AllOfferImages and currImageName are shared by the
 * paging buttons, the swipe listener, SetImage and CheckEnable. Taps open the company details
 * screen only when compid is positive, and the side drawer's buttons hand off to SettingsMenu.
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
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.navdrawer.SimpleSideDrawer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

@SuppressLint({ "ClickableViewAccessibility", "SdCardPath" }) 
public class NotifyNews extends Activity implements OnClickListener {
	
	ImageView btnHome, btnSettings;
	TextView txtFindMore, txtWebsite, txtPageNo, txtNews;
	ImageView imgNews1;
	ScaleImageView imgNews;
	ProgressBar pbNews;
	private Intent mi;
	// Company opened by taps on the image, text or page label; it stays 0, which disables those
	// taps, for print ads and when no positive companyid arrived.
	private double compid =0;
	// Index into AllOfferImages of the image in view; Next wraps to 0 and Previous stops at 0.
	private int position = 0;
	// Replaced by the database query in a background task; SetImage uses each entry's
	// getCompanyName as the image file name.
	private ArrayList<ListModel> AllOfferImages = new ArrayList<ListModel>();
	DataBaseReader db;
	// Database key that the list tasks parse with Integer.parseInt; a non-numeric value is caught
	// and leaves AllOfferImages unchanged.
	private String ofrid;
	ImageView logo;
	Button btnPrev,btnNext,btnShare;
	// Name of the image being shown, used both as the cache file name and by DownloadImageTask to
	// drop results the user has paged away from.
	String currImageName;
	Bitmap mybitmap;
	Button btnLikeUs,btnTradeEnquiry,btnShareThisApp,btnFeedback,btnAbout,btnAirline,btnNewsPaper,btnAddCompany,btnNotification,btnDeveloper,btnChangeCity,btnUpdate;
	Gson gson = new Gson();
	private String what;
	SwipeGestureListener gestureListener;
	AppList currentdb = new AppList();
	SharedPreferences checkdateDB;
	SimpleSideDrawer slide_me;
	// Never null once onCreate has run; an empty string means no direct image URL was passed.
	String imageurl="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notifynews);
		
		
		checkdateDB = getSharedPreferences("chkCallUAE", 0);
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		// The stored AppList supplies the logo, the web address and the base URL that request and
		// image paths are appended to.
		currentdb= gson.fromJson(CurrentDB, AppList.class);
		
		logo = (ImageView) findViewById(R.id.logo);
		SetLogo(currentdb.getlogo());
		logo.setOnClickListener(this);
		
		db = new DataBaseReader(getBaseContext());

		txtNews = (TextView) findViewById(R.id.txtNews);
		imgNews1 = (ImageView) findViewById(R.id.imgNews1);
		imgNews = (ScaleImageView) findViewById(R.id.imgNews);
		pbNews = (ProgressBar) findViewById(R.id.pbNews);
		btnHome = (ImageView) findViewById(R.id.nn_homebut);
		btnSettings = (ImageView) findViewById(R.id.nn_settings);
		txtFindMore = (TextView) findViewById(R.id.nn_finddeals);
		txtPageNo = (TextView) findViewById(R.id.nn_txtPage);
		
		txtPageNo.setText("");
		
		txtFindMore.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnPrev = (Button) findViewById(R.id.nn_btnPrevious);
		btnPrev.setOnClickListener(this);
		btnPrev.setVisibility(View.GONE);
		btnNext = (Button) findViewById(R.id.nn_btnNext);
		btnNext.setOnClickListener(this);
		btnNext.setVisibility(View.GONE);
		btnShare = (Button) findViewById(R.id.nn_btnShare);
		btnShare.setOnClickListener(this);
		btnShare.setVisibility(View.GONE);

		// Extras used: companyid, msg, imageurl and what, plus a separate cid for non-print-ad
		// categories.
		mi = getIntent();
		String cid = mi.getStringExtra("companyid");
		String msg= mi.getStringExtra("msg");
		imageurl = mi.getStringExtra("imageurl");
		if (imageurl==null){ imageurl=""; }
		//Get category from Intent
		what = mi.getStringExtra("what");

		txtWebsite = (TextView) findViewById(R.id.txtWebsite);
		txtWebsite.setOnClickListener(this);
		txtWebsite.setText(currentdb.getweb());

		// A missing companyid becomes "0", so parseDouble gives 0 and the no-company branch runs;
		// " 42 " is trimmed and parsed as 42.0.
		if (cid==null){cid="0";} else {cid=cid.trim();}

		if (Double.parseDouble(cid)>0)
		{
			compid=Double.parseDouble(cid);

			if (what!=null && what.length()>0)
			{
				// For print ads, companyid is the print-ad key rather than a company, so compid is
				// reset to 0 and taps open nothing; the images come from getPrintAdImages.
				if (what.equalsIgnoreCase("printads"))
				{
					compid=0;
					ofrid=cid;
					String URL = currentdb.getgcmdealcurrency()+"/webservicegetnewsdeals.php?cid="+cid +"&what="+what +"&more=windows";
					new getPrintAdsList().execute(URL);
				}
				else
				{
					// Other categories read the offer key from the cid extra, while compid keeps
					// companyid so taps still open that company.
					ofrid=mi.getStringExtra("cid");
					String URL = currentdb.getgcmdealcurrency()+"/webservicegetnewsdeals.php?cid="+ofrid +"&what="+what +"&more=windows";
					new getOfferImagesList().execute(URL);
				}
			}
			else
			{
				if (imageurl.length()>0)
				{
					// The name is the text after the last '/', so ".../news/a1.jpg" gives
					// "a1.jpg", and a URL with no '/' is used whole; it must be set before the
					// task below is constructed.
					currImageName = imageurl.substring(imageurl.lastIndexOf('/') + 1, imageurl.length());
					new DownloadImageTask(imgNews).execute(imageurl);
					txtPageNo.setText("View Company");
					txtPageNo.setVisibility(View.VISIBLE);
				}
				else
				{
					currImageName="";
					String MY_URL_STRING = currentdb.getgcmdealcurrency()+"/webservicegetnewsdeals.php?cid="+cid;
					new DownloadImageTask(imgNews).execute(MY_URL_STRING);
					txtNews.setText(msg);
				}
			}
		}
		else
		{
			// No company id: download the given image, or else show the message over a faded
			// splash with a Share button, the same look hidePb(0) produces.
			if (imageurl.length()>0)
			{
				currImageName = imageurl.substring(imageurl.lastIndexOf('/') + 1, imageurl.length());
				new DownloadImageTask(imgNews).execute(imageurl);
			}
			else
			{
				pbNews.setVisibility(View.GONE);
				txtNews.setText(msg);
				imgNews.setImageDrawable(getResources().getDrawable(R.drawable.splashscreen));
				// setAlpha(int) takes 0 to 255, so 45 leaves the splash about 18% opaque behind
				// the text.
				imgNews.setAlpha(45);
				ViewGroup.LayoutParams params = imgNews.getLayoutParams();
				params.height = LayoutParams.MATCH_PARENT;
				params.width = LayoutParams.MATCH_PARENT;
				imgNews.setLayoutParams(params);
				imgNews.setScaleType(ScaleType.FIT_XY);
				btnShare.setVisibility(View.VISIBLE);
			}
		}
		
		try{
		// Once removed, these extras are gone from getIntent for any later read in this activity.
		getIntent().removeExtra("companyid");
		getIntent().removeExtra("msg");
		getIntent().removeExtra("imageurl");
		}
		catch(Exception e){}

		txtNews.setOnClickListener(this);
		txtPageNo.setOnClickListener(this);

		// Any touch on the image opens the company when compid is positive; returning false lets
		// the view go on handling the event.
		imgNews.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (compid>0){LoadCompany(compid);}
				return false;
			}
		});
		
		// The s_ buttons below are looked up after the drawer's left_menu layout has been
		// attached.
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
		
		btnNewsPaper= (Button) findViewById(R.id.s_btn_NEWSPAPER);
		btnNewsPaper.setOnClickListener(this);
		
		btnAirline= (Button) findViewById(R.id.s_btn_AIRLINE);
		btnAirline.setOnClickListener(this);
		
		btnAbout= (Button) findViewById(R.id.s_btn_ABOUT);
		btnAbout.setOnClickListener(this);
		
		btnTradeEnquiry= (Button) findViewById(R.id.s_TradeEnquiry);
		btnTradeEnquiry.setOnClickListener(this);
		
		btnDeveloper= (Button) findViewById(R.id.s_Developer);
		btnDeveloper.setOnClickListener(this);
		
		btnFeedback= (Button) findViewById(R.id.s_btn_FEEDBACK);
		btnFeedback.setOnClickListener(this);
		
		btnAddCompany= (Button) findViewById(R.id.s_AddCompany);
		btnAddCompany.setOnClickListener(this);
		
	}
	
	// Looks for the logo in the banners folder on external storage when mounted, else under the
	// app's data folder; a missing, empty or undecodable file leaves the logo unchanged.
	private void SetLogo(String logoname) {
		File imgFile;
		if(isMemoryExists()) {
			imgFile = new File(Environment.getExternalStorageDirectory()+"/listings.example/banners", logoname);
		} else {
			imgFile = new File("/data/data/"+getPackageName()+"/listings.example/banners", logoname);
		}
				 
		 if(imgFile.exists() && imgFile.length()>0){

		        Bitmap mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
		        if (mybitmap != null) { try{ logo.setImageBitmap(mybitmap); } catch(Exception ex){} }
		 }
	}
	
	private void LaunchBrowser(String uri)
	{
		if (uri.length()>0){
			String s = (uri.startsWith("http://") || uri.startsWith("https://")) ? uri :  ("http://" + uri);
			Intent browser = new Intent(Intent.ACTION_VIEW);
			Uri websiteaddress = Uri.parse(s);
			browser.setData(websiteaddress);
			try {startActivity(browser); 
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);}catch(Exception ex){}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtWebsite:

			String url = "http://" + currentdb.getweb();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			break;
			
		case R.id.logo:
			
			LaunchBrowser(currentdb.getweb().toString());
			
			break;
			
		case R.id.s_btnChangeCity:
			
			SettingsMenu.ChangeCity(NotifyNews.this);
			break;
			
		case R.id.s_UpdateNow:

			// The update runs only when AppStatus reports a connection; otherwise a toast asks the
			// user to connect.
			if (AppStatus.getInstance(this).isOnline(this)) {
				SettingsMenu.Update(NotifyNews.this);
			} else {
				displayMessage("Please connect to internet!");
			}
			break;
			
		case R.id.s_AddCompany:
			
			SettingsMenu.LoadAddCompany(NotifyNews.this,0);
			
			break;
			
		case R.id.s_btn_NOTIFICATION:
			
			SettingsMenu.LoadNotification(NotifyNews.this);
			break;
			
		case R.id.s_btn_SHARETHISAPP:
			
			SettingsMenu.LoadShareThis(NotifyNews.this);
			break;
			
		case R.id.s_btn_LIKEUS:
			
			SettingsMenu.LoadLikeUS(NotifyNews.this);
			break;
			
		case R.id.s_btn_NEWSPAPER:
			
			SettingsMenu.newspaper(NotifyNews.this);
			break;
			
		case R.id.s_btn_AIRLINE:
			
			SettingsMenu.airline(NotifyNews.this);
			break;
			
		case R.id.s_btn_ABOUT:
			
			SettingsMenu.about(NotifyNews.this);
			break;
			
		case R.id.s_btn_FEEDBACK:
			
			SettingsMenu.SendFeedback(NotifyNews.this);
			break;
			
		case R.id.s_TradeEnquiry:
			
			SettingsMenu.SendTradeEnquiry(NotifyNews.this);
			break;
			
		case R.id.s_Developer:
			
			SettingsMenu.developer(NotifyNews.this);
			break;
			
		case R.id.nn_settings:
			
			slide_me.toggleLeftDrawer();
			break;
			
		case R.id.nn_homebut:
			Intent main = new Intent(NotifyNews.this, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;
			
		case R.id.nn_finddeals:
			
			Intent hotdeals = new Intent(NotifyNews.this, HotDeals.class);
			hotdeals.putExtra("what", "shoppingmall");
			startActivity(hotdeals);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
			
		// The text, image and page label all open the company only when compid is positive.
		case R.id.txtNews:
			if (compid>0){LoadCompany(compid);}
			break;
			
		case R.id.imgNews:
			if (compid>0){LoadCompany(compid);}
			break;
			
		case R.id.nn_txtPage:
			if (compid>0){LoadCompany(compid);}
			break;
			
		// The shared text is a newline, the news text, a blank line, then the tellAbout string
		// resource.
		case R.id.nn_btnShare:
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			String shareBody = "\n";
			shareBody = shareBody + txtNews.getText().toString() + "\n\n";
			shareBody = shareBody + getResources().getString(R.string.tellAbout);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Free Download JuztCall Directory!");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_TITLE,"Free Download JuztCall Directory!" );
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
			break;
			
		case R.id.nn_btnPrevious:

			// Previous clamps instead of wrapping, so at position 0 it reloads image 0.
			position=position-1;
			if (position<0){position=0;}
			SetImage(position);
			
			break;
			
		case R.id.nn_btnNext:

			// Next wraps: with 3 images, position 2 plus 1 gives 3, which is reset to 0.
			position=position+1;
			if (position>=AllOfferImages.size()){position=0;}
			SetImage(position);
			
			break;
		}
	}

	// Opens CompanyDetails with what "dl", the id as a double, area and location as int 0 and
	// category as double 0.0; the extras must keep these types to be read back with the matching
	// getters. Any failure to start it is ignored.
	private void LoadCompany(double cid) {
		try
		{
			Intent companydetails = new Intent(NotifyNews.this, CompanyDetails.class);
			companydetails.putExtra("what", "dl");
			companydetails.putExtra("cid", cid);
			companydetails.putExtra("areaid", 0);
			companydetails.putExtra("locid", 0);
			companydetails.putExtra("categoryid", 0.0);
			startActivity(companydetails);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
		catch(Exception ex){}
	}


	@Override
	public void onNewIntent(Intent intent) {
		// Only the field is updated: the screen is not rebuilt, and getIntent still returns the
		// Intent that first started the activity.
		mi = intent;
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open drawer and keeps the screen; only a second press clears the
		// extras and finishes.
		try{if (!slide_me.isClosed() ){slide_me.toggleLeftDrawer();return;}}catch(Exception ex){}
		
		try{
		getIntent().removeExtra("companyid");
		getIntent().removeExtra("msg");		
		}
		catch(Exception e){}
		
		mi=null;
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	// loaded > 0 hides the spinner and text so the image stands alone; otherwise the message is
	// shown over the faded splash with Share, as in onCreate's no-image branch.
	void hidePb(int loaded){
		if (loaded>0){
		pbNews.setVisibility(View.GONE);
		txtNews.setVisibility(View.GONE);
		}
		else{pbNews.setVisibility(View.GONE);
			txtNews.setVisibility(View.VISIBLE);
			imgNews.setImageDrawable(getResources().getDrawable(R.drawable.splashscreen));
			imgNews.setAlpha(45);
			ViewGroup.LayoutParams params = imgNews.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
			imgNews.setLayoutParams(params);
			imgNews.setScaleType(ScaleType.FIT_XY);
			btnShare.setVisibility(View.VISIBLE);
		}
	}

	
	@SuppressLint("SdCardPath") void SetImage(int arrypos){
		ListModel tmp = new ListModel();
		String imagename;
		tmp = AllOfferImages.get(arrypos);
		imagename = tmp.getCompanyName().toString();
		String MY_URL_STRING = currentdb.getgcmdealcurrency()+"/deals/"+imagename;
		currImageName=imagename;
		
		File folder;
		if(isMemoryExists()) {
			folder = new File(Environment.getExternalStorageDirectory(), "listings.example/tourist");
		} else {
			folder = new File("/data/data/"+getPackageName(), "listings.example/tourist");
		}
		
		if (!folder.exists()) { folder.mkdirs(); }
		// keeps the cached images out of the media gallery
		File dum = new File(folder, ".nomedia");
		FileOutputStream dumo;
		try {
			// The content of the .nomedia file does not matter; it is rewritten on every call.
			dumo = new FileOutputStream(dum);
			String dummy = "garbage";
			byte[] xx = dummy.getBytes();
			try {
				dumo.write(xx);
				dumo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) { e.printStackTrace(); }
		
		File imgFile;
		if(isMemoryExists()) {
			imgFile = new File(Environment.getExternalStorageDirectory()+"/listings.example/tourist", currImageName);
		} else {
			imgFile = new File("/data/data/"+getPackageName()+"/listings.example/tourist", currImageName);
		}
		
		if(imgFile.exists() && imgFile.length()>0){

			mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
			// A cache hit shows the image at once and needs no network.
			if (mybitmap != null) { imgNews.setTag(0); imgNews.setImageBitmap(mybitmap);; }
			hidePb(1);
		}
		else {
			if(AppStatus.getInstance(this).isOnline(this)) { 
				try{
					// The spinner is shown after the task starts, but onPostExecute runs later on
					// the UI thread, so hidePb cannot run before this line.
					new DownloadImageTask(imgNews).execute(MY_URL_STRING);
				}
				catch(Exception e) { }
				pbNews.setVisibility(View.VISIBLE);
			}
			else {
				txtNews.setText("Need Internet Connection to view!");
				txtNews.setVisibility(View.VISIBLE);
				pbNews.setVisibility(View.GONE);
			}
		}
		
		CheckEnable();
	}
	
	// Button visibility traced for sizes: with 3 images, position 0 shows only Next, 1 shows both
	// and 2 shows only Previous; with 1 image both stay hidden. The label then reads, for example,
	// "2 of 3" followed by "View Company Detail".
	private void CheckEnable(){
		if ((position+1)>=AllOfferImages.size()) { 
			btnNext.setVisibility(View.GONE); 
			if (AllOfferImages.size()>1) { btnPrev.setVisibility(View.VISIBLE); }
		}
		else if (position==0) { 
			btnPrev.setVisibility(View.GONE);
			if (AllOfferImages.size()>1){ btnNext.setVisibility(View.VISIBLE); }
		}
		else { btnPrev.setVisibility(View.VISIBLE); btnNext.setVisibility(View.VISIBLE); }
		
		int cnt = AllOfferImages.size();
		txtPageNo.setText(Integer.toString(position+1)+" of "+Integer.toString(cnt)+"\nView Company Detail");
	}
	
	// Opens the database on the UI thread, runs the offer query in the background, then shows the
	// first image and closes the database. An empty list makes SetImage(0) throw, which is caught,
	// so the screen stays as it was.
	private class getOfferImagesList extends  AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			try{
				db.open();
			}
			catch(Exception ex){}
		}

		protected Void doInBackground(String... params) {
			try{
				// AsyncTask makes this assignment visible to onPostExecute on the UI thread.
				AllOfferImages = db.getOfferImgaes(Integer.parseInt(ofrid));
			}
			catch(Exception ex){}
			return null;
		}

		protected void onPostExecute(Void v) {
			try{
				if (AllOfferImages!=null)
				{
					try{SetImage(0);}catch(Exception ex){}
				}
				db.close();
			}
			catch(Exception ex){}

		}
	}
	// Same flow as getOfferImagesList, but a null result shows the connection message and hides
	// the spinner.
	private class getPrintAdsList extends  AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			try{
				db.open();
			}
			catch(Exception ex){}
		}

		protected Void doInBackground(String... params) {
			try{
				AllOfferImages = db.getPrintAdImages(Integer.parseInt(ofrid));
			}
			catch(Exception ex){}
			return null;
		}

		protected void onPostExecute(Void v) {
			try{
				if (AllOfferImages==null){
					txtNews.setText("Need Internet Connection to view!");
					txtNews.setVisibility(View.VISIBLE);
					pbNews.setVisibility(View.GONE);
				}
				else
				{
					try{SetImage(0);}catch(Exception ex){}
				}
				db.close();
			}
			catch(Exception ex){}

		}
	}

	
	  // A null message is ignored; others appear as a long toast centred on the screen.
	  protected void displayMessage(String message) {
  		if (message != null) {
  			Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
  			toast.setGravity(Gravity.CENTER, 0, 0);
  			toast.show();

  		}
  	}
	  
	  
	  // Reads the whole response into memory in 8 KB chunks and returns the bytes; any failure,
	  // including a malformed URL, returns null. It touches no activity state.
	  protected static byte[] imageByter(String strurl) {
			byte[] b = null;
			try {
				URL url = new URL(strurl);
				InputStream is = (InputStream) url.getContent();
				byte[] buffer = new byte[8192];
				int bytesRead;
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				while ((bytesRead = is.read(buffer)) != -1) {
					output.write(buffer, 0, bytesRead);
				}
				is.close();
				b = output.toByteArray();
			} catch (MalformedURLException e) { } catch (IOException e) {} catch(Exception ex){}
			return b;
		}
	  
	  @SuppressLint("SdCardPath")
	  protected void SaveImage(Bitmap image){

			File outFile;
			if(isMemoryExists()) {
				   outFile = new File(Environment.getExternalStorageDirectory()+"/listings.example/tourist", currImageName);
			} else {
				   outFile = new File("/data/data/"+getPackageName()+"/listings.example/tourist", currImageName);
			}
			  
			try {
				outFile.createNewFile();
			} catch (IOException e1) {  }

			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
				FileOutputStream fos =  new FileOutputStream(outFile);
				fos.write(bytes.toByteArray());
				fos.close();
			} catch(FileNotFoundException e1) {	} catch (IOException e1) {}

		}
	  

	@SuppressLint("SdCardPath")
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		// The file name is taken from currImageName when the task is created, so currImageName
		// must be set before; paging on before the task runs does not change it.
		String fileName=currImageName;
		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bitmap= null;
			
			// An empty file name ends the task with no download and a null result, so
			// onPostExecute falls back to hidePb(0). The empty-name branch in onCreate therefore
			// always shows the splash and the message text.
			if (fileName.trim().length()==0){return bitmap;}
			
			File outFile;
			if(isMemoryExists()) {
				   outFile = new File(Environment.getExternalStorageDirectory()+"/listings.example/tourist", fileName);
			} else {
				   outFile = new File("/data/data/"+getPackageName()+"/listings.example/tourist", fileName);
			}
			
			
			
			// If the download fails, data is null and the file is left empty, so a later attempt
			// fetches again; decoding the empty file gives null, which leads to hidePb(0).
			if (!outFile.exists() || outFile.length()<=0){
				try {
					FileOutputStream fos = new FileOutputStream(outFile);
					byte[] data = imageByter(urldisplay);
					if (data != null) { fos.write(data); }
					fos.close();
				} catch (FileNotFoundException e) { e.printStackTrace();} 
				catch (IOException e) { e.printStackTrace(); }
			}

			bitmap = BitmapFactory.decodeFile(outFile.getAbsolutePath().toString());

			return bitmap;
		}
		protected void onPostExecute(Bitmap result) {

			// An image the user has paged away from is not shown.
			if (!fileName.equals(currImageName)) { return; }
			// A decoded image replaces the view's content and hides the spinner and text.
			if (result != null) { bmImage.setImageBitmap(result); hidePb(1); }
			else { hidePb(0);}

		}
	}

	// True only when the external storage state is MEDIA_MOUNTED; a read-only mount counts as
	// absent, and the app's data folder is used instead.
	protected boolean isMemoryExists() {
		  boolean result;
		  Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		  if(isSDPresent) { result = true; } else { result = false; }
		  return result;
	}
	  
	
	// Same action as a tap on the image, text or page label.
	public void onImageTouch() { if (compid>0){LoadCompany(compid);} }
	
	// Turns flings into paging. Distances are in pixels and the velocity threshold is in pixels
	// per second, as GestureDetector reports them.
	class SwipeGestureListener extends SimpleOnGestureListener implements OnTouchListener {

	   static final int SWIPE_MIN_DISTANCE = 120;
	   static final int SWIPE_THRESHOLD_VELOCITY = 200;
	   static final int SWIPE_MAX_OFF_PATH = 250;

	   Context context;
	   GestureDetector gDetector;

	   public SwipeGestureListener() {
	   }

	   public SwipeGestureListener(Context context) {
	       this(context, null);
	   }

	   public SwipeGestureListener(Context context, GestureDetector gDetector) {
	       // Without a detector, one is created that reports back to this listener.
	       if (gDetector == null)
	       gDetector = new GestureDetector(context, this);
	       this.context = context;
	       this.gDetector = gDetector;
	   }

	   @Override
	   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	       // Traced cases: when vertical travel exceeds 250, the fling pages nothing. Otherwise a
	       // horizontal speed under 200 returns false; a move from x 400 to x 200 travels 200,
	       // more than 120 leftward, and pages forward; a rightward move of more than 120 pages
	       // back; a shorter fling opens the company when compid is positive.
	       if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
	           // vertical swipes change nothing
	           if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH || Math.abs(velocityY) < SWIPE_THRESHOLD_VELOCITY) return false;
	       } else {
	           if (Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) return false;
	           // right to left swipe
	           if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
	               position=position+1;
	               if (position>=AllOfferImages.size()){position=0;}
	               SetImage(position);
	           } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
	               position=position-1;
	               if (position<0){position=0;}
	               SetImage(position);

	           } else {
	               if (compid>0){LoadCompany(compid);}
	           }
	       }
	       // SimpleOnGestureListener's onFling returns false, so false is reported even after
	       // paging.
	       return super.onFling(e1, e2, velocityX, velocityY);
	   }

	   @Override
	   public boolean onTouch(View v, MotionEvent event) {
	       // Every touch goes to the detector, which calls onFling when it recognises a fling.
	       return gDetector.onTouchEvent(event);
	   }

	   public GestureDetector getDetector() {
	       return gDetector;
	   }
	}
	  
}
