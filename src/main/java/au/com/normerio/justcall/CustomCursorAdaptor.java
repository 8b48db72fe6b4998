/*
 * Backs an autocomplete list with database rows. runQueryOnBackgroundThread picks a DataBaseReader
 * autocomplete query by the category string what1 and the location and area ids from the
 * constructor, and saves the lowercased typed text. bindView then shows each row's name, adding a
 * matched word from the row's "what" column for "br", and sets a click listener that casts the
 * hosting Context to one activity type and calls its onItemClick. what1 is read by both methods
 * and is not assigned in this class, so it needs a value before filtering or binding.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.TextView;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class CustomCursorAdaptor extends CursorAdapter implements Filterable {
	private LayoutInflater inflater;
	// Opened once in the constructor and reused by every filter query. An exception from open() is
	// caught and ignored.
	private DataBaseReader db;
	private int locid;
	private int areaid;
	private Context _context;
	// Category key that picks both the query in runQueryOnBackgroundThread and the click target in
	// bindView, compared case-insensitively.
	String what1;
	// Last filter text, lowercased. It starts empty, so bindView shows plain names until the first
	// filter runs.
	String txtsearch="";

	public CustomCursorAdaptor(Context context,
            Cursor c,int _locid,int _areaid) {
        super(context,c); 
        locid=_locid;
        areaid=_areaid;
        _context=context;
        
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        db=new DataBaseReader(context);
		try {
			db.open();
		} catch (Exception e) {
		}
    }
	
	

	@SuppressLint("DefaultLocale")
	@Override
	public void bindView(View view, Context context, Cursor c) {

		final String keyword = c.getString(c.getColumnIndex("name"));
		// The id is read as a double and passed as-is to every onItemClick call.
		final double cid=c.getDouble(c.getColumnIndex("_id"));
		final String what=c.getString(c.getColumnIndex("what"));
		
		TextView tv = (TextView) view.findViewById(R.id.textAutoCompleteListItem);

		// The match annotation applies only to "br" with a non-empty search. For example, what
		// "nike shoes store" with search "sho" shows "Keyword (shoes)". With no matching word,
		// only the name is shown.
		if(txtsearch.length() > 0 && what1.equalsIgnoreCase("br"))
		{
			String x=kwd(what.toLowerCase().trim(),txtsearch.toLowerCase().trim());
			tv.setText(keyword  + (x.length() > 0 ?  " ("+x+")" : ""));
		}
		else
		{
			tv.setText(keyword);
		}
        
        // The listener captures this row's cid, keyword and what, so a click reports the bound
        // row, not wherever the cursor has moved since.
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
            	// Branch order matters. "br" casts to Brandex whatever the context is. The Popular
            	// and Entertain instanceof checks then win over the remaining category strings.
            	// "en" passes what1 rather than the row's what. Each other branch, including the
            	// final else, casts to MainActivity, so any other context type throws
            	// ClassCastException here.
            	if(what1.equalsIgnoreCase("br"))
            	{
            		Brandex mc=(Brandex)_context;
            		mc.onItemClick(cid,keyword);
            	}
            	else if(_context instanceof Popular)
            	{
            		Popular mc=(Popular)_context;
            		mc.onItemClick(cid,keyword,what);
            	}
            	else if(_context instanceof Entertain)
            	{
            		Entertain mc=(Entertain)_context;
            		mc.onItemClick(cid,keyword);
            	}
            	else if(what1.equalsIgnoreCase("en"))
            	{
            		MainActivity mc=(MainActivity)_context;
            		mc.onItemClick(cid,keyword,what1);
            	} 
            	else if(what1.equalsIgnoreCase("doctor") || what1.equalsIgnoreCase("education") || what1.equalsIgnoreCase("electronics"))
            	{
            		MainActivity mc=(MainActivity)_context;
            		mc.onItemClick(cid,keyword,what);
            	} 
            	else if(what1.equalsIgnoreCase("fitness") || what1.equalsIgnoreCase("flower") || what1.equalsIgnoreCase("hotels"))
            	{
            		MainActivity mc=(MainActivity)_context;
            		mc.onItemClick(cid,keyword,what);
            	} 
            	else if(what1.equalsIgnoreCase("kids") || what1.equalsIgnoreCase("restaurant") || what1.equalsIgnoreCase("shopping"))
            	{
            		MainActivity mc=(MainActivity)_context;
            		mc.onItemClick(cid,keyword,what);
            	} 
            	else if(what1.equalsIgnoreCase("travel") || what1.equalsIgnoreCase("bank"))
            	{
            		MainActivity mc=(MainActivity)_context;
            		mc.onItemClick(cid,keyword,what);
            	}
            	else if(what1.equalsIgnoreCase("malabar"))
            	{
            		MainActivity mc=(MainActivity)_context;
            		mc.onItemClick(cid,keyword,what);
            	}
            	else
            	{
            		MainActivity mct=(MainActivity)_context;
            		mct.onItemClick(cid,keyword,what);
            	}
            
            }
        });
 	}

	// Splits on single spaces and returns the first word containing findMe, or "" if none does.
	// For example, "red rose shop" with "ro" gives "rose".
	private String kwd(String searchMe, String findMe) {	      
	      String result = "";
	      boolean foundIt = false;
	      String[] words = searchMe.split(" ");        
	      for (int i = 0; i < words.length; i++)
	      {
	    	   if (words[i].contains(findMe)) //Contains
	    	   {
	              foundIt = true;
	              result = words[i];
	              break;
	            }
	      }           
	      if (foundIt) {             
	      }
	      else {
	        result = "";
	      }           
	      return result;
	    }

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		
		final View view = inflater.inflate(R.layout.autocomplete_list_item, null);
		
		return view;
	}
	
	@Override
	public CharSequence convertToString(Cursor c) {
		
		// The name column is what the autocomplete field receives as text when a row is chosen.
		String name = c.getString(c.getColumnIndex("name"));
		return name;
	}
	
	@Override
	public void changeCursor(Cursor newCursor) {
		
		// The old cursor is captured before super swaps it in. It is closed only when it differs
		// from the new one, so passing the live cursor again does not close it.
		Cursor oldCursor = getCursor();
		super.changeCursor(newCursor);
		if (oldCursor != null && oldCursor != newCursor) {
			
			oldCursor.close();
		}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public Cursor runQueryOnBackgroundThread( CharSequence constraint ) {
		
		String filter = "";
		if (constraint != null) {
			
			filter = constraint.toString();
		}
		
		// Stored before the query runs so bindView annotates the returned rows against this text.
		// A null constraint becomes "".
		txtsearch=filter.toLowerCase();
				
			
		// A FilterQueryProvider, if set, overrides everything. Otherwise what1 picks the query,
		// and any value not listed, such as "popular", falls to getAutocompleteKeywords. Each
		// query gets locid, areaid and the filter text as typed, not lowercased.
		return getFilterQueryProvider() != null ? getFilterQueryProvider().runQuery( constraint )
				: what1.equalsIgnoreCase("br") ? db.getAutocompleteBrands(locid,areaid, filter)
				: what1.equalsIgnoreCase("en") ? db.getAutocompleteEntertain(locid,areaid, filter)
					: what1.equalsIgnoreCase("bank") ? db.getAutocompleteBanks(locid,areaid, filter)
							: what1.equalsIgnoreCase("doctor") ? db.getAutocompleteDoctors(locid,areaid, filter)
									: what1.equalsIgnoreCase("education") ? db.getAutocompleteEducation(locid,areaid, filter)
											: what1.equalsIgnoreCase("electronics") ? db.getAutocompleteElectronics(locid,areaid, filter)
													: what1.equalsIgnoreCase("fitness") ? db.getAutocompleteFitness(locid,areaid, filter)
															: what1.equalsIgnoreCase("flower") ? db.getAutocompleteFlower(locid,areaid, filter)
																	: what1.equalsIgnoreCase("hotels") ? db.getAutocompleteHotels(locid,areaid, filter)
																			: what1.equalsIgnoreCase("kids") ? db.getAutocompleteKids(locid,areaid, filter)
																					: what1.equalsIgnoreCase("restaurant") ? db.getAutocompleteRestaurant(locid,areaid, filter)
																								: what1.equalsIgnoreCase("shopping") ? db.getAutocompleteShopping(locid,areaid, filter)
																										: what1.equalsIgnoreCase("travel") ? db.getAutocompleteTravel(locid,areaid, filter)
																																: what1.equalsIgnoreCase("taxi") ? db.getAutocompleteTaxi(locid,areaid, filter)
																																			: what1.equalsIgnoreCase("gas") ? db.getAutocompleteGas(locid,areaid, filter)
																																					: what1.equalsIgnoreCase("beauty") ? db.getAutocompleteBeauty(locid,areaid, filter)
																																							: what1.equalsIgnoreCase("malabar") ? db.getAutocompleteMalabar(locid,areaid, filter)
																								: db.getAutocompleteKeywords(locid,areaid, filter);
	}

}
