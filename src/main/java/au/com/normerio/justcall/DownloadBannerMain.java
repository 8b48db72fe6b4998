/*
 * Downloads one banner image for AppsListActivity in the background, starting from the
 * constructor. onPreExecute prepares the banners folder and its ".nomedia" marker on the UI
 * thread; doInBackground writes the banner only when no non-empty copy is present. The location
 * depends on AppsListActivity.isMemoryExists, and onPostExecute ignores the returned path or error
 * text, so the caller learns nothing of the outcome.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("SdCardPath")
public class DownloadBannerMain {
	
	Context context;
	/**
	 * The task assigns both fields again when it runs in the background.
	 */
	String fileName;
	File outFile;
	private AppsListActivity parentActivity;
	private String bannerurl;
	private static final int  DOWNLOAD_BUFFER_SIZE = 8192;
	
	/**
	 * The task gets "" and the file name, and only the second value is read.
	 */
	public DownloadBannerMain(AppsListActivity inParentActivity, String BannerFileName){
		context=inParentActivity.getBaseContext();
		fileName = BannerFileName;
		parentActivity = inParentActivity;
		bannerurl = "http://www.appvendor.example/images/banner/android/";
		new LoadOfflinebannerTask().execute("", fileName);
	} 
	
	/**
	 * Canonical paths with an appended separator keep sibling folders with a longer name and ".."
	 * segments from passing; an IOException returns false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	
	private class LoadOfflinebannerTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
		    
			File folder;
		    if (parentActivity.isMemoryExists()) 
		    	folder = new File(Environment.getExternalStorageDirectory(), "listings.example/banners");
		    else folder = new File("/data/data/" + parentActivity.getPackageName(), "listings.example/banners");
		    
		    // Creates the whole folder chain when missing.
		    if(!folder.exists()){
		    	folder.mkdirs();
		    }
		    // Keep the banner images out of the media gallery
		    try {
		    	File dum=new File(folder,".nomedia");
		    	// Failures writing the marker are swallowed so they never stop the download.
		    	try {
		    		FileOutputStream dumOut=new FileOutputStream(dum);
		    		String dummy="garbage";
		    		byte[] dummyBytes=dummy.getBytes();
		    		try {
		    			dumOut.write(dummyBytes);
		    			dumOut.close();
		    		} catch (IOException e) {}
		    	} catch (FileNotFoundException e) {}
		    } catch (Exception e) {}
		}
		
		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// An IOException yields null; other failures return the path with an "IO Error: "
				// or "Error: " prefix.
				s=DownloadBannerpath(params[1]);
			} catch (IOException e) {}
			return s;
		}
		
		@Override
		protected void onPostExecute(String bannerpath) {
		}
		
		private String DownloadBannerpath(String banner) throws IOException {
	        
	        String bannerPath = null;
	        
	        try {
	        	fileName=banner;
	        	File bannerFolder;
	        	if(parentActivity.isMemoryExists()) 
	        		bannerFolder = new File(Environment.getExternalStorageDirectory() + "/listings.example/banners");
	        	else bannerFolder = new  File("/data/data/" + parentActivity.getPackageName() + "/listings.example/banners");
	        	outFile = new File(bannerFolder, fileName);
	        	
	        	bannerPath=outFile.toString();
	        	
	        	// Names that resolve outside the banners folder are refused here and end up as an
	        	// "IO Error: " result.
	        	if (!isInsideFolder(bannerFolder, outFile)) {
	        		throw new IOException("Invalid banner file name");
	        	}

	            if (!outFile.exists ()) {
	            	FileOutputStream fos = new FileOutputStream (outFile);
	            	fos.write(imageByter(bannerurl + banner));	
	            	fos.close();
	            }
	        	
	        	// A zero-length copy left on disk is overwritten with a fresh download.
	        	if(outFile.length() <= 0) {
	        		FileOutputStream fos = new FileOutputStream (outFile);
	        		fos.write(imageByter(bannerurl + banner));	
	        		fos.close();
	        	}
	        } catch (IOException e) {

	        	bannerPath="IO Error: " + bannerPath;
	        	
	        } catch (Exception e) {
	        	bannerPath="Error: " + bannerPath;
	        }
	        
	        return bannerPath;
		}
		
		/**
		 * Reads the full response into memory in DOWNLOAD_BUFFER_SIZE chunks; any exception gives
		 * null.
		 */
		protected byte[] imageByter(String strurl) {
			
			byte[] data = null;
			
			try {
				URL url = new URL(strurl);  
				
				InputStream is = (InputStream) url.getContent();
				byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
				int bytesRead;
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				
				while ((bytesRead = is.read(buffer)) != -1) { 
				    output.write(buffer, 0, bytesRead);
				}
				is.close();
				data = output.toByteArray();
			} catch(MalformedURLException e) {} catch(IOException e) {
			
			} catch(Exception e) {}
			return data;
		}
	}
}
