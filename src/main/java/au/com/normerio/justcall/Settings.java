/*
 * Shows an untitled settings screen that starts a database update as soon as it is created. When
 * AppStatus reports the device online, it opens a horizontal progress dialog that cannot be
 * cancelled and constructs UpdateDB with this activity and the tag "settings". Otherwise it shows
 * a centred toast. Nothing in this class dismisses the dialog, which sits in a public field.
 */
package au.com.normerio.justcall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

public class Settings extends Activity {
	
	 public ProgressDialog progressDialog;
	 
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.settings);
	        // Keeps the window open when the user touches outside it, so the update screen is not
	        // lost by accident.
	        this.setFinishOnTouchOutside(false);
	        
	        ShowUpdate();
	    
	    	}


		@Override
		public void onBackPressed(){
			super.onBackPressed();
			finish();
		}
	
		private void ShowUpdate() {
		    if (AppStatus.getInstance(this).isOnline(this)) {
		    		// Created before UpdateDB is constructed, so the dialog already exists while
		    		// the update runs.
		    		progressDialog = new ProgressDialog(this,R.style.ProgressBar);
		            progressDialog.setIcon(R.drawable.ic_launcher);
		            progressDialog.setTitle("Updating Database!");
		            String pdMsg = "Please wait...";
		            progressDialog.setMessage(pdMsg);
		            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		            progressDialog.setIndeterminate(false);
		            // Neither back nor an outside touch can close the dialog, so it stays until
		            // code dismisses it.
		            progressDialog.setCancelable(false);
		            progressDialog.setCanceledOnTouchOutside(false);
		            progressDialog.show();
		            
			    	new UpdateDB(this,"settings");
		    }
		    else
		    	displayMessage("Please Connect Your Device to Internet!");
		}
		
		
		private void displayMessage(String message) {
			// A null message is ignored, so no empty toast appears.
			if (message != null) {
				Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
		}

		
		/**
		 * Returns true only when the external storage state equals MEDIA_MOUNTED; read-only or
		 * removed storage reports a different state and yields false.
		 */
		protected boolean isMemoryExists(){
			boolean isMemoryExists;
			Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if(isSDPresent){
				isMemoryExists=true;
			}
			else{
				isMemoryExists=false;
			}
			return isMemoryExists;
		}
}
