/*
 * Downloads the offline banner images listed by a banner service into a local banners folder, then
 * reports back to the DownloadDatabase that created it. The constructor reads the stored
 * configuration, picks the list URL, image base URL and JSON field name from the screen size, and
 * starts LoadOfflinebannerTask at once. The task prepares the folder on the main thread, then
 * fetches the JSON list and each image in the background through DownloadBannerpath and
 * imageByter. It calls dlBannerDownloaded(true) when finished, whether or not any download
 * succeeded.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath") 
public class OfflineBannerClass {
	
	Context context;
    String fileName;
    
    SharedPreferences checkdateDB;
    AppList currentdb = new AppList();
    Gson gson = new Gson();
    
	private DownloadDatabase parentActivity;
	private String downloadUrl;
	/**
	 * Static, so it holds the field name chosen by the most recently built instance.
	 */
	private static String IMAGE = null;
	private String bannerurl;
	
	File outFile;
	/**
	 * Bytes read from the network per call in imageByter.
	 */
	private static final int DOWNLOAD_BUFFER_SIZE = 8192;
	JSONArray banners;
	
	public OfflineBannerClass(DownloadDatabase inParentActivity){
        context = inParentActivity.getBaseContext();
        checkdateDB = context.getSharedPreferences("chkCallUAE", 0);
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		
		downloadUrl = currentdb.getbannerurl()+"?getOfflineBanners=1";
        
    	parentActivity = inParentActivity;
    	
        // Large screens request the list with veryBig=1, read the bannerAndroid field and fetch
        // from the android image folder. Normal screens use the plain list and the banner field
        // but the same android folder. Small screens and every other size use the plain list and
        // the base banner folder.
        if ((parentActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
        	downloadUrl = currentdb.getbannerurl()+"?getOfflineBanners=1&veryBig=1";
        	bannerurl = "http://"+currentdb.getweb()+"/images/banner/android/";
        	IMAGE = "bannerAndroid";
    	 } else if ((parentActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
       		downloadUrl = currentdb.getbannerurl()+"?getOfflineBanners=1";
    		bannerurl = "http://"+currentdb.getweb()+"/images/banner/android/";
    		IMAGE = "banner";
    	 } else if ((parentActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    		downloadUrl = currentdb.getbannerurl()+"?getOfflineBanners=1";
    		bannerurl = "http://"+currentdb.getweb()+"/images/banner/";
    		IMAGE = "banner";
    	 } else {
    		 downloadUrl = currentdb.getbannerurl()+"?getOfflineBanners=1";
    		 bannerurl = "http://"+currentdb.getweb()+"/images/banner/";
    		IMAGE = "banner";
    	 }
    	
        // doDownload reads the downloadUrl field directly; the two arguments reach it only as its
        // what and url parameters.
        new LoadOfflinebannerTask().execute("", downloadUrl);
    }
      
    /**
     * Resolves the banner name inside the banners folder and fetches it only if the file is
     * absent, fetching once more if the stored file is empty. On failure it returns the path
     * prefixed with "IO Error: " or "Error: ", and doDownload then treats that string as a path.
     */
    private String DownloadBannerpath(String banner) throws IOException {
    	FileOutputStream fos = null;
    	String bannerpath = null;

    	try {
		    fileName = banner;
			 
		    File bannerDir;
		    if(parentActivity.isMemoryExists()){
				bannerDir = new File(Environment.getExternalStorageDirectory()+"/listings.example/banners");
	   		} else {
	   			String MyPackageName = parentActivity.getPackageName();
	   			bannerDir = new File("/data/data/"+MyPackageName+"/listings.example/banners");
	   		}
		    outFile = new File(bannerDir, fileName);
		    // Rejects names whose canonical path leaves the folder, such as "../x.png". The throw
		    // is caught by the IOException handler below, so the caller gets an "IO Error: "
		    // string instead of an exception.
		    if(!outFile.getCanonicalPath().startsWith(bannerDir.getCanonicalPath() + File.separator)){
		    	throw new IOException("Invalid banner name: " + fileName);
		    }
		    bannerpath = outFile.toString();
		    if(!outFile.exists()){
		        fos = new FileOutputStream(outFile);
			    fos.write(imageByter(bannerurl+banner));
		    	fos.close(); 
		    }
		    // Download again if the stored file is empty
		    if(outFile.length() <= 0) {
		        fos = new FileOutputStream(outFile);
			    fos.write(imageByter(bannerurl+banner));
		    	fos.close();
		    }
		} catch (IOException ie) {
	       	 bannerpath = "IO Error: "+bannerpath;
		} catch (Exception e) {
			bannerpath = "Error: "+e.getMessage().toString()+" | "+bannerpath;
		}

		return bannerpath;
    }
    
    private class LoadOfflinebannerTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
    	
    	@Override
		protected void onPreExecute() {
			File folder = null;
			if(parentActivity.isMemoryExists()){
			  	folder = new File(Environment.getExternalStorageDirectory(), "listings.example/banners");
			} else {
			  	folder = new File("/data/data/"+parentActivity.getPackageName(), "listings.example/banners");
			}
			
			if (!folder.exists()) {
			    folder.mkdirs();
			}
			
			File dum = new File(folder,".nomedia");
    		FileOutputStream dumo;
			try {
				dumo = new FileOutputStream(dum);
				String dummy = "garbage";
				byte[] xx = dummy.getBytes();
				
		        try {
					dumo.write(xx);
					dumo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    	}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params) {   
			return doDownload(params[0], params[1]);
		}
		
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> mylist) {
			parentActivity.dlBannerDownloaded(true);
		}
		
		/**
		 * Each entry's IMAGE field names one banner. A failure on one banner is swallowed and the
		 * loop goes on, but a JSONException, such as a missing field, ends the loop. An existing
		 * but empty file gets one more attempt after 500 ms. Returns null, and onPostExecute
		 * ignores the result.
		 */
		private ArrayList<HashMap<String, String>> doDownload(String what, String url) {
		    JSONparser jsoNparser = new JSONparser();

	        banners = jsoNparser.getjsonfromurl(downloadUrl);

			try {
				if(banners != null){
					for(int i = 0; i < banners.length(); i++){
						JSONObject c = banners.getJSONObject(i);

			            String banner = c.getString(IMAGE);
			            try{
			            	String bannerpath = DownloadBannerpath(banner);
			            	Log.e("banner: ", bannerpath);
			            	File tst = new File(bannerpath);
			            	if(tst.exists() && tst.length()<=0){
			            		Thread.sleep(500);
			            		DownloadBannerpath(banner);
			            	}
			            } catch (Exception ex) {
				        }
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
    }
    /**
     * Reads the whole response into memory in 8192-byte chunks and returns the bytes, or null on
     * any exception.
     */
    protected static byte[] imageByter(String strurl) {
    	try {
	    	URL url = new URL(strurl);
	        InputStream instream = (InputStream) url.getContent();
	        byte[] tmp = new byte[DOWNLOAD_BUFFER_SIZE];
	        ByteArrayOutputStream fos = new ByteArrayOutputStream();
	        int l;
	        while ((l = instream.read(tmp)) != -1) {
	        	fos.write(tmp, 0, l);
	        }
	        instream.close();
	        return fos.toByteArray();
	    } catch (MalformedURLException e1) {
	    } catch (IOException e) {
	    } catch (Exception e){
	    }
		return null;    
	}
}
