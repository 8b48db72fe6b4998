/*
 * Runs the screen that makes sure the selected app's data is present before MainActivity opens.
 * onCreate reads the app record from preferences and compares its stored expiry date with today.
 * If the date is still ahead and the database exists, it moves on; otherwise LoadJsonrecordsTask
 * fetches a new expiry and AlertForDownload offers the download. activityHandler turns download
 * messages into progress-dialog updates, and on completion DecompressLocal unzips into the
 * database folder. Four flags (database, banner, tourist, mobile number) are shared across threads
 * and callbacks, and the activity finishes only once all four are true.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SdCardPath", "HandlerLeak" })
public class DownloadDatabase extends BaseActivity {
	
	// Static, so the connectivity listener and the startDownload handler it calls back can be
	// reached beyond this instance; onCreate replaces both each time.
	public static NetworkConnectivityListener  online;
	boolean downloading = false;
	boolean UpdatingDatabase = false; 
	boolean visible=false;
	// Non-empty only when the stored expiry is strictly after today; the onCreate and
	// startDownload branches use it to tell keep-existing-data from fetch-again.
	String downloadingDate;
	private DownloadDatabase thisActivity;
	// Constants
	public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
	public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
	public static final int MESSAGE_CONNECTING_STARTED = 1004;
	public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
	public static final int MESSAGE_DOWNLOAD_INTERRUPT = 1006;
	private ProgressDialog progressDialog;
	public static  Handler startDownload;
	// Total length taken from the DOWNLOAD_STARTED message's arg1; while it is 0 the progress bar
	// shows the raw value instead of a percentage.
	int FILELENGTH=0;
	private Thread downloaderThread;
	// Code passed to online.registerHandler, and the only case the startDownload handler reacts
	// to.
	int what= 333;
	// Folder holding the app's databases, with a trailing slash so names can be appended; also the
	// unzip target.
	public String packageFolder=""; 
	private String dbFileName="";
	private String dbFileNameS="";
	String downloadurl;
	String url;
	SharedPreferences checkdateDB;

	String expirydate;
	Date d2;
	Date d3;
	
	LoadJsonrecordsTask task=null;
	JSONArray download =null;
	DataBaseReader db;
	OfflineBannerClass offlineBanner;
	DownloadBanner downloadbanner;
	DownloadLogos downloadlogos;
	OfflineTouristClass offlineTourist;
	
	// Completion flags; dlBannerDownloaded, dlTouristDownloaded, dlGetMobileNumber and
	// NextActivity each finish the activity only when all four are true.
	private boolean dbdownloaded = false;
	private boolean bannerdownloaded = false;
	private boolean touristdownloaded = false;
	private boolean gotMobileNumber = false;
	String txtMobileNumber;
	Gson gson = new Gson();
	AppList currentdb = new AppList();
	AppList banner1 = new AppList();
	@SuppressLint("HandlerLeak")
	public  Handler activityHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) 
            {
	            case MESSAGE_UPDATE_PROGRESS_BAR:
	            	if(progressDialog!=null)
	            	{
	                    final int currentProgress = msg.arg1;
	                    progressDialog.setMessage("Downloading File...");
	                    if(FILELENGTH!=0)
	                    {
	                        // Converts a byte count to a percentage of the 0..100 dialog, e.g.
	                        // 512000 of FILELENGTH 2048000 gives 51200000/2048000 = 25.
	                        progressDialog.setProgress(currentProgress*100/FILELENGTH);
	                    }
	                    else
	                    {
	                        progressDialog.setProgress(currentProgress);
	                    }
	            	}
	            break;
	            case MESSAGE_DOWNLOAD_STARTED:
	                if (msg.obj != null && msg.obj instanceof String) 
	                {
	                	int maxValue= msg.arg1;
	                	// Stored so that later UPDATE messages can be scaled; the message must
	                	// also carry a String in obj, or nothing here happens.
	                	FILELENGTH=maxValue;
						String pdTitle = "Downloading...";
	                    String pdMsg = "Downloading File...";
	                    visible=true;
	                    // Drops any dialog left from an earlier message before making a new one,
	                    // so only one is ever held in the field.
	                    dismissCurrentProgressDialog();
	                    progressDialog = new ProgressDialog(thisActivity, R.style.ProgressBar);
	                    progressDialog.setTitle(pdTitle);
	                    progressDialog.setMessage(pdMsg);
	                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	                    progressDialog.setProgress(0);
	                    progressDialog.setMax(100);
	                    // Cancelling the dialog posts MESSAGE_DOWNLOAD_CANCELED back to this
	                    // handler, which interrupts the thread and removes the partial file.
	                    Message newMsg = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
	                    
	                    progressDialog.setCancelMessage(newMsg);
	                	progressDialog.setCancelable(false);
	                	progressDialog.show();
	                	// With no saved number, a prompt runs on its own looper thread and
	                	// sendJson sets the flag later; with a saved number the flag is set at
	                	// once.
	                	if(txtMobileNumber.length()<=0)
	                	{
	                		GetMobileNumberAsync();
	                	}
	                	else
	                	{
	                		gotMobileNumber=true;
	                	}
	                }
	            break; 
	            case MESSAGE_DOWNLOAD_CANCELED:
	            	
	                if(downloaderThread!=null)
	                {
	                	downloaderThread.interrupt();
	                }
	                visible=true;
	                dismissCurrentProgressDialog();
	                displayMessage("Downloading Cancelled!");
	                Stopdownload();
	            break; 
	            case MESSAGE_DOWNLOAD_COMPLETE:
	    			displayMessage("Download Completed!");
	            	String zipFile;
            		// Same storage test as deleteFile, so the zip unpacked here is the same file
            		// deleteFile removes afterwards.
            		if(isMemoryExists())
            		{
            			zipFile=Environment.getExternalStorageDirectory()+"/"+dbFileName;
            		
            		}else{
            			zipFile=thisActivity.getFilesDir()+"/"+dbFileName;
            		}
	            	

					String location = packageFolder;

					// Extraction runs off the main thread; its onPostExecute deletes the zip and
					// moves to MainActivity.
					new DecompressLocal(zipFile, location).execute(null,null,null);
	            break;
	            case MESSAGE_ENCOUNTERED_ERROR:
	                if (msg.obj != null && msg.obj instanceof String) 
	                {
	                    String errorMessage = (String) msg.obj;
	                    dismissCurrentProgressDialog();
	                    displayMessage("Please check your Signal! Downloading Error! Please Try Again! "+errorMessage);             
	                }
	                visible=true;
	                Stopdownload();
	            break;
	            case MESSAGE_DOWNLOAD_INTERRUPT:
	            	
	            	// An interruption only changes the dialog text; the download is left running
	            	// and the dialog stays open.
	            	if(progressDialog != null)
	            	{
	            		progressDialog.setMessage("Connection Interrupted...Waiting for Internet...");
	            	}
	            break;
            }
        };                               
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloading);
		//Globally keep the connection settings
		online = new NetworkConnectivityListener();
		online.startListening(getApplicationContext());
		
		// Takes the parent folder of a database path, so packageFolder points at the app's
		// database directory whatever name is passed.
		packageFolder = getDatabasePath("alldb.sqlite").getParent() +"/"; 
		
		thisActivity=this;
		downloaderThread = null;
		progressDialog=null;
		
		// All state for this screen lives in this preferences file: CurrentDB, PrevDB, banner,
		// MobileNo, ISNEW and the per-app DATE and updDate keys.
		checkdateDB = getSharedPreferences("chkCallUAE",0);
		
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		// CurrentDB holds the chosen app as JSON; the lines below read its URLs and names, so a
		// record must already be stored before this screen opens.
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		String banner = checkdateDB.getString("banner", "");
		banner1 = gson.fromJson(banner, AppList.class);
		
		url= currentdb.getbannerurl()+"?getDB=1";
		dbFileNameS = currentdb.getdbname()+".sqlite";
		// Download and final database share one base name: "x" is fetched as x.zip and expected to
		// unpack to x.sqlite.
		dbFileName = currentdb.getdbname()+".zip";
		expirydate = checkdateDB.getString(currentdb.getappname()+"DATE", "");
		txtMobileNumber = checkdateDB.getString("MobileNo","");	
		String systemdate = (String) DateFormat.format("yyyy-MM-dd", (new Date().getTime()));
		
		if(expirydate.length()>0)
		{
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			try {
			    d2 = sdf.parse(expirydate); 
			} catch (Exception e) {
			}
			try {
				d3 = sdf.parse(systemdate);
			} catch (Exception e) {
			}					
		
			// True only when today is strictly before the expiry; if the expiry is tomorrow the
			// date is kept, but if it is today or past, downloadingDate is cleared and an update
			// is flagged.
			if(d3.compareTo(d2)<=0 && d3.compareTo(d2)!=0){
				downloadingDate = expirydate;
			}
			else{
				downloadingDate="";
				UpdatingDatabase = true;
			}				
		}
		else
		{
			// No stored expiry means downloadingDate stays empty, so the connectivity handler will
			// trigger the fetch.
			downloadingDate=expirydate;
		}
				
		File file = new File(packageFolder,dbFileNameS);
		db = new DataBaseReader(getBaseContext());	
		
		
		try{
			
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    int versionCode = pInfo.versionCode;
		    
		    // On the first run the ISNEW flag is not yet "yes": it is saved, and any existing
		    // database is deleted once. The catch only guards the package lookup.
		    String isNew = checkdateDB.getString("ISNEW","no");
		    if(!isNew.equalsIgnoreCase("yes")){
		    	SharedPreferences.Editor ed1 = checkdateDB.edit();
				ed1.putString("ISNEW", "yes");			
				ed1.commit();
		    	deleteDatabase();
		    			    
		    }
		}
		catch(PackageManager.NameNotFoundException e){
		    e.printStackTrace();
		}
		
		
		
		if(downloadingDate.length()>0)
		{
			
			// The existing database is used: all flags are set. When online, bannerdownloaded is
			// reset so the background refresh objects run and the banner callback decides when to
			// finish.
			if(db.checkDataBase())
			{
				dbdownloaded = true;
				touristdownloaded = true;
				bannerdownloaded = true;
				gotMobileNumber = true;				
				if (online.getState().toString().equals(NetworkInfo.State.CONNECTED.toString())) {
					bannerdownloaded = false;
					offlineBanner = new OfflineBannerClass(this);				
					offlineTourist = new OfflineTouristClass(this);
					new OfflineBrandClass(this);
				}
				NextActivity();
				
			}
			else if(!db.checkDataBase()&&!file.exists())
			{
				buildrecords();
			}
		}
		
		
		// Reacts to code 333 from the connectivity listener. When connected and no valid expiry is
		// held, both inner branches call buildrecords, so whether the database exists does not
		// change the outcome. Exceptions are dropped.
		startDownload= new Handler() {
			@Override
	        public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what) 
		            {
						 case 333:
							 if (online.getState().toString().equals(NetworkInfo.State.CONNECTED.toString())) 
							{			
								 try{
									if(downloadingDate.length()<=0)
									{
										    if(!db.checkDataBase())
											{
									        	buildrecords();	
											}  
											else
											{
												if(db.checkDataBase())
												{
										        	buildrecords();	
												}  
											}
									}
									else{
											if(downloadingDate.length()<=0)
											{
												Toast.makeText(DownloadDatabase.this,"Please connect your device to network and try again", Toast.LENGTH_LONG).show();
												
												Stopdownload();
											}
									}
								 }catch (Exception e) { 						
								}
							}																
		            }
			}
		};     
		
		
	// Connectivity changes now post code 333 to startDownload, which may start the fetch when the
	// device comes online.
	online.registerHandler(startDownload, what);


}
	

	 // Deletes the app database file by name only when checkDataBase reports it present; otherwise
	 // it returns false without touching anything.
	 public boolean deleteDatabase()
	 {
		 boolean deleted=false;
		 if(db.checkDataBase())
		 {
			 deleted = (deleteDatabase(dbFileNameS));
			 
		 }
		 return deleted;
		 
	 }
	
	// Online, fetches the expiry record, whose task then shows the download prompt. Offline, it
	// marks the database, banner and tourist flags done and continues with whatever data exists,
	// warning first if an update was due.
	private void buildrecords() {
		
	  if(AppStatus.getInstance(DownloadDatabase.this).isOnline(DownloadDatabase.this))
	  {
			task = new LoadJsonrecordsTask();
            task.execute("",url);
	  }
	  else{
		  String errorMesg;
		  if(UpdatingDatabase)
		  {
			  errorMesg ="New Optimized Clean Data Available! Connect to Internet & Restart App..";		  
			  displayMessage(errorMesg);
		  }
			
		  dbdownloaded = true;
		  bannerdownloaded = true;
		  touristdownloaded = true;
		  NextActivity();
						
	  }					
	}
	
	// The positive button downloads; when updating, it first deletes the old database. The
	// negative button keeps old data when updating; on a first download it clears the expiry,
	// restores the previous app record and returns to the app list.
	public void AlertForDownload(){		
		final CustomAlert dialog = new CustomAlert(thisActivity);
		dialog.title.setVisibility(View.VISIBLE);
		dialog.setTitle("information");
		dialog.message.setVisibility(View.VISIBLE);
		if(UpdatingDatabase)
		{
			dialog.message.setText("New Optimized Clean Data Available! Press [Continue] to download...");
		}
		else{
			dialog.message.setText("Please download the data to access the App!");
		}
		
		dialog.buttons.setVisibility(View.VISIBLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				dialog.cancel();
					try{
							if(UpdatingDatabase)
							{
									deleteDatabase();	
							}
						}
						catch(Exception e){
																	
						}

				// The database download and the banner, tourist, brand and logo loaders are
				// started together; the completion flags decide when the activity finishes.
				startDownloadDatabase();				 
				offlineBanner = new OfflineBannerClass(DownloadDatabase.this);	
				offlineTourist = new OfflineTouristClass(DownloadDatabase.this);
				new OfflineBrandClass(DownloadDatabase.this);
				if(banner1!=null)
				{
					String banner = banner1.getemail();
					if(banner!=null)
					{
						downloadbanner = new DownloadBanner(DownloadDatabase.this,banner1.getemail());										
					}
				}
				
				downloadlogos = new DownloadLogos(DownloadDatabase.this,currentdb.getlogo());

			}
		});


		dialog.negativeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				if(UpdatingDatabase)
				{
					dbdownloaded = true;
					bannerdownloaded = true;
					touristdownloaded = true;
					gotMobileNumber = true;		
					NextActivity();
				}
				else
				{
					
					dialog.cancel();	
											
					SharedPreferences.Editor editor = checkdateDB.edit();
					// Clearing the expiry means the next visit to this screen treats this app as
					// never downloaded.
					editor.putString(currentdb.getappname()+"DATE", "");
			        editor.commit();
			        
			        String CurrentDB = checkdateDB.getString("PrevDB", "");
					currentdb = gson.fromJson(CurrentDB, AppList.class);
					
					if(currentdb!=null)
					{
						Gson gson = new Gson();
						
						String json = gson.toJson(currentdb);
						
				        SharedPreferences.Editor ed = checkdateDB.edit();
				        
						// Replaces the current app record with the previous one, so
						// AppsListActivity opens on the earlier selection.
						ed.remove("CurrentDB").commit();
						
				        ed.putString("CurrentDB", json);
				        ed.commit();
				        
				        Intent i =new Intent(DownloadDatabase.this,AppsListActivity.class);
				        i.putExtra("downloadmore", 1); 
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);	
					}
					else
					{
						Intent i =new Intent(DownloadDatabase.this,AppsListActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);	
					}
					
					finish();
					
				}
								
			}
		});

		
		}
	
	// The thread prepares its own Looper so the dialog and its listeners have a message queue;
	// nothing here calls quit, so the thread remains in loop afterwards.
	private void GetMobileNumberAsync(){		

		Thread t = new Thread ("GetMobile"){
			public void run()
			{
				Looper.prepare();
				getMobileNumber();
				
				Looper.loop();
			}
		};

		t.start();
		
	
	}
	
	// On Continue: reads the typed number into txtMobileNumber, hides the keyboard, saves through
	// the dialog, then posts the number in sendJson.
	private void getMobileNumber(){
		
		final GetMobileNumber dia = new GetMobileNumber(thisActivity);
		dia.setCancelable(false);
		dia.setCanceledOnTouchOutside(false);
		dia.show();
		
		dia.btnContinue.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				txtMobileNumber = dia.txtMobile.getText().toString();
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(dia.txtMobile.getWindowToken(), 0);
				dia.SaveNumber();
				dia.dismiss();
				
				 sendJson();										
			}
		});
	}
	
	// Needs a CONNECTED state and a non-empty dbloc URL; an empty URL starts nothing and leaves
	// the screen open. Any exception is dropped. Offline, the user is told and the activity
	// closes.
	private void startDownloadDatabase() {
		if(online.getState().toString().equals(NetworkInfo.State.CONNECTED.toString())) {
			try{
			String downloadurl = currentdb.getdbloc();
			if(downloadurl.length()>0)
			{
				    downloaderThread = new DownloaderThreadNew(thisActivity, downloadurl);
					downloaderThread.start();
			}
			} catch (Exception e) {			
			}							
		}else{
			Toast.makeText(this,"Please connect your device to network and try again!",Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	// Nulling the field lets the handler cases and later calls detect that no dialog is open;
	// errors while hiding are ignored.
	public void dismissCurrentProgressDialog() {
		try 
		{
			if(progressDialog != null) 
			{
				progressDialog.hide();
				progressDialog.dismiss();
				progressDialog = null;
				
			}
			
		} catch(Exception ex) { }
	}
	
	public void displayMessage(String message) {
		if(message != null) {
			try 
			{
				Toast.makeText(thisActivity, message, Toast.LENGTH_LONG).show(); 	
			} catch(Exception ex) { }
		}
	}
	
	// Removes the partial zip first, then stops the thread and closes the screen; used by the
	// cancel and error paths.
	public void Stopdownload()
	{
		deleteFile();
		if(downloaderThread!=null)
		{
			downloaderThread.interrupt();
		}
		finish();
	}
	
	// Resolves the zip path with the same storage test used for the download location; returns
	// true only if a file existed and was removed.
	public boolean deleteFile(){
		 
		
		boolean deleted=false;
		File file;
		if(isMemoryExists())
		{		   
		 file = new File(Environment.getExternalStorageDirectory().toString(), dbFileName);
		}else{
			file = new File(thisActivity.getFilesDir().toString(),dbFileName);
		}
		 
		 if(file.exists()){

			try {
				deleted = file.delete();
			} catch (Exception e) {
				
			}									 
        }
		return deleted;
	}

	// True only when external storage reports MEDIA_MOUNTED; picks between external storage and
	// the app's files folder.
	public boolean isMemoryExists() {
		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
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


	// Unzips the downloaded archive into the database folder, reusing the activity's
	// progressDialog; the constructor creates the target folder if it is missing.
	private class DecompressLocal extends AsyncTask<String, String, String>  {
	
		private String _zipFile;
		private String _location;
		private int per = 0;

		public DecompressLocal(String zipFile, String unzipLocation) {
			_zipFile = zipFile;
			_location = unzipLocation;
			_dirChecker("");
		}

		private void _dirChecker(String dir) {
			File f = new File(_location + dir);		 
			if(!f.isDirectory()) {
				f.mkdirs();
			}
		}

		/**
		 * Compares canonical paths: an entry named "../x" resolves above the base folder and
		 * returns false, so the loop skips it; "a/b.sqlite" stays inside and is extracted.
		 */
		private boolean _isInsideLocation(String name) throws IOException {
			File base = new File(_location).getCanonicalFile();
			File target = new File(_location + name).getCanonicalFile();
			return target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Depends on the dialog made by MESSAGE_DOWNLOAD_STARTED still being open when the
			// download completes.
			progressDialog.setTitle("Initializing..Please Wait..");
			progressDialog.setMessage("Data Processing may take few seconds...");
			progressDialog.setProgress(0);

		}	

		@Override
		protected String doInBackground(String... arg0) {
			 try  {					  
				 	// ZipFile is used only to count entries; the data itself is read by the
				 	// ZipInputStream below.
				 	ZipFile zip = new ZipFile(_zipFile);					 
				 	int size = zip.size();
				 	progressDialog.setMax(size); 
					FileInputStream fin = new FileInputStream(_zipFile);
					ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
					ZipEntry ze = null;
					while ((ze = zin.getNextEntry()) != null) {
	
						if(!_isInsideLocation(ze.getName())) {
							continue;
						}
						if(ze.isDirectory()) {
							_dirChecker(ze.getName());
						} else {
							// For each file the bar switches to a 0..100 scale and shows activity
							// rather than real progress.
							progressDialog.setMax(100);
							progressDialog.setProgress(1);
							byte[] buffer = new byte[16384];
							 
						    // Entry paths are appended to the folder as they are, so subfolders
						    // must come from earlier directory entries or already exist.
						    FileOutputStream fout = new FileOutputStream(_location + ze.getName());
						    BufferedOutputStream bos = new BufferedOutputStream(fout,buffer.length);
						    
							   int size1;
							    while ((size1 = zin.read(buffer, 0, buffer.length)) != -1) {
							    	bos.write(buffer, 0, size1);
							    	// progress cycles 1..100 since the total size is unknown
							    	if (per >= 100){
				                    	per=1;
				                    }if (per < 100){
				                        per++;
				                    }
				                    progressDialog.setProgress(per);							   			            
							    }

							    bos.flush();
							    bos.close();
						}
					}
					zin.close();	
					fin.close();
					zip.close();
				} catch(Exception e) {	
				}
			// Any error ends extraction silently, and onPostExecute still runs and moves on.
			return (null);
		}
		
		@Override
		protected void onPostExecute(String unused) {
			 
			// Removes the zip once unpacked, closes the dialog and marks the database done before
			// leaving.
			deleteFile();
			dismissCurrentProgressDialog();	
			dbdownloaded=true;
			NextActivity();	
		 	
		} 
	}	
	   
	// Fetches the expiry record in the background, then opens the download prompt whatever the
	// result was.
	private class LoadJsonrecordsTask extends AsyncTask<String, Void, HashMap<String, String>>{
	    	/**
	    	 * Replaced by the dialog created in onPreExecute.
	    	 */
	    	ProgressDialog dialog =new ProgressDialog(DownloadDatabase.this);				   							
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(DownloadDatabase.this, "Welcome", "Loading.....(Internet Connection Required!)");
			dialog.setCanceledOnTouchOutside(false);
		}
		
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			
			// Called with ("", url), so only the second argument supplies the address.
			return doGetrecordsJson(params[0],params[1]);		
	    }				
	    	
		@Override
	    protected void onPostExecute(HashMap<String, String> mylist) {
	    	
				try{
						if(dialog!=null)
						{
							dialog.dismiss();
						}
								    	
						AlertForDownload();
						
				}catch(Exception e){
			
				}
	    }
	    /**
	     * Stores each element's expiryDate under the app's DATE key and today's date under
	     * updDate; with several elements the last one wins. An empty or null array leaves the map
	     * empty and preferences untouched.
	     */
	    public HashMap<String, String> doGetrecordsJson(String selection,String url) {
	    
		    HashMap<String, String> mylist = new HashMap<String, String>();
			JSONparser jsoNparser = new JSONparser();

			download = jsoNparser.getjsonfromurl(url);	
				
			try {
				if(download != null && download.length()>0)
				{
								

					for (int i = 0; i < download.length(); i++) {
						String date = download.getJSONObject(i).getString("expiryDate");
						mylist.put("EXP_DATE", date);
						SharedPreferences.Editor editor = checkdateDB.edit();
				        editor.putString(currentdb.getappname()+"DATE", date);
				        String systemdate = (String) DateFormat.format("yyyy-MM-dd", (new Date().getTime()));
				        editor.putString(currentdb.getappname()+"updDate",systemdate);  
				        editor.commit();					        
					}  
					return mylist;
				}
			} catch (JSONException e) {
			}			
			return mylist;			
	    }
	}	

	// Callback that records the banner result; if the other three flags are already true, the
	// activity finishes.
	protected void dlBannerDownloaded(boolean isIt){			
		
		  this.bannerdownloaded = isIt;
		  
		  if(dbdownloaded && bannerdownloaded && touristdownloaded && gotMobileNumber){
			  finish();
		  }
		
	}
	protected void dlBrandDownloaded(boolean isIt){
		
	}
	// Same as the banner callback, for the tourist data.
	protected void dlTouristDownloaded(boolean isIt){
		  this.touristdownloaded = isIt;
		  if(dbdownloaded && bannerdownloaded && touristdownloaded && gotMobileNumber){
			  finish();
		  }
		
	}
	
	// Only checks all four flags; sendJson has already set gotMobileNumber before calling.
	protected void dlGetMobileNumber(boolean isIt){
		
		  if(dbdownloaded && bannerdownloaded && touristdownloaded && gotMobileNumber){
			  finish();
		  }
		
	}
	// Opens MainActivity with CLEAR_TOP and marks tourist data done, but this screen stays until
	// the banner, database and mobile flags are also set.
	private void NextActivity(){
		
		dismissCurrentProgressDialog();
		Intent i =new Intent(this,MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		
		this.touristdownloaded = true;
		
		if(dbdownloaded && bannerdownloaded && touristdownloaded && gotMobileNumber)
		{			
			finish();
		}		
	}

	
    // On its own looper thread, posts the number with form fields data and mobile1, each a
    // one-element JSON array, and logs the reply. Success or failure, it then sets gotMobileNumber
    // and checks for completion.
    protected void sendJson() {	

         Thread t = new Thread("SendJson") {
        	    public void run() {
        	    	Looper.prepare();

	                    // The number is sent both in the query string and in the mobile1 field.
	                    String URL = currentdb.getcalltrackupload()+"?mobile="+txtMobileNumber;

	                    JSONObject data = new JSONObject();
	                     
	                    JSONObject mobile = new JSONObject();

	                    try {
	                           data.put("companyid", currentdb.getcompanyid().toString());
	                           // mobileno carries the app's customer care number resource; the
	                           // user's number goes only in mobile1 and the URL.
	                           data.put("mobileno", thisActivity.getResources().getString(R.string.customercarenumber));

	                           Date d1 = new Date();	               			
	            			   SimpleDateFormat ft =new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	                           String systemdate = ft.format(d1);
	                           data.put("calldate",systemdate);
	                           data.put("whre", "ap");

	                           mobile.put("mobile",txtMobileNumber);
	                                                                                                                    

	                    } catch (JSONException e) {
	                           e.printStackTrace();
	                    }
	                     
	                     

	                    try
	                    {
	                           JSONArray jArrayParam = new JSONArray();
	                           JSONArray jArrayParam1 = new JSONArray();

	                           jArrayParam.put(data);

	                           jArrayParam1.put(mobile);

	                           List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
	                          
	                       	   nameValuePair.add(new BasicNameValuePair("data", jArrayParam.toString()));
	                           nameValuePair.add(new BasicNameValuePair("mobile1", jArrayParam1.toString()));	                                                     


	                            //Encoding POST data
	                            HttpParams httpParams = new BasicHttpParams();

	                            // Connect and read each wait up to 5000 ms before failing into the
	                            // catch below.
	                            HttpConnectionParams.setConnectionTimeout(httpParams,5000);
	                            HttpConnectionParams.setSoTimeout(httpParams, 5000);
	                            HttpClient httpclient = new DefaultHttpClient(httpParams);
	                            // Send HTTP POST request
	                            HttpPost request = new HttpPost(URL);
	                            request.addHeader("Content-Type", "application/x-www-form-urlencoded");

	                            request.setEntity(new UrlEncodedFormEntity(nameValuePair,"UTF-8"));

	                                      HttpResponse response = httpclient.execute(request);

	                                      InputStreamReader is = new InputStreamReader(response.getEntity().getContent());

	                                      StringBuilder sb = new StringBuilder();

	                                      BufferedReader br = new BufferedReader(is);
	                                      String read = br.readLine();
	                                      while(read != null) {

	                                              sb.append(read);

	                                              read = br.readLine();

	                                      }

	                                      //Log the post response
	                                      Log.i("POST MOBILE", sb.toString());
	                             
	                    } catch (Exception e) { Log.e("log_tag", "Error in http connection "+ e.toString()); }
	                     
	            // Set after the request whatever its outcome, so a failed post still lets the
	            // screen finish.
	            gotMobileNumber = true;
	           	dlGetMobileNumber(gotMobileNumber);	
	           
			    Looper.loop();          
        	    }
        	};

        	t.start();
	 
	}
	public Context GetContext() {
		return getApplicationContext();
	}
}
