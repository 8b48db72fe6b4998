/*
 * Fetches one tourist photo by file name from the current city's web host and shows it in the
 * detail screen's image view. The constructor reads the city entry saved as JSON under CurrentDB
 * to build the base URL, so the activity's tpImage and tpd_progress views must already exist.
 * onPreExecute picks external storage or the app's private folder. doInBackground downloads only
 * when no file of that name is there. onPostExecute decodes the saved file on the UI thread and
 * hides the progress view whether or not an image was set.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one tourist photo into listings.example/tourist and shows it in TouristDetails. The
 * download starts before the constructor returns.
 */
@SuppressLint("SdCardPath")
public class OnlineTouristImage 
{
	private static final int DOWNLOAD_BUFFER_SIZE = 8192;
	private TouristDetails parentActivity;
	private String fileName;
	private String touristurl;

	public OnlineTouristImage(TouristDetails inParentActivity,String TouristFileName)
	{
		// A saved CurrentDB entry is a precondition: with none, Gson returns null for the empty
		// string and building the URL below fails.
		AppList currentdb=new Gson().fromJson(inParentActivity.getSharedPreferences("chkCallUAE", Context.MODE_PRIVATE).getString("CurrentDB", ""), AppList.class);
		parentActivity = inParentActivity;
		fileName = TouristFileName;
		touristurl = "http://"+currentdb.getweb()+"/images/tourist_pics/";
		new LoadTouristImageTask().execute(fileName);
	}

	private class LoadTouristImageTask extends AsyncTask<String, Void, String>
	{
	  File touristDir;

	  @Override
	  protected void onPreExecute()
	  {
		if(parentActivity.isMemoryExists())
			touristDir = new File(Environment.getExternalStorageDirectory(), "listings.example/tourist");
		else
			touristDir = new File("/data/data/"+ parentActivity.getPackageName(), "listings.example/tourist");
		if(!touristDir.exists())
			touristDir.mkdirs();
		try
		{
			// keeps media scanners from indexing the downloaded images
			FileOutputStream f1 = new FileOutputStream(new File(touristDir,".nomedia"));
			f1.write("garbage".getBytes());
			f1.close();
		}catch(Exception e){}
	  }

	  @Override
	  protected String doInBackground(String... params) 
	  {
		try
		{
			File outFile = new File(touristDir, params[0]);
			// Rejects names that resolve outside the tourist folder, such as ../x.png. The
			// separator is appended so that a sibling folder such as touristX cannot pass the
			// prefix test.
			if(!outFile.getCanonicalPath().startsWith(touristDir.getCanonicalPath() + File.separator))
				throw new IOException("Invalid file name: " + params[0]);
			// A file already on disk is reused without contacting the server, so a cached photo is
			// never fetched again.
			if(!outFile.exists())
			{
				byte[] image = imageByter(touristurl+params[0]);
				// A failed download writes nothing, so no empty file is left behind to be taken
				// for a cached photo on the next visit.
				if(image==null)
					return null;
				FileOutputStream fos=new FileOutputStream(outFile);
				fos.write(image);
				fos.close();
			}
			return outFile.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	  }

	  @Override
	  protected void onPostExecute(String touristpath) 
	  {
		  // A null path or an undecodable file leaves the current image and its tag unchanged.
		  Bitmap mybitmap = touristpath==null ? null : BitmapFactory.decodeFile(touristpath);
		  if(mybitmap!=null)
		  {
			  parentActivity.tpImage.setTag(0);
			  parentActivity.tpImage.setImageBitmap(mybitmap);
		  }
		  parentActivity.tpd_progress.setVisibility(View.GONE);
	  }

	  // Reads the whole response into memory; null on any failure.
	  protected byte[] imageByter(String strurl)
	  {
		try 
		{
			InputStream is = (InputStream) new URL(strurl).getContent();
			byte[] byteChunk = new byte[DOWNLOAD_BUFFER_SIZE];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int n;
			// Copies in chunks of at most 8192 bytes until read returns -1 at the end of the
			// stream.
			while ( (n = is.read(byteChunk)) != -1 ) 
				baos.write(byteChunk, 0, n);
			return baos.toByteArray();
		} 
		catch(Exception e)
		{
			return null;
		}
	  }
	}
}
