/*
 * Shows a full-screen dialog that lists either areas with their location or company categories,
 * chosen by what, and narrows the list as the user types. The constructor starts getAllAreaValues,
 * which reads every row into AllAreaValues on a background thread. onPostExecute then copies them
 * all into CustomListViewValuesArr and binds a new AutoCompleteAreaAdapter. Each text edit
 * rebuilds CustomListViewValuesArr from AllAreaValues and binds another new adapter, passing what
 * on so that a tap reaches the right activity. AllAreaValues is the shared master list, and
 * CustomListViewValuesArr holds the subset on screen.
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

public class AutoAycArea extends Dialog
{
	DataBaseReader db;
	EditText txtArea;
	ListView list;
	AutoCompleteAreaAdapter adapter;
	/**
	 * Mode string: "aycarea" or "ayccate" picks the query here, and the same value is handed to
	 * each adapter to route taps.
	 */
	String what = "";

	public ArrayList<AreaModel> CustomListViewValuesArr = new ArrayList<AreaModel>();
	// filled by the loading thread while the typed filter reads it
	public List<AreaModel> AllAreaValues = Collections.synchronizedList(new ArrayList<AreaModel>());
	
	RelativeLayout progressLayout;
	
	/**
	 * Location id; only values above zero add a location filter to the area query.
	 */
	int Locid;
	Activity activity;
	
	public AutoAycArea(Context context,int locid,Activity _actvity,String _what)
	{
		super(context);
		
		Locid=locid;
		activity=_actvity;
		what = _what;
		
		db = new DataBaseReader(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_autocomplete);
		
		txtArea = (EditText) findViewById(R.id.new_acText);
		list = (ListView) findViewById(R.id.new_acListview);
		
		progressLayout = (RelativeLayout) findViewById(R.id.new_acProgressLayout);
		
		// Loading starts before the watcher is attached, so the list fills without any typing.
		new getAllAreaValues().execute(new String[]{null,null,null});
		
		txtArea.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
			{
				// The progress bar shows on every edit. It is hidden again after the filter pass
				// or by onPostExecute.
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
						// Case-insensitive substring match: typing "ARK" keeps a row such as
						// "North Park,..." because both sides are lowercased with Locale.US.
						if(AllAreaValues.get(i).getAreaName().toLowerCase(Locale.US).contains(txt))
						{
							CustomListViewValuesArr.add(AllAreaValues.get(i));
						}
					}
					
					// A fresh adapter is built on each pass rather than the old one being updated;
					// it wraps the same CustomListViewValuesArr instance.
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
		// Copies the window's current attributes so that only width and height change, making the
		// dialog fill the screen; this runs after super.show() so it applies to the window as
		// shown.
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
			
			// Only these two values build a query. For "aycarea" the second column joins area and
			// location with a comma, and a positive Locid such as 7 appends " and a.locationid=7".
			if(what.equalsIgnoreCase("aycarea"))
			{
				Sql = "SELECT areaid,areaname||','||b.location area FROM juzt_pincodes a,juzt_location b where a.locationid=b.id ";
				if(Locid > 0) Sql += " and a.locationid="+Locid;
				Sql += " Order by 2";
			}
			else if(what.equalsIgnoreCase("ayccate"))
			{
				Sql = "select id,catname from juzt_companies_category ";
				
				Sql += " order by 2";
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
							// Column 0 must parse as an int and column 1 must be non-null; a
							// failure jumps to the catch, which closes the database and keeps the
							// rows added so far.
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
		
		/**
		 * Runs on the UI thread after loading and shows every loaded row, replacing any filtered
		 * list whatever text is in the box.
		 */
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
