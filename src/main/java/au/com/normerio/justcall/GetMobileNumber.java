/*
 * Untitled dialog that asks for a mobile number. Back is refused with a centered toast while the
 * field is empty; otherwise it triggers the continue button's click. The button's listener is not
 * set in this class, so callers supply what happens on continue, typically with SaveNumber.
 * SaveNumber writes the text under "MobileNo" in private shared preferences, and show widens the
 * window to full screen width.
 */
package au.com.normerio.justcall;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class GetMobileNumber extends Dialog {
    
    TextView txtDesc;
	Button btnContinue;
	EditText txtMobile;
    SharedPreferences checkdateDB;
    public GetMobileNumber(Context context ) {
       super(context);
       requestWindowFeature(Window.FEATURE_NO_TITLE); 
       setContentView(R.layout.getmobilenumber);
       txtMobile = (EditText) findViewById(R.id.getM_PhoneNumber);
       btnContinue = (Button) findViewById(R.id.getM_positiveButton);
       txtDesc = (TextView) findViewById(R.id.getM_message);
       // Initial focus goes to the description text rather than the number field.
       txtDesc.setFocusable(true);
       txtDesc.requestFocus();
    }
 
    @Override
    public void onBackPressed() {
    	if (txtMobile.length()<=0) {
			Toast t = Toast.makeText(getContext(),"Please Provide Your Mobile Number", Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}else {
			btnContinue.performClick();
			
		}
    }
    
    
    /**
     * Mode 0 is MODE_PRIVATE; commit writes synchronously before returning.
     */
    public void SaveNumber(){
		checkdateDB = getContext().getSharedPreferences("chkCallUAE", 0);
		SharedPreferences.Editor ed = checkdateDB.edit();
		ed.putString("MobileNo", txtMobile.getText().toString());
		ed.commit();
	}
    
    public void show() {
        super.show();
 
        /**
        * Set the dialog layout parameters
        */
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(); 
      
        // Starts from the current window attributes so that only width and height change.
        lp.copyFrom(getWindow().getAttributes()); 
      
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT; 
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; 
        getWindow().setAttributes(lp); 
        
    }
}
