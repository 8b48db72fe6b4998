/*
 * Shows a screen of popular category buttons for the city whose database description is saved in
 * shared preferences, plus a rotating banner and a logo read from image files on external or
 * internal storage. onCreate restores the current AppList from JSON and wires every category's
 * text button, image and arrow to the single onClick switch. It also shows the two extra category
 * rows only for particular database names. Most category clicks open an ACKeywordsNew dialog built
 * from a category key and the city id; onItemClick then starts CompanyDetails or CategoryListNew
 * for the chosen entry. The banner rotation is a Runnable that reposts itself on the banner view
 * until onDestroy removes it.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Popular extends BaseActivity implements OnClickListener,
		OnDismissListener {

	/**
	 * City id taken from the launching intent's "cityid" extra, or 0 when the extra is absent;
	 * passed to every category dialog, to Entertain and to CategoryListNew.
	 */
	int locid = 0;
	int areaid = 0;
	/**
	 * Company or category id, held as a double because banner tags are parsed with
	 * Double.parseDouble and it travels as a double extra.
	 */
	double cid = 0;
	/**
	 * Kind of selection: "ba" after a banner tap, "co" after a malabar item, otherwise the kind
	 * passed to onItemClick.
	 */
	String what = "";
	/**
	 * Index into the shuffled banners of the banner the rotation will show next; kept between 0
	 * and banners.size() - 1.
	 */
	int bid = 0;
	private Animation animShow;
	Gson gson = new Gson();
	/**
	 * Preferences file holding the current database description as JSON under the key "CurrentDB".
	 */
	SharedPreferences checkdateDB;
	Activity activity;
	/**
	 * Banner rotation task; it stays null when LoadBanners returns before creating it.
	 */
	Runnable r;
	DataBaseReader db;
	/**
	 * Replaced in onCreate by the description parsed from preferences, which then drives the logo,
	 * the website text and the extra rows.
	 */
	AppList currentdb = new AppList();
	/**
	 * Banner rows from the database; the rotation reads the keys BANNERBIG, BANNERNORMAL and CID
	 * from each map.
	 */
	ArrayList<HashMap<String, Object>> banners;
	/**
	 * Most recently decoded banner bitmap; SetLogo uses its own local variable of the same name
	 * instead of this field.
	 */
	Bitmap mybitmap;

	TextView txtWebsite, txtAddCompany;
	ImageView logo, btnSetting,  btnBanner, btnHome;

	Button btnBank, btnDoctor, btnEducation, btnElectronics, btnEntertain,
			btnFitness, btnFlower, btnHotels, btnKids, btnRestaurant,
			btnShopping, btnTavel, btnMalabar, btnProperty;
	ImageButton btnBankImg, btnBankArrow, btnDoctorImg, btnDoctorArrow,
			btnEducationImg, btnEducationArrow, btnElectronicsImg,
			btnElectronicsArrow, btnEntertainImg, btnEntertainArrow,
			btnFitnessImg, btnFitnessArrow, btnFlowerImg, btnFlowerArrow,
			btnHotelsImg, btnHotelsArrow, btnKidsImg, btnKidsArrow,
			btnRestaurantImg, btnRestaurantArrow, btnShoppingImg,
			btnShoppingArrow, btnTavelImg, btnTavelArrow, btnMalabarImg,
			btnMalabarArrow, btnPropertyImg, btnPropertyArrow;
	RelativeLayout layoutMalabar, layoutProperty;

	/**
	 * Last category dialog opened; each Load method overwrites it and onDismiss clears its
	 * isVisible flag.
	 */
	private ACKeywordsNew dialog2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		db = new DataBaseReader(getApplicationContext());
		setContentView(R.layout.popular);

		checkdateDB = getSharedPreferences("chkCallUAE", Context.MODE_PRIVATE);
		String CurrentDB = checkdateDB.getString("CurrentDB", "");
		// The parsed description must be in place before SetLogo, the website text and the row
		// visibility checks below read it.
		currentdb = gson.fromJson(CurrentDB, AppList.class);

		txtWebsite = (TextView) findViewById(R.id.txtWebsite);
		txtWebsite.setOnClickListener(this);

		logo = (ImageView) findViewById(R.id.logo);
		// Runs only after logo has been looked up, since SetLogo sets the image on that view.
		SetLogo(currentdb.getlogo());

		// This zoom animation is replayed each time a new banner image is swapped in.
		animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
		logo.setOnClickListener(this);
		btnBanner = (ImageView) findViewById(R.id.imgBanner);
		btnBanner.setOnClickListener(this);

		btnSetting = (ImageView) findViewById(R.id.settings);
		btnSetting.setOnClickListener(this);

		btnHome = (ImageView) findViewById(R.id.homebut);
		btnHome.setOnClickListener(this);

		txtAddCompany = (TextView) findViewById(R.id.txtAddCompany);
		txtAddCompany.setOnClickListener(this);

		// Each category has three views (text, image and arrow), and onClick maps all three ids to
		// the same Load method.
		btnBank = (Button) findViewById(R.id.btnBank);
		btnBankImg = (ImageButton) findViewById(R.id.btnBankImg);
		btnBankArrow = (ImageButton) findViewById(R.id.btnBankArrow);
		btnBank.setOnClickListener(this);
		btnBankImg.setOnClickListener(this);
		btnBankArrow.setOnClickListener(this);

		btnDoctor = (Button) findViewById(R.id.btnDoctor);
		btnDoctorImg = (ImageButton) findViewById(R.id.btnDoctorImg);
		btnDoctorArrow = (ImageButton) findViewById(R.id.btnDoctorArrow);
		btnDoctor.setOnClickListener(this);
		btnDoctorImg.setOnClickListener(this);
		btnDoctorArrow.setOnClickListener(this);

		btnEducation = (Button) findViewById(R.id.btnEducation);
		btnEducationImg = (ImageButton) findViewById(R.id.btnEducationImg);
		btnEducationArrow = (ImageButton) findViewById(R.id.btnEducationArrow);
		btnEducation.setOnClickListener(this);
		btnEducationImg.setOnClickListener(this);
		btnEducationArrow.setOnClickListener(this);

		btnElectronics = (Button) findViewById(R.id.btnElectronics);
		btnElectronicsImg = (ImageButton) findViewById(R.id.btnElectronicsImg);
		btnElectronicsArrow = (ImageButton) findViewById(R.id.btnElectronicsArrow);
		btnElectronics.setOnClickListener(this);
		btnElectronicsImg.setOnClickListener(this);
		btnElectronicsArrow.setOnClickListener(this);

		btnEntertain = (Button) findViewById(R.id.btnEntertain);
		btnEntertainImg = (ImageButton) findViewById(R.id.btnEntertainImg);
		btnEntertainArrow = (ImageButton) findViewById(R.id.btnEntertainArrow);
		btnEntertain.setOnClickListener(this);
		btnEntertainImg.setOnClickListener(this);
		btnEntertainArrow.setOnClickListener(this);

		btnFitness = (Button) findViewById(R.id.btnFitness);
		btnFitnessImg = (ImageButton) findViewById(R.id.btnFitnessImg);
		btnFitnessArrow = (ImageButton) findViewById(R.id.btnFitnessArrow);
		btnFitness.setOnClickListener(this);
		btnFitnessImg.setOnClickListener(this);
		btnFitnessArrow.setOnClickListener(this);

		btnFlower = (Button) findViewById(R.id.btnFlower);
		btnFlowerImg = (ImageButton) findViewById(R.id.btnFlowerImg);
		btnFlowerArrow = (ImageButton) findViewById(R.id.btnFlowerArrow);
		btnFlower.setOnClickListener(this);
		btnFlowerImg.setOnClickListener(this);
		btnFlowerArrow.setOnClickListener(this);

		btnHotels = (Button) findViewById(R.id.btnHotels);
		btnHotelsImg = (ImageButton) findViewById(R.id.btnHotelsImg);
		btnHotelsArrow = (ImageButton) findViewById(R.id.btnHotelsArrow);
		btnHotels.setOnClickListener(this);
		btnHotelsImg.setOnClickListener(this);
		btnHotelsArrow.setOnClickListener(this);

		btnKids = (Button) findViewById(R.id.btnKids);
		btnKidsImg = (ImageButton) findViewById(R.id.btnKidsImg);
		btnKidsArrow = (ImageButton) findViewById(R.id.btnKidsArrow);
		btnKids.setOnClickListener(this);
		btnKidsImg.setOnClickListener(this);
		btnKidsArrow.setOnClickListener(this);

		btnRestaurant = (Button) findViewById(R.id.btnRestaurant);
		btnRestaurantImg = (ImageButton) findViewById(R.id.btnRestaurantImg);
		btnRestaurantArrow = (ImageButton) findViewById(R.id.btnRestaurantArrow);
		btnRestaurant.setOnClickListener(this);
		btnRestaurantImg.setOnClickListener(this);
		btnRestaurantArrow.setOnClickListener(this);

		btnShopping = (Button) findViewById(R.id.btnShopping);
		btnShoppingImg = (ImageButton) findViewById(R.id.btnShoppingImg);
		btnShoppingArrow = (ImageButton) findViewById(R.id.btnShoppingArrow);
		btnShopping.setOnClickListener(this);
		btnShoppingImg.setOnClickListener(this);
		btnShoppingArrow.setOnClickListener(this);

		btnTavel = (Button) findViewById(R.id.btnTavel);
		btnTavelImg = (ImageButton) findViewById(R.id.btnTavelImg);
		btnTavelArrow = (ImageButton) findViewById(R.id.btnTavelArrow);
		btnTavel.setOnClickListener(this);
		btnTavelImg.setOnClickListener(this);
		btnTavelArrow.setOnClickListener(this);

		btnMalabar = (Button) findViewById(R.id.btnMalabar);
		btnMalabarImg = (ImageButton) findViewById(R.id.btnMalabarImg);
		btnMalabarArrow = (ImageButton) findViewById(R.id.btnMalabarArrow);
		btnMalabar.setOnClickListener(this);
		btnMalabarImg.setOnClickListener(this);
		btnMalabarArrow.setOnClickListener(this);

		// The same web value shown here is opened when the website text or the logo is tapped.
		txtWebsite.setText(currentdb.getweb());

		btnProperty = (Button) findViewById(R.id.btnProperty);
		btnPropertyImg = (ImageButton) findViewById(R.id.btnPropertyImg);
		btnPropertyArrow = (ImageButton) findViewById(R.id.btnPropertyArrow);
		btnProperty.setOnClickListener(this);
		btnPropertyImg.setOnClickListener(this);
		btnPropertyArrow.setOnClickListener(this);

		layoutMalabar = (RelativeLayout) findViewById(R.id.layoutMalabar);
		layoutProperty = (RelativeLayout) findViewById(R.id.layoutProperty);

		// The malabar row shows only for the database name "uae_db_demo" and the property row only
		// for "blr_db"; for any other name both rows are gone and their buttons cannot be tapped.
		if (currentdb.getdbname().toString().equals("uae_db_demo")) {

			layoutMalabar.setVisibility(View.VISIBLE);
		} else {

			layoutMalabar.setVisibility(View.GONE);
		}

		if (currentdb.getdbname().toString().equals("blr_db")) {

			layoutProperty.setVisibility(View.VISIBLE);
		} else {

			layoutProperty.setVisibility(View.GONE);
		}

		// Creates and briefly opens the database so it exists before LoadBanners queries it.
		loadSpinnerData();
		LoadBanners();
		// Read last; only later clicks use it, so reading it after LoadBanners does not change
		// banner loading.
		locid = getIntent().getIntExtra("cityid", 0);

	}

	/**
	 * Looks for the logo file by name in the banners folder on external storage when it is
	 * mounted, otherwise under the app's data directory. The layout's image stays in place when
	 * the file is missing, empty or cannot be decoded.
	 */
	@SuppressLint("SdCardPath")
	private void SetLogo(String logoname) {

		// This first value is always replaced by one of the two branches below.
		File imgFile = new File(logoname);

		if (isMemoryExists()) {
			imgFile = new File(Environment.getExternalStorageDirectory()
					+ "/listings.example/banners", logoname);

		} else {

			imgFile = new File("/data/data/" + getPackageName()
					+ "/listings.example/banners", logoname);
		}

		// Zero-length files are skipped before any attempt to decode them.
		if (imgFile.exists() && imgFile.length() > 0) {
			Bitmap mybitmap = BitmapFactory.decodeFile(imgFile
					.getAbsolutePath().toString());
			if (mybitmap != null) {
				try {
					logo.setImageBitmap(mybitmap);
				} catch (Exception e) {
				}
			}

		}

	}

	@Override
	public void onBackPressed() {
		// Calls finish before overridePendingTransition so the right-slide animation applies to
		// this activity's exit.
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	}

	@Override
	protected void onDestroy() {
		// Stops the banner task, which otherwise keeps reposting itself every 4 seconds against
		// this activity's views.
		btnBanner.removeCallbacks(r);
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Resets the flag only for the most recent dialog, since dialog2 points at the last one
		// opened.
		if (dialog2 != null)
			this.dialog2.isVisible = false;
	}

	/**
	 * Calls createDatabase, then opens and closes the reader once, leaving no connection open for
	 * later queries, which reopen it themselves.
	 */
	private void loadSpinnerData() {

		db.createDatabase();
		db.open();
		db.close();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Each category loader except LoadEntertain follows this pattern: a new ACKeywordsNew with the
	 * city id, 0 and a category key, with this activity as dismiss listener so isVisible is reset,
	 * then shown.
	 */
	void LoadBanks() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "bank");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadDoctors() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "doctor");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadEducation() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "education");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadElectronics() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "electronics");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	/**
	 * Entertainment opens a separate activity instead of a dialog, with the name of the location
	 * shown here, or the city's name when none is.
	 */
	void LoadEntertain() {
		String cityname = currentdb.getappname();
		db.open();
		// Keeps the last location whose id matches; when none matches, for example locid 0 with no
		// such location, the app name is passed on instead.
		for (DataBaseReader.location place : db.getAllLocation()) {
			if (place.getId() == locid) {
				cityname = place.getLocation();
			}
		}
		// Closed before starting Entertain, so the reader holds no open connection while the next
		// screen runs.
		db.close();
		Intent enter = new Intent(this, Entertain.class);
		enter.putExtra("cityid", locid);
		enter.putExtra("cityname", cityname);
		startActivity(enter);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

	}

	void LoadFitness() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "fitness");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadFlower() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "flower");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadHotels() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "hotels");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadKids() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "kids");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadRestaurant() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "restaurant");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadShopping() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "shopping");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadTravel() {
		dialog2 = new ACKeywordsNew(this, locid, 0, "travel");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadMalabar() {

		dialog2 = new ACKeywordsNew(this, locid, 0, "malabar");
		dialog2.setOnDismissListener(this);
		dialog2.show();
	}

	void LoadProperty() {

		dialog2 = new ACKeywordsNew(this, locid, 0, "property");
		dialog2.setOnDismissListener(this);
		dialog2.show();

	}

	@Override
	public void onClick(View v) {

		// A single switch over view ids; ids not listed, such as btnBanner's siblings outside this
		// screen, do nothing.
		int id = v.getId();

		switch (id) {

		case R.id.settings:
			Intent settings = new Intent(this, Settings.class);
			startActivity(settings);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			break;

		case R.id.imgBanner:
			try {
				// The rotation sets this tag to the banner's CID; before the first banner is shown
				// getTag() returns null, the exception is caught below, and the tap does nothing.
				if (btnBanner.getTag().toString().length() > 0) {
					Intent companydetails = new Intent(this,
							CompanyDetails.class);
					this.what = "ba";
					// Example: a tag of "1234" gives cid 1234.0.
					cid = Double.parseDouble(btnBanner.getTag().toString());

					// this advertiser's banner opens its website instead of the company details
					if (cid == 223073.0) {
						LaunchBrowser("https://www.jewellery-store.example/ar-AE/index");
					} else {

						companydetails.putExtra("what", what);
						companydetails.putExtra("cid", cid);
						// Banner taps open company details with area, location and category all
						// zero, so no city context is passed.
						companydetails.putExtra("areaid", 0);
						companydetails.putExtra("locid", 0);
						companydetails.putExtra("categoryid", 0.0);
						startActivity(companydetails);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_left);
					}
				}
			} catch (Exception e) {

			}
			break;

		case R.id.homebut:
			Intent main = new Intent(this, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;

		case R.id.txtWebsite:
			String url = "http://" + currentdb.getweb();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_down,
					R.anim.slide_out_down);
			break;

		case R.id.logo:
			// LaunchBrowser does nothing when the web value is empty.
			LaunchBrowser(currentdb.getweb().toString());
			break;

		case R.id.txtAddCompany:
			Intent ayc2 = new Intent(this, AddYourCompany.class);
			startActivity(ayc2);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			break;

		case R.id.btnMalabar:
			LoadMalabar();
			break;

		case R.id.btnMalabarImg:
			LoadMalabar();
			break;

		case R.id.btnMalabarArrow:
			LoadMalabar();
			break;

		case R.id.btnProperty:
			LoadProperty();
			break;

		case R.id.btnPropertyImg:
			LoadProperty();
			break;

		case R.id.btnPropertyArrow:
			LoadProperty();
			break;

		case R.id.btnBank:
			LoadBanks();
			break;

		case R.id.btnBankImg:
			LoadBanks();
			break;

		case R.id.btnBankArrow:
			LoadBanks();
			break;

		case R.id.btnDoctor:
			LoadDoctors();
			break;

		case R.id.btnDoctorImg:
			LoadDoctors();
			break;

		case R.id.btnDoctorArrow:
			LoadDoctors();
			break;

		case R.id.btnEducation:
			LoadEducation();
			break;

		case R.id.btnEducationImg:
			LoadEducation();
			break;

		case R.id.btnEducationArrow:
			LoadEducation();
			break;

		case R.id.btnElectronics:
			LoadElectronics();
			break;

		case R.id.btnElectronicsImg:
			LoadElectronics();
			break;

		case R.id.btnElectronicsArrow:
			LoadElectronics();
			break;

		case R.id.btnEntertain:
			LoadEntertain();
			break;

		case R.id.btnEntertainImg:
			LoadEntertain();
			break;

		case R.id.btnEntertainArrow:
			LoadEntertain();
			break;

		case R.id.btnFitness:
			LoadFitness();

			break;

		case R.id.btnFitnessImg:
			LoadFitness();

			break;

		case R.id.btnFitnessArrow:
			LoadFitness();

			break;

		case R.id.btnFlower:
			LoadFlower();
			break;

		case R.id.btnFlowerImg:
			LoadFlower();
			break;

		case R.id.btnFlowerArrow:
			LoadFlower();
			break;

		case R.id.btnHotels:
			LoadHotels();
			break;

		case R.id.btnHotelsImg:
			LoadHotels();
			break;

		case R.id.btnHotelsArrow:
			LoadHotels();
			break;

		case R.id.btnKids:
			LoadKids();
			break;

		case R.id.btnKidsImg:
			LoadKids();
			break;

		case R.id.btnKidsArrow:
			LoadKids();
			break;

		case R.id.btnRestaurant:
			LoadRestaurant();
			break;

		case R.id.btnRestaurantImg:
			LoadRestaurant();
			break;

		case R.id.btnRestaurantArrow:
			LoadRestaurant();
			break;

		case R.id.btnShopping:
			LoadShopping();
			break;

		case R.id.btnShoppingImg:
			LoadShopping();
			break;

		case R.id.btnShoppingArrow:
			LoadShopping();
			break;

		case R.id.btnTavel:
			LoadTravel();
			break;

		case R.id.btnTavelImg:
			LoadTravel();
			break;

		case R.id.btnTavelArrow:
			LoadTravel();
			break;

		}

	}

	private void LaunchBrowser(String uri) {
		if (uri.length() > 0) {
			if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
				uri = "http://" + uri;
			}
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
			Uri websiteaddress = Uri.parse(uri);
			launchBrowser.setData(websiteaddress);
			try {
				// If no activity can handle the address, the exception is swallowed and the
				// transition animation is skipped.
				startActivity(launchBrowser);
				overridePendingTransition(R.anim.slide_in_down,
						R.anim.slide_out_down);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stores the chosen id and kind. For "malabar" in any letter case it opens company details;
	 * any other kind opens the category list with kind "ca", the chosen id, the city id and the
	 * chosen name.
	 */
	public void onItemClick(double _cid, String _name, String _what) {

		cid = _cid;
		what = _what;

		if (this.what.equalsIgnoreCase("malabar")) {
			Intent companydetails = new Intent(this, CompanyDetails.class);
			// Reassigned before the extras are added, so CompanyDetails receives "co" rather than
			// "malabar".
			this.what = "co";
			companydetails.putExtra("what", what);
			companydetails.putExtra("cid", cid);
			companydetails.putExtra("areaid", 0);
			companydetails.putExtra("locid", 0);
			companydetails.putExtra("categoryid", 0.0);
			startActivity(companydetails);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

		} else {

			Intent categorylist = new Intent(this, CategoryListNew.class);
			categorylist.putExtra("what", "ca");
			categorylist.putExtra("cid", cid);
			categorylist.putExtra("areaid", 0);
			// Unlike the company details path, the category list gets the real city id.
			categorylist.putExtra("locid", locid);
			categorylist.putExtra("catname", _name);
			startActivity(categorylist);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}

	}

	public void displayMessage(String message) {
		// Null messages are ignored; others appear as a long toast centred on the screen.
		if (message != null) {
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Reads the banners with the filter string "category=1". It returns without starting a
	 * rotation when the result is null or empty, and otherwise shuffles the list once so the order
	 * differs each time the activity is created.
	 */
	@SuppressLint("SdCardPath")
	private void LoadBanners() {
		db.open();
		banners = db.getallBAnners("category=" + 1);
		db.close();
		try {
			if (banners == null) {
				return;
			}
		} catch (Exception ex) {
		}
		try {
			if (banners.size() <= 0)
				return;
			// Shuffled once only, so the rotation order then stays fixed for the life of this
			// activity.
			Collections.shuffle(banners);
		} catch (Exception e) {
			return;
		}

		// rotates through the banners, skipping quickly past missing image files
		r = new Runnable() {
			// Runs on the main thread through the view's handler, which is why it can change
			// btnBanner directly.
			public void run() {
				if (banners.size() > 0) {
					String BannerFileName = "";
					// Masking with SCREENLAYOUT_SIZE_MASK keeps only the size bits. Large and
					// normal screens use BANNERBIG, while small screens and any other size, such
					// as xlarge, use BANNERNORMAL.
					if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
						BannerFileName = (String) banners.get(bid).get("BANNERBIG");
					} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
						BannerFileName = (String) banners.get(bid).get("BANNERBIG");
					} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
						BannerFileName = (String) banners.get(bid).get("BANNERNORMAL");
					} else {
						BannerFileName = (String) banners.get(bid).get("BANNERNORMAL");
					}

					File imgFile;

					// The banner folder is chosen the same way as in SetLogo, so logos and banners
					// share one folder.
					if (isMemoryExists()) {
						imgFile = new File(
								Environment.getExternalStorageDirectory()
										+ "/listings.example/banners",
								BannerFileName);

					} else {

						imgFile = new File("/data/data/" + getPackageName()
								+ "/listings.example/banners", BannerFileName);
					}

					// The next banner appears after 4 seconds. A missing or empty file is skipped
					// after only 10 ms, so a gap does not hold the slot; if no banner file exists
					// at all, this 10 ms cycle continues until onDestroy.
					if (imgFile.exists() && imgFile.length() > 0) {
						mybitmap = BitmapFactory.decodeFile(imgFile
								.getAbsolutePath().toString());
						// If decoding fails, the previous image and tag stay in place while bid
						// still advances and the 4-second wait still applies.
						if (mybitmap != null) {
							btnBanner.setTag(banners.get(bid).get("CID"));
							btnBanner.setImageBitmap(mybitmap);
							btnBanner.startAnimation(animShow);
						}
						// bid wraps to 0 after the last entry, so the rotation cycles through the
						// shuffled list until onDestroy. Example: with 3 banners, bid goes 0, 1, 2, 0.
						bid++;
						if (bid >= banners.size())
							bid = 0;
						btnBanner.postDelayed(r, 4000);
					} else {
						bid++;
						if (bid >= banners.size())
							bid = 0;
						btnBanner.postDelayed(r, 10);
					}
				}
			}
		};
		// The first banner is attempted 100 ms after onCreate queues this task.
		btnBanner.postDelayed(r, 100);
	}

	/**
	 * Returns true only when the external storage state equals MEDIA_MOUNTED; a read-only mount
	 * has a different state and so gives false.
	 */
	protected boolean isMemoryExists() {
		boolean check;
		Boolean isSDPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			check = true;
		} else {
			check = false;
		}
		return check;
	}

}
