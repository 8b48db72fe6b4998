/*
 * Shows a full-screen, title-less dialog with an autocomplete box whose suggestions come from a
 * database cursor. Each constructor inflates the layout, hides the progress view and starts one
 * background task. The three-argument form loads general keywords, while the form taking what
 * chooses a category-specific query from that code. Each task opens the database in onPreExecute
 * and runs the query in doInBackground. In onPostExecute it closes the database and hands any
 * non-null cursor to delayAssign, which wraps the cursor in a CustomCursorAdaptor, attaches it,
 * and opens the suggestion list with the soft keyboard.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

@SuppressLint("ClickableViewAccessibility")
public class ACKeywordsNew  extends Dialog  {

	private Context _context;
	
	CustomAutoCompleteView txtKeywords;
	RelativeLayout acProgressLayout;
	
	
	/**
	 * Location and area ids from the constructor; they scope each query and are also passed to
	 * CustomCursorAdaptor.
	 */
	int locid=0;
	int areaid=0;
	
	  private CustomCursorAdaptor customKwd;
	  private DataBaseReader db;
	  /**
	   * Category code; it stays empty with the three-argument constructor and is copied to the
	   * adapter's what1 field.
	   */
	  String what="";
	  /**
	   * Checked in delayAssign: when false, a finished load cancels the dialog instead of showing
	   * suggestions. Nothing in this class changes it from true.
	   */
	  boolean isVisible = true;	
	  Activity activity = this.getOwnerActivity();
	public ACKeywordsNew(Context context,int _locid,int _areaid) {
		super(context);
		
		this.locid =_locid;
		this.areaid =_areaid;
		this._context = context;
		
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.autocomplete);
		  txtKeywords = new CustomAutoCompleteView(context);	
		  txtKeywords =(CustomAutoCompleteView)findViewById(R.id.txtAutoComplete);
	      acProgressLayout = (RelativeLayout)findViewById(R.id.acProgressLayout1);
		  
	      acProgressLayout.setVisibility(View.GONE);
		  // A threshold of 1 lets suggestions appear after a single typed character.
		  txtKeywords.setThreshold(1);
	      db=new DataBaseReader(context);
	      // Started only after db exists, because execute runs onPreExecute on this thread and
	      // that opens db.
	      new LoadACKeywords().execute(null,null,null);
		  
	}
	
	/**
	 * Same setup as the other constructor, but loads suggestions for the what category;
	 * LoadACKeywordsBREN maps each code to its query.
	 */
	public ACKeywordsNew(Context context,int _locid,int _areaid,String what) {
		super(context);
		
		
		_context=context;
				
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.autocomplete);
		  this.locid =_locid;
		  this.areaid =_areaid;
		  this.what=what;
		  
		  txtKeywords = new CustomAutoCompleteView(context);	
		  txtKeywords =(CustomAutoCompleteView)findViewById(R.id.txtAutoComplete);
		  txtKeywords.setThreshold(1);
		  
	      acProgressLayout = (RelativeLayout)findViewById(R.id.acProgressLayout1);
		  acProgressLayout.setVisibility(View.GONE);
		  
	      db=new DataBaseReader(context);
	      
	      new LoadACKeywordsBREN().execute(null,null,null);
	      
	  
		  
	}
	
	/**
	 * Called from onPostExecute on the UI thread, always with a non-null cursor.
	 */
	void delayAssign(Cursor c){
		
		// If the dialog was marked hidden while loading, it is cancelled and the cursor is not
		// attached.
		if(!isVisible){
			try{cancel();}catch(Exception e){}
			return;
		}
		
		
	  	 // The adapter also receives locid and areaid. what1 is set after construction because the
	  	 // constructor does not take the category.
	  	 customKwd =new CustomCursorAdaptor(_context,c,locid,areaid);
	  	customKwd.what1=what;
	  	 txtKeywords.setAdapter(customKwd);
		 	
		 	
		 // Focus alone opens the list, and iskeyboardvisible is set on the view each time focus
		 // arrives.
		 txtKeywords.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			    
				
				public void onFocusChange(View v, boolean hasFocus) {
			    	
			    	if (hasFocus) {
			    		txtKeywords.showDropDown(); 
			    		txtKeywords.iskeyboardvisible = true;  
				    }
			    }
			});
			 
			txtKeywords.setOnTouchListener(new View.OnTouchListener() {
				
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					
					// Opens the list only when it is not already showing. Returning false leaves
					// the touch to the view's normal handling, so the caret and keyboard still
					// respond.
					if(!txtKeywords.isPopupShowing()){
						try{
							txtKeywords.showDropDown();
							txtKeywords.iskeyboardvisible = true;
						}catch(Exception e){}
					}
					
					return false;
				}
			});
		
			
			    	// Opens the list at once, without waiting for focus or a touch; failures from
			    	// showDropDown are ignored.
			    	if(!txtKeywords.isPopupShowing()){
			    		try{
			    		txtKeywords.showDropDown(); 
			    		}catch(Exception e){}
			    	}
			   
			    // Focus is requested before asking for the keyboard; SHOW_IMPLICIT asks the input
			    // method to show it without forcing it.
			    txtKeywords.requestFocus();
				InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txtKeywords, InputMethodManager.SHOW_IMPLICIT);
			    	
			   
		 
		
	}
	
	
	@Override
	public void show() {
		super.show();
		// Copies the current window attributes first so only width and height change; MATCH_PARENT
		// on both makes the dialog fill the screen.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Loads general keywords for locid and areaid with an empty search text.
	 */
	private class LoadACKeywords extends AsyncTask<String , String , Cursor> {
  		@Override
  		protected void onPreExecute () {
  			acProgressLayout.setVisibility(View.VISIBLE);
  			// Opened on the UI thread before the query runs in doInBackground; onPostExecute
  			// closes it in both branches.
  			db.open();
  		}
  		@Override
  		protected void onPostExecute (Cursor c) {
  			// A null cursor means the query threw or returned nothing. Then only the progress view
  			// is hidden and the database closed.
  			if(c!=null)
  			{
  				acProgressLayout.setVisibility(View.GONE);
  				try{
  					db.close();
  				}
  				catch(Exception ex){}
  				delayAssign(c);
  			}
  			else
  			{
  				acProgressLayout.setVisibility(View.GONE);
  				try{
  					db.close();
  				}
  				catch(Exception ex){				
  				}
  			}
  			
  		}
  				
  	    @Override
  		protected Cursor doInBackground( String... arg0 ) {
  	    	Cursor c = null;	
  	    	try{
  	    		c = db.getAutocompleteKeywords(locid, areaid,"");
  	    	}
  	    	catch(Exception e){
  	    	
  	    	}
  	    	// A cancelled task hands back no cursor.
  	    	if(isCancelled()){
  	    		return null;
  			}
  	    	return c;	
  	    }
  	
  	    
  	}

	
	
	
   /**
    * Same lifecycle as LoadACKeywords, but doInBackground picks the query from what.
    */
   private class LoadACKeywordsBREN extends AsyncTask<String , String , Cursor> {
	   
  		@Override
  		protected void onPreExecute () {
  			
  			acProgressLayout.setVisibility(View.VISIBLE);
  			db.open();
  			
  		}
  		@Override
  		protected void onPostExecute (Cursor c) {
  			if(c!=null)
  			{
  				acProgressLayout.setVisibility(View.GONE);
  				try{
  					db.close();
  				}
  				catch(Exception ex){}
  				delayAssign(c);
  			}
  			else
  			{
  				acProgressLayout.setVisibility(View.GONE);
  				try{
  					db.close();
  				}
  				catch(Exception ex){				
  				}
  			}
  			
  		}
  				
  	    @Override
  		protected Cursor doInBackground( String... arg0 ) {
  	    	Cursor c = null;	
  	    	try{
  	    		// Each code is compared ignoring case, so "Bank" and "bank" pick the same query.
  	    		// The first match wins, and every query gets locid, areaid and an empty search
  	    		// text.
  	    		if(what.equalsIgnoreCase("br")){
					c = db.getAutocompleteBrands(locid, areaid,"");
				}
				else
				{
					if(what.equalsIgnoreCase("en")){
						c = db.getAutocompleteEntertain(locid, areaid,"");
					}
					else
					{
						if(what.equalsIgnoreCase("bank")){
							c = db.getAutocompleteBanks(locid, areaid,"");
						}
						else
						{
							if(what.equalsIgnoreCase("doctor")){
								c = db.getAutocompleteDoctors(locid, areaid,"");
							}
							else
							{
								if(what.equalsIgnoreCase("education")){
									c = db.getAutocompleteEducation(locid, areaid,"");
								}
								else
								{
									if(what.equalsIgnoreCase("electronics")){
										c = db.getAutocompleteElectronics(locid, areaid,"");
									}
									else
									{
										if(what.equalsIgnoreCase("fitness")){
											c = db.getAutocompleteFitness(locid, areaid,"");
										}
										else
										{
											if(what.equalsIgnoreCase("flower")){
												c = db.getAutocompleteFlower(locid, areaid,"");
											}
											else
											{
												if(what.equalsIgnoreCase("hotels")){
													c = db.getAutocompleteHotels(locid, areaid,"");
												}
												else
												{
													if(what.equalsIgnoreCase("kids")){
														c = db.getAutocompleteKids(locid, areaid,"");
													}
													else
													{
														if(what.equalsIgnoreCase("restaurant")){
															c = db.getAutocompleteRestaurant(locid, areaid,"");
														}
														else
														{
															
															if(what.equalsIgnoreCase("shopping")){
																c = db.getAutocompleteShopping(locid, areaid,"");
															}
															else
															{
																if(what.equalsIgnoreCase("travel")){
																	c = db.getAutocompleteTravel(locid, areaid,"");
																}
																else
																{
																	if(what.equalsIgnoreCase("malabar")){
																		c = db.getAutocompleteMalabar(locid, areaid,"");
																	}
																	else
																	{
																		if(what.equalsIgnoreCase("property")){
																			c = db.getAutocompleteProperty(locid, areaid,"");
																		}
																		else
																		{
																			if(what.equalsIgnoreCase("taxi")){
																				c = db.getAutocompleteTaxi(locid, areaid,"");
																			}
																			
																			else
																			{
																				if(what.equalsIgnoreCase("gas")){
																					c = db.getAutocompleteGas(locid, areaid,"");
																				}
																				else
																				{
																					if(what.equalsIgnoreCase("beauty")){
																						c = db.getAutocompleteBeauty(locid, areaid,"");
																					}
																					else
																					{
																						// Any other longer code is treated as a popular category name
																						if(what.length()>2){
																							// For example, "pharmacy" (8 characters) reaches
																							// this call with that code as the category. A code
																							// of two characters or fewer that matched nothing,
																							// such as "ho", leaves c null, so onPostExecute only
																							// hides the progress view and closes the database.
																							c = db.getAutocompletePopularCategory(locid, areaid,"",what);
																						}
																					}
																				}
																			}
																			
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
								
								
								
							}
							
							
							
						}
						
						
						
					}
					
					
					
				}
  	    	}
  	    	catch(Exception e){
  	    	}
  	    	// Checked after the query, so a task cancelled during the query still returns no
  	    	// cursor.
  	    	if(isCancelled()){
  	    		return null;
  			}
  	    	return c;	
  	    }
  	    
  	}

		
	
	
	
}
