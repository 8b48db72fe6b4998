/*
 * Uploads the queued entries, kept as JSON under aycList in shared preferences, to the current
 * directory's upload address, then removes the sent entries once the server accepts them. The
 * constructor reads the directory settings and starts the uploadAYC task at once. On a background
 * thread the task turns the queue into a JSON array, posts it as one form field, and returns the
 * reply text. Back on the main thread, a reply of ok trims the queue by the number of entries
 * sent.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class UploadAYC {
	SharedPreferences checkdateDB;
	private DataBaseReader db;
	
	/**
	 * URL is set in onPreExecute. paramData collects the entries sent, and its length later tells
	 * DeleteAYC how many entries to drop.
	 */
	String URL;JSONArray paramData = new JSONArray();
	Gson gson= new Gson();
	AppList currentdb= new AppList();
	public UploadAYC(Activity activity)
	{		
		checkdateDB=activity.getSharedPreferences("chkCallUAE",Activity.MODE_PRIVATE);
        String CurrentDB=checkdateDB.getString("CurrentDB", "");
			currentdb=gson.fromJson(CurrentDB, AppList.class);
		db=new DataBaseReader(activity.getBaseContext());		
		try 
		{
			db.open();			
			db.close();
		}
		catch (Exception ex)
		{
			
		}
		
		try 
		{
			new uploadAYC().execute(null,null,null);
		}
		catch (Exception ex)
		{
			
		}
		
	}
	/**
	 * paramData is never reset, so one UploadAYC instance performs a single upload.
	 */
	private class uploadAYC extends AsyncTask<String, Void, String>	    
	{	        	       
        protected void onPreExecute() 
        {
        	// Read on the main thread before the request is built.
        	URL=currentdb.getcalltrackupload();
        }        
        protected void onPostExecute(String result) 
        {
        		// Only a reply of "ok" in any letter case removes the sent entries from the queue.
        		// An empty reply after a network error keeps them.
        		if (result.trim().equalsIgnoreCase("ok"))
        		{
        			try
        			{
        				DeleteAYC();
        			}
        			catch(Exception ex)
    	        	{
    	        		
    	        	}
           	}           
         }        
        protected String doInBackground(String... param) 
        {
    		buildJSONArray();
    		try
    		{
	    		// With an empty queue no request is made. The reply nothing is not ok, so the
	    		// queue is left alone.
	    		if (paramData== null || paramData.length()==0)
	    		{
	    			return "nothing";
	    		}
    		}
    		catch(Exception ex)
    		{
    			
    		}
    		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
    		// The whole queue is sent as one form field named ayc, holding the JSON array text.
    		nameValuePair.add(new BasicNameValuePair("ayc",paramData.toString())); 
    		HttpParams httpParams = new BasicHttpParams();
    		// Connecting and reading each time out after 5 seconds. A timeout is swallowed below
    		// and yields an empty reply.
    		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
    		HttpConnectionParams.setSoTimeout(httpParams, 5000);         
    		HttpClient httpclient = new DefaultHttpClient(httpParams);
    		HttpPost request = new HttpPost(URL);
    		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
    		try 
    		{
    			request.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
    		} 
    		catch (UnsupportedEncodingException e) 
    		{
    		}

    		StringBuilder sb = new StringBuilder();
    		try { 
    			HttpResponse response = httpclient.execute(request);
    			InputStreamReader is = new InputStreamReader(response.getEntity().getContent());
    			BufferedReader br = new BufferedReader(is);

    			// Reply lines are joined without line breaks, so a reply of ok followed by a
    			// newline still matches ok.
    			for (String readLine = br.readLine(); readLine != null; readLine = br.readLine())
    				sb.append(readLine);                                     
    			} catch (ClientProtocolException e) {} catch (IOException e) {}
    		catch (Exception e)
    			{}
    		return sb.toString();
    		
        	}
        private void DeleteAYC()
        {
        	try
        	{
       		 	SharedPreferences.Editor editor = checkdateDB.edit();
        		// entries queued while the upload ran follow the sent ones and stay
        		ArrayList<AYCDetails> aycListMemory = gson.fromJson(checkdateDB.getString("aycList", ""), new TypeToken<ArrayList<AYCDetails>>(){}.getType());
        		// With 5 entries stored and 3 sent, entries 3 and 4 are kept. With 3 or fewer
        		// stored, the key is removed.
        		if (aycListMemory.size() > paramData.length())
        			editor.putString("aycList", gson.toJson(aycListMemory.subList(paramData.length(), aycListMemory.size()))).commit();
        		else
        			editor.remove("aycList").commit();
        	}
        	catch(Exception ex)
        	{
        		
        	}
        }
    	/**
    	 * Copies each queued AYCDetails into a JSON object, sending the area and category ids as
    	 * strings. A parse or JSON error leaves paramData holding only the entries built before
    	 * it.
    	 */
    	private void buildJSONArray()
    	{
    		try
    		{
    			String aycList= checkdateDB.getString("aycList", "");
    			if (aycList.length()>0)
    			{
    				ArrayList<AYCDetails> aycListMemory = gson.fromJson(aycList, new TypeToken<ArrayList<AYCDetails>>(){}.getType());
    				for (int i=0; i< aycListMemory.size(); i++)
            		{
    					AYCDetails ayc= aycListMemory.get(i);
    					JSONObject data = new JSONObject();                	
                    	data.put("cname", ayc.getCname());
                    	data.put("mobile", ayc.getMobile());
                    	data.put("telno", ayc.getTelno());
                    	data.put("areaid", Integer.toString(ayc.getAreaid()));
                    	data.put("categoryid", Integer.toString(ayc.getCategoryid()));
                    	data.put("address", ayc.getAddress());
                    	data.put("email", ayc.getEmail());
                    	data.put("website", ayc.getWebsite());
                    	data.put("keywords", ayc.getKeywords());
                    	paramData.put(data);
            		}    				
    			}
    			
    		}
    		catch(Exception ex)
    		{
    			
    		}
    	}
    }
}
