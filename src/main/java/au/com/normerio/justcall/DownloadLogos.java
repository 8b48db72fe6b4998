/*
 * Fetches one app logo image into a local banners folder as soon as it is constructed, without
 * displaying it. The constructor reads stored JSON from shared preferences, keeps the file name
 * and starts an AsyncTask. On the UI thread, onPreExecute creates the folder and a .nomedia file.
 * Then doInBackground downloads the image through imageByter, but only when the local file is
 * missing or empty. Both steps use external storage when isMemoryExists() is true and the app's
 * data directory otherwise, so they must keep choosing the same folder.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("SdCardPath")
public class DownloadLogos {
	
	/**
	 * Read chunk size for imageByter: a 20000-byte body is copied in pieces of at most 8192 bytes,
	 * for example 8192, 8192 and 3616.
	 */
	private static final int DOWNLOAD_BUFFER_SIZE = 8192;      // 8k
	
	AppList currentdb = new AppList();
	
	private String bannerurl;
	
	private DownloadDatabase parentActivity;
	
	Gson gson = new Gson();
    Context context;
    SharedPreferences checkdateDB;
	File outFile;
	
	String fileName;
	
	public DownloadLogos(DownloadDatabase inParentActivity, String BannerFileName) {

		// loade and read the local DB
		context = inParentActivity.getBaseContext();
		checkdateDB = context.getSharedPreferences("chkCallUAE",0);
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
    	currentdb = gson.fromJson(CurrentDB, AppList.class);
    	fileName = BannerFileName;
    	
		parentActivity = inParentActivity;	
		bannerurl = "http://www.logohost.example/images/appslogo/";
		// doInBackground reads only params[1], so the file name must stay in second position.
		new LoadOfflinebannerTask().execute("", fileName);
		       	
	}	
	
	private class LoadOfflinebannerTask extends AsyncTask<String, Void, String> { //Logos
    	
    	
    	@Override
    	protected void onPreExecute() {
    		
    		File folder;
    		
    		if(parentActivity.isMemoryExists()){
    			
    			folder = new File(Environment.getExternalStorageDirectory(), "listings.example/banners");
    			
    		}else{
    			
    			folder= new File("/data/data/" + parentActivity.getPackageName(), "listings.example/banners");
    			
    		}
        	
    		// mkdirs also creates the listings.example parent, so the later download can open its
    		// file inside this folder.
    		if(!folder.exists()){
    			folder.mkdirs();
    		}
    		
		 	/* write a .nomedia file so the banners stay out of the media gallery */
        	try {
        	    File dum;
        	    dum = new File(folder, ".nomedia");
        	      //file output stream
        	    try {
        	        // Failures here are swallowed, so a missing .nomedia never stops the download;
        	        // the file is rewritten on every run.
        	        FileOutputStream dumo = new FileOutputStream(dum);
        	        String dummy = "garbage";
        	        byte[] xx = dummy.getBytes();
        	        try {
        	            dumo.write(xx);
        	            dumo.close();
        	        } catch (IOException e) {
        	        }
        	    } catch (FileNotFoundException e) {
        	    }
        	} catch (Exception e) {
        	}
    		
    	}
    	
	    @Override
	    protected String doInBackground(String... params) {
	    	
	    	String s = null;
	    	
			try {			
				  
				s = DownloadBannerpath(params[1]);	
				
			} catch (IOException e) {}
			
	    	return s;
	    	
	    }
	    	   
	    @Override
	     protected void onPostExecute(String bannerpath) {	
	    	
	    }
	    
	    private String DownloadBannerpath(String banner) throws IOException {
	        
	        String bannerPath = null;
	        
	        try {
	        	fileName = banner;

	        	File bannerDir;
	        	if(parentActivity.isMemoryExists()){
	        		bannerDir = new File(Environment.getExternalStorageDirectory() + "/listings.example/banners");
	        	}else{
	        		bannerDir = new File("/data/data/" + parentActivity.getPackageName() + "/listings.example/banners");
	        	}
	        	outFile  = new File(bannerDir, fileName);
	        	// Rejects names that resolve outside the banner folder. With folder .../banners,
	        	// "a.png" gives .../banners/a.png and passes, while "../a.png" gives
	        	// .../listings.example/a.png and throws. The catch below then returns "IO Error:
	        	// null", because bannerPath is not yet set.
	        	if(!outFile.getCanonicalPath().startsWith(bannerDir.getCanonicalPath() + File.separator)){
	        		throw new IOException("Invalid banner file name: " + banner);
	        	}
	        	
		        bannerPath =outFile.toString(); 
	        	
		        if(!outFile.exists()){
		        	FileOutputStream fos = new FileOutputStream(outFile);
		        	fos.write(imageByter(bannerurl + banner));
		        	fos.close();
		        }
		        
		        // The FileOutputStream above creates the file before any bytes arrive, so a
		        // download that fails leaves a zero-length file. On a later run this check fetches
		        // it again.
		        if(outFile.length() <= 0){
		        	FileOutputStream fos = new FileOutputStream(outFile);
		        	fos.write(imageByter(bannerurl + banner));
		        	fos.close();
		        }
	        
	        } catch (IOException e) {
				// The caller gets the intended path with an error label in front, which names no
				// real file.
				bannerPath = "IO Error: " + bannerPath;				
			} catch (Exception e) {
				bannerPath = "Error: " + bannerPath;			
			}
	             
			return bannerPath;
	        
	    }	    

	/**
	 * Reads the whole response body into memory and returns it, or returns null on any failure,
	 * including a malformed URL.
	 */
	protected byte[] imageByter(String strurl) {
		
		byte[] bytArray = null;
		
		try {
	    	URL imageUrl = new URL(strurl);
			InputStream is = (InputStream) imageUrl.getContent();
	    	byte[] buff = new byte[DOWNLOAD_BUFFER_SIZE];
	    	int bytesRead = 0;
	    	ByteArrayOutputStream bao = new ByteArrayOutputStream();
	    	
	    	while ((bytesRead = is.read(buff)) != -1) {
	    		bao.write(buff, 0, bytesRead);
	    	}
	    	is.close();
	    	bytArray = bao.toByteArray();
	    	
		} catch (MalformedURLException e) {			
			
		} catch (IOException e) {
			
		} catch (Exception e) {
			
		}
		
		return bytArray;
		
	}
}

}
