package au.com.normerio.justcall;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Company screen opened with the extras what, cid, areaid, locid and categoryid. Previous and next
 * walk the ids of the list it was opened from (getAllCompaniesofCategory).
 */
public class CompanyDetails extends BaseActivity implements View.OnClickListener {

	DataBaseReader db;
	String what, phonenumber, website;
	double cid, categoryid, currid;
	int areaid, locid, position = 0, bid = 0;
	float clatitude, clongitude;
	String[] CompanyIds;
	TextView name, category, address, phone, email, description;
	Button btnCall, btnMap, btnWebsite, btnTellaFriend, btnPrevious, btnNext;
	ImageView btnHome, btnBanner;
	private ArrayList<HashMap<String, Object>> banners;
	Runnable r;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent mi = getIntent();
		what = mi.getStringExtra("what");
		cid = mi.getDoubleExtra("cid", 0);
		areaid = mi.getIntExtra("areaid", 0);
		locid = mi.getIntExtra("locid", 0);
		categoryid = mi.getDoubleExtra("categoryid", 0);
		currid = cid;
		db = new DataBaseReader(getApplicationContext());
		setContentView(R.layout.companydetails);

		name = (TextView) findViewById(R.id.cd_name);
		category = (TextView) findViewById(R.id.cd_category);
		address = (TextView) findViewById(R.id.cd_address);
		phone = (TextView) findViewById(R.id.cd_phone);
		email = (TextView) findViewById(R.id.cd_email);
		description = (TextView) findViewById(R.id.cd_description);
		btnCall = (Button) findViewById(R.id.cd_callButton);
		btnMap = (Button) findViewById(R.id.cd_mapButton);
		btnWebsite = (Button) findViewById(R.id.cd_websiteButton);
		btnTellaFriend = (Button) findViewById(R.id.cd_tellButton);
		btnPrevious = (Button) findViewById(R.id.cd_previousButton);
		btnNext = (Button) findViewById(R.id.cd_nextButton);
		btnHome = (ImageView) findViewById(R.id.homebut);
		btnBanner = (ImageView) findViewById(R.id.cd_imgBanner);
		for (View v : new View[] { btnCall, btnMap, btnWebsite, btnTellaFriend, btnPrevious, btnNext, btnHome, btnBanner })
			v.setOnClickListener(this);

