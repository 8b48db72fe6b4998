/*
 * Verifies a mobile number with a code sent to it. When the button is pressed with no code
 * entered, it stores the number and starts two tasks. verifynumber has startVerify make a fresh
 * code and pass it, with the number, to the server's verifyme.php. finishverifybg checks the
 * "verifycode" preference every second until it equals VerifyCode. Verification ends either when
 * that poll matches or when the user types the code. hidedialog then stores MobileNo with Verifed
 * set to "Yes" and closes the dialog. VerifyCode is shared by the click handler and both tasks, so
 * a new request replaces the code that every check compares against.
 */
package au.com.normerio.justcall;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyMobileNumber extends Dialog {				
		Button btnContinue;		
		EditText txtMobile, txtVerify;		
		TextView txtDesc;
		LinearLayout lyVerify;
		ProgressBar pbProgress;
		Gson gson = new Gson();
		AppList currentdb = new AppList();
		String MobileNumber, VerifyCode = "";
		/**
		 * Set to true only after a typed code matches or inside finishVerify. hidedialog receives
		 * its value.
		 */
		Boolean verified = false;	
		SharedPreferences checkdateDB;
        Context con;
			
		public VerifyMobileNumber(Context context) {
			super(context);
			con = context;			
			setContentView(R.layout.verifymobilenumber);
			setTitle("VERIFY");
			checkdateDB = context.getSharedPreferences("chkCallUAE", Context.MODE_PRIVATE);
			String CurrentDB = checkdateDB.getString("CurrentDB","");
			currentdb = gson.fromJson(CurrentDB, AppList.class);
			txtMobile = (EditText) findViewById(R.id.getM_PhoneNumber);          
			txtVerify = (EditText) findViewById(R.id.getM_Verify);
			btnContinue = (Button) findViewById(R.id.getM_positiveButton);
			btnContinue.setText("proceed");
			lyVerify = (LinearLayout) findViewById(R.id.getM_VerifyLayout);
			lyVerify.setVisibility(View.GONE);
			pbProgress = (ProgressBar) findViewById(R.id.getM_Progress);
			pbProgress.setVisibility(View.GONE);	
			txtDesc = (TextView) findViewById(R.id.getM_message);
			txtDesc.setText("Please verify your number to make FREE Calls to our previliged customers!\n10 Digit Only (India)\nShould not registered in DND"); 
			txtDesc.setFocusable(true);
			txtDesc.requestFocus();
			btnContinue.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {							
					// length() counts the field's text, so an empty field is rejected.
					if (txtMobile.length()<=0){
						displayMessage("Invalid Mobile Number!");
					}					
					else if (txtVerify.length()<=0){
						// request a code and start polling for the SMS that delivers it
						MobileNumber = txtMobile.getText().toString();
						btnContinue.setText("getting code...");
						new verifynumber().execute(null, null, null);
						// the poll runs on the pool, so it does not hold up the request or a retry
						new finishverifybg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					}
					else {
						// The comparison ignores case, so typing "a1b2c" accepts the code "A1B2C".
						if (txtVerify.getText().toString().equalsIgnoreCase(VerifyCode)){
							SharedPreferences.Editor ed = checkdateDB.edit();
							ed.putString("MobileNo", MobileNumber); 
							ed.putString("Verifed", "Yes");
							ed.commit();
							verified = true;
							hidedialog(verified);
						}
						else {
							displayMessage("Wrong Verification Code!");
						}
					}					
				} 
			}); 	
			// Prefills the number field with any number already stored. It also clears
			// "verifycode", so a code left from an earlier run cannot match.
			checkdateDB = context.getSharedPreferences("chkCallUAE",Context.MODE_PRIVATE);					
			MobileNumber  = checkdateDB.getString("MobileNo","");
			txtMobile.setText(MobileNumber);			
			SharedPreferences.Editor ed = checkdateDB.edit();
			ed.putString("verifycode", "");			
			ed.commit();
		}	 
		/**
		 * Stretches the dialog window to fill the screen.
		 */
		public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState); 
	    	WindowManager.LayoutParams params = getWindow().getAttributes();
	        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
	    	params.height = ViewGroup.LayoutParams.MATCH_PARENT;
	    	getWindow().setAttributes(params);
	    }
		/**
		 * Blocks the calling thread for one second after setting the text.
		 */
		protected void setText(String txt) {
			try { 
				txtVerify.setText(txt); 
				Thread.sleep(1000);
			} catch (InterruptedException e) {			
				e.printStackTrace();
			}				
		}

	protected String startVerify() {
			// Each call makes a new code, replacing the one that the poll and typed input are
			// compared with.
			VerifyCode = VerifyMobileNumber.random();
			String res = "";
			// Only the number is URL-encoded; the code holds only digits and capital letters,
			// which need no encoding.
			String  URL = "http://"+ currentdb.getweb() +"/crm/verifyme.php?mobile=" + Uri.encode(MobileNumber) +"&verifycode="+VerifyCode;
			try{
				JSONparser jsoNparser = new JSONparser();
				JSONArray webData =  jsoNparser.getjsonfromurl(URL);
				if(webData!=null && webData.length()>0){
					// Only the last element's "result" is kept; for example, [{"result":"SENT"}]
					// yields "SENT". A null or empty reply, or a failure before the first result
					// is read, gives "".
					for(int i=0; i<webData.length();i++){
						JSONObject json = webData.getJSONObject(i);
						res =  json.getString("result");
					}
					return res;
				}
			}catch(Exception ex){}
		return res;
		} 
	protected void finishVerify(){
		pbProgress.setVisibility(View.VISIBLE);
			// Loops with no pause, copying IncomingSms.verifycode into the field on each pass
			// until it equals the current code. The non-empty test prevents a match while
			// VerifyCode is still "".
			while (verified==false){				
				String sms = IncomingSms.verifycode;
				txtVerify.setText(sms);
				if ((sms.equalsIgnoreCase(VerifyCode))&&sms.length()>0){
						SharedPreferences.Editor ed = checkdateDB.edit();
						ed.putString("MobileNo", MobileNumber); 
						ed.putString("Verifed", "Yes");
						ed.commit();
						verified = true;					
				}							
			}
		hidedialog(verified);					
	}
	public void onBackPressed() {
        dismiss();
    }
	 
	/**
	 * Dismisses in both cases; only the true case writes MobileNo and Verifed.
	 */
	protected void hidedialog(Boolean isVerified){
		if (isVerified==true){
			SharedPreferences.Editor ed = checkdateDB.edit();
			ed.putString("MobileNo", MobileNumber); 
			ed.putString("Verifed", "Yes");
			ed.commit();
			displayMessage("Thanks for verifying!");
			dismiss();	
		}
		else {
			displayMessage("Sorry! Not Verified This Time!");
			dismiss();	 
		}
	}	
		protected void  displayMessage(String message){
			if (message != null){
				Toast toast = Toast.makeText(con, message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	        }
		}	 
		// five character alphanumeric verification code
		public static String random() {
		    StringBuilder randomStringBuilder = new StringBuilder();
		    int randomLength = 5;
		    String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";           
		    int N = chars.length();
		    Random r = new SecureRandom();
		    for (int i = 0; i < randomLength; i++) {
		        randomStringBuilder.append(chars.charAt(r.nextInt(N)));
		    }		   
		    return randomStringBuilder.toString();
		}		
	private class verifynumber extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			return startVerify();
		}
		@Override
		protected void onPostExecute(String res){
			Log.i("res",res);				
			// Only "SENT", in any case, reveals the code field. Anything else, including "" from a
			// failed request, returns focus to the number field.
			if (res.equalsIgnoreCase("SENT")){
					btnContinue.setText("verify");
					lyVerify.setVisibility(View.VISIBLE);
					pbProgress.setVisibility(View.VISIBLE);
			}
			else{
				txtMobile.setFocusable(true);
				txtMobile.requestFocus();
				displayMessage("Invalid Mobile Number / No DND number! Restart App! ");
			}
		}
	}
    // polls the stored SMS code once a second until it matches the latest requested one or the
    // dialog is no longer showing
    private class finishverifybg extends AsyncTask<Void, Void, Boolean> { 

    	@Override
        protected void onPostExecute(Boolean res) {
        	// A false result means the dialog closed or a read failed; in that case only the
        	// progress bar is hidden.
        	if (res==true){
        		hidedialog(res);
        	}
        	pbProgress.setVisibility(View.GONE);
        }	
    	
    	@Override
        protected Boolean doInBackground(Void... arg0) {
        	Boolean veri  = false;
        	// isShowing() ends the loop once the dialog is dismissed, for example after a typed
        	// code matched or back was pressed.
        	while(veri == false && isShowing()){
        		try{
        			String sms = checkdateDB.getString("verifycode", "");
        			Log.i("sms", "checking received verification code");
        				// The poll starts alongside the request, so the length test keeps the
        				// cleared, empty preference from matching VerifyCode before startVerify
        				// has set it.
        				if ((sms.equalsIgnoreCase(VerifyCode))&&sms.length()>0){
        					veri = true;
        					}
        			}
        		catch(Exception ex){
        			Log.i("ERR", ex.getMessage().toString());
        			veri = false;
        			break;
        		}
        		try { 
    				// The one-second pause sets the polling rate.
    				Thread.sleep(1000);
    			} catch (InterruptedException e) {			
    				e.printStackTrace();
    			}		
        	}
			return veri;
        }
    } 

	}
