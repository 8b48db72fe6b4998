/*
 * Shows a list of events or exhibitions read from a local database, along with a rotating banner
 * and a header built from the saved app record. At start the database is prepared, the banners are
 * loaded and one combined, undated list is fetched. After that, a type tab or a date cell runs
 * getAllEvents. That task reads the shared year, month, date and isEvent fields and swaps its rows
 * into AllEvents. Weekday clicks and the date picker both move the one shared Calendar and
 * re-highlight the weekday cell that matches it.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class EvEventsExhib extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Index of the next banner to show; the rotation wraps it to 0 when it reaches banners.size().
	 */
	int bid = 0;		 
	/**
	 * Tab labels; position 0 sets isEvent true and position 1 sets it false.
	 */
	String[] web = { "Events", "Exhibitions" };	
	/**
	 * Cells 0 to 6 are Sunday to Saturday, matching DAY_OF_WEEK minus one; cell 7 opens the date
	 * picker.
	 */
	String[] days={"S","M", "T","W", "T","F", "S", "PICK"};
	int[] imageId = { R.drawable.iconevents, R.drawable.iconexhib };
	Bitmap mybitmap=null;
	/**
	 * Chooses which query getAllEvents runs, and gives the type of list rows that carry no type of
	 * their own.
	 */
	boolean isEvent=true;
	
	Runnable r;
	
	 DataBaseReader db=null;
	 GridView grid,griddate;
	 ImageView ev_imgBanner;
	 ListView list;
	 ProgressBar ev_progress;
	 ArrayList<HashMap<String, Object>> banners;	 
	 EvEventsListAdapter evadapter;
	 
	 ImageView homebut=null,ev_settings=null,logo=null;
	 TextView  ev_txtWebsite=null;
	 
	 /**
	  * The one calendar for the selected date; weekday clicks move it relative to the day it
	  * holds, not relative to today.
	  */
	 Calendar cal;	 
	 /**
	  * Replaced wholesale by each task's rows; onItemClick indexes it by list position.
	  */
	 ArrayList<ListModel>  AllEvents=new ArrayList<ListModel>();
	 
	 int locid;
	 
	 /**
	  * year, month and date hold the selected date; month is 0-based like Calendar.MONTH.
	  */
	 private int year;
	 private int month;
	 private int date;
	 static final int DATE_DIALOG_ID = 999;
	 
	 /**
	  * Self reference, used as the adapter context in loadList.
	  */
	 EvEventsExhib EvEventsExhibAct=null;  
	 
	 SharedPreferences checkdateDB;
	 Gson gson;
	 /**
	  * Replaced in onCreate by the record stored as JSON under "CurrentDB".
	  */
	 AppList currentdb=new AppList();

	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);	    
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.events); 
	        gson = new Gson();
	        
	        checkdateDB = getSharedPreferences("chkCallUAE", 0);
	        String CurrentDB=checkdateDB.getString("CurrentDB", "");	        
			currentdb=gson.fromJson(CurrentDB, AppList.class);
	        
	        logo=(ImageView) findViewById(R.id.logo);
    		logo.setOnClickListener(this);
    		SetLogo(currentdb.getlogo());
	        
	        EvEventsExhibAct=this;
	        db=new DataBaseReader(getApplicationContext());	        
	        Intent body=getIntent();
	        locid=body.getIntExtra("cityid", 0);	        
			        
	        ev_txtWebsite=(TextView) findViewById(R.id.ev_txtWebsite);
	        ev_txtWebsite.setOnClickListener(this);	        
	        ev_txtWebsite.setText(currentdb.getweb());	        
	        ev_settings=(ImageView) findViewById(R.id.ev_settings);
	        ev_settings.setOnClickListener(this);
	        homebut=(ImageView) findViewById(R.id.homebut);
	        homebut.setOnClickListener(this);
	        
	        ev_imgBanner=(ImageView) findViewById(R.id.ev_imgBanner);	        
	        ev_imgBanner.setOnClickListener(this);
	        ev_progress=(ProgressBar) findViewById(R.id.ev_progress);
	        // The fields start at today, so the first query date and the first picker date are
	        // today.
	        cal=Calendar.getInstance();
	        year=cal.get(Calendar.YEAR);
	        month=cal.get(Calendar.MONTH);
	        date=cal.get(Calendar.DATE);
	        list = (ListView) findViewById(R.id.ev_list);
	        
	        CustomGrid adapter = new CustomGrid(this, web, imageId);
			grid=(GridView)findViewById(R.id.grid);
			grid.setAdapter(adapter);		
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 @Override
				    public void onItemClick(AdapterView<?> parent, View view,
				      int position, long id) {	
					// reset the other tab, then switch between events and exhibitions
					if(position==1){
						// getChildAt counts visible child views, so indexes 0 and 1 line up with
						// positions only while both tabs are laid out.
						View v = grid.getChildAt(0);
						v.setBackgroundColor(getResources().getColor(R.color.pagetitlebg));
						CustomGrid.ViewHolder holder = (CustomGrid.ViewHolder) v.getTag();
						if(holder!=null){
							holder.textac.setTextColor(getResources().getColor(R.color.black));
						}
						isEvent=false;
					}else{
						View v = grid.getChildAt(1);
						v.setBackgroundColor(getResources().getColor(R.color.pagetitlebg));
						CustomGrid.ViewHolder holder = (CustomGrid.ViewHolder) v.getTag();
						if(holder!=null){
							holder.textac.setTextColor(getResources().getColor(R.color.black));
						}
						isEvent=true;
					}							
					view.setBackgroundColor(getResources().getColor(R.color.selectedbg));					
					CustomGrid.ViewHolder holder = (CustomGrid.ViewHolder) view.getTag();
					if(holder!=null){
						holder.textac.setTextColor(getResources().getColor(R.color.white));
					}
					// Reloads with the newly chosen type for the date already selected.
					new getAllEvents().execute(new String[] { null, null, null });
				    }
				});
		        
			CustomGrid adapterdate = new CustomGrid(this, days, imageId, "date");
			griddate=(GridView)findViewById(R.id.griddate);
			griddate.setAdapter(adapterdate);
			
			griddate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// reset other items to non press state
					for(int i=0;i<7;i++){
						if(i!=position && position<7){
							View v = griddate.getChildAt(i);
							v.setBackgroundColor(getResources().getColor(R.color.pagetitlebg));	
							CustomGrid.ViewHolder holder = (CustomGrid.ViewHolder) v.getTag();
							if(holder!=null){
								holder.textac.setTextColor(getResources().getColor(R.color.black));
							}
						}
					}
					if(position<7){						
						view.setBackgroundColor(getResources().getColor(R.color.selectedbg));
						CustomGrid.ViewHolder holder = (CustomGrid.ViewHolder) view.getTag();
						if(holder!=null){
							holder.textac.setTextColor(getResources().getColor(R.color.white));
						}
						
						// Moves cal to the tapped weekday of the week it is in and reloads for
						// that day.
						date=setDateofWeekSelected(position);
				        new getAllEvents().execute(new String[] { null, null, null });
					}else{
						//open date dialog box
						showDialog(DATE_DIALOG_ID);
					}					
				}	
			});
	        
			// The finally makes banner loading follow database preparation even when preparation
			// throws.
			try{
				loadSpinnerData();
			}finally{
				LoadBanners();
			}
			// The opening list mixes events and exhibitions and takes no date.
			new getAllEventsExhib().execute(new String[] { null, null, null });
	    }
	    
		@SuppressLint("SdCardPath")
		private void SetLogo(String logoname) {
			File imgFile=new File(logoname);
			boolean isMemoryExists=isMemoryExists();    	
			if(isMemoryExists){
				imgFile = new File(Environment.getExternalStorageDirectory()+ "/listings.example/banners", logoname);
			}else{
				imgFile=new File("/data/data/" + getPackageName() + "/listings.example/banners",logoname);				   
			}
			if(imgFile.exists() &&  imgFile.length() > 0){
				Bitmap mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
				if(mybitmap!=null){
					try{
							logo.setImageBitmap(mybitmap);
					}catch (Exception e) {}
				}
			}			
		}

		@Override
	    protected Dialog onCreateDialog(int id) {
	       Dialog dialog;	     
	        switch (id) {
	        case DATE_DIALOG_ID:
	            // set date picker as current date
	        	dialog = new DatePickerDialog(this, datePickerListener, 
	                            year, month,date);
	        	break;
	        default:
                dialog = null;
                break;
	        }	        
	        return dialog;
	    }
	    
	    /**
	     * Sets cal to y, m (0-based), d, then highlights weekday cell DAY_OF_WEEK minus one (0 for
	     * Sunday, 6 for Saturday) and resets the other six cells.
	     */
	    void setCalendar(int y,int m,int d){
	    	cal.set(y, m, d);
			int wd = cal.get(Calendar.DAY_OF_WEEK) -1;
			 for(int i=0;i<7;i++){
					if(i!=wd && wd<7){
						View v = griddate.getChildAt(i);
						v.setBackgroundColor(getResources().getColor(R.color.pagetitlebg));
						CustomGrid.ViewHolder holder = (CustomGrid.ViewHolder) v.getTag();
						if(holder!=null){
							holder.textac.setTextColor(getResources().getColor(R.color.black));
						}
					}
				}
					View v = griddate.getChildAt(wd);
					v.setBackgroundColor(getResources().getColor(R.color.selectedbg));	
					CustomGrid.ViewHolder holder = (CustomGrid.ViewHolder) v.getTag();
					if(holder!=null){
						holder.textac.setTextColor(getResources().getColor(R.color.white));
					}
	    }
		/**
		 * Example: cal on Wednesday gives curday 3; tapping pos 5 (Friday) adds 2 days, and pos 0
		 * adds -3 to reach Sunday. Calendar.add carries any month or year rollover into the
		 * fields. The day of month is returned.
		 */
		int setDateofWeekSelected(int pos){
			 int curday= cal.get(Calendar.DAY_OF_WEEK) -1; 			 
			 int diff=pos-curday;
			 cal.add(Calendar.DATE, diff);
			 
			 year=cal.get(Calendar.YEAR);
			 month=cal.get(Calendar.MONTH);
			 date=cal.get(Calendar.DATE);			 
			
			 setCalendar(year,month,date);
			 return date;
		 }
		 
		 /**
		  * Pads month+1 and date to two digits; month field 2 and date 5 give the year followed by
		  * "-03-05".
		  */
		 String getDateSelected(){
			 String mon="",dat="";
			 if(Integer.toString(month+1).length()<2)
				 mon="0"+Integer.toString(month+1);
			 else
				 mon=Integer.toString(month+1);
			 if(Integer.toString(date).length()<2)
				 dat="0"+Integer.toString(date);
			 else
				dat=Integer.toString(date);				 
			 return  Integer.toString(year)+"-"+mon+"-"+dat;
		 }
		 /**
		  * Returns 1 for Sunday to 7 for Saturday, without the minus one used elsewhere.
		  */
		 int getDayofWeek(){
			 int day=cal.get(Calendar.DAY_OF_WEEK);			 
			 return  day;			
		 }
			
	    /**
	     * A null message shows nothing.
	     */
	    public  void displayMessage(String message) {
			if (message != null) {
				Toast t = Toast.makeText(this, message, Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}
	    
		private DatePickerDialog.OnDateSetListener datePickerListener 
	                = new DatePickerDialog.OnDateSetListener() {
			@Override
	        public void onDateSet(DatePicker view, int selectedYear,
	                int selectedMonth, int selectedDay) {
	            // The picker's month is 0-based like Calendar's, so it is stored unchanged.
	            year = selectedYear;
	            month = selectedMonth;
	            date = selectedDay;
	            
	            setCalendar(year,month,date);
	            new getAllEvents().execute(new String[] { null, null, null });
	        }
	    };
	    
	    
	    /**
	     * Opens AddYourCompany with the slide-up animation.
	     */
	    void LoadAYC(){
	    	Intent ayc = new Intent(this, AddYourCompany.class);
			startActivity(ayc);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	    }
	    
	    @Override
		public void onClick(View v) {
	    	int id = v.getId();
	    	switch (id) {	    	
	    	case R.id.homebut:		    	
	    		Intent main= new Intent(this,MainActivity.class);	        		
	    		// If MainActivity is already in the back stack, CLEAR_TOP finishes the activities
	    		// above it instead of stacking a new one.
	    		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(main);	        						
				break;
	    	case R.id.logo:
	    		// LaunchBrowser adds a scheme when the stored address has none.
	    		LaunchBrowser(currentdb.getweb().toString());
	    		break;
	        case R.id.ev_settings:	        	
	        	Intent settings= new Intent(this,Settings.class);        	
	        	startActivity(settings);
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
				break;
		    case R.id.ev_txtWebsite:
		    	 String lbl = ev_txtWebsite.getText().toString();				
				// The click acts only when the label matches the website string resource, ignoring
				// case; any other text does nothing.
				if (lbl.equalsIgnoreCase(getResources().getString(R.string.website))) {
					String url = "http://"+currentdb.getweb();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            startActivity(intent);
		            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
				}				
				break;
			case R.id.ev_imgBanner:	
				try {
					if(ev_imgBanner!=null){
						// The tag is the CID set by the banner rotation. Before any banner has
						// shown it is null, and the exception is swallowed below, so the click
						// does nothing.
						if(ev_imgBanner.getTag().toString().length()>0){
							Intent companydetails = new Intent(this, CompanyDetails.class); 
							Double cid1=Double.parseDouble(ev_imgBanner.getTag().toString());
							 if(cid1==223073){
								 // this advertiser's banner opens its website instead of the company details
						         LaunchBrowser("https://www.advertiser-site.example/ar-AE/index");
							 }else{					
								companydetails.putExtra("what", "ba") ;
								// The banner's id is sent as a double; area, location and category
								// are sent as zero.
								companydetails.putExtra("cid", Double.parseDouble(ev_imgBanner.getTag().toString()));		
								companydetails.putExtra("areaid", 0);
								companydetails.putExtra("locid", 0);
								companydetails.putExtra("categoryid", 0.0);
								startActivity(companydetails);
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
							}
						}
					}					
				} catch (Exception e) {}
				
				break;
				default:
				    break;
			}		
		}
	    
	    private  void LaunchBrowser(String uri) {
	    	 if (uri.length() > 0) {
		    		 if (!uri.startsWith("http://") && !uri.startsWith("https://"))
						uri = "http://" + uri;
					 Intent browser = new Intent(Intent.ACTION_VIEW);
					 Uri websiteaddress= Uri.parse(uri);
					 browser.setData(websiteaddress);
					 try{
						 startActivity(browser);
						 overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
					 }catch (Exception e) {}			 
			}
	    }
	    
	    @SuppressLint("SdCardPath")
		private void LoadBanners(){			
			db.open();					     		
		 	 banners=db.getallBAnners("home=1");			 	
		 	 db.close();
			try{
				if(banners==null) return;
				if(banners.size()<=0) return;
				 Collections.shuffle(banners);
			}catch(Exception e){ return; }	
			   
		    // rotates the banners; a missing file skips to the next one at once
		    r = new Runnable() {
			        public void run() {
			        	 if(banners.size()>0){						 
							 String BannerFileName="";
							 // Large and normal screens use BANNERBIG; small and all other sizes
							 // use BANNERNORMAL.
							 if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)){
								BannerFileName=(String) banners.get(bid).get("BANNERBIG");
							 }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL){
								BannerFileName=(String) banners.get(bid).get("BANNERBIG");
							 }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL){
								BannerFileName=(String) banners.get(bid).get("BANNERNORMAL");
							 }else{
								BannerFileName=(String) banners.get(bid).get("BANNERNORMAL");
							 }
							 File imgFile;	
				    		 boolean isMemoryExists=isMemoryExists();    	
				    		 if(isMemoryExists){
				    			imgFile = new File(Environment.getExternalStorageDirectory()+ "/listings.example/banners", BannerFileName);
				    		 }else{
				    			imgFile=new File("/data/data/" + getPackageName() + "/listings.example/banners",BannerFileName);				   
				    		 }
							 if(imgFile.exists() &&  imgFile.length() > 0){
				    				 mybitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath().toString());
				    				 if(mybitmap!=null){
				    					 // The tag changes only when a bitmap decodes, so a click
				    					 // opens the banner on screen.
				    					 ev_imgBanner.setTag(banners.get(bid).get("CID"));
				    					 ev_imgBanner.setImageBitmap(mybitmap);
				    				 }
				    				 
				    				 bid++;
				    				 if(bid>=banners.size()){
				    					 bid=0;
				    				 }
				    				 // Each banner that was found stays on screen for 6 seconds.
				    				 ev_imgBanner.postDelayed(r, 6000);
				    		 }else{
				    				bid++;
				    				if(bid>=banners.size()){
				        				bid=0;
				        		    }
				    				 ev_imgBanner.postDelayed(r, 10);
				    		 }
			        	 }	
				     }
			 };
			 ev_imgBanner.postDelayed(r,100);
		}
	    
	    /**
	     * True only when external storage is MEDIA_MOUNTED; read-only or absent storage gives
	     * false.
	     */
	    protected  boolean isMemoryExists() {
	    	Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	    	boolean path = (isSDPresent) ? true : false;
			return path;
		}
	    @Override
		public void onBackPressed() {			
			try {		  
				db.close();			
			}catch (Exception e) {}
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
	    @Override
		protected void onDestroy() {
			// the banner rotation ends with the screen
			ev_imgBanner.removeCallbacks(r);
			super.onDestroy();
		}
	    
	    /**
	     * Creates the database and opens and closes it once; failures are swallowed, so startup
	     * goes on regardless.
	     */
	    private void loadSpinnerData() {		
			try{
				db.createDatabase();
				db.open();
				db.close();
			}catch (Exception e) {}	
		}
	    
	   public void onItemClick(int mPosition,int mWhat)
	    {
		    final ListModel sel = AllEvents.get(mPosition);
		    // A row of the first, combined list carries its own type; a tab's rows follow the tab.
		    final boolean ev = sel.getRating().trim().length() > 0 ? sel.getRating().equals("0") : isEvent;
		    try{
		    	db.open();
				// The row's getCompanyId holds the event id; this finds the company that owns that
				// event.
				String compid=db.getQueryResult("select companyid from juzt_events where eventid="+sel.getCompanyId(), 0);
				String wh="";
				if(ev)
					wh="ev";
	           else
					wh="ex";
			 // A failed lookup or parse skips SaveCall, but the details screen still opens below.
			 db.SaveCall(Integer.parseInt(compid),sel.getCompanyName().toString(),"", wh);
			}catch (Exception e) {}
			Intent ed = new Intent(this, EventDetails.class);
			// The label sent to EventDetails follows the row's type, as does the "ev"/"ex" type
			// saved with the call.
			if(ev){
				ed.putExtra("what", "Events") ;
			}else
				ed.putExtra("what", "Exhibitions") ;
				// Whatever the indentation suggests, these lines run after the if/else for both
				// types, and cid is the event id.
				ed.putExtra("cid", Integer.parseInt(sel.getCompanyId()));
				startActivity(ed);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);			
		}
	    
	    /**
	     * Builds a new adapter over the current AllEvents each time, so the list shows the rows
	     * just loaded.
	     */
	    private void loadList(){
			evadapter = new EvEventsListAdapter(EvEventsExhibAct, AllEvents);		
			list.setAdapter(evadapter);
			evadapter.notifyDataSetChanged();
		 }
	    
	    class getAllEvents extends AsyncTask<String, String, String> {
			ArrayList<ListModel> rows;
			@Override
			protected void onPreExecute() {
				// The shared database is opened here and closed in onPostExecute. The query in
				// doInBackground opens its own, which another task's onPostExecute cannot close.
				ev_progress.setVisibility(View.VISIBLE);
				try{
					db.open();
				}catch (Exception e) {}
				try{
					AllEvents.clear();
					// the shown list is emptied with it
					if(evadapter!=null)
						evadapter.notifyDataSetChanged();
				}catch (Exception e) {}
			}
			@Override
			protected String doInBackground(String... arg0) {
				// Runs off the UI thread, reading the year, month, date and isEvent fields at that
				// moment. The rows become AllEvents in onPostExecute, on the UI thread.
				String cdate = getDateSelected();
				DataBaseReader db = new DataBaseReader(getApplicationContext()).open();
				if(isEvent){
					rows=db.getAllEvents(cdate);
				}else{
					rows=db.getAllExhib(cdate);
				}
				db.close();
				return null;
			}
			
			@Override
			protected void onPostExecute(String unused) {
				try{					
					if(db!=null)
						db.close();
				}catch (Exception e) {}
				
				try{
						// AllEvents now refers to this task's rows, which the new adapter also
						// holds; the next onPreExecute clears this same list.
						AllEvents=rows;
						loadList();
				}catch (Exception e) {}
				ev_progress.setVisibility(View.GONE);
			}
		}
	    
	    /**
	     * Fetches the combined, undated list shown at startup, and otherwise follows the same
	     * open, query, swap and close steps as getAllEvents.
	     */
	    class getAllEventsExhib extends AsyncTask<String, String, String> {
			ArrayList<ListModel> rows;
			@Override
			protected void onPreExecute() {				
				ev_progress.setVisibility(View.VISIBLE);				
				try{
					db.open();
				}catch (Exception e) {}
				try{
					// No adapter exists yet at startup, so unlike getAllEvents nothing is notified
					// here.
					AllEvents.clear();
				}catch (Exception e) {}
			}
			@Override
			protected String doInBackground(String... arg0) {				
				// a reader of its own, as in getAllEvents
				DataBaseReader db = new DataBaseReader(getApplicationContext()).open();
				// A single query returns events and exhibitions together; onItemClick tells the
				// rows apart by their rating.
				rows=db.getAllEventsExhib();
				db.close();
				return null;
			}		
			@Override
			protected void onPostExecute(String unused) {
				try{					
					if(db!=null)
						db.close();
				}catch (Exception e) {}
				
				try{
						AllEvents=rows;
						loadList();
				}catch (Exception e) {}
				ev_progress.setVisibility(View.GONE);
			}
		}
}
