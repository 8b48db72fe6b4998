/*
 * Lists the companies for one brand, ten to a page, and opens the details or call screen for the
 * row the user taps. The brand, city and area arrive as intent extras. getAllCompanyValues loads
 * every matching company into AllCompanyValues off the UI thread. loadList then copies one page
 * into CustomListViewValuesArr behind a new CategoryListNewAdapter. The previous and next buttons
 * move increment and call loadList and CheckEnable. An area pick calls onItemClick, which reloads
 * from the first page. The shared db field is closed before each screen change and at the end of
 * each load, and is reopened by the next load or area pick. A banner also rotates on btnimgBanner,
 * and tapping it opens the company shown.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 
 * <p>
 * 	This class gives the list of companies for the brand selected by the user,
 * 	with their names and phone numbers, ten to a page.
 * </p>  
 */
@SuppressLint("DefaultLocale")
public class BrandexList extends BaseActivity implements View.OnClickListener{
	CategoryListNewAdapter adapter;

	BrandexList CustomListView = null;
	/**
	 * Rows of the page on screen; row positions passed to onItemClick index into this list, not
	 * AllCompanyValues.
	 */
	ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<>();
	ArrayList<ListModel> AllCompanyValues=new ArrayList<>();
	ListView list;
	TextView title,pagenumber;

    TextView btnBanner;

    Bitmap mybitmap;
	 Button btnSearchArea;
	 DataBaseReader db;
	 Button btn_next;
	 Button btn_prev;
	RelativeLayout brl_ProgressLayout;
	 ImageView logo,btnHome,btnSetting;
		/**
		 * Query filters taken from the intent; areaid changes when the user picks another area.
		 */
		int areaid,locid;
		double categoryid;
		String what,brandlogopath;
		AutoCompleteAreaNew dialog;
		ImageView btnImgSearch;

