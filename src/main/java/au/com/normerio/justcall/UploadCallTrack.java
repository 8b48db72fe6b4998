/*
 * Uploads the call-tracking rows kept in the local database to the server, then deletes them once
 * the server accepts them. The constructor reads the current app settings, stored as JSON under
 * "CurrentDB", and the user's mobile number, or the email when no number is stored. It then starts
 * one uploadCallsMade task, whose steps share this object's fields. onPreExecute takes the upload
 * URL and wraps the number. doInBackground collects every row into paramData, records lastRowid
 * and posts both arrays as a form. onPostExecute deletes rows up to lastRowid only when the reply
 * is "ok".
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale") public class UploadCallTrack {
	/**
	 * Set in onPreExecute and read by doInBackground when it builds the POST.
	 */
	String URL;
	JSONObject mobile = new JSONObject(); 
	JSONArray paramMobile= new JSONArray();	
	JSONArray paramData= new JSONArray();
	Gson gson = new Gson();
	/**
	 * Replaced in the constructor by the settings parsed from the "CurrentDB" preference.
	 */
	AppList currentdb = new AppList();
	SharedPreferences checkdateDB;
	private DataBaseReader db;
	SharedPreferences mob;	
	String txtMobileNumber;	
	/**
	 * Resolved from the reader's database name, so onPostExecute can open the same file directly
	 * for the delete.
	 */
	File dbFile;
	// the last row sent; calls tracked later have higher rowids
	long lastRowid;
	public UploadCallTrack(Activity activity){		
		checkdateDB = activity.getSharedPreferences("chkCallUAE",Context.MODE_PRIVATE);
		String CurrentDB = checkdateDB.getString("CurrentDB","");
		currentdb = gson.fromJson(CurrentDB, AppList.class);
		db = new DataBaseReader(activity.getBaseContext());
		dbFile = activity.getDatabasePath(db.getDBName());
		// Opened and closed once, with any failure ignored, so the constructor always goes on to
		// start the upload.
		try {
			db.open();
			db.close();
		} catch (Exception ex) {}
		mob = activity.getSharedPreferences("chkCallUAE",Context.MODE_PRIVATE);
		txtMobileNumber  = mob.getString("MobileNo","");	
		// With no stored number, the email is sent in its place under "mobile".
		if (txtMobileNumber.length()==0){
			txtMobileNumber  = mob.getString("email","");
		}	
	    try {
	    	// doInBackground ignores the three null arguments.
	    	new uploadCallsMade().execute(null, null, null);
		}
		catch(Exception e){		
	   	}
	}		
	private class uploadCallsMade extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
    		// Runs on the UI thread before doInBackground, so URL and paramMobile are ready when
    		// the POST is built.
    		URL = currentdb.getcalltrackupload();		
    		try {
    			mobile.put("mobile",txtMobileNumber);
    		} catch (JSONException e) {}
    		// paramMobile becomes a one-element array of the form [{"mobile":<number>}].
    		paramMobile.put(mobile);		
        }
 
        @Override
        protected void onPostExecute(String result) {	
      	    // the calls sent are cleared only once the server has confirmed the upload
      	    if (result.trim().equalsIgnoreCase("ok")){	    	 
     		   try {
     		   		SQLiteDatabase calls = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
     		   		// Deletes only rows at or below the last rowid that was sent, so calls tracked
     		   		// while the upload ran are kept for the next upload.
     		   		calls.delete("juzt_appcalltracking", "rowid<=?", new String[] { Long.toString(lastRowid) });
     		   		calls.close();
  
     		   }
     		   catch(Exception e){		
     	   		}
      	    }
        }
 
        @Override
        protected String doInBackground(String... arg0) {
      	    // Fills paramData and lastRowid before anything is sent.
      	    buildJSONArray();           
            try {
               	// An empty table skips the network entirely. The returned "nothing" does not equal
               	// "ok", so nothing is deleted.
               	if (paramData==null||paramData.length()==0){
            		return "nothing";
            	}
	        } catch (Exception e) {}   	
						
    		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
    		nameValuePair.add(new BasicNameValuePair("data", paramData.toString()));
    		nameValuePair.add(new BasicNameValuePair("mobile1", paramMobile.toString()));
    		HttpParams httpParams = new BasicHttpParams();
    		// Connect and read waits are each capped at 5000 ms. A timeout lands in the catches
    		// below and yields an empty or partial reply.
    		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
    		HttpConnectionParams.setSoTimeout(httpParams, 5000);  		
    		HttpClient httpclient = new DefaultHttpClient(httpParams);
    		HttpPost request = new HttpPost(URL);
    		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
    		try {
    			// Java always supports UTF-8, so this catch is not expected to run.
    			request.setEntity(new UrlEncodedFormEntity(nameValuePair,HTTP.UTF_8));
    		} catch (UnsupportedEncodingException e) {	
    		} 
    	    StringBuilder sb=new StringBuilder();
    		try {
    			HttpResponse response = httpclient.execute(request);    			
    			InputStreamReader is = new InputStreamReader(response.getEntity().getContent());
    			BufferedReader br = new BufferedReader(is);
    			// Lines are joined without separators, and the trim in onPostExecute removes
    			// surrounding whitespace.
    			String read = br.readLine();    			
    			while(read != null) {
    	            sb.append(read);
    	            read = br.readLine();    	        
    	        }
    		} catch (ClientProtocolException e) {	
    		} catch (IOException e) {
    		} catch (Exception e) {    	
    		}
    		return sb.toString();  	      
        }	
        private void buildJSONArray() {
    	    // The column order here fixes the cursor indexes 0 to 4 used below.
    	    String sql = "select companyid,mobileno,calldate,whre,rowid from juzt_appcalltracking";
    	        try {
    	        	db.open();
    			    Cursor c = db.getQueryCursor(sql);
    	            if (c.moveToFirst()) {
    	                do {	                	
    	                    JSONObject data = new JSONObject();
    	                    data.put("companyid", c.getInt(0));
    	                    data.put("mobileno", c.getString(1));
    	                    data.put("calldate", c.getString(2));;
    	                    data.put("whre", c.getString(3));
    	                    paramData.put(data);	                    
    	                    // Overwritten on each row, so it ends as the rowid of the last row the
    	                    // cursor returned.
    	                    lastRowid = c.getLong(4);
    	                } while (c.moveToNext());
    	            }  
    	            c.close();
    	            db.close();
    	        } catch (Exception e) {	}
    	}

    }
}
