/*
 * Shows a full-screen, title-less dialog listing locations that the user narrows by typing. On
 * construction, a background task reads every location row from the local database into
 * AllAreaValues. When the task finishes, all of those rows are copied into CustomListViewValuesArr
 * and bound to the list through a new ACCityAdapter. Each edit of the text box rebuilds
 * CustomListViewValuesArr from AllAreaValues with a case-insensitive substring test and binds a
 * fresh adapter. The what code given to the constructor is passed to every adapter, where it
 * decides which activity callback a tapped row reaches.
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

public class ACCity extends Dialog {

	 
	ListView list;
	String what = "";
	  Activity activity;
	  EditText txtArea;
	  RelativeLayout progressLayout;
	  /**
	   * Rows currently shown. Each adapter is given this same list, so it is cleared and refilled
	   * in place rather than replaced.
	   */
	  public ArrayList<AreaModel> CustomListViewValuesArr = new ArrayList<AreaModel>();
	  // filled by the loading thread while the typed filter reads it
	  public List<AreaModel> AllAreaValues = Collections.synchronizedList(new ArrayList<AreaModel>());
	  ACCityAdapter adapter;
	  DataBaseReader db;
	
	
	/**
	 * _what selects the click target in ACCityAdapter, and _actvity must be of the type that code
	 * expects, since the adapter casts it.
	 */
	public ACCity(Context context, String _what,Activity _actvity) {
		super(context);
		
		activity = _actvity;
		what = _what;
		db = new DataBaseReader(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(au.com.normerio.justcall.R.layout.new_autocomplete);
		
		  
		txtArea = (EditText) findViewById(au.com.normerio.justcall.R.id.new_acText); 
		list = (ListView)findViewById(au.com.normerio.justcall.R.id.new_acListview);
		progressLayout = (RelativeLayout)findViewById(au.com.normerio.justcall.R.id.new_acProgressLayout);
		
		// Starts loading before the watcher is attached; until the load finishes, typing filters
		// whatever part of AllAreaValues has been added so far.
		new getAllAreaValues().execute(null,null,null);
		 
				
		txtArea.addTextChangedListener(new TextWatcher() {
			  
			  @Override
			  public void afterTextChanged(Editable arg0) {
				
			   
			   // Both sides are lowercased with Locale.US, so matching ignores case the same way
			   // on every device locale. An empty box matches every name, so clearing it shows
			   // the whole list again.
			   String txt = txtArea.getText().toString().toLowerCase(Locale.US);
			    try {
			     CustomListViewValuesArr.clear();
			     
			     for (int i = 0; i < AllAreaValues.size(); i++) {
			      
			      // For example, typing "port" keeps every name containing "port" anywhere, not
			      // only at its start.
			      if (AllAreaValues.get(i)
			        .getAreaName().toLowerCase(Locale.US).contains(txt)) {
			       CustomListViewValuesArr.add(AllAreaValues
			         .get(i));
			         
			      }
			     }
			     
			     // A new adapter is built on each edit and then given what, because what is a
			     // plain field and the constructor does not take it.
			     adapter = new ACCityAdapter(
			       activity, CustomListViewValuesArr);
			    adapter.what=what;
			     list.setAdapter(adapter);
			     adapter.notifyDataSetChanged();
			    }
			    catch(Exception e) {
			     
			    }
			         // Runs even when filtering throws, so the indicator shown in
			         // beforeTextChanged does not stay up.
			         progressLayout.setVisibility(View.GONE);  
			  }
			  
			  @Override
			  public void beforeTextChanged(CharSequence arg0, int arg1,
			    int arg2, int arg3) {
			    
			   // Shown before each edit and hidden again once the text is filtered.
			   progressLayout.setVisibility(View.VISIBLE);
			  }
			  
			  @Override
			  public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			    int arg3) {
			  }
			 });
		
	}
	
	@Override
	public void show() {
		super.show();
		// Copies the current window attributes first so only width and height change; both set to
		// MATCH_PARENT make the dialog fill the screen.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Reads all locations off the UI thread; onPostExecute then binds them on the UI thread.
	 */
	class getAllAreaValues extends AsyncTask<String, String, String> {
		
		 
		
		@Override
		protected String doInBackground(String... arg0) {
			
			// The first UNION branch adds one row with id 0, the label 'All ' plus the app name,
			// and sort key 0; the second adds each location with sort key 1. Ordering by column 3
			// then column 1 puts the id 0 row first, then locations by ascending id.
			String Sql = "Select 0 as id,'All " + CommonUtilities.getAppName(getContext()).toString() + "' as location,0 sor UNION ";
			Sql = Sql + "SELECT a.id as id,location as name,1 sor FROM juzt_location a  order by 3,1";
			
			try
			{
			db.open();
			Cursor c = db.getQueryCursor(Sql);
			int cnt = c.getCount();
			if(cnt>0){
				AreaModel allItem = new AreaModel();
				allItem.setAreaId(0);
				allItem.setAreaName("U A E");
				
				if(c.moveToFirst()){
					do{
						AreaModel area = new AreaModel();
						// The id column is read as a string and parsed into an int.
						area.setAreaId(Integer.parseInt(c.getString(0)));
			        	area.setAreaName(c.getString(1).trim());	
			        	AllAreaValues.add(area);
			        	
					}while(c.moveToNext());
					
					
				}
				
				
				
				
			}
			c.close();
			db.close();
			}
			catch(Exception ex)
			{
				// On any failure, including a non-numeric id, the database is closed and rows
				// already added stay in AllAreaValues.
				db.close();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String unused) {
			try
			{
				
			if(AllAreaValues!=null)
			{
				
				// Shows the full list, the same result the watcher gives for an empty box.
				CustomListViewValuesArr.clear();
				
				for (int i = 0; i < AllAreaValues .size(); i++) {
				CustomListViewValuesArr.add(AllAreaValues.get(i));
				}
				try{
					adapter = new ACCityAdapter(activity, CustomListViewValuesArr);
					adapter.what=what;
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
		     
				}
				catch(Exception e){
		    	
		    }
	       
	        progressLayout.setVisibility(View.GONE);
			}
			
			
			}
			catch(Exception ex)
			{
			}
			// Hidden once more outside the try, so a failure anywhere above still clears the
			// indicator.
			progressLayout.setVisibility(View.GONE);

		  }

	}

}
