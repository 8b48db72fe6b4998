/*
 * Shows a scrolling list of listings for the category, area and location given by the launching
 * intent, loading rows page by page on a background task and appending them to
 * CustomListViewValuesArr, the list given to the adapter and read by the item-click handler.
 * onCreate opens the database, builds the list, starts the first load, starts a banner rotator
 * that reposts itself on the banner view, and wires a side drawer menu. GetNewsFeedTask stores the
 * total row count in count, and EndlessListListener uses count and page to decide when another
 * page may be fetched. Picking an area clears the list, resets paging and reloads.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.navdrawer.SimpleSideDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@SuppressLint("ClickableViewAccessibility")
public class CategoryListNew extends BaseActivity implements OnClickListener{
	
	/**
	 * Read as a double extra but cast to int for the data fetcher and the area dialog, so any
	 * fractional part is dropped there; CompanyDetails receives it as a double.
	 */
	double categoryid = 0;
	int areaid = 0;
	int locid = 0;
	
	ListView list;
	Button btn_next;
	Button btn_prev;
	Bitmap mybitmap;
	ImageView btnImgSearch;
	Button btnSearchArea;
	AutoCompleteAreaNew dialog;

	RelativeLayout cl_ProgressLayout;
	
	//for settings menu
	ImageView btnSettings;
	
	//Text to display Category Name
	TextView title;
	
	//Number of pages
	TextView pagenumber;
	
	ImageView btnHome;
	
	ArrayList<ListModel> CustomListViewValuesArr =new ArrayList<ListModel>();
	
	//create object for AsynchTask and DataBase Reader
	DataBaseReader db;
	
	//what categories are displaying
	String what = "ca";
	
	/**
	 * Index of the next banner to try; it advances after each attempt and wraps to 0 at
	 * banners.size().
	 */
	int bid = 0;
	ImageView btnBanner;
	Runnable r;
	private Animation animShow;
	
	/**
	 * Next page index the scroll listener will request; reset to 0 when the area changes.
	 */
	private int page = 0;
	private GetNewsFeedTask getNewsFeeds;
	CategoryListNewAdapter adapter ;
	/**
	 * Total row count written by the background task and read by the scroll listener, which
	 * requests pages below count / 8, so with count 20 scrolling fetches only pages 0 and 1.
	 */
	int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent mi = getIntent();
		categoryid = mi.getDoubleExtra("cid",0);
        areaid = mi.getIntExtra("areaid",0);
        locid = mi.getIntExtra("locid",0);
		String catname = mi.getStringExtra("catname");
		
		what = mi.getStringExtra("what");
		
		setContentView(R.layout.categorylist);
		
		//initialize the animation to show on banners
		animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_out);  
		
		//initialize database reader
		
		db = new DataBaseReader(getApplicationContext());
		// The database is opened before initListView and LoadNewsFeedData because the first load
		// starts in this method and its task reads through db.
		db.open();
		
		//Initialize Buttons
		btnImgSearch = (ImageView) findViewById(R.id.cl_btnImgSearch);
		btnSearchArea = (Button) findViewById(R.id.cl_btnSearchArea);
		btnImgSearch.setOnClickListener(this);
		btnSearchArea.setOnClickListener(this);
		
		btn_prev = (Button) findViewById(R.id.cl_previousButton);
		btn_next = (Button) findViewById(R.id.cl_nextButton);
		title = (TextView) findViewById(R.id.cl_title);
		title.setText(catname);
		pagenumber = (TextView) findViewById(R.id.cl_pagenumbers);
		
		cl_ProgressLayout = (RelativeLayout)findViewById(R.id.cl_ProgressLayout);
		cl_ProgressLayout.setVisibility(View.GONE);
		
		btnSettings = (ImageView) findViewById(R.id.cl_settings);
		btnSettings.setOnClickListener(this);
		btnHome = (ImageView) findViewById(R.id.homebut);
		btnHome.setOnClickListener(this);
		
		
		btn_next.setVisibility(View.GONE);
		btn_prev.setVisibility(View.GONE);
		
		
		
		list=(ListView)findViewById(R.id.cl_list);
		
		// The adapter and scroll listener are attached before the first load so the task's results
		// can be shown with notifyDataSetChanged.
		initListView();
		
		LoadNewsFeedData();
		
		//Show and Load Banners
		LoadBanners();
		
		//For Sliding Tray
		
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
		try{
			// A back press while the drawer is open only closes it; if the drawer check throws,
			// the exception is ignored and the activity finishes.
			if (!slide_me.isClosed()) {
				slide_me.toggleLeftDrawer();
                return;
            }
		}catch (Exception e) {
			
		}
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();

	}

	/*************  CustomAdapter call backs ****************/
	public void onItemClick(int mPosition,int what) {
		// The int parameter what shadows the field, so the mode is read through this.what. A
		// positive value opens CompanyDetails with the company id parsed as a double; any other
		// value starts MakeCall with the id as a string plus the phone number and name.
		ListModel tempValues = CustomListViewValuesArr.get(mPosition);
		if(what > 0){
			Intent companydetails = new Intent(this,CompanyDetails.class);
			if(this.what.equalsIgnoreCase("en")){
				companydetails.putExtra("what", "en");
			}
			else{
				companydetails.putExtra("what", "co");
			}
			companydetails.putExtra("cid", Double.parseDouble(tempValues.getCompanyId()));
			companydetails.putExtra("areaid", areaid);
			companydetails.putExtra("locid", locid);
			companydetails.putExtra("categoryid", categoryid);
			startActivity(companydetails);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
		else{
			Intent makecall = new Intent(this,MakeCall.class);
			makecall.putExtra("what", this.what);
			makecall.putExtra("cid", tempValues.getCompanyId());
			makecall.putExtra("phonenumber", tempValues.getPhoneNumber());
			makecall.putExtra("name", tempValues.getCompanyName());
			startActivity(makecall);
		
		}
		
	}

	@SuppressLint("SdCardPath")
	private void LoadBanners(){
		
		try{
			// If the query throws, banners keeps its previous value and the exception is ignored;
			// the shuffle randomizes the rotation order once per load.
			banners = db.getallBAnners("category=1");
		}catch (Exception e) {
			}
		try{
			Collections.shuffle(banners);
		}catch (Exception e) {
			
		}
		//rotates through the banners, skipping quickly over missing image files
		r = new Runnable() {
			
			@Override
			public void run() {
				if(banners.size() > 0){
					String BannerFileName = "";
					
					// Large and normal screens use BANNERBIG; small and all other sizes use
					// BANNERNORMAL.
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						//large screen
						BannerFileName = (String) banners.get(bid).get("BANNERBIG");
					}
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						//normal screen
						BannerFileName = (String) banners.get(bid).get("BANNERBIG");
					}
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
						//small screen
						BannerFileName = (String) banners.get(bid).get("BANNERNORMAL");
					}
					else
					{
						//other screen sizes
						BannerFileName = (String) banners.get(bid).get("BANNERNORMAL");
					}
					
					File imgFile = null;
					// Images are looked up on external storage when it is mounted, otherwise under
					// the app's data directory.
					if (isMemoryExists()) {
						imgFile = new File(Environment.getExternalStorageDirectory() + "/listings.example/banners", BannerFileName);
					} else {
						imgFile = new File("/data/data/" + getPackageName() + "/listings.example/banners",BannerFileName);
					}
					// A missing or empty file skips to the next banner after 10 ms, while an
					// existing file holds for 8000 ms even if decoding returns null. With an empty
					// banner list run returns without reposting, so rotation stops.
					if (imgFile != null && imgFile.exists() && imgFile.length() > 0) {
						mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
						if (mybitmap != null) {
							//set id getTag()  
							btnBanner.setTag(banners.get(bid).get("CID"));
							btnBanner.setImageBitmap(mybitmap);
							btnBanner.startAnimation(animShow);
							
							
						}
						bid++;
						if(bid >= banners.size())
							bid = 0;
						
						btnBanner.postDelayed(r, 8000);
						
					} else {
						
						bid++;
						if(bid >= banners.size())
							bid = 0;
						
						btnBanner.postDelayed(r, 10);
						
						
					}
					
				}
			}
		};
		
		// btnBanner is assigned before the first post, 100 ms later, because run uses it.
		btnBanner  = (ImageView) findViewById(R.id.cl_imgBanner);
		btnBanner.setOnClickListener(this);
		btnBanner.postDelayed(r, 100);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.homebut:
			{
				Intent main = new Intent(this, MainActivity.class);
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(main);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			}
			break;
		case R.id.cl_settings:
			slide_me.toggleLeftDrawer();
			break;
		case R.id.cl_btnSearchArea:
			{
				// The dialog mode is "clen" for "en", the mode itself for "bank", and "cl" for
				// everything else, including "bankOld".
				String _what = "cl";
				if(what.equalsIgnoreCase("en")){
					_what = "clen";
				}
				if(what.equalsIgnoreCase("bank"))
					_what = what;
				
				dialog = new AutoCompleteAreaNew(this,locid,(int)categoryid,CategoryListNew.this,_what);	
				dialog.what = _what;
				// The dialog is built on every click but shown only when a city id above 0 is
				// known.
				if(locid >0){
					dialog.show();
				}else{
					displayMessage("Sorry! No City Selected!");
				}
			}
			break;
		
		case R.id.cl_imgBanner:
			try{
				// Before any banner has been shown the tag is null, and the resulting exception is
				// swallowed, so the click does nothing; a tag that does not parse as a number is
				// ignored the same way.
				if(btnBanner.getTag().toString().length() > 0){
					Intent companydetails = new Intent(this,CompanyDetails.class);
					double cid = Double.parseDouble(btnBanner.getTag().toString());
					companydetails.putExtra("what","ba");
					companydetails.putExtra("cid",cid);
					companydetails.putExtra("areaid", 0);
					companydetails.putExtra("locid", 0);
					companydetails.putExtra("categoryid", 0.0);
					startActivity(companydetails);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
			}catch (Exception e) {
				
			}
			break;
		//settings menu
		//change city
		case R.id.s_btnChangeCity:
			SettingsMenu.ChangeCity(this);
			
			break;
		case R.id.s_UpdateNow:
			// Updating runs only when AppStatus reports a connection.
			if(AppStatus.getInstance(this).isOnline(this)){
				SettingsMenu.Update(this);
			}else{
				displayMessage("Please connect to internet!");
			}
			break;
		case R.id.s_AddCompany:
			SettingsMenu.LoadAddCompany(this, locid);
			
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
		default:
			break;
		}
	}
	
	//function to display Messages using Toast
	protected void displayMessage(String message){
		if(message!= null){
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();	
		}
		
	}
	
	protected boolean isMemoryExists() {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			return true;
		} else {
			return false;
		}

	}

	public void onItemClick(int _areaid,String _areaname){
		try{
			// The database is reopened before the reload; any failure is ignored.
			db.open();
		}catch (Exception e) {
		}
		
		areaid = _areaid;
		btnSearchArea.setText(_areaname);
		dialog.dismiss();
		
		// Results are appended to this list, so it must be emptied before the reload, and paging
		// starts again from the first page.
		CustomListViewValuesArr.clear();
		adapter.notifyDataSetChanged();
		page = 0;
		// A fresh listener resets previousTotal and loading. The old one would keep a
		// previousTotal larger than the shorter reloaded list, e.g. 24 against 16, and never
		// trigger again.
		list.setOnScrollListener(new EndlessListListener());
		
		LoadNewsFeedData();
		
	}
	
	
	private ArrayList<HashMap<String, Object>> banners;
	// left menu
	SimpleSideDrawer slide_me;
	Button btnChangeCity;
	Button btnUpdate;
	Button btnNotification;
	Button btnShareThisApp;
	Button btnLikeUs;
	Button btnNewsPaper;
	Button btnAirline;
	Button btnAbout;
	Button btnTradeEnquiry;
	Button btnDeveloper;
	Button btnFeedback;
	Button btnAddCompany;
	
	private void initListView(){
		list = (ListView) findViewById(R.id.cl_list);
		adapter = new CategoryListNewAdapter(this,CustomListViewValuesArr);
		list.setAdapter(adapter);
		list.setOnScrollListener(new EndlessListListener());
	}

	private void LoadNewsFeedData(){
		// The first load is started with page number -1, apart from the scroll pages counted from
		// 0. The task is already executing when returned, so the RUNNING check only re-attaches
		// this activity and shows the spinner again.
		getNewsFeeds = getNewsFeedTask(R.id.new_photos_loading,-1);
		if(getNewsFeeds != null && getNewsFeeds.getStatus() == Status.RUNNING){
			getNewsFeeds.attachActivity(this);
			getNewsFeeds.setSpinnerVisible();
		}
		
	}
	private GetNewsFeedTask getNewsFeedTask(int spinnerID,int pageno){
		// The new task is also stored in getNewsFeeds, which the scroll listener checks so that no
		// second load starts while one runs. setSpinner and attachActivity must come before
		// execute because onPreExecute uses both.
		getNewsFeeds = new GetNewsFeedTask();
		getNewsFeeds.setSpinner(spinnerID);
		getNewsFeeds.attachActivity(this);
		getNewsFeeds.execute(pageno);
		return getNewsFeeds;
	}
	
	protected CategoryListNewAdapter getDataAdapter(){
		return adapter;
	}
	
	class GetNewsFeedTask extends AsyncTask<Integer,Void,ArrayList<ListModel>>{
		private int spinnerId;
		private Exception exc= null;
		private CategoryListNew NewsFeedActivityMain = null;
		private ProgressBar spinner;
		
		public AsyncTask<Integer, Void, ArrayList<ListModel>> setSpinner(int spinnerId){
			this.spinnerId = spinnerId;
			return this;
		}
		
		public void attachActivity(CategoryListNew imageGridActivity){
			NewsFeedActivityMain = imageGridActivity;
		}
		
		public void detachActivity(){
			NewsFeedActivityMain = null;
		}
		
		public ProgressBar getSpinner(){
			return spinner;
		}
		@Override
		protected ArrayList<ListModel> doInBackground(Integer... params) {
			int pageno = 0;
			if(params.length>0){
				pageno = params[0];
			}
			// Runs off the UI thread and reads the activity's current mode, ids and db. getData
			// runs before getCount, and a count of 0 turns the result into null so that
			// onPostExecute shows the no-results message; any exception is kept in exc instead of
			// being thrown.
			CategoryListDataFetcher dataExtractor = new CategoryListDataFetcher(db,what,locid,areaid,(int)categoryid);
			ArrayList<ListModel> newfeed = null;
			try{
				newfeed = dataExtractor.getData(pageno);
				count = dataExtractor.getCount();
				if(count == 0) newfeed = null;
			}catch (Exception e) {
				exc = e;
			}
			return newfeed;
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			setSpinnerVisible();
		}
		
		public void setSpinnerVisible(){
			spinner = (ProgressBar) NewsFeedActivityMain.findViewById(spinnerId);
			spinner.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(ArrayList<ListModel> newsfeed)
		{
			super.onPostExecute(newsfeed);
			// The spinner was looked up in onPreExecute. When exc is set its message is shown and
			// no rows are added.
			spinner.setVisibility(View.GONE);
			if(exc != null){
				NewsFeedActivityMain.showError(exc);
			}else{
				if(newsfeed != null){
					NewsFeedActivityMain.initOriginalAndPreviewUrls(newsfeed);
					// initListView runs here only if neither the list nor the adapter exists;
					// otherwise the adapter is told about the rows just appended.
					if(list== null && adapter==null){
						initListView();
					}else{
						NewsFeedActivityMain.getDataAdapter().notifyDataSetChanged();
					}	
				}else{
					displayMessage("Sorry! No Results Found!");
				}
			}
		}
		
	}
	
	private void showError(Exception exc){
		// Only the message is shown, and a null message shows nothing because displayMessage skips
		// null.
		displayMessage(exc.getMessage());
	}
	//appends the results, shuffling each run of entries that share a rating band
	private void initOriginalAndPreviewUrls(ArrayList<ListModel> newsfeed){
		
		// Bands by rating: below 26 is 1, 26 to 50 is 2, 51 to 32499 is 3, and 32500 and up is 0.
		// tempRating starts empty, so the initial shuffleflag only decides whether the first entry
		// counts as a band change, and that change flushes nothing.
		if(newsfeed.size()>0){
			
			ArrayList<ListModel> tempRating = new ArrayList<ListModel>();
			int shuffleflag = 0;
			int shuffle =0;
			
			int rating = Integer.parseInt(newsfeed.get(0).getRating());
			if(rating<32500){
				shuffleflag = 1;
			}
			for(ListModel nf: newsfeed) {
				rating = Integer.parseInt(nf.getRating());
				if(rating< 26){
					shuffle = 1;
				}else if(rating > 25 && rating <51){
					shuffle = 2;
				}else if(rating> 50 && rating <32500){
					shuffle = 3;
				}else{
					shuffle = 0;
				}
				
				// On a band change the run collected so far is shuffled and appended whatever its
				// band, and a new run starts with this entry. Entries are mixed only within a run,
				// so runs keep their order: ratings 10, 20, 40, 32500 give [10, 20] shuffled, then
				// [40], then [32500].
				if(shuffleflag != shuffle){
					shuffleflag = shuffle;
					if(tempRating.size()>0){
						try{
							Collections.shuffle(tempRating);
						}catch (Exception e) {}
						CustomListViewValuesArr.addAll(tempRating);
						tempRating.clear();
					}
				}
				 tempRating.add(nf);
			}

			// After the loop shuffleflag equals shuffle, so this tests whether the last run is in
			// band 1 to 3; a final band-0 run is appended in the order given.
			if((shuffleflag ==1 && shuffle == 1)||(shuffleflag ==2 && shuffle == 2)||(shuffleflag ==3 && shuffle == 3)){
				if(tempRating.size()>0){
					try{
						Collections.shuffle(tempRating);
					}catch (Exception e) {}
					
					CustomListViewValuesArr.addAll(tempRating);
				}
			}else{

				if(tempRating.size()>0)
					CustomListViewValuesArr.addAll(tempRating);
			}
			
		}
	}
	
	class EndlessListListener implements OnScrollListener {
		/**
		 * visibleThreshold is how many rows before the end start a load; previousTotal is the row
		 * count seen after the last load.
		 */
		private int visibleThreshold = 7;
		private int previousTotal = 0;
		private boolean loading = true;
		@Override
		public void onScroll(AbsListView view,
			int firstVisible,
			int visibleCount,
			int totalCount) {
			// load the next page when the end of the list comes near
			if (loading) {
				// After a trigger, loading stays true until the list grows beyond previousTotal,
				// so each growth allows one further trigger.
				if(totalCount > previousTotal) {
					loading = false;
					previousTotal = totalCount;
				}
			}
			// This fires when the end of the list comes within 7 rows of view: with 20 rows, 8
			// visible and the first at 5, 12 <= 12 starts a load.
			if (!loading && (totalCount - visibleCount)
				<= (firstVisible + visibleThreshold)) {
				if (getNewsFeeds == null || getNewsFeeds.getStatus() != Status.RUNNING) {
					// When a task is running or every page below count / 8 has been requested,
					// loading is still set true, so there is no new attempt until the row count
					// grows.
					if (page < (count / 8)) {
						getNewsFeeds = getNewsFeedTask(R.id.new_photos_loading, page);
						page++;
					}
				}
				loading = true;
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}
}
