/*
 * Shows one offer from the local database. onCreate reads the intent extras and the app
 * configuration stored in shared preferences, builds the screen and the side drawer, and starts
 * getOffersList, which loads the offer rows off the main thread and fills the title, text and
 * validity views when it finishes. Taps on the offer fields or the view button go through onClick
 * to LoadOfferImages, which looks up the owning record id and opens NotifyNews. The call and share
 * buttons run the same lookup and then add a phone number. Side-drawer buttons are handed to
 * SettingsMenu, and the DataBaseReader is opened and closed around each use.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.navdrawer.SimpleSideDrawer;

import java.io.File;
import java.util.ArrayList;

public class OfferPage extends BaseActivity implements OnClickListener {	
	ImageView btnHome, btnSettings;
	Button btnViewOffer, btnImages,btnNewsPaper,btnAirline,btnLikeUs,btnAbout,btnDeveloper,btnTradeEnquiry
    ,btnFeedback,btnNotification,btnShareThisApp,btnChangeCity,btnUpdate,btnAddCompany,btnCall;
	TextView txtOfferTitle, txtOfferText, txtOfferValidity, txtWebsite, txtShoppingMall,txtLoading;
	ProgressBar pbLoading;
	/**
	 * Replaced by getOffersList in the background; onPostExecute reads only its first element.
	 */
	private ArrayList<ListModel> AllAreaValues = new ArrayList<ListModel>();
	/**
	 * Stays "0" until getOffersList finishes, then holds the first row's company id.
	 * LoadOfferImages sends it as "cid", so a tap before loading completes sends "0".
	 */
	private String dealcatid = "0";
	private String shoppingmallid = "0";
	/**
	 * Overwritten by every lookup in onClick and LoadOfferImages, so it holds whatever the last
	 * lookup returned.
	 */
	private String companyid = "0";
	private String mallname ="";
	/**
	 * Mode string forwarded unchanged to NotifyNews.
	 */
	private String what;
	SimpleSideDrawer slide_me;
	
  	DataBaseReader db;
  	AppList currentdb = new AppList();
  	Gson gson = new Gson();
  	ImageView logo;
	 SharedPreferences checkdateDB;

  	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Intent mi = getIntent();
		what = mi.getStringExtra("what");
		// Both companyid and shoppingmallid start from the same "shoppingmallid" extra.
		// shoppingmallid is the key for every later query, while companyid is replaced by lookups.
		companyid = mi.getStringExtra("shoppingmallid");
		shoppingmallid = mi.getStringExtra("shoppingmallid");
		mallname = mi.getStringExtra("offername");
		
		checkdateDB = this.getSharedPreferences("chkCallUAE", 0);
	    // The current configuration is stored as JSON under "CurrentDB"; it supplies the logo file
	    // name and website used below.
	    String CurrentDB = checkdateDB.getString("CurrentDB", "");
	    currentdb = gson.fromJson(CurrentDB, AppList.class);
		
		if(what == null || what.length() == 0){
			what = "productlist";
		}
		
     	db = new DataBaseReader(getBaseContext());
    
     	// Must come before setContentView, because Android refuses window features once content
     	// has been added.
     	requestWindowFeature(Window.FEATURE_NO_TITLE); //Hide the window title.
	   	setContentView(R.layout.offerdetail);
	   	
		logo = (ImageView) findViewById(R.id.logo);
		// Needs logo to be assigned first, since SetLogo writes straight into that view.
		SetLogo(currentdb.getlogo());
	   	txtLoading = (TextView) findViewById(R.id.od_loading);
		txtLoading.setText("Please wait...\nLoading Offer...");
		txtLoading.requestFocus();
		pbLoading = (ProgressBar) findViewById(R.id.od_progressbar);
	
		btnHome = (ImageView) findViewById(R.id.od_homebtn);
		btnHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent continuemain = new Intent(OfferPage.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
                // MainActivity instead of adding another copy.
                continuemain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 startActivity(continuemain);
                 finish();
                 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
		
		btnSettings = (ImageView) findViewById(R.id.od_settings);
		btnSettings.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				// slide_me is created further down in onCreate. Clicks are delivered only after
				// onCreate returns, so it is set by then.
				slide_me.toggleLeftDrawer();
			}
		});
		
		txtWebsite = (TextView) findViewById(R.id.od_txtWebsite);
		txtWebsite.setText(currentdb.getweb());
		txtWebsite.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
                String url = "http://" + currentdb.getweb();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });
		txtShoppingMall = (TextView) findViewById(R.id.od_shoppingmall);
		txtShoppingMall.setText(mallname);
		txtOfferTitle = (TextView) findViewById(R.id.od_offertitle);
		txtOfferText = (TextView) findViewById(R.id.od_offertext);
		txtOfferValidity = (TextView) findViewById(R.id.od_offervalidity);
		btnCall = (Button) findViewById(R.id.od_callbtn);
		btnImages = (Button) findViewById(R.id.od_nextbtn);
		
		txtOfferTitle.setOnClickListener(this);
		txtOfferText.setOnClickListener(this);
		txtOfferValidity.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		btnImages.setOnClickListener(this);
        
		btnViewOffer = (Button) findViewById(R.id.btnViewOffer);
		btnViewOffer.setOnClickListener(this);
		
        // Runs in parallel with the rest of onCreate; its results reach the views only through
        // onPostExecute on the main thread.
        new getOffersList().execute(null, null, null);
        
		// Side menu
		slide_me = new SimpleSideDrawer(this);
	    // The drawer buttons below live in left_menu, so they are looked up only after that layout
	    // is attached.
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
	
	/**
	 * Looks for the logo in the banners folder, on external storage when it is mounted and
	 * otherwise under the app's data directory. It shows the logo only if the file is non-empty
	 * and decodes to a bitmap; otherwise the layout's default image stays.
	 */
	@SuppressLint("SdCardPath") private void SetLogo(String logoname) {
	    File imgFile = new  File(logoname);
	    		
	    if(isMemoryExists()){
	    	imgFile = new File(Environment.getExternalStorageDirectory()+"/listings.example/banners", logoname);
   		} else {
   			String MyPackageName = getPackageName();
   			imgFile = new File("/data/data/"+MyPackageName+"/listings.example/banners", logoname);
   		}

        if(imgFile.exists() && imgFile.length() > 0){

            Bitmap mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
            if(mybitmap != null){
            try{
                logo.setImageBitmap(mybitmap);
		    } catch (Exception e) {
		    }
           }
       }
	}
	
	protected boolean isMemoryExists() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only makes this return false.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

		if(isSDPresent){
			return true;
		} else {
			return false;
		}
    }
	
    @Override
    public void onBackPressed() {
    	// Back closes an open drawer first and leaves the screen only when the drawer is already
    	// closed. If the drawer throws, the screen is closed anyway.
    	try{
            if(slide_me.isClosed()){
            	finish();
   			 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else {
            	slide_me.toggleLeftDrawer();
            } 
    	} catch (Exception e){
    		finish();
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    	}
    }
    
    private ShareActionProvider mShareActionProvider;
    // Call to update the share intent
    private void setShareIntent(Intent shareIntent) {
      // Does nothing while no provider has been assigned.
      if (mShareActionProvider != null) {
        mShareActionProvider.setShareIntent(shareIntent);
      }
    }
    
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Set the share intent
    setShareIntent(createShareIntent());
    return true;
  }
    
  private Intent createShareIntent() {
    // Plain-text share intent carrying a fixed link.
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, "http://goo.gl/Ugkkg9");
    return shareIntent;
  }
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		// One listener serves the drawer buttons and the offer views, so each click is routed by
		// the id of its view.
		int ID = view.getId();
		
		switch(ID){
		case R.id.s_btnChangeCity:
			SettingsMenu.ChangeCity(this);	
			break;
		case R.id.s_UpdateNow:
			// Update runs only when online; otherwise the user gets a toast.
			if (AppStatus.getInstance(this).isOnline(this)) {
				SettingsMenu.Update(this);
			} else {
				displayMessage("Please connect to internet!");
			}
			break;
		case R.id.s_AddCompany:
			SettingsMenu.LoadAddCompany(this,0);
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
		
		// The title, text, validity and view button all lead to the same image screen.
		case R.id.od_offertitle:
			LoadOfferImages();
			break;
		case R.id.od_offertext:
			LoadOfferImages();
			break;
		case R.id.od_offervalidity:
			LoadOfferImages();
			break;
		case R.id.btnViewOffer:
			LoadOfferImages();
			break;
		case R.id.od_callbtn: {
               // Two lookups: the deal row with id shoppingmallid gives the company id from its
               // shoppingmallid column, then that company row gives the phone. Both read column
               // index 0 of the result.
               db.open();
               String sql = "select shoppingmallid from juzt_deals_company where id="+shoppingmallid;
               companyid = db.getQueryResult(sql, 0);
               
               sql = "select phone from juzt_companies_company where id="+companyid;
	      		String phonenumber = db.getQueryResult(sql, 0);
	      		
				db.close();
				// MakeCall receives the fixed mode "dl" with the resolved company id, the phone
				// and the mall name.
				Intent makecall = new Intent(this, MakeCall.class);
				makecall.putExtra("what", "dl");
				makecall.putExtra("cid", companyid);
				makecall.putExtra("phonenumber", phonenumber);
			    makecall.putExtra("name", mallname); 
			    startActivity(makecall);
			break;
		}
		case R.id.od_nextbtn:
			
			// Repeats the call button's two lookups so the shared text can include the phone.
			db.open();
			String SQL = "select shoppingmallid from juzt_deals_company where id="+shoppingmallid;
			companyid = db.getQueryResult(SQL, 0);
			SQL = "select phone from juzt_companies_company where id="+companyid;
			String PHONE = db.getQueryResult(SQL, 0);
			db.close();
			
			final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		    sharingIntent.setType("text/plain");
		    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		    // Built from the text on screen. For example, title "Sale", text "50% off" and
		    // validity "Valid: weekends" give "\n\nSale\n50% off\nValid: weekends\nDial: " plus
		    // the phone, two line breaks, and then the tellAbout string.
		    String shareBody = "\n\n"+txtOfferTitle.getText()+"\n"+txtOfferText.getText()+"\n"; 
		    shareBody += txtOfferValidity.getText()+"\nDial: "+PHONE+"\n\n";
		    shareBody += getResources().getString(R.string.tellAbout);
		    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Free Download JuztCall Directory!");
		    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		    sharingIntent.putExtra(Intent.EXTRA_TITLE, "Free Download JuztCall Directory!");
		    // createChooser makes the app picker appear even if the user has set a default share
		    // app.
		    startActivity(Intent.createChooser(sharingIntent, "Share via"));
			break;
		}
	}
	
	void LoadOfferImages(){
		// A failed lookup is ignored, so companyid keeps its previous value and NotifyNews still
		// opens.
		try{
            db.open();
            String sql = "select shoppingmallid from juzt_deals_company where id="+shoppingmallid;
            companyid = db.getQueryResult(sql, 0);
			db.close();
		} catch (Exception e) {
		}
		
		Intent hd = new Intent(this, NotifyNews.class);
        Bundle x = new Bundle();
        x.putString("companyid", companyid);
        x.putString("cid", dealcatid);
        x.putString("msg", txtOfferText.getText().toString());
        x.putString("what", what);
        // replaceExtras drops any extras the intent already had and uses only bundle x.
        hd.replaceExtras(x);
        startActivity(hd);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	
	/**
	 * Each database step is wrapped on its own, so a failed open or query still reaches close. If
	 * the query throws, AllAreaValues keeps its previous value, which at first is an empty list.
	 */
	private class getOffersList extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try{
	           	db.open();
			} catch (Exception e) {
			}
			try{
				AllAreaValues = db.getOffersDetail(Integer.parseInt(shoppingmallid));
			} catch (Exception e) {
			}
			try{
				db.close();
			} catch (Exception e) {
			}
					
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
	   	 	try{
		   	 	if(AllAreaValues!=null){
		   	 		// ListModel fields are reused: company name fills the title, phone number the
		   	 		// offer text, and area name the validity.
		   	 		ListModel data = AllAreaValues.get(0);
		   	 		txtOfferTitle.setText(data.getCompanyName().toString());
			   	 	txtOfferText.setText(data.getPhoneNumber().toString());
			   	 	txtOfferValidity.setText("Valid: "+data.getAreaName().toString());
			   	 	dealcatid = data.getCompanyId();
			   	 	// The loading text and spinner are hidden only when filling succeeds; any
			   	 	// exception, including an empty list at get(0), leaves them showing.
			   	 	txtLoading.setVisibility(View.GONE);
			   	 	pbLoading.setVisibility(View.GONE);
		   	 	}
	   	 	} catch (Exception e) {
		    }
		}
	}
	
	private void displayMessage(String message){
		// Null messages are skipped, so no toast appears.
		if (message != null){
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	}
