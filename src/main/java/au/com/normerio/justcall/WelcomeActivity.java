/*
 * Launch screen that obtains permissions, settles which app database is current, and then hands
 * over to the next screen. onCreate loads the "CurrentDB" settings and checks the storage
 * permission. If that permission is missing, the whole PERMISSIONS set is requested, after a
 * rationale dialog when Android asks for one, and onRequestPermissionsResult continues only if the
 * first two are granted. When no settings are stored, LoadMain adopts the matching entry for the
 * bundled kerala_db_new.sqlite as current and default, or sends the user to AppsListActivity if
 * that file is absent. A splash thread then waits about a second and passes an "App Open" entry to
 * SaveCall. It then opens DownloadDatabase when settings are stored, or AppsListActivity
 * otherwise.
 */
package au.com.normerio.justcall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public class WelcomeActivity extends BaseActivity {
	
	Thread splashTread;
	int pos;
	SharedPreferences checkdateDB;
	DataBaseReader db;
	protected boolean _active = true;
	/**
	 * Splash length in milliseconds, read by the splash thread's loop.
	 */
	protected int _splashTime = 1000;
	Gson gson = new Gson();
	AppList currentdb = new AppList();
	List<AppList> AppsListFromDB = new ArrayList<AppList>();
	/**
	 * Static reference set in onCreate and used as the Context for Intents started from the splash
	 * thread.
	 */
	public static WelcomeActivity welcomeActivity = null;
	private final int PERMISSION_ALL =100;
	/**
	 * Order matters: onRequestPermissionsResult checks results 0 and 1, which are
	 * WRITE_EXTERNAL_STORAGE and CALL_PHONE.
	 */
	String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WAKE_LOCK, Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE, Manifest.permission.RECEIVE_BOOT_COMPLETED};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		welcomeActivity = this;
		checkdateDB  = getSharedPreferences("chkCallUAE",Context.MODE_PRIVATE);
		String CurrentDB = checkdateDB.getString("CurrentDB","");
		// Gson returns null for the empty default, which LoadMain treats as no app chosen yet.
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		showPhoneStatePermission();
	}	
	private void showPhoneStatePermission() {
		// Only storage is checked; if it is already granted, the other permissions are not
		// requested here.
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showExplanation("Permission Needed", "Rationale", Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_ALL);
			} else {
				requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_ALL);
			}
		} else {
			LoadMain();
		}
	}

	private void showExplanation(String title,
								 String message,
								 final String permission,
								 final int permissionRequestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						requestPermission(permission, permissionRequestCode);
					}
				});
		builder.create().show();
	}

	// requests the whole PERMISSIONS set, not only the named permission
	private void requestPermission(String permissionName, int permissionRequestCode) {
		ActivityCompat.requestPermissions(this,PERMISSIONS,permissionRequestCode);
	}

	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_ALL: {
				// Both storage and phone-call permissions must be granted; denying either one
				// shows the message and closes the activity.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					displayMessage("Thanks!");
					LoadMain();
				} else {
					displayMessage("Sorry We need this essential permission to save data!");
					finish();
					}
				return;
			}
		}
	}			
	protected void  displayMessage(String message){
		if (message != null){
			Toast toast = Toast.makeText(WelcomeActivity.this, message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
	}		
	void LoadMain(){				
			if (currentdb==null){
				// Only the folder path is used; the file is then looked up in that folder by name.
				String packageFolder= getDatabasePath("kerala_db_new.sqlite").getParent();
				File file = new File(packageFolder, "kerala_db_new.sqlite"); 
				if (file.exists()){					
					// Reads the app list from alldb.sqlite, which loadSpinnerData creates first.
					db = new DataBaseReader(getApplicationContext(),"alldb.sqlite"); 
					loadSpinnerData();
					db.open();
					AppsListFromDB = db.GetAppsList();
						for (int i=0;i<AppsListFromDB.size();i++){
							String dbname=AppsListFromDB.get(i).getdbname();
							// The test checks whether dbname occurs inside the literal name, so
							// both "kerala_db_new.sqlite" and "kerala_db_new" match.
							if (("kerala_db_new.sqlite".contains(dbname))){
								// make this application the current and only default one
								currentdb = AppsListFromDB.get(i);
								Editor editor1 = checkdateDB.edit();
								String expirydate  = checkdateDB.getString("DATE","");
								// Copies the stored "DATE" value into a key prefixed with the app
								// name, of the form <appname>DATE.
								editor1.putString(currentdb.getappname()+"DATE", expirydate);								
								Gson gson = new Gson();
								String json = gson.toJson(currentdb); 
								editor1.putString("CurrentDB", json);							
								editor1.commit();
								db.close();
								try {
					    			db.openWrite();
					    			}
					    			catch(Exception ex){
					    			}
					    		// isdefault is cleared on every row with id above zero before it
					    		// is set on the chosen id, so only the chosen row stays marked;
					    		// the reverse order would also clear the new default.
					    		ContentValues cv0 = new ContentValues();
					    		cv0.put("isdefault",0);
					    		db.UpdateToTable("juzt_applications", cv0, "id>0");
					    			
					    		ContentValues cv = new ContentValues();
					    		cv.put("isdownloaded",1);
					    		cv.put("isdefault",1);
					    		db.UpdateToTable("juzt_applications", cv, "id="+currentdb.getid().toString());
								break;
							}
							
						}	
						db.close();							
				}
				else{
					// Without the bundled file the user picks an app instead, and the return here
					// means no splash thread starts.
					Intent i = new Intent(welcomeActivity, AppsListActivity.class);
					i.putExtra("downloadmore", 1);
					startActivity(i);
			   		finish();
			   		return;
				}				
			}	
		try {
			// Switches to the reader's default database before the app open is logged.
			db = new DataBaseReader(getApplicationContext());
			}
			catch(Exception ex){
			}
		checkdateDB  = getSharedPreferences("chkCallUAE",Context.MODE_PRIVATE);	
		splashTread = new Thread("SplashThread") {
            @Override
            public void run() {
            // With waited starting at 10 and rising by 100 per 100 ms sleep, the loop runs ten
            // sleeps (110, 210 … 1010), about one second while _active stays true.
            int waited = 10;
            try {
                while (_active && waited < _splashTime) {
                    sleep(100);
                    if (_active) {
                        waited += 100;
                    }
                }
            } 
            catch (InterruptedException e) {
            } 
            finally {	
			try {
    			db.open();
    			}
    			catch(Exception ex){
    			}
    		try {
    			// If no settings were found, getcompanyid or parseInt throws. The exception is
    			// swallowed, which skips the log entry but not the navigation below.
    			db.SaveCall(Integer.parseInt(currentdb.getcompanyid()), "App Open", "", "open");
    			db.close();
    			}
    			catch(Exception ex){
    			}	
            Intent i;    			
    			// The preference is read again, so settings saved earlier in LoadMain lead to
    			// DownloadDatabase.
    			if (!checkdateDB.getString("CurrentDB", "").equals("")){
            		i = new Intent(welcomeActivity,DownloadDatabase.class);
            	}
            	else{
            		i = new Intent(welcomeActivity,AppsListActivity.class);
            		i.putExtra("downloadmore", 1);
            	}
				startActivity(i);
	            finish();
            }

			}
        };
		splashTread.start();
	}	
	private void loadSpinnerData() {
		try {
			// If creating the database fails, the method returns before the write open, and
			// LoadMain still goes on to open it.
			db.createDatabase();
		} catch (SQLException e) {
			return;
		} catch (Exception ex) {
			return;
		}
		try {
			db.openWrite();
			db.close();
    			}
    			catch(Exception ex){
    			}
		}
}