		db.open();
		WhatToLoad();
	}

	@Override
	public void onBackPressed() {
		db.close();
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	protected void WhatToLoad() {
		LoadCompanyDetails(cid);
		CompanyIds = db.getAllCompaniesofCategory(categoryid, areaid, locid, what);
		if (CompanyIds != null)
			for (int i = 0; i < CompanyIds.length; i++)
				if (cid == Double.parseDouble(CompanyIds[i]))
					position = i;
		setVisibility();
		LoadBanners();
	}

	/** Previous shows when an id comes before this one in the list, next when one follows it. */
	void setVisibility() {
		boolean listed = CompanyIds != null && CompanyIds.length > 1;
		btnPrevious.setVisibility(listed && position > 0 ? View.VISIBLE : View.GONE);
		btnNext.setVisibility(listed && position < CompanyIds.length - 1 ? View.VISIBLE : View.GONE);
	}

	protected void LoadPrevious() {
		position--;
		currid = Double.parseDouble(CompanyIds[position]);
		LoadCompanyDetails(currid);
		setVisibility();
	}

	protected void LoadNext() {
		position++;
		currid = Double.parseDouble(CompanyIds[position]);
		LoadCompanyDetails(currid);
		setVisibility();
	}

	protected void LoadCompanyDetails(double _cid) {
		List<DataBaseReader.companydetails> cdtl = db.getCompanyDetails(_cid);
		int shown = cdtl.isEmpty() ? View.GONE : View.VISIBLE;
		btnMap.setVisibility(shown);
		btnTellaFriend.setVisibility(shown);
		if (cdtl.isEmpty()) {
			name.setText("Sorry!");
			address.setText("Unable to fetch the data\n\nPlease UPDATE the App from Settings Menu on Top!");
			phonenumber = website = "";
			category.setText("");
			email.setText("");
			description.setText("");
		} else {
			DataBaseReader.companydetails cd = cdtl.get(0);
			name.setText(cd.getName());
			category.setText(cd.getCatname());
			address.setText(cd.getAddress());
			email.setText(cd.getEmail());
			description.setText(cd.getDescription());
			phonenumber = cd.getPhone();
			website = cd.getWebsite();
			clatitude = cd.getLatitude();
			clongitude = cd.getLongitude();
		}
		phone.setText(phonenumber);
		btnCall.setVisibility(phonenumber.length() > 0 ? View.VISIBLE : View.GONE);
		btnWebsite.setVisibility(website.length() > 0 ? View.VISIBLE : View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homebut:
			Intent m = new Intent(this, MainActivity.class);
			m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(m);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;
		case R.id.cd_previousButton:
			LoadPrevious();
			break;
		case R.id.cd_nextButton:
			LoadNext();
			break;
		case R.id.cd_callButton:
			Intent makecall = new Intent(this, MakeCall.class);
			makecall.putExtra("what", what);
			makecall.putExtra("cid", Double.toString(currid));
			makecall.putExtra("phonenumber", phonenumber);
			makecall.putExtra("name", name.getText().toString());
			startActivity(makecall);
			break;
		case R.id.cd_websiteButton:
			LaunchBrowser(website);
			break;
		case R.id.cd_mapButton:
			String url = "http://maps.google.com/maps?daddr=" + clatitude + "," + clongitude + "&q=" + name.getText().toString() + address.getText().toString();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		case R.id.cd_tellButton:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "\n\n" + name.getText() + "\n" + phonenumber + "\n" + address.getText() + "\n" + getResources().getString(R.string.tellAbout);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "JuztCall - " + name.getText());
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
			break;
		case R.id.cd_imgBanner:
			// The tag holds the CID of the banner on screen; it is set once a banner has shown.
			if (btnBanner.getTag() != null) {
				double bannercid = Double.parseDouble(btnBanner.getTag().toString());
				if (bannercid == 223073) {
					LaunchBrowser("https://www.banner-sponsor.example/ar-AE/index");
				} else {
					Intent companydetails = new Intent(this, CompanyDetails.class);
					companydetails.putExtra("what", "ba");
					companydetails.putExtra("cid", bannercid);
					companydetails.putExtra("areaid", 0);
					companydetails.putExtra("locid", 0);
					companydetails.putExtra("categoryid", 0.0);
					startActivity(companydetails);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
			}
			break;
		}
	}

	private void LaunchBrowser(String uri) {
		if (!uri.startsWith("http://") && !uri.startsWith("https://"))
			uri = "http://" + uri;
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
		} catch (Exception e) {
		}
	}

	/** Rotates the company's own banners when opened from a banner, otherwise the home banners, every 4 s. */
	private void LoadBanners() {
		banners = db.getallBAnners(what.equalsIgnoreCase("ba") ? "companyid=" + (long) cid : "home=1");
		if (banners == null || banners.size() <= 0)
			return;
		Collections.shuffle(banners);
		r = new Runnable() {
			public void run() {
				int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				String BannerFileName = (String) banners.get(bid).get(size == Configuration.SCREENLAYOUT_SIZE_LARGE
						|| size == Configuration.SCREENLAYOUT_SIZE_NORMAL ? "BANNERBIG" : "BANNERNORMAL");
				String folder = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getPath() : "/data/data/" + getPackageName();
				File imgFile = new File(folder + "/listings.example/banners", BannerFileName);
				Bitmap mybitmap = imgFile.length() > 0 ? BitmapFactory.decodeFile(imgFile.getAbsolutePath()) : null;
				if (mybitmap != null) {
					btnBanner.setTag(banners.get(bid).get("CID"));
					btnBanner.setImageBitmap(mybitmap);
				}
				bid = (bid + 1) % banners.size();
				btnBanner.postDelayed(r, mybitmap != null ? 4000 : 10);
			}
		};
		btnBanner.postDelayed(r, 100);
	}
}
