/*
 * Refreshes the app's local SQLite tables from a web service through a long chain of AsyncTasks,
 * each of which fetches one JSON array and writes it through DataBaseReader. Each constructor
 * reads the current app profile and the last update date from the chkCallUAE preferences, then
 * starts insertMainCategory. Each task's onPostExecute starts the next task, so within one
 * instance the tasks run one at a time and take turns with the shared fields webserviceURL,
 * webData, sql and db. A task builds its URL in onPreExecute from the profile's update address, a
 * what= name and updDate, and most fetching tasks add a MaxId in doInBackground, which opens the
 * database and closes it again. Progress goes to MainActivity's dialog when where is empty and to
 * Settings' dialog otherwise. The last task, insertEntertainService, stores today's date as the
 * next updDate and then ends the calling screen or calls SwipeUpdated.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Building an instance starts the run at once, because each constructor calls execute and
 * AsyncTask runs onPreExecute straight away on the caller's thread. The caller's progressDialog
 * must therefore already exist, since that first onPreExecute sets its max, progress and message.
 */
public class UpdateDB {
	
	/**
	 * The activity's base context. DeleteFile reads the package name from it when external storage
	 * is not mounted.
	 */
	Context _context;
	
	/**
	 * Set only by the two constructors that take no where argument. Every branch taken when where
	 * is empty goes through this activity.
	 */
	private MainActivity mainActivity;

	/**
	 * Set only by the String constructor. downloadBanners also uses it for the screen size and the
	 * package name.
	 */
	private Settings settingsActivity;
	
	/**
	 * One DataBaseReader shared by every task. Each doInBackground opens it for writing and closes
	 * it before it returns. Because the next task starts only from onPostExecute, two tasks never
	 * hold it at the same time.
	 */
	private DataBaseReader db;
	
	/**
	 * The parsed response of the current fetch. Each fetching task overwrites it, except
	 * insertNotifications, which reads into a local array instead.
	 */
	private JSONArray webData;
	
	/**
	 * The request URL of the current task. onPreExecute assigns base address plus what and
	 * updDate, and doInBackground then appends MaxId. Because onPreExecute assigns rather than
	 * appends, the previous task's MaxId never carries into the next URL.
	 */
	private String webserviceURL = "";
	
	/**
	 * The date sent as updDate on every request. It is read per app under the key
	 * getappname()+"updDate" and is never changed after the constructor. The last task stores
	 * today's date under that key, so the next run asks for the changes made since this one.
	 */
	private String updDate;
	
	/**
	 * Stays 0 unless the two-argument constructor sets it. Only the end of the run reads it.
	 */
	private int isswiped = 0;
	
	/**
	 * Prefix for every dialog message, giving for example "Please wait... Updating Category".
	 */
	String pdMsg = "Please wait...";
	
	/**
	 * The chkCallUAE preferences file. It holds the CurrentDB profile as JSON and one update date
	 * for each app name.
	 */
	SharedPreferences checkdateDB;
	
	/**
	 * Scratch SQL text that the tasks reuse, one after another, for their max-id query or bulk
	 * update.
	 */
	private String sql;
	
	/**
	 * An empty value routes progress and the final step to MainActivity. Any other text routes
	 * them to Settings.
	 */
	String where = "";
	
	Gson gson = new Gson();
	
	/**
	 * Every constructor replaces this with the profile parsed from preferences, so tasks never
	 * read the empty AppList made here.
	 */
	AppList currentdb = new AppList();
	
	/**
	 * Starts a run that reports to MainActivity. The activity is cast, so passing any other
	 * Activity type throws ClassCastException before any work is done.
	 */
	public UpdateDB(Activity activity) {
		
		mainActivity = (MainActivity) activity;
		
		db = new DataBaseReader(activity.getBaseContext());
		
		// Opens and closes the database once before the chain starts. Any exception here is
		// swallowed, and each task opens the database again by itself.
		try {
			
			db.openWrite();

			db.close();
			
		} catch (Exception e) { }

		_context = activity.getBaseContext();
		
		checkdateDB = activity.getSharedPreferences("chkCallUAE",Context.MODE_PRIVATE);
		
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		
		// The profile supplies getappname(), which keys the stored date, and getupdateweb(), which
		// is the base of every request URL.
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		
		updDate = checkdateDB.getString(currentdb.getappname()+"updDate", "");
		
        // The fallback date is 30 days before the device's current date, formatted yyyy-MM-dd with
        // US digits, so a first run asks for changes from the last month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        
        Calendar c = Calendar.getInstance();
        
        c.add(Calendar.DATE, -30);
        
        String dt = sdf.format(c.getTime());
		
		// An empty value means no run has yet finished for this app name, because only the final
		// task writes this key.
		if (updDate == null || updDate.length() == 0) {
			updDate = dt ;
		}
		
		// The run starts during construction; the caller makes no further call.
		new insertMainCategory().execute(null, null, null);
		
	}
	
	/**
	 * Same as the one-argument constructor, but swiped is kept in isswiped. A positive value ends the run
	 * with mainActivity.SwipeUpdated() instead of finish().
	 */
	public UpdateDB(Activity activity, int swiped) {
		
		// Identical setup to the one-argument constructor apart from isswiped.
		mainActivity = (MainActivity) activity;
		
		db = new DataBaseReader(activity.getBaseContext());
		
		try {
			
			db.openWrite();

			db.close();
			
		} catch (Exception e) { }
		
		_context = activity.getBaseContext();
		
		checkdateDB = activity.getSharedPreferences("chkCallUAE",Context.MODE_PRIVATE);
		
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		
		updDate = checkdateDB.getString(currentdb.getappname()+"updDate", "");
		
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        
        Calendar c = Calendar.getInstance();
        
        c.add(Calendar.DATE, -30);
        
        String dt = sdf.format(c.getTime());
		
		if (updDate == null || updDate.length() == 0) {
			updDate = dt ;
		}
		
		// Set before the chain starts and read only by insertEntertainService's onPostExecute. Any
		// value of 1 or more selects SwipeUpdated there.
		isswiped = swiped;

		new insertMainCategory().execute(null, null, null);
	}
		
	
	/**
	 * Starts a run that reports to Settings. A non-empty what routes every progress update and the
	 * final step to settingsActivity. Unlike the other constructors it leaves mainActivity unset,
	 * and it defaults a missing date to today rather than to 30 days back.
	 */
	public UpdateDB(Activity activity, String what) {
		
		where = what;
		
		settingsActivity = (Settings) activity;
		
		db = new DataBaseReader(activity.getBaseContext());
		
		_context = activity.getBaseContext();
		
		try {
			
			db.openWrite();

			db.close();
			
		} catch (Exception e) {  }
		
		checkdateDB = activity.getSharedPreferences("chkCallUAE",Context.MODE_PRIVATE);				
		
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		
		updDate = checkdateDB.getString(currentdb.getappname()+"updDate", "");
		
		Date d1 = new Date();
		
		if (updDate.length() == 0) {
			// android.text.format.DateFormat returns a CharSequence, hence the cast. A first run
			// started from Settings therefore sends today's date as updDate.
			updDate = (String) DateFormat.format("yyyy-MM-dd", d1.getTime());
		}

		new insertMainCategory().execute(null, null, null);
		
	}

	/**
	 * Rebuilds juzt_FreeCall. It creates the table if needed, clears it through DeleteFromTable
	 * with no where clause, then stores each returned id as companyid. The clearing happens before
	 * the fetch, so a null response leaves no rows behind. When done it starts insertMainCategory.
	 */
	private class insertFreeCallCustomers extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	// This request carries only what and updDate; doInBackground adds no MaxId to it.
        	webserviceURL = currentdb.getupdateweb()+ "?what=FreeCall&updDate=" + updDate;
        	