		ImageView btnimgBanner;
	/****************** Banners and paging ************/
		ArrayList<HashMap<String, Object>> banners;
			int bid=0;
			Runnable r;
		private int increment = 0;
		/**
		 * These defaults hold until the first load; after that TOTAL_LIST_ITEMS is the company
		 * count and NUM_ITEMS_PAGE the page size.
		 */
		public int TOTAL_LIST_ITEMS = 1;
		public int NUM_ITEMS_PAGE = 10;
		private  int pageCount;
	 /** Called when the activity is first created. */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);  
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 //get intent to get the user variables
		 Intent mi=getIntent();
		 // Read as a double because Brandex puts cid as a double; the default 0 applies when the
		 // extra is absent.
		 categoryid=mi.getDoubleExtra("cid", 0);
		 areaid=mi.getIntExtra("areaid", 0);
		 locid=mi.getIntExtra("locid", 0);
		 String catname = mi.getStringExtra("catname");
		 what = mi.getStringExtra("what");
		 setContentView(R.layout.brandexlist);
		 db = new DataBaseReader(this.getApplicationContext());
		 db.open();

	     CustomListView = this;
		 btn_prev = (Button) findViewById(R.id.brl_previousButton);
		 btn_next = (Button) findViewById(R.id.brl_nextButton);
		 title = (TextView) findViewById(R.id.brl_title);
		 title.setText(catname);
		 pagenumber = (TextView) findViewById(R.id.brl_pagenumbers);
		 brl_ProgressLayout=(RelativeLayout)findViewById(R.id.brl_ProgressLayout);
		 // The first page has no previous page.
		 btn_prev.setVisibility(View.GONE);

		 btnImgSearch=(ImageView)findViewById(R.id.bl_btnImgSearch);
		 btnSearchArea=(Button)findViewById(R.id.bl_btnSearchArea);
	     btnImgSearch.setOnClickListener(this);
		btnSearchArea.setOnClickListener(this);

		btnimgBanner=(ImageView)findViewById(R.id.brl_imgBanner);
		 btnimgBanner.setOnClickListener(this);

		 btn_next.setOnClickListener(this);
		 btn_prev.setOnClickListener(this);


		 //get the data from the DB according to locid,areaid and cid 
		 //set on the list and displays the company names
		 list=(ListView)findViewById(R.id.brl_list);
			btnBanner=(TextView)findViewById(R.id.brl_bannerName);
		 // catname must be supplied, since it is upper-cased here.
		 btnBanner.setText(catname.toUpperCase());

		 btnSetting=(ImageView)findViewById(R.id.brl_settings);
		 btnSetting.setOnClickListener(this);

		 // LoadBanners opens and closes db; the task's onPreExecute opens it again before loading.
		 LoadBanners();
			new getAllCompanyValues().execute(new String[] {null,null,null});
		 btnHome=(ImageView)findViewById(R.id.homebut);
		 btnHome.setOnClickListener(this);
	 }
	@Override
	public void onBackPressed() {
		try{
			db.close();
		}catch(Exception e){

		}
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	 class getAllCompanyValues extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			// The progress overlay stays up until onPostExecute hides it.
			brl_ProgressLayout.setVisibility(View.VISIBLE);
			db.open();
		}
		@Override
		protected String doInBackground(String... arg0) {
			// Runs off the UI thread and assigns the field directly. A null or empty result leaves
			// the previous page on screen.
			// a reader of this task's own, which another load or a tap cannot close under it
			DataBaseReader db = new DataBaseReader(getApplicationContext()).open();
			// The field is replaced here and only read in onPostExecute, which runs after this
			// returns.
			AllCompanyValues = db.AllCompanyValues4BR(locid, areaid,categoryid);
			db.close();

			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			try {
				if (AllCompanyValues != null) {
					if(!AllCompanyValues.isEmpty())
					{

						//find the number of pages based on the total number of items, NUM_ITEMS_PAGE per page.

						TOTAL_LIST_ITEMS=AllCompanyValues.size();
						// Pages are rounded up. For 23 companies, 23 % 10 = 3, so val is 1 and
						// pageCount is 2 + 1 = 3. For 20 companies, val is 0, giving 2 pages.
						int val = TOTAL_LIST_ITEMS%NUM_ITEMS_PAGE;

						val=val==0?0:1;
						pageCount = TOTAL_LIST_ITEMS/NUM_ITEMS_PAGE + val;

						// A reload starts again on the first page, with no previous button. A
						// single page needs no next button.
						increment = 0;
						btn_prev.setVisibility(View.GONE);
						if(pageCount<=1){
							btn_next.setVisibility(View.GONE);
						}else{
							btn_next.setVisibility(View.VISIBLE);
						}

						// Shows the first page; increment was reset to 0 just above.
						loadList(0);
					}else{
						// Nothing to page through, while the previous page stays on screen.
						TOTAL_LIST_ITEMS = 0;
						btn_next.setVisibility(View.GONE);
						btn_prev.setVisibility(View.GONE);
					}
				}
				}catch(Exception e){
				}

			try {
				// The database is closed after every load and opened again by the next one.
				db.close();
			}catch(Exception e){

			}
			// Reached even when the list or close step threw, since both are caught above.
			brl_ProgressLayout.setVisibility(View.GONE);
		}
	 }



	/**
	 * number is a zero-based page index, and a page past the data leaves the list and the label
	 * unchanged. With 23 companies, page 2 starts at 20, the loop adds rows 20 to 22 and skips 23
	 * onward, and the label reads "Page 3 of 3".
	 */
	public void loadList(int number){

		//based on the number passed details for that page are taken from AllCompanyValues.
		int start = number * NUM_ITEMS_PAGE;
		if(start < TOTAL_LIST_ITEMS)
		{
			pagenumber.setText("Page "+ (number+1)+" of "+pageCount);

			// The same list is reused for every page, so it is emptied first and then wrapped in a
			// fresh adapter.
			CustomListViewValuesArr.clear();
			for(int i=start; i < start + NUM_ITEMS_PAGE; i++)
			{

				if(i < TOTAL_LIST_ITEMS)
				{
					CustomListViewValuesArr.add(AllCompanyValues.get(i));
				}

			}
			adapter=new CategoryListNewAdapter(CustomListView,CustomListViewValuesArr);
            adapter.what = "br";
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Hides next on the last page and previous on the first. The other button is shown only when
	 * there is more than one page. With 3 pages, increment 0 shows only next, 1 shows both, and 2
	 * shows only previous.
	 */
	@SuppressWarnings("unused")
	private void CheckEnable()
	{
		//this function is to update the visibility of the buttons
		//based on the current page number and the page count.
		if(increment+1 >= pageCount)
		{
			btn_next.setVisibility(View.GONE);
			if(pageCount>1)
			{
				btn_prev.setVisibility(View.VISIBLE);
			}
		}
		else if(increment == 0)
		{
			btn_prev.setVisibility(View.GONE);
			if(pageCount>1)
			{
				btn_next.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			btn_prev.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * mPosition is a row on the current page. A what above 0 opens CompanyDetails with the company
	 * id parsed as a double, so the id string must be numeric. Otherwise MakeCall gets the id,
	 * phone number and name to confirm the call.
	 */
	public void onItemClick(int mPosition,int what) 
	{
		try{
			db.close();
		}catch(Exception e){
			
		}
		ListModel tempValues = CustomListViewValuesArr.get(mPosition);

		//based on the values when the user clicks on the item the activity is launched after getting the info.	
		if(what>0){
			Intent companydetails = new Intent(CustomListView, CompanyDetails.class);
			companydetails.putExtra("what", "br");
			companydetails.putExtra("cid", Double.parseDouble(tempValues.getCompanyId()));
			companydetails.putExtra("areaid", areaid);
			companydetails.putExtra("locid", locid);
			companydetails.putExtra("categoryid", categoryid);
			CustomListView.startActivity(companydetails);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
		}else{
					// user opens up to make a final confirmation to place the call.
			Intent makecall = new Intent(CustomListView, MakeCall.class);
			makecall.putExtra("what", "br");
			makecall.putExtra("cid", tempValues.getCompanyId());
			makecall.putExtra("phonenumber", tempValues.getPhoneNumber());
			makecall.putExtra("name", tempValues.getCompanyName());
			CustomListView.startActivity(makecall);
		}
	}

	/**
	 * Banners are filtered by brand and by the current city. A failed query closes db and shows
	 * none; on success the list is shuffled so each visit starts in a new order.
	 */
	@SuppressLint("SdCardPath")
	private void LoadBanners(){
		try{
        db.open();
		banners=db.getallBAnners("brand=1",Integer.toString(locid));
		}catch(Exception e){
			db.close();
			return;
		}
		try{
			if(banners==null){
				db.close();
				return;
			}

		}catch (Exception e) {
		}
		try{
			if(banners.size()<=0)
				return;
			else
				Collections.shuffle(banners);
			db.close();
		}catch (Exception e) {
			return;
		}
		
	   // Each run shows one banner. A file found on disk stays for 4000 ms, while a missing or
	   // empty one is skipped after 10 ms, and bid wraps to 0 after the last banner.
	   r = new Runnable() {
            public void run() {
            	if(banners.size()>0){
            		String BannerFileName = null;
            		// Large and normal screens use BANNERBIG; small screens and any other size use
            		// BANNERNORMAL.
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

            		// Looks on external storage when it is mounted, otherwise under the app's data
            		// directory path.
            		if(isMemoryExists()){
            			imgFile = new  File(Environment.getExternalStorageDirectory()+"/listings.example/banners", BannerFileName);

            		}else
            		{
            			imgFile = new  File("/data/data/"+ getPackageName()+"/listings.example/banners", BannerFileName);


            		}

            		if(imgFile.exists() && imgFile.length()>0){
            			mybitmap=BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
            			if(mybitmap!=null){
            				// The tag holds the banner's CID, which the brl_imgBanner click reads
            				// to open that company.
            				btnimgBanner.setTag(banners.get(bid).get("CID"));
            				btnimgBanner.setImageBitmap(mybitmap);
            			}
            			bid++;
            			if(bid>=banners.size())
            			  bid=0;

            			btnimgBanner.postDelayed(r, 4000);

            		}else{
            			bid++;
            			if(bid>=banners.size())
            			  bid=0;

            			btnimgBanner.postDelayed(r, 10);
            		}
            	}
            }
        };
        btnimgBanner.postDelayed(r, 100);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.homebut:
			
			try{
			db.close();
			}catch(Exception e){
				
			}
			Intent main = new Intent(this, MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity and finishes the screens stacked above
			// it.
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;
		case R.id.brl_settings:
			Intent settings = new Intent(this, Settings.class);

			startActivity(settings);
			overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_down);
			break;
		case R.id.bl_btnImgSearch:
			// Reloads with the current filters, which also returns to the first page.
			new getAllCompanyValues().execute(new String[] {null,null,null});
			break;
		case R.id.bl_btnSearchArea:
			String _what = "br";
			// The area dialog gets "brl" when this list came from the brand screen with "br", and
			// "br" otherwise. Its pick comes back through onItemClick with an area id.
			if (what.equalsIgnoreCase("br")) {
				_what = "brl";
			}

			dialog = new AutoCompleteAreaNew(BrandexList.this, locid,
					(int) categoryid, BrandexList.this, _what);

			dialog.what = _what;

			dialog.show();
			break;
		case R.id.brl_previousButton:

			// Clamped so the page index never goes below 0.
			increment -= 1;
							
			if(increment <0)
			{
				increment=0;
			}	
			loadList(increment);
						CheckEnable();
			break;
		case R.id.brl_nextButton:
			

			// Not clamped here; loadList ignores a page past the data, and CheckEnable hides next
			// on the last page.
			increment += 1;
				
			loadList(increment);

				CheckEnable();
			break;
		case R.id.brl_imgBanner:
			try {
				db.close();
			}catch (Exception e){}
			try{
				// Until the first banner is shown the tag is null, so getTag().toString() throws
				// and the catch makes the tap do nothing.
				if(btnimgBanner.getTag().toString().length()>0){
					Intent companydetails = new Intent(this, CompanyDetails.class);
					what="ba";
					double cid = Double.parseDouble(btnimgBanner.getTag().toString());
					// One company id opens a web page in the browser instead of the details
					// screen.
					if(cid==223073){
						this.LaunchBrowser("https://www.jeweller.example/ar-AE/index");
						return;
					}
					companydetails.putExtra("what", what);
					companydetails.putExtra("cid", cid);
					// For a banner tap, the details screen gets zero area, city and category
					// rather than the current filters.
					companydetails.putExtra("areaid", 0);
					companydetails.putExtra("locid", 0);
					companydetails.putExtra("categoryid", 0.0);
					this.startActivity(companydetails);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				}
			}catch(Exception e){

			}
			break;
		}

	}
	private void LaunchBrowser(String uri) {

		// Open the address if one is given
		if (uri.length() > 0) {

			String s;

			if (!(uri.startsWith("http://") || uri.startsWith("https://")))
				s = "http://" + uri;
			else
				s = uri;

			final Intent browser = new Intent(Intent.ACTION_VIEW);

			final Uri websiteaddress = Uri.parse(s);
			browser.setData(websiteaddress);

			try {
				startActivity(browser);
				overridePendingTransition(R.anim.slide_in_down,
						R.anim.slide_out_down);
			} catch (Exception e) {

			}
		}
	}
	/**
	 * Callback from the area dialog. It reopens db, which earlier steps may have closed, then
	 * reloads the list for the new area from the first page.
	 */
	public void onItemClick(int _areaid, String _areaname) {
		try{
			db.open();
		}catch(Exception e){

		}
		areaid = _areaid;
		btnSearchArea.setText(_areaname);
		dialog.dismiss();
		new getAllCompanyValues().execute(new String[] {null,null,null});
	}
	/**
	 * True only when external storage reports MEDIA_MOUNTED.
	 */
	protected boolean isMemoryExists()
	{
	    Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	    return (isSDPresent)? true: false ;
	}
}
