/*
 * Fetches a server list of brand logos and saves each image into a local brands folder for offline
 * use. The constructor reads the saved "CurrentDB" JSON from shared preferences into an AppList,
 * builds the list URL and the image base URL, and starts the background task at once. The task's
 * UI-thread pre-step creates the folder and a .nomedia marker. The background step downloads the
 * file named by each entry's "logo" field, overwriting any saved copy, and the post-step calls
 * dlBrandDownloaded(true) on the parent.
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class OfflineBrandClass
{
	JSONArray banners;
	private String downloadUrl;
	private static final int DOWNLOAD_BUFFER_SIZE = 8192;
	Gson gson=new Gson();
	AppList currentdb=new AppList();
	Context context;
	SharedPreferences checkdateDB;
	/**
	 * Creating an instance starts the download, so it has to happen on the main thread, where
	 * AsyncTask.execute must be called.
	 */
	public OfflineBrandClass(DownloadDatabase inParentActivity)
	{
		context=inParentActivity.getBaseContext();
		checkdateDB=context.getSharedPreferences("chkCallUAE", Context.MODE_PRIVATE);
		String CurrentDB=checkdateDB.getString("CurrentDB", "");
		currentdb=gson.fromJson(CurrentDB, AppList.class);
		// With getbannerurl() returning ".../api.php", the list request becomes
		// ".../api.php?getBrandLogos=1".
		this.downloadUrl= currentdb.getbannerurl()+"?getBrandLogos=1";
		parentActivity = inParentActivity;
		bannerurl = "http://"+currentdb.getweb()+"/images/banner/";
		IMAGE = "logo";
		new LoadOfflinebannerTask().execute("", downloadUrl);	
	}
	String fileName;
	int lastSlash;
	int fileSize;
	File outFile;
	private DownloadDatabase parentActivity;
	private String bannerurl;
	/**
	 * Static, so it is shared by every instance; the constructor sets it to the JSON key read from
	 * each list entry.
	 */
	private static String IMAGE=null;
	/**
	 * Returns the target path once it is known, even when the download then fails and nothing is
	 * written; it returns null only when the name is refused or the folder lookup throws.
	 */
	private String DownloadBannerpath(String banner) throws IOException 
	{
		String bannerpath=null;
		try
		{
			fileName = banner;
			File brandsDir;
			
			if(parentActivity.isMemoryExists())
				brandsDir = new File(Environment.getExternalStorageDirectory() +	"/listings.example/brands");
			else
				brandsDir = new File("/data/data/"+ parentActivity.getPackageName()+ "/listings.example/brands");
			outFile = new File(brandsDir, fileName);
			// Canonical paths resolve "..", so a listed name such as "../x.png" lands outside the
			// folder and is refused before any network use.
			if(!isWithin(brandsDir, outFile))
				throw new IOException("Invalid file name: " + fileName);

			bannerpath = outFile.toString();
				
			// The logo is fetched before the file is opened, so a failed download keeps the saved one.
			byte[] image = imageByter(bannerurl+banner);
			if(image == null)
				throw new IOException("Download failed: " + fileName);
			FileOutputStream fos=new FileOutputStream(outFile);
			fos.write(image);
			fos.close();

			return bannerpath;
		}
		catch(IOException ioe)
		{
			return bannerpath;
		}

		catch(Exception e)
		{
			return bannerpath;
		}
				
	}
	/**
	 * The trailing separator stops a sibling such as "brands2/x" from passing as inside "brands",
	 * which a bare prefix test would accept.
	 */
	private static boolean isWithin(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	/**
	 * Reads the whole response into memory in 8192-byte chunks and returns it; any failure,
	 * including a content object that is not a stream, yields null.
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
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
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
		  File mypath;
		  if(parentActivity.isMemoryExists())
				mypath = new File(Environment.getExternalStorageDirectory(), "listings.example/brands");							
			else
				mypath = new File("/data/data/"+ parentActivity.getPackageName(),"listings.example/brands");			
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
	  }
	  @Override
	  protected ArrayList<HashMap<String, String>> doInBackground(String... params) 
	  {
		  return doDownload(params[0], params[1]); 
	  }
	  @Override
	  protected void onPostExecute(ArrayList<HashMap<String, String>> mylist) 
	  {
		  // Fires after the list is processed, whether the list fetch returned null or any image
		  // failed.
		  parentActivity.dlBrandDownloaded(true);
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
			// One try surrounds the whole loop, so an entry without a "logo" key ends the loop and
			// skips all later entries.
			for (int i = 0; i < banners.length(); i++) 
			{
			  JSONObject obj = banners.getJSONObject(i);
			  
			  image=obj.getString(IMAGE);
			  
			  try 
			  {
					DownloadBannerpath(image);	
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
