/*
 * Static helpers that activities call to open web links, compose mails, share the app and move to
 * other screens. LoadSettings first restores an AppList from the "CurrentDB" preference, stored as
 * JSON by Gson. It then starts a background task that downloads a JSON array and fills the
 * synchronized settings map. The link methods read their addresses from that map. Each link method
 * acts only while the public flag isDeviceOnline is true; no method here assigns it, so it starts
 * false. Failed lookups and launches are swallowed silently.
 */
package au.com.normerio.justcall;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsMenu {
	
	/**
	 * Preferences file "chkCallUAE", opened in private mode (0).
	 */
	static SharedPreferences checkdateDB;
	public static boolean isDeviceOnline;
	static Map<String,String> settings = Collections.synchronizedMap(new HashMap<String, String>());
	static JSONArray contacts = null;
	static Gson gson = new Gson();
	static AppList currentdb=new AppList();; 
	
	
	public static void LoadSettings(Activity act,String URL){
			checkdateDB =  act.getSharedPreferences("chkCallUAE", 0);
	    	String CurrentDB = checkdateDB.getString("CurrentDB", "");
	    	// An empty stored string makes Gson return null, replacing the default AppList; the
	    	// mail methods then depend on whatever was restored.
	    	currentdb = gson.fromJson(CurrentDB,AppList.class);
			// The first slot is unused; doInBackground reads only index 1. The map fills later, on
			// another thread.
			new LoadwebTask().execute(new String[]{null,URL});
	}
	
	public static  void developer(Activity act){
		if(isDeviceOnline){
			String url = "http://www.directory-app.example";
			LaunchBrowser(url, act);
		}else{
			DisplayNoInternet(act);
		}
		
	}
	
	/**
	 * When the key is absent, get returns null and toString throws; the catch swallows this, so
	 * nothing happens. When offline, no toast is shown either.
	 */
	public static  void newspaper(Activity act){
		if(isDeviceOnline){
			if(settings != null){
				try{
				String url = settings.get("NEWSPAPER").toString();
				LaunchBrowser(url,act);
				
				}catch(Exception ex){}
				
			}
		}
		
	} 
	
	public static  void rta(Activity act){
		if(isDeviceOnline){
			if(settings != null){
				try{
				String url = settings.get("RTA").toString();
				LaunchBrowser(url,act);
				
				}catch(Exception ex){}
				
			}
		}
	}
	
	public static  void rtafine(Activity act){
		if(isDeviceOnline){
			if(settings != null){
				try{
				String url = settings.get("RTAFINE").toString();
				LaunchBrowser(url,act);
				
				}catch(Exception ex){}
				
			}
		}
	}
	
	public static  void airline(Activity act){
		if(isDeviceOnline){
			if(settings != null){
				try{
				String url = settings.get("AIRLINES").toString();
				LaunchBrowser(url,act);
				
				}catch(Exception ex){}
				
			}
		}else{
			DisplayNoInternet(act);
		}
	}
	
	public static  void about(Activity act){
		if(isDeviceOnline){
			if(settings != null){
				try{
				String url = settings.get("ABOUT").toString();
				LaunchBrowser(url,act);
				
				}catch(Exception ex){}
				
			}
		}else{
			DisplayNoInternet(act);
		}
	}
	
	/**
	 * Unlike the other link methods, a missing "CINEMA" entry falls back to a fixed listings
	 * address instead of doing nothing.
	 */
	public static  void Cinema(Activity act){
		if(isDeviceOnline){
			if(settings != null){
				try{
				String url = settings.get("CINEMA");
				if(url!=null){
				LaunchBrowser(url,act);
				}
				else{
					url="http://www.khaleejtimes.com/uae_cinema_listings.asp?link=page1";
					LaunchBrowser(url.toString(),act);
				}
				
				}catch(Exception ex){}
				
			}
		}else{
			DisplayNoInternet(act);
		}
	}
	
	/**
	 * Opens a mail draft addressed to the restored app email, with a body of fourteen blank lines
	 * followed by the OS and app versions. A failed version lookup leaves the text "null" in the
	 * body.
	 */
	public static void SendTradeEnquiry(Activity act){
		String url;
		String data;
		
		String androidOS=null;
		String appVersion=null;
		
		try{
		 androidOS=Build.VERSION.RELEASE;
		 } catch(Exception ex) {}
		
		try{
		 appVersion= act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
		 } catch (PackageManager.NameNotFoundException e) {}
		
		data =  "\n\n\n\n\n\n\n\n\n\n" +
				"\n\n\n\n"+
				"Android OS Version: " + androidOS+"\nApp Version: " + appVersion;
		
		url="mailto:"+currentdb.getemail().toString()+"?subject=Trade Enquiry for "+currentdb.getappname().toString()+"&body="+data;
				
		Intent emailintent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		emailintent.setData(uri);
		// With no app able to handle the mailto URI, the exception is swallowed and no mail opens.
		try {
		act.startActivity(emailintent);}
		catch(Exception ex) {
			
		}
		
	}
	
	public static void SendFeedback(Activity act){
		String url;
		String data;
		
		String androidOS=null;
		String appVersion=null;
		
		try{
		 androidOS=Build.VERSION.RELEASE;
		 } catch(Exception ex) {}
		
		try{
		 appVersion= act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
		 } catch (PackageManager.NameNotFoundException e) {}
		
		data =  "\n\n\n\n\n\n\n\n\n\n" +
				"\n\n\n\n"+
				"Android OS Version: " + androidOS+"\nApp Version: " + appVersion;
		// Feedback differs from the trade enquiry only by appending the app name after the version
		// lines.
		data=data+"\n\n"+currentdb.getappname().toString();
		url="mailto:"+currentdb.getemail().toString()+"?subject=Feedback for "+currentdb.getappname().toString()+"&body="+data;
				
		Intent emailintent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		emailintent.setData(uri);
		try {
		act.startActivity(emailintent);}
		catch(Exception ex) {
			
		}
		
	}
	
	public static  void LoadLikeUS(Activity act){
		if(isDeviceOnline){
				try{
				String url = "https://web.facebook.com/examplepage/";
				LaunchBrowser(url,act);
				
				}catch(Exception ex){}
				
		}else{
			DisplayNoInternet(act);
		}
	}
	
	/**
	 * Shares the tellAbout text as plain text through a chooser, with a fixed subject and title.
	 */
	public static void LoadShareThis(Activity act){
		String shareBody1 = "";
		Intent sharingIntent1 = new Intent(Intent.ACTION_SEND);
		sharingIntent1.setType("text/plain");
		sharingIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareBody1 += act.getResources().getString(R.string.tellAbout);
		
		sharingIntent1.putExtra(Intent.EXTRA_SUBJECT,"Free Download CityDial Directory!");
		sharingIntent1.putExtra(Intent.EXTRA_TEXT, shareBody1);
		sharingIntent1.putExtra(Intent.EXTRA_TITLE,"Free Download CityDial Directory!");
		act.startActivity(Intent.createChooser(sharingIntent1,"Share via"));
	}
	
	
	public static void LoadAddCompany(Activity act,int locid){
		Intent curri = new Intent(act,AddYourCompany.class);
		curri.putExtra("locid",locid);
		act.startActivity(curri);		
		act.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up); 
	}
	
	/**
	 * "cid" goes in as a double (0.0), so the receiver must read it as a double; the zero and
	 * empty values mean no category or location filter.
	 */
	public static void LoadNotification(Activity act){
		Intent curri = new Intent(act,HotDeals.class);
		curri.putExtra("cid",0.0);          // category id
		curri.putExtra("locid",0); // loc id    
		curri.putExtra("catname","");
		curri.putExtra("what","notification");
		act.startActivity(curri);		
		act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left); 
	}
	
	public static void ChangeCity(Activity act){
		Intent db = new Intent(act.getApplicationContext(),AppsListActivity.class);
    	act.startActivity(db);
    	act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left); 
	}
	
	public static void Update(Activity act){
		Intent db = new Intent(act.getApplicationContext(),Settings.class);
		act.startActivity(db);
	}
		
	
	private static void LaunchBrowser(String uri,Activity act){
		if(uri.length()>0){
			if(!(uri.startsWith("http://") || uri.startsWith("https://")))
				uri="http://"+uri;
	
			Intent browser = new Intent(Intent.ACTION_VIEW);
			Uri websiteaddress = Uri.parse(uri);
			browser.setData(websiteaddress);
			try {
			    // finds an appropriate application to handle an intent and launches that application.
				browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				act.getBaseContext().startActivity(browser);
			} catch (Exception e) {}
		}
	}
	
	private static void DisplayNoInternet(Activity act) {
		  Toast toast = Toast.makeText(act.getBaseContext(), "Please connect your device to network and try again", Toast.LENGTH_SHORT);
		 	toast.show(); 
	 }
	
	/**
	 * Every object in the array writes the same eight keys, so the last object wins. A key missing
	 * from the JSON is stored as null and replaces any earlier value. If the download returns
	 * null, the map is left unchanged. A JSONException from getJSONObject ends the loop and keeps
	 * the entries already written.
	 */
	private static void doGetrecordsJson(String URL){

		JSONparser jsoNparser = new JSONparser();
		
		contacts = jsoNparser.getjsonfromurl(URL);
		
		if(contacts != null)
		try{
				for(int i=0;i < contacts.length();i++){
					JSONObject c =  contacts.getJSONObject(i);
					String newspaper = null;
					String airline = null;
					String theatre = null;
					String likeus = null;
					String about = null;
					String metro = null;
					String rta = null;
					String rtafine = null;
					
					try{newspaper = c.getString("newspaper");}catch(Exception ex){}
					try{airline = c.getString("airline");}catch(Exception ex){}
					try{theatre = c.getString("theatre");}catch(Exception ex){}
					try{likeus = c.getString("likeus");}catch(Exception ex){}
					try{about = c.getString("about");}catch(Exception ex){}
					// Each alternate key fills a slot only when the direct key gave nothing, but
					// metro, rtafine and rta always take the alternate value itself.
					try{if(theatre == null) theatre = c.getString("redfm");}catch(Exception ex){}
					try{metro = c.getString("railway");if(newspaper == null) newspaper = metro;}catch(Exception ex){}
					try{rtafine = c.getString("redbus");if(about == null) about = rtafine;}catch(Exception ex){}
					try{rta = c.getString("ksrtc");if(likeus == null) likeus = rta;}catch(Exception ex){}
					 
					settings.put("NEWSPAPER", newspaper);
					settings.put("AIRLINES", airline);
					settings.put("CINEMA", theatre);
					settings.put("ABOUT", about);
					settings.put("LIKEUS", likeus);
					settings.put("METRO", metro);
					settings.put("RTA", rta);
					settings.put("RTAFINE", rtafine);
				}
			
		}catch(JSONException e){
				return;
		}
	}
	
	
	// background task that loads the settings links
	private static class LoadwebTask extends AsyncTask<String,Void,String>{
		
		@Override
		protected void onPreExecute() {
				
		}
		@Override
		protected String doInBackground(String... arg0) {
			
			// Runs off the UI thread. It returns null and has no onPostExecute, so callers are not
			// told when the map is ready; link calls made earlier find the keys missing.
			doGetrecordsJson(arg0[1]);
			
			return null;
		}
	}
	
}
