/*
 * Shows the brands in a chosen city and area, and opens the company list for the brand the user
 * picks. onCreate opens a DataBaseReader and loads the brands for locid and areaid in a background
 * task into Brands and cid1, which back a BrandexAdapter. It also starts a rotating banner. The
 * city dialog calls back onCityClick, which resets the area, reloads the brands and restarts the
 * banners. The keyword dialog calls back onItemClick with a brand id, which hands the selection to
 * BrandexList through intent extras.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * <p>
 * Brandex page. The user picks a city and then a brand from the brands
 * available in that location.
 * </p>
 */

@SuppressLint("SdCardPath")
public class Brandex extends BaseActivity implements View.OnClickListener{
	Button btnAYC,txtKeywords,cmbCity;
	ListView list;
	/**
	 * Brand names, index-aligned with cid1, which holds each brand's id from the same row.
	 */
	public final ArrayList<String> Brands=new ArrayList<String>();
	
	BrandexAdapter adapter;
	Activity activity;
	ImageView btnBanner,btnHome,logo;

	ArrayList<HashMap<String, Object>> banners;
    ImageButton btnCloseImg0,btnCloseImg1,btnCloseImg2;
	Bitmap mybitmap;
	SharedPreferences checkdateDB;
	/**
	 * City and area ids stay 0 until the user picks one, and the area returns to 0 whenever the
	 * city changes.
	 */
	int locid=0,areaid=0;
	double cid=0;
	ArrayList<Double> cid1 = new ArrayList<Double>();
	String what="";
	/**
	 * bid is the index of the next banner to show and wraps to 0 after the last one.
	 */
	int bid=0,loc=0;
	Runnable r;
	Gson gson = new Gson();
	AppList currentdb=new AppList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = Brandex.this;
		db = new DataBaseReader(Brandex.this.getApplicationContext());
		db.open();
		//shared preferences holding the currently selected database
		checkdateDB =  getSharedPreferences("chkCallUAE", 0);
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		// Parses the JSON text saved under CurrentDB into an AppList record.
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		setContentView(R.layout.brandex);
		cmbCity = (Button) findViewById(R.id.br_cmbCity);
		cmbCity.setOnClickListener(this);
		txtKeywords = (Button) findViewById(R.id.br_txtKeywords);
		txtKeywords.setOnClickListener(this);
		list = (ListView) findViewById(R.id.br_list);
		btnBanner = (ImageView) findViewById(R.id.br_imgBanner);
		// The null arguments are not read by doInBackground, which queries with the locid and
		// areaid fields.
		new LoadACKeywordsBREN().execute(new String[] {null,null,null});
		LoadBanners();
	}
	@Override
	protected void onDestroy() {
		// Stops the banner runnable so it does not keep reposting itself after the activity is
		// gone.
		btnBanner.removeCallbacks(r);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void displayMessage(String message) {
		if (message != null) {
			Toast toast = Toast.makeText(Brandex.this, message,Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@SuppressLint("SdCardPath")
	private void LoadBanners(){
		
		// ends the rotation of an earlier call, so a city pick does not start a second one
		btnBanner.removeCallbacks(r);
		// Fetches the banners matching the brand filter; a null or empty result returns before any
		// rotation starts.
		banners=db.getallBAnners("brand=1");
		try{
			if(banners==null)
				return;

		}catch (Exception e) {
		}
		// Shuffling gives the banners a new order on each load.
		try{
			if(banners.size()<=0)
				return;
			else
				Collections.shuffle(banners);
		}catch (Exception e) {
			return;
		}

		
	   // Shows one banner per run and then reposts itself. A file found on disk stays for 4000 ms,
	   // while a missing or empty file is skipped after 10 ms. With three banners, bid goes 0, 1,
	   // 2 and then wraps back to 0.
	   r = new Runnable() {
            public void run() {
            	if(banners.size()>0){
            		String BannerFileName = null;
            		// Large and normal screens use the BANNERBIG file; small screens and any other
            		// size use BANNERNORMAL.
            		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
            		{
            			BannerFileName=(String)banners.get(bid).get("BANNERBIG");

            		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            		{
            			BannerFileName=(String)banners.get(bid).get("BANNERBIG");
            		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
            		{
            			BannerFileName=(String)banners.get(bid).get("BANNERNORMAL");
            		}else
                    {
                        BannerFileName=(String)banners.get(bid).get("BANNERNORMAL");
                    }
            		File imgFile ;

            		// Banner files come from external storage when it is mounted, otherwise from
            		// the same subfolder under the app's data directory path.
            		if(isMemoryExists()){
            			imgFile = new  File(Environment.getExternalStorageDirectory()+"/listings.example/banners", BannerFileName);

            		}else
            		{
            			imgFile = new  File("/data/data/"+ getPackageName()+"/listings.example/banners", BannerFileName);


            		}

            		if(imgFile.exists() && imgFile.length()>0){
            			mybitmap=BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
            			if(mybitmap!=null){
                            // Tags the view with the banner's CID so a click handler can tell
                            // which company is shown.
                            btnBanner.setTag(banners.get(bid).get("CID"));
            				btnBanner.setImageBitmap(mybitmap);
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
        btnBanner.postDelayed(r, 100);
	}
	/*
	 * Loads the brands of the selected location in the background.
	 */
	private class LoadACKeywordsBREN extends AsyncTask<String, String, Cursor> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Cursor doInBackground(String... arg0) {
			Cursor c = null;
			try {
				// A database error is swallowed and leaves c null, so the list is left as it was.
				c = db.getAutocompleteBrands(locid,areaid, "");
			} catch (Exception e) {

			}
			if (this.isCancelled())
				c = null;

			return c;
		}

		@Override
		protected void onPostExecute(Cursor c) {
			if (c != null) {
				// Each row adds its name and _id in the same step, which keeps Brands and cid1
				// aligned by index.
				while (c.moveToNext()) {

					String companyname = c.getString(c.getColumnIndex("name"));
					Brands.add(companyname);
					cid1.add(c.getDouble(c.getColumnIndex("_id")));
				}
				if (Brands != null) {
					try {
						adapter = new BrandexAdapter(activity,Brands,cid1);
						adapter.what = what;
						list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {

					}
				}
			}
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.br_cmbCity:
			// The "br" tag and the activity are passed so the city dialog can call back
			// onCityClick.
			dialog0 = new ACCity(this, "br", activity);
			dialog0.show();
			break;
		case R.id.br_txtKeywords:
			// Searches within the current city and area; a pick comes back through onItemClick
			// with a brand id.
			dialog2 = new ACKeywordsNew(this, locid, areaid, "br");
			dialog2.show();
			break;
		}
	}
	/**
	 * Callback with an area pick. It clears any brand text left from an earlier pick.
	 */
	public void onItemClick(int _areaid, String _areaname) {
		areaid = _areaid;
		txtKeywords.setText("");
		dialog.dismiss();
	}
	AutoCompleteAreaNew dialog;

	public void onCityClick(int _cityid, String _cityname) {
		locid=_cityid;
		// A new city makes the old area meaningless, so the area falls back to 0.
		areaid = 0;

		cmbCity.setText(_cityname);
		adapter.clearData();
		adapter.notifyDataSetChanged();
		new LoadACKeywordsBREN().execute(new String[] {null,null,null});
		txtKeywords.setText("");

		dialog0.dismiss();
		// LoadBanners removes the previous runnable first, so only one rotation runs after a city
		// change.
		LoadBanners();
	}
	ACCity dialog0;

	/**
	 * The keys and types here must match what BrandexList reads: cid as a double, areaid and locid
	 * as ints, plus catname and what.
	 */
	public void onItemClick(double _cid, String _brandname) {
		cid = _cid;

		txtKeywords.setText(_brandname);
		dialog2.dismiss();
        what="br";
		Intent brandexlist = new Intent(this,
				BrandexList.class);
		brandexlist.putExtra("what", what);
		brandexlist.putExtra("cid", cid);
		brandexlist.putExtra("areaid", areaid);
		brandexlist.putExtra("locid", locid);
		brandexlist.putExtra("catname", _brandname);

		startActivity(brandexlist);
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);

	}
	/**
	 * Does the same as onItemClick with a brand id, except that it does not dismiss dialog2.
	 */
	public void onItemcli(double _cid, String _brandname) {
		cid = _cid;

		txtKeywords.setText(_brandname);

        what="br";
		Intent brandexlist = new Intent(this,
				BrandexList.class);
		brandexlist.putExtra("what", what);
		brandexlist.putExtra("cid", cid);
		brandexlist.putExtra("areaid", areaid);
		brandexlist.putExtra("locid", locid);
		brandexlist.putExtra("catname", _brandname);

		startActivity(brandexlist);
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);

	}

	 private ACKeywordsNew dialog2;
	 TextView txtWebsite;
	 DataBaseReader db;
	 ImageView btnSetting;
		
		/**
		 * True only when external storage reports MEDIA_MOUNTED.
		 */
		protected boolean isMemoryExists()
		{
		    Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		    return (isSDPresent)? true: false ;
		}

}
