/*
 * Downloads the tourist images named in a server list into a local tourist folder, skipping any
 * file already saved. The constructor loads the "CurrentDB" AppList from shared preferences,
 * builds the list and image URLs, and starts the task at once. The UI-thread pre-step creates the
 * folder and a .nomedia marker, then waits 100 ms. The background step downloads each entry's
 * "image" file and logs the result, and the post-step calls dlTouristDownloaded(true) on the
 * parent.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class OfflineTouristClass
{
	JSONArray banners;
	URLConnection conn;
	private String downloadUrl;
	private static final int DOWNLOAD_BUFFER_SIZE = 8192;
	Gson gson=new Gson();
	AppList currentdb=new AppList();
	Context context;
	SharedPreferences checkdateDB;
	public OfflineTouristClass(DownloadDatabase inParentActivity)
	{
		context=inParentActivity.getBaseContext();
		checkdateDB=context.getSharedPreferences("chkCallUAE", Context.MODE_PRIVATE);
		String CurrentDB=checkdateDB.getString("CurrentDB", "");
		currentdb=gson.fromJson(CurrentDB, AppList.class);
		// For getbannerurl() returning ".../api.php", the list comes from
		// ".../api.php?getTouristImages=1".
		this.downloadUrl= currentdb.getbannerurl()+"?getTouristImages=1";
		parentActivity = inParentActivity;
		bannerurl = "http://"+currentdb.getweb()+"/images/tourist_pics/";
		IMAGE = "image";
		new LoadOfflinebannerTask().execute("", downloadUrl);	
	}
	String fileName;
	int lastSlash;
	int fileSize;
	File outFile;
	private DownloadDatabase parentActivity;
	private String bannerurl;
	URL url;  
	FileOutputStream fileStream;
	BufferedInputStream inStream;
	BufferedOutputStream outStream;
	/**
	 * Static; the constructor sets it to the JSON key that holds each image name.
	 */
	private static String IMAGE=null;
	// returns the saved path, "" if the file was already there, or null on failure
	private String DownloadBannerpath(String banner) throws IOException 
	{
		// Only existence is checked, so a file that is present but empty or outdated is kept and
		// never fetched again.
		try
		{
			fileName = banner;
			String bannerpath;
			File touristDir;
			
			if(parentActivity.isMemoryExists())
				touristDir = new File(Environment.getExternalStorageDirectory() +	"/listings.example/tourist");
			else
				touristDir = new File("/data/data/"+ parentActivity.getPackageName()+ "/listings.example/tourist");
			outFile = new File(touristDir, fileName);
			// A name that resolves outside the tourist folder, such as "../a.jpg", is refused and
			// the method returns null.
			if(!isWithin(touristDir, outFile))
				throw new IOException("Invalid file name: " + fileName);

			if(!outFile.exists())
			{
				bannerpath = outFile.toString();
				// A failed download creates no file, so a later run tries again; the method returns null.
				byte[] image = imageByter(bannerurl+banner);
				if(image == null)
					throw new IOException("Download failed: " + fileName);
				FileOutputStream fos=new FileOutputStream(outFile);
				fos.write(image);
				fos.close();
			}
			else
			{
				bannerpath = "";
			}
			
			return bannerpath;
		}
		catch(IOException ioe)
		{
			return null;
		}

		catch(Exception e)
		{
			return null;
		}
				
	}
	/**
	 * Appending the separator keeps "tourist2/a.jpg" from counting as inside "tourist".
	 */
	private static boolean isWithin(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	/**
	 * Buffers the full response in memory; every exception is swallowed and null returned, which
	 * DownloadBannerpath treats as a failed download.
	 */
	protected static byte[] imageByter(String strurl)
	{
		byte[] buf = null;
		try 
		{
			URL url=new URL(strurl);
			InputStream is = (InputStream) url.getContent();
			byte[] byteChunk = new byte[DOWNLOAD_BUFFER_SIZE];
			@SuppressWarnings("resource")
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		     
			  int n;

			    while ( (n = is.read(byteChunk)) != -1 ) 
			    {
			      baos.write(byteChunk, 0, n);
			    }
			    is.close();
			    buf = baos.toByteArray();
			return buf;
		} 
		catch (MalformedURLException e) 
		{
		} 
		catch (IOException e) 
		{
		}
		catch(Exception e)
		{
			
		}
		return buf;
		 
	}
	
	private class LoadOfflinebannerTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>>
	{
	  @Override
	  protected void onPreExecute()
	  {
		  // Runs on the UI thread before the background step, so the folder exists before the
		  // first write.
		  File mypath = null ;
		  if(parentActivity.isMemoryExists())
			  mypath = new File(Environment.getExternalStorageDirectory(), "listings.example/tourist");							
			else
				mypath = new File("/data/data/"+ parentActivity.getPackageName(),"listings.example/tourist");			
		if(!mypath.exists())
			{
				mypath.mkdirs();
			}
		// keeps media scanners from indexing the downloaded images
		File myfile = new File(mypath,".nomedia");

	      try {

	            FileOutputStream f1 = new FileOutputStream(myfile);

	            String datingggg = "garbage";
	            byte[] dating = datingggg.getBytes();
	            try {
	                f1.write(dating);
	                f1.close();
	            } catch (IOException e) {
	               
	                e.printStackTrace();
	            }
	        } catch (FileNotFoundException e) {
	           
	            e.printStackTrace();
	        }
          try {
			// Holds the UI thread for 100 ms before the background step can begin; an interruption
			// only prints a trace.
			Thread.sleep(100);
          } catch (InterruptedException e) {

              e.printStackTrace();
          }
	  }

	  @Override
	  protected ArrayList<HashMap<String, String>> doInBackground(String... params) 
	  {
		  return doDownload(params[0], params[1]); 
	  }
	  @Override
	  protected void onPostExecute(ArrayList<HashMap<String, String>> mylist) 
	  { 
		  // Called once the loop ends, regardless of how many images were saved or whether the
		  // list was fetched.
		  parentActivity.dlTouristDownloaded(true); 
	  }
	  
	  private ArrayList<HashMap<String, String> > doDownload(String what, String url)
	  {
		  JSONparser jParser = new JSONparser();
			// Getting JSON from URL
			banners = jParser.getjsonfromurl(downloadUrl);
			String image;
			if(banners!=null)
			{
			try { 
			// A JSONException from any entry leaves the loop, so the remaining entries are not
			// downloaded.
			for (int i = 0; i < banners.length(); i++) 
			{
			  JSONObject obj = banners.getJSONObject(i);
  
			  image=obj.getString(IMAGE);
			 
			  String bannerpath ;
			  
			  try 
			  {
				    
					// The result is a path, "" for an existing file, or null; any exception from
					// the call or the log line is swallowed so the next entry proceeds.
					bannerpath = DownloadBannerpath(image);	
					Log.e("Tourist Image: ", bannerpath);
			  } 
			  catch (Exception e)
			  {
			  }   
			}
			} 
			catch (JSONException e) 
			{
				
				e.printStackTrace();
			}
			}
		  return null;
	  }
	  
	}
}
