package au.com.normerio.justcall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * Company screen opened with the extras what, cid, areaid, locid and categoryid; shows the name of
 * company cid from the current city database.
 */
public class CompanyDetails extends BaseActivity {

	String what;
	double cid, categoryid;
	int areaid, locid;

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
		setContentView(R.layout.companydetails);

		DataBaseReader db = new DataBaseReader(getApplicationContext());
		db.open();
		((TextView) findViewById(R.id.cd_name)).setText(db.getCompanyName(cid));
		db.close();
	}
}
