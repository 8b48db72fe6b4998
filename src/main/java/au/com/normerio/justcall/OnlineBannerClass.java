/*
 * Downloads one banner image into a local banners folder and, when started from MainActivity,
 * shows it on that activity's btnBanner. Either constructor reads the "CurrentDB" AppList from
 * shared preferences, picks the image base URL by screen size, and starts the task at once. The
 * value of what decides whether parentActivity or parentSettings supplies the storage choice and
 * package name. The UI-thread pre-step creates the folder and a .nomedia marker, the background
 * step fetches the file only if it is missing or empty, and the post-step decodes the saved file.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
public class OnlineBannerClass 
{
	private static final int DOWNLOAD_BUFFER_SIZE = 8192;
	Gson gson=new Gson();
	AppList currentdb=new AppList();
	Context context;
	SharedPreferences checkdateDB;
	/**
	 * Empty selects the MainActivity path in every branch of the task; the Settings constructor
	 * sets it from its third argument.
	 */
	private String what="";
	public OnlineBannerClass(MainActivity inParentActivity,String BannerFileName)
	{
		context=inParentActivity.getBaseContext();
		checkdateDB=context.getSharedPreferences("chkCallUAE", Context.MODE_PRIVATE);
		String CurrentDB=checkdateDB.getString("CurrentDB", "");
		currentdb=gson.fromJson(CurrentDB, AppList.class);
		fileName = BannerFileName;
		parentActivity = inParentActivity;
		if ((parentActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
		         Configuration.SCREENLAYOUT_SIZE_LARGE) 
		{ 	
			bannerurl ="http://"+currentdb.getweb()+"/images/banner/android/";
	    }
		else if ((parentActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
		         Configuration.SCREENLAYOUT_SIZE_NORMAL) 
		{ 
			bannerurl ="http://"+currentdb.getweb()+"/images/banner/android/";
	    } 
		else if ((parentActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
		         Configuration.SCREENLAYOUT_SIZE_SMALL) 
		{ 
			bannerurl ="http://"+currentdb.getweb()+"/images/banner/";
	    } 
		else
		{ 
			bannerurl ="http://"+currentdb.getweb()+"/images/banner/";
	    }
		
		// fileName reaches doInBackground as params[1]; params[0] is the empty string.
		new LoadOfflinebannerTask().execute("", fileName);	
	}
	/**
	 * Settings entry point. _what must be non-empty, because an empty value routes the task to
	 * parentActivity, which this constructor leaves null.
	 */
	public OnlineBannerClass(Settings inParentActivity,String BannerFileName,String _what)
	{
		// Reads the same preference file and key as the MainActivity constructor, through the
		// Settings object directly.
		currentdb=gson.fromJson(inParentActivity.getSharedPreferences("chkCallUAE", Context.MODE_PRIVATE).getString("CurrentDB", ""), AppList.class);
		fileName = BannerFileName;
		parentSettings = inParentActivity;
		what=_what;
		
		
		if ((parentSettings.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
		         Configuration.SCREENLAYOUT_SIZE_LARGE) 
		{ 	
			bannerurl ="http://"+currentdb.getweb()+"/images/banner/android/";
	    }
		else if ((parentSettings.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
		         Configuration.SCREENLAYOUT_SIZE_NORMAL) 
		{ 
			bannerurl ="http://"+currentdb.getweb()+"/images/banner/android/";
	    } 
		else if ((parentSettings.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
		         Configuration.SCREENLAYOUT_SIZE_SMALL) 
		{ 
			bannerurl ="http://"+currentdb.getweb()+"/images/banner/";
	    } 
		else
		{ 
			bannerurl ="http://"+currentdb.getweb()+"/images/banner/";
	    }
		
		new LoadOfflinebannerTask().execute("", fileName);	
	}
	
	String fileName;
	File outFile;
	
	private MainActivity parentActivity;
	private Settings parentSettings;
	private String bannerurl;
	/**
	 * Canonical paths resolve "..", and the appended separator stops "banners2/x" from passing as
	 * inside "banners".
	 */
	private static boolean isWithin(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	/**
	 * The String result is the saved path, an error text prefixed "IO Error: " or "Error: ", or
	 * null.
	 */
	private class LoadOfflinebannerTask extends AsyncTask<String, Void, String>
	{
	  @Override
	  protected void onPreExecute()
	  {
		  
		  // Runs on the UI thread before the download and uses the same folder choice as
		  // DownloadBannerpath, so the target folder exists first.
		  File mypath;
		  if(what.length()==0)
		  {
			  if(parentActivity.isMemoryExists())
				mypath = new File(Environment.getExternalStorageDirectory(), "listings.example/banners");							
			else
				mypath = new File("/data/data/"+ parentActivity.getPackageName(),"listings.example/banners");
		  }
		  else
		  {
			  if(parentSettings.isMemoryExists())
					mypath = new File(Environment.getExternalStorageDirectory(), "listings.example/banners");							
				else
					mypath = new File("/data/data/"+ parentSettings.getPackageName(),"listings.example/banners");			 
		  }
		 
		if(!mypath.exists())
			{
				mypath.mkdirs();
			}
		try
		{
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
	            }
	        } catch (FileNotFoundException e) {
	        }
		}catch(Exception e){}
	  }
	  @Override
	  protected String doInBackground(String... params) 
	  {
		  String bannerpath = null ;
		try {
			bannerpath = DownloadBannerpath(params[1]);
		} catch (IOException e) 
		{
			bannerpath = null;
		}
		  return bannerpath; 
	  }
	  @Override
	  protected void onPostExecute(String bannerpath) 
	  {
		  try{
			  // An error text is not a readable file path, so decodeFile returns null and the
			  // button keeps its current image.
			  Bitmap mybitmap = BitmapFactory.decodeFile(bannerpath);
			  if(mybitmap!=null)
			  {
				  	// In Settings mode the image is only saved, never displayed.
				  	if(what.length()==0)
				  		parentActivity.btnBanner.setImageBitmap(mybitmap );
			  }
		  }catch(Exception ex){};
	  }

	  private String DownloadBannerpath(String banner) throws IOException 
		{
			String bannerpath = null;
			try
			{
				fileName = banner;
				File bannersDir;
				
				
				if(what.length()==0)
				{
					if(parentActivity.isMemoryExists())
						bannersDir = new File(Environment.getExternalStorageDirectory() +	"/listings.example/banners");
					else
						bannersDir = new File("/data/data/"+ parentActivity.getPackageName()+ "/listings.example/banners");
				}
				else
				{
					if(parentSettings.isMemoryExists())
						bannersDir = new File(Environment.getExternalStorageDirectory() +	"/listings.example/banners");
					else
						bannersDir = new File("/data/data/"+ parentSettings.getPackageName()+ "/listings.example/banners");
				}
				outFile = new File(bannersDir, fileName);
				// A name resolving outside the folder is refused, and the method returns "IO
				// Error: null" because the path is not yet set.
				if(!isWithin(bannersDir, outFile))
					throw new IOException("Invalid file name: " + fileName);

					
					
				bannerpath = outFile.toString();
				// A file already present is kept; only a missing file triggers the first fetch.
				if(!outFile.exists())
				{
					
					FileOutputStream fos=new FileOutputStream(outFile);
					// If imageByter returns null, the write throws, the catch returns "Error:
					// <path>", and the file just created stays empty, which the length check
					// repairs on a later run.
					fos.write(imageByter(bannerurl+banner));
					fos.close();
		
				}
				// download again if an earlier attempt left an empty file
				if(outFile.length()<=0)
				{
					FileOutputStream fos=new FileOutputStream(outFile);
					fos.write(imageByter(bannerurl+banner));
					fos.close();
				}
				return bannerpath;
			}
			catch(IOException ioe)
			{
				return "IO Error: "+bannerpath;
			}

			catch(Exception e)
			{
				return "Error: "+bannerpath;
			}
					
		}
		/**
		 * Uses the same chunked in-memory read as the other classes' imageByter; any exception
		 * gives null.
		 */
		protected byte[] imageByter(String strurl)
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
	}
}
