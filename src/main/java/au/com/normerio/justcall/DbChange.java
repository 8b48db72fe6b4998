/*
 * Lists the downloaded app databases in a grid, with a leading "More" tile, and lets the user
 * switch to one with a tap or remove one with a long press. The choices are saved as Gson JSON in
 * the "chkCallUAE" preferences under CurrentDB, PrevDB and DBList, and mirrored in the
 * isdownloaded and isdefault columns of juzt_applications. onCreate fills three parallel lists
 * through prepareList, loads CurrentDB into currentdb and then wires the grid listeners. Before
 * navigating away, SetPrevDB or SetCurrentDB writes currentdb back. Logos that are missing or
 * empty are fetched again on a background thread.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The lint suppression covers the literal "/data/data/" fallback folder built in prepareList and
 * DownloadBannerpath.
 */
@SuppressLint("SdCardPath")
public class DbChange extends BaseActivity implements View.OnClickListener{
	
	private GridviewAdapterDblist mAdapter;
    private GridView grid;
    
    Gson gson = new Gson();
    SharedPreferences checkdateDB;
    TextView txtWebsite;
    String website;
    
	DataBaseReader db;
	
	ImageView btnSetting, btnHome;
	
	/**
	 * Parallel lists filled by prepareList. Index 0 is the "More" tile and index n+1 is the n-th
	 * downloaded app, so a grid position maps directly to DBId.get(position), title.get(position)
	 * and images.get(position).
	 */
	private ArrayList<String> images;
	private ArrayList<String> title;
	private ArrayList<Integer> DBId;
	
	/**
	 * Replaced in onCreate by the parsed CurrentDB preference. Gson returns null for an empty
	 * string, so every later use checks for null first.
	 */
	AppList currentdb = new AppList();
	/**
	 * Set by each long press and read later by the delete confirmation listener, which runs after
	 * onItemLongClick has returned.
	 */
	int selecteddb = 9999;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        	
        	super.onCreate(savedInstanceState);
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	setContentView(R.layout.dldblist);
        	
        	// Must come before prepareList, which reads the downloaded apps through db.
        	db = new DataBaseReader(getApplicationContext(), "alldb.sqlite");
            
            // Runs before the adapter is built, because the adapter is given the images and title
            // lists.
            prepareList();
            
            checkdateDB = getSharedPreferences("chkCallUAE", 0);
			try {
				// If parsing throws, the exception is swallowed and currentdb keeps its initial
				// empty AppList rather than becoming null.
				String CurrentDB = checkdateDB.getString("CurrentDB", "");
				currentdb = gson.fromJson(CurrentDB, AppList.class);
			    
			} catch (Exception e) {
			}
    
            
    		btnSetting = (ImageView) findViewById(R.id.en_settings);
            btnSetting.setOnClickListener(this);
            btnHome= (ImageView) findViewById(R.id.homebut);
            btnHome.setOnClickListener(this);

            txtWebsite = (TextView) findViewById(R.id.en_txtWebsite);
            
            // A null currentdb means no CurrentDB was stored yet, so the fixed site text is shown
            // instead.
            if(currentdb != null)
        	{
        		txtWebsite.setText(currentdb.getweb());
        	}
        	else
        	{
        		txtWebsite.setText("www.appvendor.example");
        	}
        	
        	// Saves the entry that was active when the screen opened under PrevDB.
        	SetPrevDB();
	        
            mAdapter = new GridviewAdapterDblist(this, images, title, "Apps");
	 
	        grid = (GridView) findViewById(R.id.grid);
	        grid.setAdapter(mAdapter);
	        