        	// Fixed 10 percent on a 0 to 100 scale, until the loop's updateprog calls switch the
        	// scale to the row count.
        	if (where.length() == 0 ) {
                mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(10);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Free Calls");
        	} else {
                settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(10);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Free Calls");        		
        	}
        	
		}
		
	    protected void onPostExecute(String result) {
	    	new insertMainCategory().execute(null, null, null);
	    }
	    
	    /**
	     * Called from doInBackground with the row count and the current index. For 40 rows the
	     * dialog max becomes 40 and progress runs 0 to 39, so the bar stops one short of full
	     * before the next task resets it.
	     */
	    void updateprog (int maxx, int prog) {
	    	
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);	    		
	    	}
	    }
		
		@Override
		protected String doInBackground(String... params) {
			
			db.openWrite();
			
			try {
				
				// CREATE TABLE IF NOT EXISTS does nothing when the table is already there, so this
				// step is harmless on every run after the first.
				sql = "CREATE TABLE IF NOT EXISTS juzt_FreeCall(companyid integer)";
				db.executeSql(sql);
				
			} catch (Exception e) {
				
				Log.e("INS free call", e.getMessage().toString());
				
			}
			
			try {
				
				db.DeleteFromTable("juzt_FreeCall", null);
				
			} catch (Exception e) {
				
				Log.e("DEL free call", e.getMessage().toString());
				
			}
			
		    JSONparser jsoNparser = new JSONparser();
		    
		    webData = jsoNparser.getjsonfromurl(webserviceURL);
		    
		    if (webData != null) {
		    	
		    	try {
		    	
		    		int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    // getInt throws when id is missing or not numeric. The outer catch then
	                    // ends the loop, and ids saved before that row stay in the table.
	                    Integer c = o.getInt("id");
	                    
	                    ContentValues cv = new ContentValues();
	
	                    // companyid is stored as the text form of the integer.
	                    cv.put("companyid", c.toString());                                    
	
	                    try {
	                    	
	                    	// A failed insert is ignored, so the remaining ids are still tried.
	                    	db.SaveToTable("juzt_FreeCall", cv);
	                    	
	                    } catch (Exception e) { }
	                    
	            	}
		    	
		    	} catch (Exception e) { }
		    	
		    }
		    
		    db.close();

			return null;
		}
	}

	/**
	 * First task of every run. It sends the local maximum of juzt_companies_category as MaxId and
	 * inserts each returned id with its catname. With a local max of 57, the URL ends in
	 * &MaxId=57.
	 */
	private class insertMainCategory extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=MainCategory&updDate=" + updDate;
        	
        	if (where.length() == 0 ) {
                mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(10);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Category");
        	} else {
                settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(10);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Category");        		
        	}
        	
		}
		
	    protected void onPostExecute(String result) {
	    	// Starting the next task only here, after doInBackground has returned, is what keeps
	    	// the shared fields and db in use by a single task at a time.
	    	new insertMainCompany().execute(null, null, null);
	    }
	    
	    void updateprog (int maxx, int prog) {
	    	
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);	    		
	    	}
	    }
		
		@Override
		protected String doInBackground(String... params) {
	
			sql = "select max(id) from juzt_companies_category";
			
			try {
				db.openWrite();
			} catch (Exception e) { }
			
			// The max id comes back as text and goes into the URL without parsing.
			String maxid = db.getQueryResult(sql, 1);
			
			webserviceURL += "&MaxId="+ maxid;
			
		    JSONparser jsoNparser = new JSONparser();
		    
		    webData = jsoNparser.getjsonfromurl(webserviceURL);
		    
		    if (webData != null) {
		    	try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer c = o.getInt("id");
	                    // The feed key is catname, but the column written is catName with a
	                    // capital N.
	                    String cn = o.getString("catname");
	
	                    ContentValues cv = new ContentValues();
	
	                    cv.put("id", c.toString());                                    
	                    cv.put("catName", cn);
	
	                    // An exception on any row, in parsing or in saving, jumps to the catch
	                    // below and abandons the rest of the array. Rows saved earlier stay
	                    // stored.
	                    db.SaveToTable("juzt_companies_category", cv);
	                    
	            	}
		    	} catch (Exception e) {
		    		db.close();
		    	}
		    }
		    db.close();

			return null;
		}
	}
	
	/**
	 * Adds new companies. It sends the largest stored company id as MaxId and inserts each
	 * returned company into juzt_companies_company. It then starts updateMainCompany, which
	 * rewrites stored rows by id.
	 */
	class insertMainCompany extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=MainCompany&updDate=" + updDate;
        	
        	if (where.length() == 0 ) {
                mainActivity.progressDialog.setMax(100);
                // Set to 20 percent, the same value updateMainCompany uses, so the bar does not
                // move between the two company steps.
                mainActivity.progressDialog.setProgress(20);
                mainActivity.progressDialog.setMessage(pdMsg + " Inserting Company");
        	} else {
                settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(20);
                settingsActivity.progressDialog.setMessage(pdMsg + " Inserting Company");        		
        	}
        	
		}
		
	    protected void onPostExecute(String result) {
	    	new updateMainCompany().execute(null, null, null);
	    }
	    
	    void updateprog (int maxx, int prog) {
            
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);	    		
	    	}

	    }	
		
		@Override
		protected String doInBackground(String... params) {
		
			sql = "select max(id) from juzt_companies_company";
			
			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			String maxid = db.getQueryResult(sql, 1);
			
			webserviceURL += "&MaxId=" + maxid;
			
		    JSONparser jsoNparser = new JSONparser();
		    
		    // Unlike most fetches here, an exception from getjsonfromurl is caught and treated as
		    // no data. The task then just closes the database and the chain moves on.
		    try {
		    	webData = jsoNparser.getjsonfromurl(webserviceURL);				
			} catch (Exception e) {
				webData = null;
			}                   
		        
		    if (webData != null ) {
		        try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    Integer locid = o.getInt("locid");
	                    Integer areaid = o.getInt("areaid");
	                    // Apostrophes in name and address are stored as backticks. Every other
	                    // text field is stored exactly as received.
	                    String name = o.getString("name").replace("'", "`");
	                    String address = o.getString("address").replace("'", "`");
	                    String phone = o.getString("phone");
	                    String website = o.getString("website");
	                    String email = o.getString("email");
	                    // org.json's getDouble accepts a number or a numeric string; anything else
	                    // throws and ends the loop at that row.
	                    Double latitude = o.getDouble("latitude");
	                    Double longitude = o.getDouble("longitude");
	                    String mobile = o.getString("mobile");
	                    String telno = o.getString("telno");
	                    String socialmedia = o.getString("socialmedia");
	                    String logo = o.getString("logo");
	                    // image is a single space for every company inserted here. The feed is not
	                    // read for an image value.
	                    String image = " ";
	                    String description = o.getString("description");
	                    
	                    ContentValues cv = new ContentValues();
	
	                    cv.put("id", id);                                    
	                    cv.put("locid", locid);         
	                    cv.put("areaid", areaid);
	                    cv.put("name", name);
	                    cv.put("address", address);
	                    cv.put("phone", phone);
	                    cv.put("website", website);
	                    cv.put("email", email);
	                    cv.put("latitude", latitude);
	                    cv.put("longitude", longitude);
	                    cv.put("image", image);
	                    cv.put("description", description);
	                    // addedby is fixed at 0 for rows that come from the feed.
	                    cv.put("addedby", 0);
	                    cv.put("mobile", mobile);
	                    cv.put("telno", telno);
	                    cv.put("socialmedia", socialmedia);
	                    cv.put("logo", logo);
	                    
	                    // This call has no try of its own, so a failing insert ends the loop and
	                    // is logged below under the INS COM tag.
	                    db.SaveToTable("juzt_companies_company", cv);
	                    
			    	}
		    	} catch (Exception e) {
		    		Log.e("INS COM", e.getMessage().toString());
		    		
		    	}
		    }
		    
		    db.close();

			return null;
		}
	}
	
	/**
	 * Replaces juzt_banners. Once a response has arrived the table is cleared, then every returned
	 * banner is stored. It then starts downloadBanners, which works from the stored rows rather
	 * than from webData.
	 */
	class insertBanner extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=BannerLoc&updDate=" + updDate;
        	
        	if (where.length() == 0 ) {
                mainActivity.progressDialog.setMax(100);
                // 65 percent, which downloadBanners keeps while it walks the stored rows.
                mainActivity.progressDialog.setProgress(65);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Banners");
        	} else {
                settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(65);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Banners");        		
        	}
        	
		}
		
	    protected void onPostExecute(String result) {
	    	new downloadBanners().execute(null, null, null);
	    }
	    
	    void updateprog (int maxx, int prog) {
            
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);	    		
	    	}

	    }
		
		@Override
		protected String doInBackground(String... params) {
		
			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			// banners are always fetched in full
			String maxid = "0";
			
			webserviceURL += "&MaxId=" + maxid;
			
		    JSONparser jsoNparser = new JSONparser();
		    
		    webData = jsoNparser.getjsonfromurl(webserviceURL);				
		        
		    if (webData != null) {
		    	try {
		    		// The table is cleared only after webData is known to be non-null, so a failed
		    		// fetch leaves the old banners in place. Compare insertFreeCallCustomers,
		    		// which clears before fetching.
		    		db.DeleteFromTable("juzt_banners", null);
		    	} catch (Exception e) {
		    		Log.e("DEL free call", e.getMessage().toString());
				}
		    	
		        try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    Integer catid = o.getInt("catid");
	                    Integer companyid = o.getInt("companyid");
	                    String name = o.getString("name");
	                    String banner = o.getString("banner");
	                    String bannerandroid = o.getString("bannerandroid");
	                    String bannerweb = o.getString("bannerweb");
	                    Integer featured = o.getInt("featured");
	                    Integer offline = o.getInt("offline");
	                    Integer home = o.getInt("home");
	                    Integer category = o.getInt("category");
	                    Integer tourist = o.getInt("tourist");
	                    Integer brand = o.getInt("brand");
	                    Integer entertain = o.getInt("entertain");
	                    Integer emergency = o.getInt("emergency");
	                    String location = o.getString("location");
	                    
	                    ContentValues cv = new ContentValues();
	
	                    cv.put("id", id);                                    
	                    cv.put("catid", catid);         
	                    cv.put("companyid", companyid);
	                    cv.put("name", name);
	                    cv.put("banner", banner);
	                    cv.put("bannerandroid", bannerandroid);
	                    cv.put("bannerweb", bannerweb);
	                    cv.put("featured", featured);
	                    cv.put("offline", offline);
	                    cv.put("home", home);
	                    cv.put("category", category);
	                    cv.put("tourist", tourist);
	                    cv.put("brand", brand);
	                    cv.put("entertain", entertain);
	                    cv.put("emergency", emergency);
	                    cv.put("location", location);

	                    try {	
	                    	
	                    	// With maxid fixed at "0", any id above 0 takes the insert branch, and
	                    	// only an id of 0 or below reaches UpdateToTable. For id 12, 12 > 0,
	                    	// so the row is inserted into the table that was just cleared.
	                    	if (id > Integer.parseInt(maxid)) {
	                    		db.SaveToTable("juzt_banners", cv);	
	                    	} else {
	                    		db.UpdateToTable("juzt_banners", cv, "id="+id);
	                    	}
	                    	
	                    	
	                    } catch (Exception e) {
	                    	Log.e("INS BANNER", e.getMessage().toString());
	                    }
	                    
			    	}
		    	} catch (Exception e) {
		    		Log.e("INS BANNER", e.getMessage().toString());		    		
		    	}
		    }
		    
		    db.close();

			return null;
		}
	}	
	
	/**
	 * Applies edits to companies that are already stored. It fetches UpdateCompany rows with no
	 * MaxId and writes each one through UpdateToTable where the id matches, never through
	 * SaveToTable. It then starts insertCompanyCategory.
	 */
	class updateMainCompany extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	// No MaxId is added for this request; only updDate narrows what comes back.
        	webserviceURL = currentdb.getupdateweb()+ "?what=UpdateCompany&updDate=" + updDate;
		
        	if (where.length() == 0 ) {
                mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(20);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Company");
        	} else {
                settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(20);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Company");        		
        	}
		
        	
		}
		
	    protected void onPostExecute(String result) {
	    	new insertCompanyCategory().execute(null, null, null);
	    }
	    
	    void updateprog (int maxx, int prog) {
            
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);	    		
	    	}

	    }
		
		@Override
		protected String doInBackground(String... params) {
		
			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			JSONparser jsoNparser = new JSONparser();
		    
		    // The same catch-to-null guard as insertMainCompany, so a fetch failure skips the
		    // loop.
		    try {
		    	webData = jsoNparser.getjsonfromurl(webserviceURL);				
			} catch (Exception e) {
				webData = null;
			}                   
		        
		    if (webData != null ) {
		        try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    Integer locid = o.getInt("locid");
	                    Integer areaid = o.getInt("areaid");
	                    // The same apostrophe-to-backtick rule as insertMainCompany, so a name
	                    // written by either step reads the same way.
	                    String name = o.getString("name").replace("'", "`");
	                    String mobile = o.getString("mobile");
	                    String telno = o.getString("telno");
	                    String socialmedia = o.getString("socialmedia");
	                    String logo = o.getString("logo");
	                    String address = o.getString("address").replace("'", "`");
	                    String phone = o.getString("phone");
	                    String website = o.getString("website");
	                    String email = o.getString("email");
	                    Double latitude = o.getDouble("latitude");
	                    Double longitude = o.getDouble("longitude");
	                    String description = o.getString("description");
	                    String image = " ";
	                    
	                    ContentValues cv = new ContentValues();
	
	                    cv.put("id", id);                                    
	                    cv.put("locid", locid);         
	                    cv.put("areaid", areaid);
	                    cv.put("name", name);
	                    cv.put("address", address);
	                    cv.put("phone", phone);
	                    cv.put("mobile", mobile);
	                    cv.put("telno", telno);
	                    cv.put("socialmedia", socialmedia);
	                    cv.put("website", website);
	                    cv.put("email", email);
	                    cv.put("latitude", latitude);
	                    cv.put("longitude", longitude);
	                    cv.put("image", image);
	                    cv.put("logo", logo);
	                    cv.put("description", description);
	                    // addedby is reset to 0 on update as well as on insert.
	                    cv.put("addedby", 0);
	                    
	                    try {	
	                    	// A failed update is logged and skipped, and the loop goes on to the
	                    	// next company. The where text is built by concatenation, for example
	                    	// id=305.
	                    	db.UpdateToTable("juzt_companies_company", cv, "id="+id);
	                    } catch (Exception e) { 
	                    	Log.e("update err", e.getMessage().toString());
	                    }
	                    
			    	}
		    	} catch (Exception e) {
		    		Log.e("INS COM", e.getMessage().toString());
		    		
		    	}
		    }
		    
		    db.close();

			return null;
		}
	}

	/**
	 * Rewrites the links between companies and categories. It sends the local max id, then for
	 * each company in the feed it clears that company's stored links once and inserts the new
	 * ones. It then starts insertBanner.
	 */
	class insertCompanyCategory extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=CompanyCategory&updDate=" + updDate;
        	
        	if (where.length() == 0 ) {
        		mainActivity.progressDialog.setMax(100);
        		mainActivity.progressDialog.setProgress(40);
        		// Set to 40 percent, after the 20 percent of both company steps.
        		mainActivity.progressDialog.setMessage(pdMsg + " Updating Company Details");
        	} else {
        		settingsActivity.progressDialog.setMax(100);
        		settingsActivity.progressDialog.setProgress(40);
        		settingsActivity.progressDialog.setMessage(pdMsg + " Updating Company Details");
        	}
        	
		}
		
	    protected void onPostExecute(String result) {
	    	new insertBanner().execute(null, null, null);
	    }
	    
	    void updateprog (int maxx, int prog) {
	    	
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);
	    	}
            
	    }
		
		@Override
		protected String doInBackground(String... params) {
		
			sql = "select max(id) from juzt_companies_companycategory";
			
			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			// The local max is sent as MaxId. It is not compared against the rows, because every
			// row here goes to SaveToTable.
			String maxid = db.getQueryResult(sql, 1);
			
			webserviceURL += "&MaxId=" + maxid;
			
		    JSONparser jsoNparser = new JSONparser();
		        
		    webData = jsoNparser.getjsonfromurl(webserviceURL);				
		        
		    int lastCompanyId = 0;
		    
		    if (webData != null) {
		        try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    Integer companyid = o.getInt("companyid");
	                    Integer locid = o.getInt("locid");
	                    Integer categoryid = o.getInt("categoryid");
	                    Integer rating = o.getInt("rating");
	                    Integer areaid = o.getInt("areaid");
	                    Integer arating = o.getInt("arating");
	                    
	                    ContentValues cv = new ContentValues();
	
	                    cv.put("id", id);                                    
	                    cv.put("companyid", companyid);         
	                    cv.put("locid", locid);
	                    cv.put("categoryid", categoryid);
	                    cv.put("rating", rating);
	                    cv.put("areaid", areaid);
	                    cv.put("arating", arating);
	                    
	                    // lastCompanyId starts at 0, so a companyid of 0 never triggers the delete. The
	                    // rule needs the feed to keep each company's rows together. For companyids
	                    // 5, 5, 7 the stored 5 rows are cleared once and both new 5 rows are kept.
	                    // For 5, 7, 5 the third row clears the 5 row inserted first.
	                    try {	
	                    	
	                    	// clear the old rows of a company on its first record in the feed
	                    	if (lastCompanyId != companyid) {
	                    		db.DeleteFromTable("juzt_companies_companycategory", "companyid="+companyid.toString());  
	                    	}
	                    	
	                    	lastCompanyId = companyid;
	                    	
	                    } catch (Exception e) { }

	                    try {

	                    	// Insert failures are swallowed row by row here, unlike
	                    	// insertBrandDealer and insertEntertainService, where a failing insert
	                    	// ends the loop.
	                    	db.SaveToTable("juzt_companies_companycategory", cv);
	                    	
	                    } catch (Exception e) { }
	                    
			    	}
		    	} catch (Exception e) {
		    		db.close();
		    		
		    	}
		    }
		    db.close();

			return null;
		}
	}

	/**
	 * Replaces juzt_notification with the full list. It sends MaxId=0, and once a response arrives
	 * it clears every stored notification before inserting the returned ones. It then starts
	 * insertOfferImages.
	 */
	class insertNotifications extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=Notification&updDate=" + updDate;
        	
            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                // Set to 90 percent, although the next step, insertOfferImages, sets 85, so the
                // bar moves backward between them.
                mainActivity.progressDialog.setProgress(90);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Notifications");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(90);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Notifications");            	
            }
        	
		}
		
	    protected void onPostExecute(String result) {
	    	new insertOfferImages().execute(null,null,null);
	    }
	    
	    void updateprog (int maxx, int prog) {
            
            if (where.length() == 0) {
            	mainActivity.progressDialog.setMax(maxx);
        		mainActivity.progressDialog.setProgress(prog);
            } else {
            	settingsActivity.progressDialog.setMax(maxx);
        		settingsActivity.progressDialog.setProgress(prog);            	
            }
        		
	    }
		
		@Override
		protected String doInBackground(String... params) {

			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			webserviceURL += "&MaxId=0";
			
		    // Reads through the static getjsonfromurlNew into a local array. The shared webData
		    // still holds the insertEvents response while this runs.
		    JSONArray webData1 = JSONparser.getjsonfromurlNew(webserviceURL);
		        
		    if (webData1 != null) {
		    	
		    	try {		    		
		    		// Cleared only after a non-null response, so a failed fetch keeps the old
		    		// notifications.
		    		db.DeleteFromTable("juzt_notification", null);
		    	} catch (Exception e) {	}
		    	
		        try {
                
			    	int maxx = webData1.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData1.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    Integer cid = o.getInt("companyid");
	                    String cdate = o.getString("cdate");
	                    String notifytext = o.getString("notifytext");
	                    
	                    ContentValues cv = new ContentValues();
	
	                    cv.put("id", id);                                    
	                    cv.put("companyid", cid);         
	                    cv.put("cdate", cdate);
	                    cv.put("notifytext", notifytext);

	                    try {	
	                    	
                    		db.SaveToTable("juzt_notification", cv);
                    		
	                    } catch (Exception e) {	
	                    	Log.i("notify err", e.getMessage().toString());
	                    }
	                    
			    	}
		    	} catch (Exception e) { db.close(); }
		    }
		    
		    db.close();

			return null;
		}
	}

	/**
	 * Refreshes juzt_deals_moreimages. It asks for all rows with MaxId=0 and, for each row,
	 * inserts it when the id is above the local max and otherwise updates it by id. Stored rows
	 * that are absent from the feed are not removed here; purgeOfferImages runs next.
	 */
	class insertOfferImages extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=OfferImages&updDate=" + updDate;
        	
            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(85);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Offers");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(85);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Offers");            	
            }
        	
		}
		
	    protected void onPostExecute(String result) {
			new purgeOfferImages().execute(null, null, null);		
	    }
	    
	    void updateprog (int maxx, int prog) {
            
            if (where.length() == 0) {
            	mainActivity.progressDialog.setMax(maxx);
        		mainActivity.progressDialog.setProgress(prog);
            } else {
            	settingsActivity.progressDialog.setMax(maxx);
        		settingsActivity.progressDialog.setProgress(prog);            	
            }
        		
	    }
		
		@Override
		protected String doInBackground(String... params) {

			sql = "select max(id) from juzt_deals_moreimages";
			
			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			// The local max is used only to choose between insert and update; the URL always
			// carries MaxId=0. With a local max of 40, id 41 is inserted and id 40 is updated.
			String maxid = db.getQueryResult(sql, 1);
			
			webserviceURL += "&MaxId=0";
			
		    JSONparser jsoNparser = new JSONparser();
		        
		    webData = jsoNparser.getjsonfromurl(webserviceURL);				
		        
		    if (webData != null) {
		        try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    Integer dealid = o.getInt("dealid");
	                    String companyid = o.getString("companyid");
	                    String offerimageid = o.getString("offerimageid");
	                    String offerimage = o.getString("offerimage");
	                    
	                    ContentValues cv = new ContentValues();
	
	                    cv.put("id", id);                                    
	                    cv.put("dealid", dealid);         
	                    cv.put("companyid", companyid);
	                    cv.put("offerimageid", offerimageid);
	                    cv.put("offerimage", offerimage);

	                    try {	
	                    	
	                    	// If maxid is not a number, parseInt throws and the empty catch skips
	                    	// the row, so it is neither inserted nor updated.
	                    	if (id>Integer.parseInt(maxid)) {
	                    		db.SaveToTable("juzt_deals_moreimages", cv);
	                    	} else {
	                    		db.UpdateToTable("juzt_deals_moreimages", cv, "id="+id);
	                    	}
	                    	
	                    } catch (Exception e) {	}
	                    
			    	}
		    	} catch (Exception e) { db.close(); }
		    }
		    
		    db.close();

			return null;
		}
	}
	
	/**
	 * Removes image files listed by getOfferImgaesToDelete from the tourist folder, then starts
	 * insertEmergencyService. It makes no web request and does not change webserviceURL.
	 */
	class purgeOfferImages extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			if (where.length() == 0) {
				mainActivity.progressDialog.setMax(100);
				// Set to 85 percent, the same as the offers step, so the bar holds still during
				// the file clean-up.
				mainActivity.progressDialog.setProgress(85);
				mainActivity.progressDialog.setMessage(pdMsg + " Freeup Space");
			} else {				
				settingsActivity.progressDialog.setMax(100);
				settingsActivity.progressDialog.setProgress(85);
				settingsActivity.progressDialog.setMessage(pdMsg + " Freeup Space");
			}
	    }

	    protected void onPostExecute(String result) {
	    	new insertEmergencyService().execute(null, null, null);
	    }
		
		void updateprog (int maxx, int prog) {
            
            if (where.length() == 0) {
            	mainActivity.progressDialog.setMax(maxx);
        		mainActivity.progressDialog.setProgress(prog);
            } else {
            	settingsActivity.progressDialog.setMax(maxx);
        		settingsActivity.progressDialog.setProgress(prog);            	
            }
        		
	    }
	    
		@Override
		protected String doInBackground(String... arg0) {

			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			ArrayList<ListModel> AllAreaValues = db.getOfferImgaesToDelete();
			
			if (AllAreaValues != null) {
				try {
					
					// An exception anywhere in the loop ends it, and files later in the list are
					// left on disk.
					for (int i=0;i < AllAreaValues.size();i++) {
						
						// the company name field carries the image file name here
						ListModel data = AllAreaValues.get(i);
						
						// DeleteFile deletes only a path that resolves inside the tourist folder,
						// and it skips files that do not exist.
						DeleteFile(data.getCompanyName());
						
					}
					
				} catch (Exception e) {	}
			}
			
			db.close();
			
			return null;
		}
	}
	
	/**
	 * Replaces juzt_printads with the full list returned for MaxId=0, then starts insertEvents.
	 */
	class insertPrintAds extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=PrintAds&updDate=" + updDate;

            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(85);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating PrintAds");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(85);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating PrintAds");            	
            }
        	
		}
		
	    protected void onPostExecute(String result) {
			new insertEvents().execute(null, null, null);	    		
	    }
	    
	    void updateprog (int maxx, int prog) {
            
            if (where.length() == 0) {
            	mainActivity.progressDialog.setMax(maxx);
        		mainActivity.progressDialog.setProgress(prog);
            } else {
            	settingsActivity.progressDialog.setMax(maxx);
        		settingsActivity.progressDialog.setProgress(prog);            	
            }
        		
	    }
		
		@Override
		protected String doInBackground(String... params) {
	
			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			webserviceURL += "&MaxId=0";
			
		    JSONparser jsoNparser = new JSONparser();
		    
		    webData = jsoNparser.getjsonfromurl(webserviceURL);
		    
		    if (webData != null) {
		    	
		    	// The table is cleared only when the array's text lacks the word Invalid, and the
		    	// insert loop below runs either way. The where clause 1=1 matches every row.
		    	if (!webData.toString().contains("Invalid")) { 
			    	try {
			    		db.DeleteFromTable("juzt_printads", "1=1");
			    	} catch (Exception e) { }
		    	}
			    
		    	try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer c = o.getInt("companyid");
	                    String adimage = o.getString("adimage");
	
	                    ContentValues cv = new ContentValues();
	
	                    // companyid is stored as text from the Integer, as in
	                    // insertFreeCallCustomers.
	                    cv.put("companyid", c.toString());
	                    cv.put("adimage", adimage);
	
	                    try {
	                    	
	                    	// Each failed insert is logged under PrintAdErr and the loop
	                    	// continues.
	                    	db.SaveToTable("juzt_printads", cv);
	                    	
	                    } catch (Exception e) {
	                    	Log.e("PrintAdErr", e.getMessage().toString());
	                    }
	                    
	            	}
		    	} catch (Exception e) {
		    		db.close();
		    	}
		    }
		    db.close();

			return null;
		}
	}
	
	/**
	 * Refreshes juzt_events. Once the fetch has returned, every stored event is marked active=0.
	 * Each feed row then inserts (eventid above the local max) or updates by eventid, carrying its own active value,
	 * so an event missing from the feed stays inactive. MaxId=0 is sent whatever the local max is;
	 * the local max only decides insert versus update.
	 */
	class insertEvents extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=EventsExhib&updDate=" + updDate;

            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(75);
                // Set to 75 percent, after PrintAds set 85, so the bar moves back here.
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Events");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(75);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Events");            	
            }
        	
		}
		
	    protected void onPostExecute(String result) {
			new insertNotifications().execute(null, null, null);	    		
	    }
	    
	    void updateprog (int maxx, int prog) {
            
            if (where.length() == 0) {
            	mainActivity.progressDialog.setMax(maxx);
        		mainActivity.progressDialog.setProgress(prog);
            } else {
            	settingsActivity.progressDialog.setMax(maxx);
        		settingsActivity.progressDialog.setProgress(prog);            	
            }
        		
	    }
	    
		@Override
		protected String doInBackground(String... arg0) {
			
			sql = "select max(eventid) from juzt_events";
			
			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			// maxid decides between insert and update below; it is not what the URL sends.
			String maxid = db.getQueryResult(sql, 1);
			
			webserviceURL += "&MaxId=0";

		    JSONparser jsoNparser = new JSONparser();
		        
		    webData = jsoNparser.getjsonfromurl(webserviceURL);
		    
		    if (webData != null) {
		    	
				sql = "update juzt_events set active=0";
				
				// This runs before the loop, so an event whose row fails to parse later is left at
				// active=0.
				db.executeSql(sql);
		    	
		    	try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer eventid = o.getInt("eventid");
	                    String eventtype = o.getString("eventtype");
	                    String datefrom = o.getString("datefrom");
	                    String dateto = o.getString("dateto");
	                    String timings = o.getString("timings");
	                    String title = o.getString("title");
	                    String entryfee = o.getString("entryfee");
	                    String location = o.getString("location");
	                    Double latitude = o.getDouble("latitude");
	                    Double longitude = o.getDouble("longitude");
	                    String contactno = o.getString("contactno");
	                    String eventweb = o.getString("eventweb");
	                    int companyid = o.getInt("companyid");
	                    int cityid = o.getInt("cityid");
	                    String image = o.getString("image");
	                    // The feed's active value is copied unchanged, so a returned event can
	                    // still be stored as inactive.
	                    int isactive = o.getInt("active");
	
	                    ContentValues cv = new ContentValues();
	
	                    cv.put("eventid", eventid);
	                    cv.put("eventtype", eventtype);
	                    cv.put("datefrom", datefrom);
	                    cv.put("dateto", dateto);
	                    cv.put("timings", timings);
	                    cv.put("title", title);
	                    cv.put("entryfee", entryfee);
	                    cv.put("location", location);
	                    cv.put("contactno", contactno);
	                    cv.put("eventweb", eventweb);
	                    cv.put("companyid", companyid);
	                    cv.put("cityid", cityid);
	                    cv.put("latitude", latitude);
	                    cv.put("longitude", longitude);
	                    cv.put("image", image);
	                    cv.put("active", isactive);
	                    
	                    try {
	                    	// With a local max of 80, eventid 81 is inserted and 80 is updated. An
	                    	// unparsable maxid makes parseInt throw, and the empty catch skips the
	                    	// row.
	                    	if (eventid > Integer.parseInt(maxid)) {
	                    		db.SaveToTable("juzt_events", cv);
	                    	} else {
	                    		db.UpdateToTable("juzt_events", cv, "eventid="+eventid);
	                    	}

	                    } catch (Exception e) {	}
	                    
			    	}
		    	} catch (Exception e) { db.close(); }
		    }
		    
		    db.close();
			return null;
		}
	}	

	/**
	 * Upserts juzt_emergency_category from the full feed (MaxId=0). It inserts ids above the local
	 * max and updates the rest by id, and it deletes nothing. It then starts
	 * insertPupularCategories.
	 */
	class insertEmergencyCategory extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			// The what name and &updDate= are joined as separate strings, but the URL has the same
			// shape as in the other steps.
			webserviceURL = currentdb.getupdateweb()+ "?what=EmergencyCategory" + "&updDate=" + updDate;

            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(90);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Emergencies");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(90);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Emergencies");            	
            }
		
		}
		
	    protected void onPostExecute(String result) {
	    	new insertPupularCategories().execute(null, null, null);			
	    }
	    
	    void updateprog (int maxx, int prog) {
	    	
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);
	    	}
	    	
	    }

		@Override
		protected String doInBackground(String... params) {
		
			try {
				db.openWrite();
			} catch (Exception e) { }
			
			sql = "select max(id) from juzt_emergency_category";
			
			// With a local max of 6, id 7 is inserted and ids 1 to 6 are updated in place.
			String maxid = db.getQueryResult(sql, 1);

			webserviceURL += "&MaxId=0";

			JSONparser jsoNparser = new JSONparser();

			webData = jsoNparser.getjsonfromurl(webserviceURL);

			if (webData != null) {
				
				try {
	                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    String catname = o.getString("catname");

						ContentValues cv = new ContentValues();

						cv.put("id", id);
						cv.put("catname", catname);
						
						try {

							// A non-numeric maxid throws inside this try, so the row is logged
							// under notify err and skipped.
							if (id > Integer.parseInt(maxid) ) {
								db.SaveToTable("juzt_emergency_category", cv);
							} else {
								db.UpdateToTable("juzt_emergency_category", cv, "id="+id);
							}
							
						} catch (Exception e) { 
							Log.i("notify err", e.getMessage().toString());
						}
				    	
			    	}
		    	} catch (Exception e) { db.close(); }
				
			}
			
			db.close();

			return null;
		}
	}
	
	/**
	 * Applies the same upsert rule to juzt_emergency_services. It runs before
	 * insertEmergencyCategory, which it starts when done, so services may be stored before the
	 * categories they reference are refreshed.
	 */
	class insertEmergencyService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			webserviceURL = currentdb.getupdateweb()+ "?what=EmergencyService" + "&updDate=" + updDate;

            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(90);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Emergency Numbers");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(90);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Emergency Numbers");            	
            }
		
		}
		
	    protected void onPostExecute(String result) {
	    	new insertEmergencyCategory().execute(null, null, null);
	    }
	    
	    void updateprog (int maxx, int prog) {
	    	
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);
	    	}
	    	
	    }

		@Override
		protected String doInBackground(String... params) {
		
			try {
				db.openWrite();
			} catch (Exception e) { }
			
			sql = "select max(id) from juzt_emergency_services";
			
			// Only the insert-or-update choice uses the local max; the URL asks for everything
			// with MaxId=0.
			String maxid = db.getQueryResult(sql, 1);

			webserviceURL += "&MaxId=0";

			JSONparser jsoNparser = new JSONparser();

			webData = jsoNparser.getjsonfromurl(webserviceURL);

			if (webData != null) {
				
				try {
	                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    Integer locid = o.getInt("locid");
	                    Integer catid = o.getInt("catid");
	                    String name = o.getString("name");
	                    String phone = o.getString("phone");
	                    String fax = o.getString("fax");
	                    Integer ispublic = o.getInt("ispublic");
	                    Integer ishome = o.getInt("ishome");
	                    Integer companyid = o.getInt("companyid");

						ContentValues cv = new ContentValues();

						cv.put("id", id);
						cv.put("locid", locid);
						cv.put("catid", catid);
						cv.put("name", name);
						cv.put("phone", phone);
						cv.put("fax", fax);
						cv.put("ispublic", ispublic);
						cv.put("ishome", ishome);
						cv.put("companyid", companyid);
						
						try {

							// For a local max of 20, id 21 is inserted and id 20 is updated. A row
							// that fails here is logged and the loop continues.
							if (id > Integer.parseInt(maxid) ) {
								db.SaveToTable("juzt_emergency_services", cv);
							} else {
								db.UpdateToTable("juzt_emergency_services", cv, "id="+id);
							}
							
						} catch (Exception e) { 
							Log.i("notify err", e.getMessage().toString());
						}
				    	
			    	}
		    	} catch (Exception e) { db.close(); }
				
			}
			db.close();

			return null;
		}
	}

	/**
	 * Refreshes the links between brands and dealers, company by company, with the same
	 * clear-on-first-row rule as insertCompanyCategory. MaxId is the local max id; each company's
	 * stored links are deleted when it first appears, then every row is inserted. It then starts
	 * insertEntertain.
	 */
	class insertBrandDealer extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			webserviceURL = currentdb.getupdateweb()+ "?what=BrandDealer" +  "&updDate=" + updDate;

            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(90);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Brand Dealers");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(90);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Brand Dealers");            	
            }
		
		}
		
	    protected void onPostExecute(String result) {
	    	new insertEntertain().execute(null, null, null);		
	    }
	    
	    void updateprog (int maxx, int prog) {
	    	
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);
	    	}
	    	
	    }

		@Override
		protected String doInBackground(String... params) {
		
			sql = "select max(id) from juzt_brand_dealers";
			
			try {
				db.openWrite();
			} catch (Exception e) { }
			
			String maxid = db.getQueryResult(sql, 1);

			webserviceURL += "&MaxId=" + maxid;

			JSONparser jsoNparser = new JSONparser();

			webData = jsoNparser.getjsonfromurl(webserviceURL);
			
		    // Reset to 0 for each run of this task. companyid is unboxed for the comparison below,
		    // so the ids are compared by value.
		    int lastCompanyId = 0;			

			if (webData != null) {
				
				try {
	                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    Integer locid = o.getInt("locid");
	                    Integer companyid = o.getInt("companyid");
	                    Integer brandid = o.getInt("brandid");
	                    Integer rating = o.getInt("rating");
	                    Integer areaid = o.getInt("areaid");
	                    Integer arating = o.getInt("arating");

						ContentValues cv = new ContentValues();

						cv.put("id", id);
						cv.put("locid", locid);
						cv.put("companyid", companyid);
						cv.put("brandid", brandid);
						cv.put("rating", rating);
						cv.put("areaid", areaid);
						cv.put("arating", arating);

				    	try {

                    		// For companyids 3, 3, 9, the stored rows for 3 and for 9 are each
                    		// deleted once, just before their new rows go in.
                    		if (lastCompanyId != companyid) {
								db.DeleteFromTable("juzt_brand_dealers", "companyid="+companyid.toString()); 
                    		}
                        	
                        	lastCompanyId = companyid;				    		
				    	} catch (Exception e) { }

				    	// This insert sits outside the inner try, so a failing insert jumps to the
				    	// outer catch, which closes db and ends the loop.
				    	db.SaveToTable("juzt_brand_dealers", cv);
					    	
			    	}
		    	} catch (Exception e) { db.close(); }
				
			}
			
			db.close();

			return null;
		}
	}
	
	/**
	 * Inserts each returned brand into juzt_brand_category, sending the local max id as MaxId.
	 * This step only inserts; it never updates or deletes stored rows. It then starts
	 * insertBrandDealer.
	 */
	class insertBrandCategory extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			webserviceURL = currentdb.getupdateweb()+ "?what=BrandCategory" + "&updDate=" + updDate;

            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                // Set to 85 percent, after insertArea's 75.
                mainActivity.progressDialog.setProgress(85);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Brands");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(85);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Brands");            	
            }
		
		}
		
	    protected void onPostExecute(String result) {
	    	new insertBrandDealer().execute(null, null, null);			
	    }
	    
	    void updateprog (int maxx, int prog) {
	    	
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);
	    	}
	    	
	    }

		@Override
		protected String doInBackground(String... params) {
		
			sql = "select max(id) from juzt_brand_category";
			
			try {
				db.openWrite();
			} catch (Exception e) { }
			
			String maxid = db.getQueryResult(sql, 1);

			webserviceURL += "&MaxId=" + maxid;

			JSONparser jsoNparser = new JSONparser();

			webData = jsoNparser.getjsonfromurl(webserviceURL);

			if (webData != null) {
				
				try {
	                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    String keywords = o.getString("keywords");
	                    String brandname = o.getString("brandname");
	                    String logo = o.getString("logo");

						ContentValues cv = new ContentValues();

						cv.put("id", id);
						cv.put("keywords", keywords);
						cv.put("brandname", brandname);
						cv.put("logo", logo);
						// addedby is fixed at 0, as for companies from the feed.
						cv.put("addedby", 0);
						
						// There is no per-row try, so one failing insert stops the remaining
						// brands.
						db.SaveToTable("juzt_brand_category", cv);
				    	
			    	}
		    	} catch (Exception e) { db.close(); }
				
			}
			
			db.close();

			return null;
		}
	}
	
	/**
	 * Last step of every run. It refreshes juzt_entertainment_services company by company, like
	 * insertBrandDealer, then records the finished run and closes the dialog.
	 */
	class insertEntertainService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			webserviceURL = currentdb.getupdateweb()+ "?what=EntertainService" +  "&updDate=" + updDate;

            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(95);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Entertainment Services");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(95);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Entertainment Services");            	
            }
		
		}

	    protected void onPostExecute(String result) {

			// The try stops a failing close from preventing the date save and the dialog handling
			// below.
			try {
				db.close();
			} catch (Exception e) { }
	        
		    SharedPreferences.Editor ed = checkdateDB.edit();
	
		    // Today's device date, in yyyy-MM-dd, becomes the next run's updDate. It is written
		    // under the same app-name key the constructors read. Failures that earlier steps
		    // caught did not stop the chain, so the date is saved even if some tables were not
		    // refreshed.
		    ed.putString(currentdb.getappname()+"updDate", (String) DateFormat.format("yyyy-MM-dd", new Date().getTime()));
	
	        // commit writes synchronously, so the new date is stored before the screen is
	        // finished.
	        ed.commit();
	
	        // Done! is visible only until the dismiss below runs.
	        if (where.length() == 0) {
	        	mainActivity.progressDialog.setMessage("Done!");
	        } else {
	        	settingsActivity.progressDialog.setMessage("Done!");
	        }

			try {
				
				if (where.length() == 0) {
			        if (mainActivity.progressDialog != null) {
		    	        mainActivity.progressDialog.hide();
		        	    mainActivity.progressDialog.dismiss();
		        	    // A positive isswiped, from the two-argument constructor, keeps
		        	    // MainActivity open and calls SwipeUpdated; otherwise the activity is
		        	    // finished.
		        	    if (isswiped > 0) {
		        	    	mainActivity.SwipeUpdated();
		        	    } else {
		        	    	mainActivity.finish();
			        	}
		        	} else {
		        		// With no dialog, MainActivity is finished without checking isswiped.
		        		mainActivity.finish();
		        	}
		        } else {
		        	// On the Settings path nothing happens when the dialog is null, because
		        	// Settings is finished only inside this branch.
		        	if (settingsActivity.progressDialog != null) {
		    	        settingsActivity.progressDialog.hide();
		        	    settingsActivity.progressDialog.dismiss();
		        	    settingsActivity.finish();
		        	}
		        }
			} catch (Exception e) { }
			
		}
	    
	    void updateprog (int maxx, int prog) {
	    	
	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);
	    	}
	    	
	    }

		@Override
		protected String doInBackground(String... params) {
		
			sql = "select max(id) from juzt_entertainment_services";
			
			try {
				db.openWrite();
			} catch (Exception e) { }
			
			// The local max is sent as MaxId; the per-company delete below decides which stored
			// rows are replaced.
			String maxid = db.getQueryResult(sql, 1);

			webserviceURL += "&MaxId=" + maxid;

			JSONparser jsoNparser = new JSONparser();

			webData = jsoNparser.getjsonfromurl(webserviceURL);
			
		    int lastCompanyId = 0;			

			if (webData != null) {
				
				try {
	                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    Integer locid = o.getInt("locid");
	                    Integer catid = o.getInt("catid");
	                    Integer companyid = o.getInt("companyid");
	                    Integer rating = o.getInt("rating");
	                    Integer areaid = o.getInt("areaid");
	                    Integer arating = o.getInt("arating");

						ContentValues cv = new ContentValues();

						cv.put("id", id);
						cv.put("locid", locid);
						cv.put("catid", catid);
						cv.put("companyid", companyid);
						cv.put("rating", rating);
						cv.put("areaid", areaid);
						cv.put("arating", arating);

				    	try {

                    		// For companyids 4, 4, 11, company 4's stored services are cleared
                    		// once before its first new row, and company 11's before its own.
                    		if (lastCompanyId != companyid) {
				    			db.DeleteFromTable("juzt_entertainment_services", "companyid="+companyid.toString()); 
                    		}
                        	
                        	lastCompanyId = companyid;				    		
				    	} catch (Exception e) { }

				    	// As in insertBrandDealer, this insert is outside the inner try, so a
				    	// failure ends the loop through the outer catch.
				    	db.SaveToTable("juzt_entertainment_services", cv);
					    	
			    	}
		    	} catch (Exception e) { db.close(); }
				
			}
			
			db.close();

			return null;
		}
	}		
	
	/**
	 * Walks the stored banners. Only when started from Settings does it pass each banner whose
	 * file is not yet in the banners folder to OnlineBannerClass; from MainActivity it only moves
	 * the progress bar. It then starts insertArea.
	 */
	@SuppressLint("SdCardPath")
	class downloadBanners extends  AsyncTask<String, Void, String>{

		@Override
        protected void onPreExecute() {
            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(65);
                mainActivity.progressDialog.setMessage(pdMsg + " Fetching Banners");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(65);
                settingsActivity.progressDialog.setMessage(pdMsg + " Fetching Banners");            	
            }
		}

		@Override
	    protected void onPostExecute(String result) {
			new insertArea().execute(null, null, null);
	    }

	    void updateprog (int maxx, int prog) {

	    	if (where.length() == 0) {
	    		mainActivity.progressDialog.setMax(maxx);
	    		mainActivity.progressDialog.setProgress(prog);
	    	} else {
	    		settingsActivity.progressDialog.setMax(maxx);
	    		settingsActivity.progressDialog.setProgress(prog);
	    	}

	    }

		@Override
		protected String doInBackground(String... params) {

			try {
				db.openWrite();
			} catch (Exception e) { }

			// The where text 1=1 selects every banner row.
			ArrayList<HashMap<String, Object>> getallbanner = db.getallBAnners("1=1");

			if (getallbanner.size() > 0) {
				int maxx = getallbanner.size();
				for (int i = 0; i < maxx; i++) {

					updateprog(maxx, i);

					// The where check sits inside the loop, so the MainActivity path still
					// iterates over every row while doing nothing but updating progress.
					if (where.length()>0) {

						String BannerFileName;

						// SCREENLAYOUT_SIZE_MASK isolates the size bits of screenLayout. Large and
						// normal screens take BANNERBIG; small screens and every other size,
						// including xlarge, take BANNERNORMAL.
						if ((settingsActivity.getResources().getConfiguration().screenLayout &
					            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
							BannerFileName = (String) getallbanner.get(i).get("BANNERBIG");
						} else if ((settingsActivity.getResources().getConfiguration().screenLayout &
					            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
							BannerFileName = (String) getallbanner.get(i).get("BANNERBIG");
						} else if ((settingsActivity.getResources().getConfiguration().screenLayout &
					            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
							BannerFileName = (String) getallbanner.get(i).get("BANNERNORMAL");
						} else {
							BannerFileName = (String) getallbanner.get(i).get("BANNERNORMAL");
						}

						File bannerFolder;
						// Uses external storage when it is mounted read-write, and otherwise a
						// folder under the app's data directory.
						if (isMemoryExists()) {
							bannerFolder = new File(Environment.getExternalStorageDirectory()+"/listings.example/banners");
						} else {
							bannerFolder = new File("/data/data/"+settingsActivity.getPackageName()+"/listings.example/banners");
						}
						File imgFile = new File(bannerFolder, BannerFileName);
						// A name that resolves outside bannerFolder is skipped, and so is a file
						// that already exists. Only missing files reach OnlineBannerClass, with
						// the tag upd, and any exception from it is ignored.
						if(isInsideFolder(bannerFolder, imgFile) && !imgFile.exists()) {
							try {
								new OnlineBannerClass(settingsActivity,BannerFileName,"upd");
							} catch (Exception e) { }
						}

					}

				}
			}

			db.close();
			
			return null;
		}
	}

	/**
	 * Inserts returned entertainment categories into juzt_entertainment_category, with MaxId set
	 * to the local max id, then starts insertDeals.
	 */
	class insertEntertain extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=EntertainCategory" + "&updDate=" + updDate;

            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(95);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Entertainment");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(95);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Entertainment");            	
            }
        	
		}
		
	    protected void onPostExecute(String result) {
	    	new insertDeals().execute(null, null, null);			
	    }
	    
	    void updateprog (int maxx, int prog) {
            
            if (where.length() == 0) {
            	mainActivity.progressDialog.setMax(maxx);
        		mainActivity.progressDialog.setProgress(prog);
            } else {
            	settingsActivity.progressDialog.setMax(maxx);
        		settingsActivity.progressDialog.setProgress(prog);            	
            }
        		
	    }
	    
		@Override
		protected String doInBackground(String... arg0) {
			
			sql = "select max(id) from juzt_entertainment_category";
			
			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			String maxid = db.getQueryResult(sql, 1);
			
			webserviceURL += "&MaxId=" + maxid;

		    JSONparser jsoNparser = new JSONparser();
		        
		    webData = jsoNparser.getjsonfromurl(webserviceURL);
		    
		    if (webData != null) {
		    	
		    	try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    // Here both the feed key and the column are catName, unlike
	                    // insertMainCategory, whose feed key is catname.
	                    String catName = o.getString("catName");
	                    Integer rating = o.getInt("rating");
	                    
	    			    ContentValues cv = new ContentValues();

	                    cv.put("id", id);
	                    cv.put("catName", catName);
	                    cv.put("rating", rating);
				    	
				    	// There is no per-row try, so one failing insert stops the remaining
				    	// categories and db is closed in the catch.
				    	db.SaveToTable("juzt_entertainment_category", cv);
	                    	
	                    
			    	}
		    	} catch (Exception e) { db.close(); }
		    
		    }

			db.close();
			
			return null;
		}
	}
	
	/**
	 * Inserts areas into juzt_pincodes, keyed by areaid. It then starts insertBrandCategory.
	 */
	class insertArea extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=Area&updDate=" + updDate;
        	
            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(75);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Area");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(75);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Area");            	
            }
        	
		}
		
	    protected void onPostExecute(String result) {
	    	new insertBrandCategory().execute(null, null, null);
	    }
	    
	    void updateprog (int maxx, int prog) {
            
            if (where.length() == 0) {
            	mainActivity.progressDialog.setMax(maxx);
        		mainActivity.progressDialog.setProgress(prog);
            } else {
            	settingsActivity.progressDialog.setMax(maxx);
        		settingsActivity.progressDialog.setProgress(prog);            	
            }
        		
	    }
		
		@Override
		protected String doInBackground(String... params) {
	
			// The max is taken over areaid, the key this step inserts. A local max of 310 is sent
			// as &MaxId=310.
			sql = "select max(areaid) from juzt_pincodes";
			
			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			String maxid = db.getQueryResult(sql, 1);
			
			webserviceURL += "&MaxId=" + maxid;

		    JSONparser jsoNparser = new JSONparser();
		        
		    webData = jsoNparser.getjsonfromurl(webserviceURL);
		    
		    if (webData != null) {
		    	
		    	try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer areaid = o.getInt("areaid");
	                    String areaname = o.getString("areaname");
	                    Integer locationid = o.getInt("locationid");

	    			    ContentValues cv = new ContentValues();

	                    cv.put("areaid", areaid);
	                    cv.put("areaname", areaname);
	                    cv.put("locationid", locationid);
					    	
				    	// A failing insert ends the loop through the outer catch; areas saved
				    	// before it remain.
				    	db.SaveToTable("juzt_pincodes", cv);
					    	
			    	}
		    	} catch (Exception e) { db.close(); }
		    
		    }

			db.close();

			return null;
		}
	}
	
	/**
	 * Adds popular categories to juzt_popular. Only rows whose catid is above the largest stored
	 * id are inserted; other rows are dropped without any update. It then starts
	 * insertEntertainService.
	 */
	class insertPupularCategories extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=PopularCategory&updDate=" + updDate;

            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
                mainActivity.progressDialog.setProgress(90);
                mainActivity.progressDialog.setMessage(pdMsg + " Updating Popular Categories");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(90);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Popular Categories");            	
            }
        	
		}
		
	    protected void onPostExecute(String result) {
	    	new insertEntertainService().execute(null, null, null);			
	    }
	    
	    void updateprog (int maxx, int prog) {
            
            if (where.length() == 0) {
            	mainActivity.progressDialog.setMax(maxx);
        		mainActivity.progressDialog.setProgress(prog);
            } else {
            	settingsActivity.progressDialog.setMax(maxx);
        		settingsActivity.progressDialog.setProgress(prog);            	
            }
        		
	    }
	    
		@Override
		protected String doInBackground(String... arg0) {

			try {
				db.openWrite();
			} catch (Exception e) { }

			// The max is read from the id column, while inserts below set catid and category.
			sql = "select max(id) from juzt_popular";

			String maxid = db.getQueryResult(sql, 1);

			webserviceURL += "&MaxId="+ maxid;

		    JSONparser jsoNparser = new JSONparser();

		    webData = jsoNparser.getjsonfromurl(webserviceURL);
		    
		    if (webData!=null) {
				try {
                
			    	int maxx = webData.length();
	                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("catid");
	                    String catname = o.getString("category");
	                    
	    			    ContentValues cv = new ContentValues();

	                    cv.put("catid", id);
	                    cv.put("category", catname);

				    	try {

				    		// With maxid "12", catid 15 is inserted, and catids 12 and 9 are
				    		// skipped. A non-numeric maxid makes parseInt throw, so the row is
				    		// logged under notify err and skipped.
				    		if (id > Integer.parseInt(maxid)) {
				    			db.SaveToTable("juzt_popular", cv);
				    		}
                        	
				    	} catch (Exception e) {
			                Log.i("notify err", e.getMessage().toString());
				    	}
                    	
			    	}
		    	} catch (Exception e) { db.close(); }
		    	
		    }

		    db.close();

			return null;
		}
	}	
	
	/**
	 * Refreshes juzt_deals_company the same way as insertEvents. Every deal is set isactive=0
	 * once the fetch has returned, then each feed row is inserted (id above the local max) or
	 * updated by id with its own isactive. A deal missing from the feed stays inactive; when the fetch returns
	 * null every deal is left as it was.
	 */
	class insertDeals extends AsyncTask<String, Void, String> {
		
		@Override
        protected void onPreExecute() {
			        	
        	webserviceURL = currentdb.getupdateweb()+ "?what=DealsCompany&updDate=" + updDate;
        	
            if (where.length() == 0 ) {
            	mainActivity.progressDialog.setMax(100);
            	// Set to 75 percent, after insertEntertain's 95, so the bar drops back here.
            	mainActivity.progressDialog.setProgress(75);
            	mainActivity.progressDialog.setMessage(pdMsg + " Updating Deals");
            } else {
            	settingsActivity.progressDialog.setMax(100);
                settingsActivity.progressDialog.setProgress(75);
                settingsActivity.progressDialog.setMessage(pdMsg + " Updating Deals");            	
            }
        	
		}
		
	    protected void onPostExecute(String result) {
	    	new insertPrintAds().execute(null, null, null);
	    }
	    
	    void updateprog (int maxx, int prog) {
            
            if (where.length() == 0) {
            	mainActivity.progressDialog.setMax(maxx);
        		mainActivity.progressDialog.setProgress(prog);
            } else {
            	settingsActivity.progressDialog.setMax(maxx);
        		settingsActivity.progressDialog.setProgress(prog);            	
            }
        		
	    }
		
		@Override
		protected String doInBackground(String... params) {

			sql = "select max(id) from juzt_deals_company";
			
			try {				
				db.openWrite();
			} catch (Exception e) { }
			
			// With a local max of 500, deal id 501 is inserted and id 500 is updated; the URL
			// still sends MaxId=0.
			String maxid = db.getQueryResult(sql, 1);

			webserviceURL += "&MaxId=0";
			
		    JSONparser jsoNparser = new JSONparser();
		        
		    webData = jsoNparser.getjsonfromurl(webserviceURL);
		        
		    if (webData != null) {
		    	
				sql = "update juzt_deals_company set isactive=0";
				
				// Runs only after a non-null response, so every deal is marked inactive before the
				// feed reactivates the ones it returns.
				db.executeSql(sql);
				
		        try {
                
			    	int maxx = webData.length();
                
			    	for (int i=0 ;i<maxx;i++) {
			                    
                        updateprog(maxx, i);
                            
	                    JSONObject o = webData.getJSONObject(i);
	                    
	                    Integer id = o.getInt("id");
	                    Integer cid = o.getInt("companyid");
	                    String companyname = o.getString("companyname");
	                    String offername = o.getString("offername");
	                    String offertext = o.getString("offertext");
	                    String offerimage = o.getString("offerimage");
	                    Integer locationid = o.getInt("locationid");
	                    String shoppingmall = o.getString("shoppingmall");
	                    Integer shoppingmallid = o.getInt("shoppingmallid");
	                    Integer dealcatid = o.getInt("dealcatid");
	                    String dealmainname = o.getString("dealmainname");
	                    String dealsubname = o.getString("dealsubname");
	                    Double latitude = o.getDouble("latitude");
	                    Double longitude = o.getDouble("longitude");
	                    String dealstart = o.getString("dealstart");
	                    String dealend = o.getString("dealend");
	                    // isactive is copied from the feed unchanged, so a returned deal can still
	                    // be stored as inactive.
	                    int isactive = o.getInt("isactive");
	                    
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
	                    
	                    // Every deal's company name is written to the log at info level under the
	                    // tag Deals.
	                    Log.i("Deals", companyname);
	                    
	                    try {	
	                    	// A non-numeric maxid throws here, so the row is logged under ev err
	                    	// and skipped.
	                    	if (id>Integer.parseInt(maxid)) {
	                    		db.SaveToTable("juzt_deals_company", cv);
	                    	} else {
	                    		db.UpdateToTable("juzt_deals_company", cv, "id="+id);
	                    	}
	                    	
	                    } catch (Exception e) {	
	                    	Log.i("ev err", e.getMessage().toString());
	                    }

				    	
			    	}
		    	} catch (Exception e) { db.close(); }
		    }
		    
		    db.close();

			return null;
		}
	}

	/**
	 * Deletes fileName from the tourist folder, which is on external storage when it is mounted
	 * and under the app's data directory otherwise. A name that resolves outside that folder makes
	 * the method return without deleting. A missing file is skipped, and any failure to delete is
	 * ignored.
	 */
	@SuppressLint("SdCardPath")
	  void DeleteFile(String fileName) {

		File folder;
		if (isMemoryExists()) {
			folder = new File(Environment.getExternalStorageDirectory()+"/listings.example/tourist");
		} else {
			folder = new File("/data/data/"+_context.getPackageName()+"/listings.example/tourist");
		}
		File imgFile = new File(folder, fileName);

		// For "a.jpg" the path stays inside tourist and passes. For "../x.jpg" the canonical path
		// leaves the folder, so nothing is deleted.
		if (!isInsideFolder(folder, imgFile)) {
			return;
		}

		try {
			if(imgFile.exists()) {
				imgFile.delete();
			}
		} catch (Exception e) { }
		
	}

	/**
	 * Compares canonical paths, which resolve .. segments and, where the file system allows,
	 * symbolic links. The appended separator stops a sibling such as tourist2 from matching
	 * tourist, and it also makes the folder itself fail the test. An IOException counts as
	 * outside, so the caller skips the file.
	 */
	private boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True only for MEDIA_MOUNTED. Read-only, removed and unmounted states all return false, which
	 * sends file work to the app's data directory.
	 */
	protected boolean isMemoryExists() {

		// The Boolean from equals is unboxed in the test below; it is never null here because
		// equals returns a primitive.
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

		boolean path;
		if(isSDPresent)
		{
			path = true;
		}
		else
		{
			path = false;
		}
		return path;
	}
}
