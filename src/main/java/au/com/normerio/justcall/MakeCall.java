/*
 * Shows a yes/no dialog that lets the user call a company, or in "chat" mode send it an SMS.
 * onCreate reads the extras and stored preferences, adds one radio button per comma-separated
 * number, records the request in the local database and registers a call-state listener. YES turns
 * the chosen number into an international one and starts either a call or an SMS intent. The
 * listener closes the activity once a call it saw go off-hook returns to idle, and onDestroy
 * unregisters it. callapi is a background request to the server's initcall endpoint that rewrites
 * the dialog text from the reply.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MakeCall extends BaseActivity {

	final Context context = this;
	private Button btnYes, btnNo;
	private TextView msg, title;
	private LinearLayout btns;

	String CId, Name, PhoneNumber, What,MobileNumber,ISDCODE,PhoneNumber1;
	Gson gson = new Gson();

	SharedPreferences checkdateDB;
	AppList currentdb = new AppList();
	private DataBaseReader db;
	private RadioGroup rbPhones;
	private PhoneCallListener phoneCallListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView at 344.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		db = new DataBaseReader(getBaseContext());
		// Any failure here is swallowed, so the dialog still opens.
		try {
			db.openWrite();
			db.close();
		} catch (Exception ex) {

		}

		Intent mi = this.getIntent();
		Name = mi.getStringExtra("name");
		PhoneNumber = mi.getStringExtra("phonenumber");
		CId = mi.getStringExtra("cid");
		What = mi.getStringExtra("what");

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This preferences file holds the user's MobileNo and CurrentDB, a JSON AppList that must
		// be present because its ISD code is read right away.
		checkdateDB = getSharedPreferences("chkCallUAE", 0);
		String MobileNo = "";

		MobileNo = checkdateDB.getString("MobileNo", "");
		MobileNumber = MobileNo;

		String CurrentDB = checkdateDB.getString("CurrentDB", "");

		currentdb = gson.fromJson(CurrentDB, AppList.class);
		ISDCODE=currentdb.getIsdcode();
		
		setContentView(R.layout.makecallalert);

		btnYes = (Button) findViewById(R.id.positiveButton);
		btnNo = (Button) findViewById(R.id.negativeButton);

		btnYes.setText("YES");

		btnNo.setText("NO");

		title = (TextView) findViewById(R.id.title);
		msg = (TextView) findViewById(R.id.message);
		btns = (LinearLayout) findViewById(R.id.dialogBtnContainer);

		rbPhones = (RadioGroup) findViewById(R.id.radiobuttons);
		// generate radio button depending on the phone numbers

		String[] numbers = PhoneNumber.split(",");

		for (int i = 0; i < numbers.length; i++) {

			RadioButton rb = new RadioButton(this);
			rb.setTextColor(getResources().getColor(R.color.searchbtnborder));

			rb.setText(numbers[i]);
			rbPhones.addView(rb);

			if (i == 0) {
				// The button is added before it is checked because RadioGroup gives id-less
				// children a generated id when they are added, and check needs that id.
				rbPhones.check(rb.getId());
			}
		}

		title.setText("Call " + PhoneNumber);
		title.setTypeface(Typeface.DEFAULT_BOLD);


		msg.setText("Would you like to call " + Name + " ..?");
		
	// What must be non-null; "chat" in any case swaps the texts to an SMS prompt.
	if (What.equalsIgnoreCase("chat")) {

			title.setText("Confirm SMS: " + Name);
			title.setTypeface(Typeface.DEFAULT_BOLD);

			msg.setText("Would like to send common enquiry to this company?\n(SMS charges applicable!)");
						
		}

		title.setVisibility(TextView.VISIBLE);
		msg.setVisibility(TextView.VISIBLE);
		btns.setVisibility(LinearLayout.VISIBLE);

		// Call-state events let the dialog close itself once a placed call ends; onDestroy stops them.
		phoneCallListener = new PhoneCallListener();
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);

		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A checked button always exists because the first one is checked at creation.
				RadioButton rb = (RadioButton) findViewById(rbPhones
						.getCheckedRadioButtonId());
				
				String PhoneNumber= rb.getText().toString();
				
				// prefix the ISD code, and the STD code for short numbers
				if(PhoneNumber.startsWith("0")){
					PhoneNumber = PhoneNumber.substring(1);
					PhoneNumber=ISDCODE+PhoneNumber;
				}else{
					
					if(PhoneNumber.length()<9){
						PhoneNumber=currentdb.getStdcode().toString()+PhoneNumber;
					}
					PhoneNumber=ISDCODE+PhoneNumber;	
				}
				
				if(What.equalsIgnoreCase("chat")){
				
						String phone = PhoneNumber;
				
						String[] recipientList = { phone };

						// sms message body
						 String mess =  "Hi,\nI have an inquiry for you\nPlease call/text me back\n\nSource: JuztCall Local Search App";


						 // The number goes into the smsto: URI and the message into the sms_body
						 // extra. The dialog finishes at once because no call state needs to be
						 // watched.
						 Uri sms_uri = Uri.parse("smsto:" + phone); // parse phone #'s
						 Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
						 sms_intent.putExtra("sms_body", mess);
						 startActivity(sms_intent);
						
						finish();
					
				}else{
				
				
				// ACTION_CALL dials without further confirmation and needs the CALL_PHONE
				// permission. The activity stays open so PhoneCallListener can close it after the
				// call.
				Intent phoneCallIntent2 = new Intent(Intent.ACTION_CALL);
				
				phoneCallIntent2.setData(Uri.parse("tel:" + PhoneNumber));
				startActivity(phoneCallIntent2);
				
			}
			}
		});// <------- ! (btnYes.setOnClickListener)

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					finish();

			}
		});// <------- ! (btnNo.setOnClickListener)

		// Runs on every creation, before YES or NO, and stores the raw extra, which may be a
		// comma-separated list, not the number actually dialled.
		PutOnTable();
	}

	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * A null message shows nothing.
	 */
	protected void displayMessage(String message) {
		if (message != null) {
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private void PutOnTable() {
		Date d1 = new Date();

		// Inserting values in local database for reference
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());

		// Drops a decimal part so parseInt succeeds: "123.0" becomes "123". Parse and database
		// errors are swallowed below.
		if (CId.contains("."))
			CId = CId.substring(0, CId.indexOf("."));

		String updDate = ft.format(d1);
		try {

			db.openWrite();
			db.SaveCall(Integer.parseInt(CId), PhoneNumber, updDate,What);
			db.close();

		} catch (Exception ex) {

		}
	}

	// PhoneCallListener class
	private class PhoneCallListener extends PhoneStateListener {

		/**
		 * Only an IDLE that follows OFFHOOK closes the dialog, so the idle state reported when the
		 * listener is registered is ignored.
		 */
		private boolean phoneCalling = false;

		public void onCallStateChanged(int state, String incomingNumber) {

			if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
				phoneCalling = true;
			}

			if (TelephonyManager.CALL_STATE_IDLE == state) {
				if (phoneCalling) {

					// close the dialog once the call has ended
					Intent i = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(
									getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();

					// Reset so that a later IDLE report does not repeat the close.
					phoneCalling = false;
				}
			}
		}
	}

	private class callapi extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... args) {
			String res = "";
			// cyid is joined with "%26", the encoded '&', so the server receives it inside the
			// message value rather than as its own parameter.
			String URL = "http://" + currentdb.getweb() + "/initcall.php?from=" + MobileNumber + "&message=" + PhoneNumber1 + "%26cyid=" + CId.toString();
			try {
				
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(URL);
				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				
				// The body is decoded as ISO-8859-1, and lines are joined without separators.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) 
				{
					sb.append(line);
				}
			
					res = sb.toString();
					is.close();
				
			} catch (Exception ex) {
				Log.i("Error", ex.getMessage().toString());
				// On failure, the exception message becomes the result, so onPostExecute takes the
				// no-slot branch unless that text contains "success".
				res = ex.getMessage().toString();
			}
			Log.i("api result", res);
			return res;
		}

		/**
		 * Runs on the UI thread before the request starts.
		 */
		protected void onPreExecute() {
			msg.setText("Shortly You'll be Connected! Please Attend the Incoming Call...");
		}

		@SuppressLint("DefaultLocale")
		protected void onPostExecute(String res) {
			

				// Case-insensitive match: any reply containing "success" counts as connected.
				// Either way, the buttons end up visible.
				if (res.toLowerCase().contains("success")) {
					displayMessage("Shortly You'll be Connected!");
				} else {
					displayMessage("Sorry! No FREE Slot Available!");
					msg.setText("Please Choose the Number to dial manually...");
					title.setText("Call " + Name + "?");
				}
			
			btns.setVisibility(LinearLayout.VISIBLE);
		}

	}

}
