/*
 * Runs the form for submitting a business listing, restoring the last stored entry and saving each
 * new one locally before any upload. onCreate reads the current app record as JSON from the
 * "chkCallUAE" preferences, binds the fields and refills them through SetData. Area and category
 * are chosen in an AutoAycArea dialog that reports back through onItemClick, which sets the text
 * and the id strings. On send, name, phone and mobile are checked, the call is logged through
 * DataBaseReader and the entry is appended to the "aycList" JSON list. Then an upload is started
 * or an offline notice is shown, and both paths close the activity once OK is pressed.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lint is silenced for the hard-coded "/data/data/" path that SetLogo builds.
 */
@SuppressLint("SdCardPath")
public class AddYourCompany extends BaseActivity implements View.OnClickListener {

	Button btnSend;
	EditText name, phone, txtArea, txtCategory, mobile, address, email,
			website, keywords;
	TextView txtaycMessage2;
	String MobileSaved;
	Gson gson = new Gson();
	AppList currentdb = new AppList();
	SharedPreferences checkdateDB;
	DataBaseReader db;
	AutoAycArea dialog;
	/**
	 * Ids stay "0" until a picker choice or a restored entry sets them, and they are parsed to int
	 * only on send.
	 */
	String areaid = "0", categoryid = "0";
	ImageView btnSetting, btnHome, btnLogo;
	int locid = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addyourcompany);

		// currentdb is read before SetLogo, which needs its logo name, and the logo click later
		// needs its website.
		checkdateDB = getSharedPreferences("chkCallUAE", MODE_PRIVATE);
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		currentdb = gson.fromJson(CurrentDB, AppList.class);

		db = new DataBaseReader(getApplicationContext());
		name = (EditText) findViewById(R.id.ayc_Name);
		phone = (EditText) findViewById(R.id.ayc_PhoneNumber);

		btnSend = (Button) findViewById(R.id.ayc_positiveButton);
		txtArea = (EditText) findViewById(R.id.ayc_AreaPincode);
		txtCategory = (EditText) findViewById(R.id.ayc_Category);
		mobile = (EditText) findViewById(R.id.ayc_Mobile);
		address = (EditText) findViewById(R.id.ayc_Address);
		email = (EditText) findViewById(R.id.ayc_Email);
		website = (EditText) findViewById(R.id.ayc_Website);
		keywords = (EditText) findViewById(R.id.ayc_Description);

		// Without focus in touch mode, the first tap fires onClick instead of only moving focus to
		// the button.
		btnSend.setFocusable(false);
		btnSend.setFocusableInTouchMode(false);
		btnSend.setOnClickListener(this);

		// The message text takes the first focus, so no edit field starts out focused.
		txtaycMessage2 = (TextView) findViewById(R.id.aycMessage2);
		txtaycMessage2.setFocusable(true);
		txtaycMessage2.requestFocus();

		// This prefill can be replaced by SetData, which runs at the end of onCreate and sets the
		// mobile from the last stored entry.
		MobileSaved = checkdateDB.getString("MobileNo", "");
		mobile.setText(MobileSaved);

		ImageView btnSettings = (ImageView) findViewById(R.id.settings);
		ImageView btnHome = (ImageView) findViewById(R.id.homebut);
		btnLogo = (ImageView) findViewById(R.id.logo);

		SetLogo(currentdb.getlogo());
		locid = getIntent().getIntExtra("locid", 0);
		// Area and category are not typed in; with focus turned off, a tap reaches onClick, which
		// opens the picker dialog.
		txtArea.setFocusable(false);
		txtArea.setFocusableInTouchMode(false);
		txtCategory.setFocusable(false);
		txtCategory.setFocusableInTouchMode(false);

		txtArea.setOnClickListener(this);
		txtCategory.setOnClickListener(this);
		
		btnSettings.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnLogo.setOnClickListener(this);
		
		SetData();
	}

	@Override
	public void onBackPressed() { 
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}
	/**
	 * The first File is always replaced: the path is external storage plus
	 * "/listings.example/banners" when media is mounted, else the app's private data folder. The
	 * file is decoded only if it exists and is non-empty, and a null bitmap or an error leaves the
	 * layout's own image.
	 */
	public void SetLogo(String logoname) {
		File imgFile = new File(logoname);
		if (isMemoryExists())
			imgFile = new File(Environment.getExternalStorageDirectory()
					+ "/listings.example/banners", logoname);
		else
			imgFile = new File("/data/data/" + getPackageName()
					+ "/listings.example/banners", logoname);
		if (imgFile.exists() && imgFile.length() > 0) {
			Bitmap mybitmap = BitmapFactory.decodeFile(imgFile
					.getAbsolutePath().toString());
			if (mybitmap != null)
				try {
					btnLogo.setImageBitmap(mybitmap);
				} catch (Exception e) {
				}
		}
	}
	private void LaunchBrowser(String uri) {
		if (uri.length() > 0) {
			if (!uri.startsWith("http://") && !uri.startsWith("https://"))
				uri = "http://" + uri;

			Intent browser = new Intent(Intent.ACTION_VIEW);
			Uri websiteaddress = Uri.parse(uri);
			browser.setData(websiteaddress);
			try {
				startActivity(browser);
				overridePendingTransition(R.anim.slide_in_down,
						R.anim.slide_out_down);
			} catch (Exception e) {
			}
		}
	}
	@Override	
	public void onClick(View v) {
			
		int id = v.getId();
		switch (id) {
		case R.id.settings:
			Intent settings = new Intent(this, Settings.class);
			startActivity(settings);
			overridePendingTransition(R.anim.slide_in_down,
					R.anim.slide_out_down);
			break;
		case R.id.homebut:
			// Errors from closing the reader are ignored so that navigation still happens.
			// CLEAR_TOP removes any activities above an existing MainActivity.
			try {
				db.close();
			} catch (Exception e) {
			}
			Intent main = new Intent(this, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
			overridePendingTransition(R.anim.slide_in_down,
					R.anim.slide_out_down);
			break;
		case R.id.logo:
			LaunchBrowser(currentdb.getweb().toString());
			break;
		// Both pickers use the same dialog class, and the what string ("aycarea" or "ayccate")
		// decides which field onItemClick fills. The dialog is kept in a field so that onItemClick
		// can dismiss it.
		case R.id.ayc_AreaPincode:
			String _what = "aycarea";
			dialog = new AutoAycArea(this,locid, this,_what);
			dialog.what=_what;
			dialog.show();
			break;
		case R.id.ayc_Category:
			String _what1 = "ayccate";
			dialog = new AutoAycArea(this,locid, this, _what1);
			dialog.what=_what1;
			dialog.show();
			break;
		
		case R.id.ayc_positiveButton:
			String _name = name.getText().toString();
			String _phone = phone.getText().toString();
			String _mobile = mobile.getText().toString();

			// The entry is built before validation, but a failed check breaks out of the switch,
			// so nothing is logged or saved.
			AYCDetails ayc = new AYCDetails();

			ayc.setCname(_name);
			ayc.setTelno(_phone);
			ayc.setAddress(address.getText().toString());
			ayc.setArea(txtArea.getText().toString());
			ayc.setAreaid(Integer.parseInt(areaid));
			ayc.setCategory(txtCategory.getText().toString());
			ayc.setCategoryid(Integer.parseInt(categoryid));
			ayc.setEmail(email.getText().toString());
			ayc.setIssent("no");
			ayc.setKeywords(keywords.getText().toString());
			ayc.setMobile(mobile.getText().toString());
			ayc.setWebsite(website.getText().toString());

			if (_name.trim().length() == 0) {
				alertDialog("Please provide Name", 0);
				name.setFocusable(true);
				break;
			}
			// The number needs more than 5 characters, digits only and a value above 55555.
			// "55555" and "+971 50 123" are rejected, while "123456" passes.
			if (_phone.trim().length()<=5 || !_phone.trim().matches("\\d+") || Double.parseDouble(_phone) <= 55555) {
				alertDialog("Please prodive valid Phone Number", 0);
				phone.setFocusable(true);
				break;
			}
			// The mobile number uses the same rule as the phone number above.
			if (_mobile.trim().length()<=5 || !_mobile.trim().matches("\\d+") || Double.parseDouble(_mobile) <= 55555) {
				alertDialog("Please prodive valid Mobile Number", 0);
				mobile.setFocusable(true);
				break;
			}
			Date d1 = new Date();
			// Timestamps use the "yyyy-MM-dd HH:mm:ss" pattern with the device's default locale.
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			String updDate = ft.format(d1);
			try{
					db.open();
					// The entered phone is logged against the current company id with type
					// "prosp". Any error, including a company id that is not a number, is
					// swallowed and the submit goes on.
					db.SaveCall(Integer.parseInt(currentdb.getcompanyid()), _phone,updDate,"prosp");
					db.close();
				}catch(Exception e){
					
				}
			// Both branches store the entry first. Only the online branch constructs UploadAYC,
			// and the thank-you dialog follows at once with result 1, without waiting for an
			// upload result.
			AppStatus appstatus = AppStatus.getInstance(this);
			boolean appConnected = appstatus.isOnline(this);
			if (appConnected) {
				SaveToMemory(ayc);
				new UploadAYC(this);
				onUploadResult(1);
			} else {
				SaveToMemory(ayc);
				alertDialog(
						"Your data has been saved and NOT SENT as you are Offline! Re-open the App after connecting to Internet or data connection to send this information\n Thank You.",
						1);
			}
			break;
		}
	}

	/**
	 * Each submit makes the stored list one entry longer: two saved entries become three, with the
	 * new one last. commit writes the preferences synchronously before this returns.
	 */
	void SaveToMemory(AYCDetails ayc) {
		ArrayList<AYCDetails> aycListMemory;
		ArrayList<AYCDetails> aycMain = new ArrayList<AYCDetails>();

		String aycList = checkdateDB.getString("aycList", "");
		if (aycList.length() > 0) {
			Type listType = new TypeToken<ArrayList<AYCDetails>>() {
			}.getType();
			aycListMemory = gson.fromJson(aycList, listType);

			for (int i = 0; i < aycListMemory.size(); i++) {
				AYCDetails selectedApp = aycListMemory.get(i);
				aycMain.add(selectedApp);
			}
			aycMain.add(ayc);
		} else
			aycMain.add(ayc);

		Gson gson = new Gson();
		String json = gson.toJson(aycMain);
		checkdateDB.edit().putString("aycList", json).commit();
	}

	/**
	 * Only the last stored entry (index size-1) is restored. Its area and category ids are
	 * restored too, so resending without reopening the pickers keeps them. An empty stored string
	 * leaves the form as it is.
	 */
	void SetData() {

		String aycList = checkdateDB.getString("aycList", "");
		if (aycList.length() > 0) {
			ArrayList<AYCDetails> aycListMemory;
			Type listType = new TypeToken<ArrayList<AYCDetails>>() {
			}.getType();
			aycListMemory = gson.fromJson(aycList, listType);
			int i = aycListMemory.size() - 1;
			AYCDetails ayc = aycListMemory.get(i);
			name.setText(ayc.getCname());
			phone.setText(ayc.getTelno());
			mobile.setText(ayc.getMobile());
			txtArea.setText(ayc.getArea());
			address.setText(ayc.getAddress());
			txtCategory.setText(ayc.getCategory());
			categoryid = Integer.toString(ayc.getCategoryid());
			areaid = Integer.toString(ayc.getAreaid());
			email.setText(ayc.getEmail());
			website.setText(ayc.getWebsite());
			keywords.setText(ayc.getKeywords());

		}

	}

	/**
	 * With _what 1 the OK button closes the dialog and finishes the activity. Any other value
	 * gives an OK that only closes the dialog, so the form stays open to be corrected.
	 */
	private void alertDialog(String message, int _what) {
		AlertDialog.Builder aa = new AlertDialog.Builder(this);
		aa.setIcon(android.R.drawable.ic_dialog_alert);
		aa.setTitle("Alert");
		aa.setMessage(message);
		if (_what == 1) {
			aa.setNegativeButton(null, null);
			aa.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
		} else {
			aa.setPositiveButton(null, null);
			aa.setNegativeButton("OK", null);
		}
		aa.show();
	}

	/**
	 * Returns true only for MEDIA_MOUNTED, so a read-only mount counts as no external storage.
	 */
	protected boolean isMemoryExists() {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		return (isSDPresent ? true : false);
	}

	/**
	 * Called back by the picker dialog. A what of "aycarea" (in any letter case) fills the area,
	 * and any other value fills the category. The id is stored as a string for parsing on send.
	 */
	public void onItemClick(int _areaid, String _areaname, String what) {
		if (what.equalsIgnoreCase("aycarea")) {
			txtArea.setText(_areaname);
			areaid = Integer.toString(_areaid);
			if (dialog != null) {
				dialog.dismiss();
			}
		} else {
			txtCategory.setText(_areaname);
			categoryid = Integer.toString(_areaid);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * A result of 1 shows thanks and any other value shows an apology. Both use _what 1, so OK
	 * ends the activity.
	 */
	public void onUploadResult(int result) {
		if (result == 1) {
			alertDialog(
					"Thanks for your interest. Our Executive will get in touch with you soon!",
					1);
		} else
			alertDialog(
					"Sorry! The data has not be sent! Check your data connection!",
					1);

	}

}
