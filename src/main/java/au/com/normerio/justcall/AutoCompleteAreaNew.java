/*
 * Shows a full-screen picker dialog whose rows come from one of several queries chosen by what,
 * with Locid and Categoryid as filters, and narrows the rows as the user types. A background task
 * loads every row into AllAreaValues. onPostExecute copies them into CustomListViewValuesArr and
 * binds a new AutoCompleteAreaAdapter, and each text edit rebuilds the list by a case-insensitive
 * substring match and binds another adapter. Depending on the mode, rows are areas or emergency
 * categories, each held as an id and a name in AreaModel. onPostExecute may rewrite what before
 * handing it to the adapter.
 */
package au.com.normerio.justcall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AutoCompleteAreaNew extends Dialog
{
	DataBaseReader db;
	EditText txtArea;
	ListView list;
	AutoCompleteAreaAdapter adapter;
	/**
	 * Selects the query and, after any rewrite in onPostExecute, the activity that the adapter
	 * calls on a tap.
	 */
	String what = "";

	public ArrayList<AreaModel> CustomListViewValuesArr = new ArrayList<AreaModel>();
	// filled by the loading thread while the typed filter reads it
	public List<AreaModel> AllAreaValues = Collections.synchronizedList(new ArrayList<AreaModel>());
	
	RelativeLayout progressLayout;
	
	/**
	 * Concatenated into most queries; for the emergency and public modes only values above zero
	 * add a location filter.
	 */
	int Locid;
	/**
	 * Brand or category id used by the br, brl, en, clen and cl queries.
	 */
	int Categoryid;
	Activity activity;
	
	public AutoCompleteAreaNew(Context context,int locid,int categoryid,Activity _actvity,String _what)
	{
		super(context);
		
		Locid=locid;
		Categoryid=categoryid;
		activity=_actvity;
		what = _what;
		
		db = new DataBaseReader(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_autocomplete);
		
		txtArea = (EditText) findViewById(R.id.new_acText);
		list = (ListView) findViewById(R.id.new_acListview);
		
		progressLayout = (RelativeLayout) findViewById(R.id.new_acProgressLayout);
		
		// Loading starts in the constructor, so rows appear without any typing.
		new getAllAreaValues().execute(new String[]{null,null,null});
		
		txtArea.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
			{
				progressLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void afterTextChanged(Editable arg0) 
			{
				String txt = txtArea.getText().toString().toLowerCase(Locale.US);
				// An empty box matches every name, so clearing the text shows the whole list again.
				try
				{
					CustomListViewValuesArr.clear();
					for (int i = 0; i < AllAreaValues.size(); i++) 
					{
						// Both sides are lowercased with Locale.US, so typing "PARK" matches a row
						// named "North Park".
						if(AllAreaValues.get(i).getAreaName().toLowerCase(Locale.US).contains(txt))
						{
							CustomListViewValuesArr.add(AllAreaValues.get(i));
						}
					}
					
					adapter=new AutoCompleteAreaAdapter( activity, CustomListViewValuesArr );
					adapter.what = what;
					list.setAdapter( adapter );
					adapter.notifyDataSetChanged();
				}
				catch(Exception ex){}
				
				progressLayout.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void show() 
	{
		super.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}
	
	class getAllAreaValues extends AsyncTask<String, String, String> 
	{
		@Override
		protected String doInBackground(String... arg0) 
		{
			String Sql = "";
			
			// Each branch selects an id and then a display name, the two columns read below; Order
			// by 2 sorts by that name.
			if(what.equalsIgnoreCase("br"))
			{
				// Areas in location Locid that have a dealer for brand Categoryid; with Categoryid
				// 3 and Locid 5 the query ends "brandid=3) and locationid=5 Order by 2".
				Sql = "SELECT areaid as id,areaname as location FROM juzt_pincodes a where ";
				Sql += " areaid in(select areaid from juzt_brand_dealers where brandid="+Categoryid+")";
				Sql += " and locationid="+Locid;
				
				Sql += " Order by 2";
			}
			else if(what.equalsIgnoreCase("brl"))
			{
				// Same brand filter as "br", across every location.
				Sql = "SELECT areaid as id,areaname as location FROM juzt_pincodes a where ";
				Sql += " areaid in(select areaid from juzt_brand_dealers where brandid="+Categoryid+")";
				Sql += " Order by 2";
			}
			else if(what.equalsIgnoreCase("en"))
			{
				// Areas in Locid offering entertainment services of category Categoryid; the
				// "clen" branch builds the identical query.
				Sql = "SELECT areaid as id,areaname as location FROM juzt_pincodes a where ";
				Sql += " areaid in(select areaid from juzt_entertainment_services where catid="+Categoryid+")";
				Sql += " and locationid="+Locid;
				
				Sql += " Order by 2";
			}
			else if(what.equalsIgnoreCase("clen"))
			{
				Sql = "SELECT areaid as id,areaname as location FROM juzt_pincodes a where ";
				Sql += " areaid in(select areaid from juzt_entertainment_services where catid="+Categoryid+")";
				Sql += " and locationid="+Locid;
				
				Sql += " Order by 2";
			}
			else if(what.equalsIgnoreCase("emergency"))
			{
				// Emergency categories with at least one non-public service (ispublic=0); a Locid
				// of zero or less drops the location test.
				if(Locid > 0)
				{
					Sql = "select id,catname from juzt_emergency_category where id in";
					Sql += "(select catid from juzt_emergency_services where ";
					Sql += " locid="+Locid;
					Sql += " and ispublic=0) Order by 2";
				}
				else
				{
					Sql = "select id,catname from juzt_emergency_category where id in";
					Sql += "(select catid from juzt_emergency_services where ispublic=0)";
					
					Sql += " Order by 2";
				}
			}
			else if(what.equalsIgnoreCase("public"))
			{
				// As for emergency, but for services with ispublic=1.
				if(Locid > 0)
				{
					Sql = "select id,catname from juzt_emergency_category where id in";
					Sql += "(select catid from juzt_emergency_services where ";
					Sql += " locid="+Locid;
					Sql += " and ispublic=1) Order by 2";
				}
				else
				{
					Sql = "select id,catname from juzt_emergency_category where id in";
					Sql += "(select catid from juzt_emergency_services where ispublic=1)";
					
					Sql += " Order by 2";
				}
			}
			else if(what.equalsIgnoreCase("ho"))
			{
				// Areas in Locid with companies in any category of a fixed id list; Locid is
				// applied both inside the subquery and to the pincode table.
				Sql = "SELECT areaid as id,areaname as location FROM juzt_pincodes a where ";
				Sql += "areaid in(select areaid from juzt_companies_companycategory where locid="; 
				Sql += Locid + " and categoryid in(41,738,740,2355,2364,2366,2369,2372,2902,3245,3246,3247,3248,";
				Sql += "3249,3250,3251,3252,3253,3254,3256,3257,3258,3259,3261,3262,3263,3264,3266,3268,3269,3270,3271,3272,3650,3756,3757,3870,4023,4155,";
				Sql += "4191,4279,4364,4435,4565,4572,4581,4592,4614,4744,4766,4768,4769,4770,4815,4858,4900,4982)) and locationid=" + Locid;
				
				Sql += " Order by 2";
			}
			else if(what.equalsIgnoreCase("cl"))
			{
				// The extra row has id 0 and a name that starts with a space, which sorts before
				// letters and digits under Order by 2 and so comes first; UNION also drops
				// duplicate rows.
				Sql = "select 0 as id,' All Areas' as location UNION SELECT areaid as id,areaname as location FROM juzt_pincodes a where ";
				Sql += "areaid in(select areaid from juzt_companies_companycategory where locid="; 
				Sql += Locid + " and categoryid =" + Categoryid;
				Sql += ") Order by 2";
			}
			else if(what.equalsIgnoreCase("bank"))
			{
				// Areas in Locid with companies in either of two fixed category ids.
				Sql = "SELECT areaid as id,areaname as location FROM juzt_pincodes a where ";
				Sql += "areaid in(select areaid from juzt_companies_companycategory where categoryid in(861,1455) "; 
				Sql += "and locid=" + Locid;
				Sql += ") Order by 2";
			}
			else
			{
				// Fallback for any other mode: every area in Locid that has any company, plus the
				// same leading " All Areas" row.
				Sql = "select 0 as id,' All Areas' as location UNION SELECT areaid as id,areaname as location FROM juzt_pincodes a where ";
				Sql += "areaid in(select areaid from juzt_companies_companycategory where locid="; 
				Sql += Locid + ") ";
				
				Sql += " Order by 2";
			}
			try
			{
				db.open();
				Cursor c = db.getQueryCursor(Sql);
				int cnt = c.getCount();
				if(cnt > 0)
				{
					if (c.moveToFirst())
					{
						do
						{
							AreaModel tmp = new AreaModel();
							// Column 0 must parse as an int and column 1 must be non-null;
							// otherwise the catch closes the database and keeps only the rows
							// added before the failure.
							tmp.setAreaId(Integer.parseInt(c.getString(0)));
							tmp.setAreaName(c.getString(1).trim());
							AllAreaValues.add(tmp);
						} 
						while (c.moveToNext());
					}
				}
				c.close();
				db.close();
			}
			catch(Exception ex){db.close();}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			try
			{
				if(AllAreaValues != null)
				{
					CustomListViewValuesArr.clear();
					for (int i = 0; i < AllAreaValues.size(); i++) 
					{
						CustomListViewValuesArr.add(AllAreaValues.get(i));
					}
					try
					{
						adapter=new AutoCompleteAreaAdapter( activity, CustomListViewValuesArr );

						// Rows for clen and bank are routed like cl, so a tap reaches
						// CategoryListNew; the field itself is changed, so every later edit passes
						// "cl" as well.
						if(what.equalsIgnoreCase("clen"))
						{
							what="cl";
						}
						if(what.equalsIgnoreCase("bank"))
						{
							what="cl";
						}
						adapter.what=what;
						list.setAdapter( adapter );
						adapter.notifyDataSetChanged();
					}
					catch(Exception ex){}
					progressLayout.setVisibility(View.GONE);
				}
			}
			catch(Exception ex){}
			// Hides the progress bar even when copying or binding threw.
			progressLayout.setVisibility(View.GONE);
		}
	}
}