	        // Long press on a downloaded app asks to delete it; 9999 is the "More" entry
	        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            	@Override
            	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            		// Stored in the field rather than a local so the positive-button listener
            		// below can read it after the dialog is answered.
            		selecteddb = DBId.get(position);
            		if(selecteddb==9999) {
            			
            			// Records PrevDB before leaving for the full app list.
            			SetPrevDB();
            			
            			
            			Intent inte =new Intent(DbChange.this, AppsListActivity.class);
		    		    startActivity(inte);
		    		 	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            		}
            		else {
            		
            	
		    		// The checkbox in the alert is hidden because only YES and NO apply here.
		    		final CustomAlert dialog = new CustomAlert(DbChange.this);
		            dialog.title.setVisibility(View.VISIBLE);
		            dialog.message.setVisibility(View.VISIBLE);
		            dialog.buttons.setVisibility(View.VISIBLE);
		            dialog.chkExitWithoutUpdate.setVisibility(View.GONE);
		            dialog.setCancelable(true);
		            dialog.setCanceledOnTouchOutside(true);
		            dialog.positiveButton.setText("YES");
		            dialog.negativeButton.setText("NO");
		            dialog.setTitle("Confirm Delete");
		            dialog.message.setText("Are you sure to Delete the Selected?");
		            dialog.show();
		            
		            dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
		    			
		    			@Override
		    			public void onClick(View v) {
    						
		    					dialog.cancel();
		    					dialog.dismiss();
		    							
    							// DBList holds a JSON array of AppList entries.
    							String DBList = checkdateDB.getString("DBList", "");
    							if(DBList != "")
    							{
    								// Collects every entry except the long-pressed one; this list
    								// then replaces DBList. For stored ids [3, 5, 8] and a long
    								// press on 5, DBList becomes [3, 8].
    								ArrayList<AppList> dblist = new ArrayList<AppList>();
    								ArrayList<AppList> dblist1 = gson.fromJson(DBList,  new TypeToken<ArrayList<AppList>>() {}.getType());
    								int maxx = dblist1.size();
    								
    								for(int i=0;i<maxx;i++) {
    									
    									// Ids are stored as strings, so each is parsed before the
    									// compare; a non-numeric id throws NumberFormatException.
    									if(selecteddb!=Integer.parseInt(dblist1.get(i).getid().toString())){
    										AppList selectedApp= dblist1.get(i);
        									dblist.add(selectedApp);
    									}
    									else {
        									
        									final AppList selectedApp= dblist1.get(i);
        									// DeleteDB removes the database file, shows a toast
        									// and finishes the activity.
        									DeleteDB(dblist1.get(i).getdbname(), dblist1.get(i).getappname());

        								
		    								// Clears both flags on the deleted row; a database
		    								// error is swallowed so the DBList update below still
		    								// runs.
		    								try {
		    							    	db.openWrite();
		    								    
		    							        ContentValues cv = new ContentValues(); 
		    							        cv.put("isdownloaded", 0);
		    							        cv.put("isdefault", 0);
		    							        db.UpdateToTable("juzt_applications", cv, "id="+selectedApp.getid().toString()); 
		    							
		    								} catch (Exception e) {
		    								}
    									}
									}
    							
    							SharedPreferences.Editor editor = checkdateDB.edit();
								Gson gson = new Gson();
								// The removal is committed through its own editor before the new
								// JSON is put and committed, so DBList ends up holding only the
								// filtered list.
								checkdateDB.edit().remove("DBList").commit();
								
							    String json = gson.toJson(dblist);
							    editor.putString("DBList", json);
							    editor.commit();

		    					// Finishes and restarts DbChange with CLEAR_TOP so prepareList
		    					// rebuilds the grid without the deleted app.
		    					finish();
		    					
			    				Intent inte =new Intent(DbChange.this, DbChange.class);
			    				inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    			    startActivity(inte);
    							}
    							
		    				}
		    				
		            });
		            
		            // NO only closes the dialog and changes nothing.
		            dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
	    			
		    			@Override
		    			public void onClick(View v) {
						
		    					dialog.cancel();
		    			    	dialog.dismiss();
		    				}
		    				
		            });
            	}
            	// Returning true consumes the long press, so no tap event follows it.
            	return true;
            	}
            });
	        
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	@Override
            	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            		// This local shadows the field, so a tap never changes the id that the delete
            		// listener reads.
            		Integer selecteddb = DBId.get(position);
            		SetPrevDB();
            		if(selecteddb==9999) {
            			Intent inte =new Intent(DbChange.this, AppsListActivity.class);
		    		    startActivity(inte);
		    		 	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		    		}
            		else {
            		String DBList = checkdateDB.getString("DBList", "");
            		if(DBList != "")
            		{
            		
					// Looks up the tapped id in DBList; the break below stops at the first match.
					ArrayList<AppList> dblist1 = gson.fromJson(DBList,  new TypeToken<ArrayList<AppList>>() {}.getType());
					int maxx = dblist1.size();
					
					for(int i=0;i<maxx;i++) {
						
						if(selecteddb==Integer.parseInt(dblist1.get(i).getid().toString())){
							
							SharedPreferences.Editor editor = checkdateDB.edit();
							final AppList selectedApp= dblist1.get(i);
							Gson gson = new Gson();
						    String json = gson.toJson(selectedApp);
						    // The chosen entry becomes CurrentDB, replacing the one loaded in
						    // onCreate.
						    editor.putString("CurrentDB", json);
						    editor.commit();
						    
						    try {
						    	db.openWrite();
						    	

						        // The default flag is cleared on every row first and then set on
						        // the chosen row. In the reverse order the chosen row would lose
						        // its flag as well.
						        ContentValues clearDefault = new ContentValues(); 
						        clearDefault.put("isdefault", 0);
						        db.UpdateToTable("juzt_applications", clearDefault, "id>0");
						        	
						        ContentValues cv = new ContentValues(); 
						        cv.put("isdownloaded", 1);
						        cv.put("isdefault", 1);
						        db.UpdateToTable("juzt_applications", cv, "id="+selectedApp.getid().toString()); 
						    	db.close();
						    } catch (Exception e) {
						    }
							
							// SetLanguage changes the application Resources, so the locale applies
							// to the DownloadDatabase screen started next.
							finish();
							SetLanguage(selectedApp);
							
							Intent inte =new Intent(DbChange.this, DownloadDatabase.class);
							inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						    startActivity(inte);
						    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
						    break;
						}
					}
            		}
            		}
            	}
            });	    
        
        }

    @Override
    public void onBackPressed() {

    	// Closes db and writes the entry loaded in onCreate back to CurrentDB before leaving.
    	SetCurrentDB();
    	
    	finish();	
	}
	
	private void SetLanguage(AppList selectedApp)
	{
		// Only the database named "uae_db_arab" switches the resources to Arabic; any other
		// database sets English.
		if(selectedApp.getdbname().toString().equals("uae_db_arab")) {
			String lang = "ar";
			
			Locale myLocale = new Locale(lang);
	        Resources res = getResources();
	        DisplayMetrics dm = res.getDisplayMetrics();
	        Configuration conf = res.getConfiguration();
	        conf.locale = myLocale;
	        res.updateConfiguration(conf, dm);
		}
		else {
			String lang = "en";
    		
			Locale myLocale = new Locale(lang);
	        Resources res = getResources();
	        DisplayMetrics dm = res.getDisplayMetrics();
	        Configuration conf = res.getConfiguration();
	        conf.locale = myLocale;
	        res.updateConfiguration(conf, dm);
		}
	} 
	
    
    /**
     * Copies currentdb to PrevDB; when currentdb is null nothing is written and any older PrevDB
     * value remains.
     */
    void SetPrevDB()
    {
    	if(currentdb != null)
    	{
    		SharedPreferences.Editor editor = checkdateDB.edit();
    		Gson gson = new Gson();
    		String json = gson.toJson(currentdb);
    		// The removal is committed first and the put afterwards, so the key ends up holding
    		// the new JSON.
    		editor.remove("PrevDB").commit();
    		editor.putString("PrevDB", json);
    		editor.commit();
    	}
    }
    
    /**
     * Closes db first, ignoring errors, then stores currentdb as CurrentDB if it is not null.
     */
    void SetCurrentDB()
    {
    	try
    	{
    		db.close();
    	}catch(Exception ex){}
    	
    	if(currentdb != null)
    	{
        	SharedPreferences.Editor editor = checkdateDB.edit();
    		Gson gson = new Gson();
    		String json = gson.toJson(currentdb);
    		editor.remove("CurrentDB").commit();
    		editor.putString("CurrentDB", json);
    		editor.commit();
    		
    	}
    }
	 
    
    void DeleteDB(String dbname, String appname)
    {
    	boolean deleted = false;
    	
		// The deletion is attempted only when db.checkDataBase() succeeds. The toast and finish()
		// below run whether or not a file was removed.
		if(db.checkDataBase())
		{
			// Context.deleteDatabase removes the named file from the app's database directory,
			// with the ".sqlite" suffix added here.
			deleted = deleteDatabase(dbname + ".sqlite");
		}
		
		if(deleted || !deleted)
		{
			displayMessage(appname + " Deleted");
			finish();
		}
    }
    
    
    /**
     * A null message is ignored; otherwise a long toast is shown in the middle of the screen.
     */
    public void displayMessage(String message) {
        if (message != null) {
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    
    @Override
    public void onClick(View v) {
    	
    	// Dispatches on the clicked view's id. The settings and home buttons get their listeners
    	// in onCreate.
    	int id = v.getId();
    	
    	switch(id) {
         
    		case R.id.en_settings:
    				Intent settings = new Intent(this, Settings.class);
             		startActivity(settings);
             		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
             		break;
         
             case R.id.homebut:
            	 	// Closes db and saves CurrentDB before returning to MainActivity with
            	 	// CLEAR_TOP.
            	 	SetCurrentDB();
	                Intent main = new Intent(this, MainActivity.class);
	                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		        startActivity(main);
    		        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    	break;	
                    	
             case R.id.en_txtWebsite:
            	 	String url = "http://" + txtWebsite.getText();
            	 	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
         		 	startActivity(intent);
         		 	overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    break;
    	}
    }
    
    /**
     * Rebuilds the three parallel lists from scratch, starting with the "More" tile, then one
     * entry per app returned by db.GetDownloadedApps().
     */
    public void prepareList() {

        images = new ArrayList<String>();
        title = new ArrayList<String>();
        DBId = new ArrayList<Integer>();
        
        DBId.add(9999);
        title.add("More");
        images.add("file:///android_asset/image/arrow.png");
        	
        db.open();
        ArrayList<AppList> dblist1 = db.GetDownloadedApps(); 
        
        
        int maxx = dblist1.size();
        
        
		for(int i=0; i<maxx; i++) {
			// The string id is parsed so it can be compared as an int in the grid listeners.
			DBId.add(Integer.parseInt(dblist1.get(i).getid()));
			title.add(dblist1.get(i).getappname());
			
			 String BannerFileName =dblist1.get(i).getlogo();
				
				File tempFile = new File( "temp.tmp" ); 
				
				File imgFile;
				File bannerFolder;
				
				// External storage is used when it is mounted; otherwise the banners folder sits
				// under the app's data path.
				if ( isMemoryExists() ) 
					bannerFolder = new  File(Environment.getExternalStorageDirectory() + "/listings.example/banners");
				else
					bannerFolder = new  File("/data/data/" + getPackageName() + "/listings.example/banners");
				imgFile = new File(bannerFolder, BannerFileName);
				
		    	// A non-empty file on disk is shown as it is. Otherwise the same path is still
		    	// added, so the tile points at the file once the download has written it.
		    	if(imgFile.exists() && imgFile.length()>0)
				{
		    		images.add(imgFile.getAbsolutePath().toString());
				}
		    	else
		    	{
		    		// Missing or empty logo: fetch it again
		    		images.add(imgFile.getAbsolutePath().toString());
		    		// Only names that resolve inside the banners folder are deleted and fetched
		    		// again; a name such as "../x.png" resolves outside the folder and is skipped.
		    		if (isInsideFolder(bannerFolder, imgFile)) {
		    			imgFile.delete();
		    			
		    			// network access is refused on the main thread
		    			new Thread("LogoDownload") {
		    				public void run() {
		    					try {
		    						// Runs on the new thread; the grid is not refreshed when the
		    						// download ends.
		    						DownloadBannerpath(BannerFileName);
		    					} catch (IOException e) {
		    						e.printStackTrace();
		    					}
		    				}
		    			}.start();
		    		}
		    	}
		}
    }
    
	/**
	 * Compares canonical paths with a trailing separator, so ".../banners2/a.png" does not count
	 * as inside ".../banners", and "." or ".." segments are resolved first. An IOException counts
	 * as outside.
	 */
	private static boolean isInsideFolder(File folder, File file)
	{
		try {
			return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
    
	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount gives
	 * false.
	 */
	protected boolean isMemoryExists()
	{
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		boolean path;
		if(isSDPresent) path = true; else path = false;
		return path;
	}
    
	/**
	 * Returns the target path on success, or the same path prefixed with "IO Error: " or "Error: "
	 * on failure. The logo name is appended to the fixed logo URL.
	 */
	private String DownloadBannerpath(String banner) throws IOException {
        File outFile;
        String bannerPath = null;
        String bannerurl = "http://www.appvendor.example/images/appslogo/";
        String fileName = banner;
        
        try {
        	File bannerFolder;
        	if ( isMemoryExists() )   
        		bannerFolder = new File(Environment.getExternalStorageDirectory() + "/listings.example/banners");
        	else bannerFolder = new  File("/data/data/" + getPackageName() + "/listings.example/banners");
        	outFile = new File(bannerFolder, fileName);
        	
        	bannerPath = outFile.toString();
        	
        	// A name that escapes the folder throws here; the catch below turns it into an "IO
        	// Error: " result.
        	if (!isInsideFolder(bannerFolder, outFile)) {
        		throw new IOException("Invalid banner file name");
        	}

            // Downloads the file only when it is absent.
            if (!outFile.exists ()) {
            	FileOutputStream fos = new FileOutputStream (outFile);
            	fos.write(imageByter(bannerurl + banner));	
            	fos.close();
            }
        	
        	// Writes the file again when it exists but has zero length.
        	if(outFile.length() <= 0)
        	{
        		FileOutputStream fos = new FileOutputStream (outFile);
        		fos.write(imageByter(bannerurl + banner));	
        		fos.close();
        	}
        } catch (IOException e) {

        	bannerPath = "IO Error: " + bannerPath;
        	
        } catch (Exception e) {
        	bannerPath = "Error: " + bannerPath;
        }
        
        return bannerPath;
	}
	
	/**
	 * Reads the whole response into memory in 8192-byte chunks and returns the bytes. It returns
	 * null if the URL is malformed, the read fails or anything else throws.
	 */
	protected byte[] imageByter(String strurl) {
		
		byte[] data = null;
		
		try {
			URL url = new URL(strurl);  
			// If getContent returns something other than an InputStream, the cast throws and the
			// last catch yields null.
			InputStream is = (InputStream) url.getContent();
			byte[] buffer = new byte[8192]; 
			int bytesRead;  
			ByteArrayOutputStream output = new ByteArrayOutputStream();  
			while ((bytesRead = is.read(buffer)) != -1) { 
			    output.write(buffer, 0, bytesRead);
			}
			is.close();
			data = output.toByteArray();
		}
		catch(MalformedURLException e){} 
		catch(IOException e){} 
		catch(Exception e){}
		
		return data;
	}
        
}
