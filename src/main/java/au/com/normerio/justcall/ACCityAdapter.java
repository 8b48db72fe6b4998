/*
 * Binds location rows to the list in the ACCity dialog and routes a tapped row to an activity
 * callback. getView reuses recycled rows through a ViewHolder tag, writes the area name, and
 * attaches a click listener that copies that row's id and name when it is created. When the list
 * is empty, getCount reports one row, and getView fills it with a fixed prompt and no click
 * listener. On a click, the what code picks which activity type the stored Activity is cast to,
 * and which onCityClick or onItemClick method receives the id and name.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ACCityAdapter extends BaseAdapter implements View.OnClickListener {

      

        private Activity activity;
        private ArrayList<AreaModel> data;
        /**
         * Static, so each new adapter replaces it; all adapters share whichever inflater was made
         * last.
         */
        private static LayoutInflater inflater=null;
        /**
         * Set in getView just before a listener is built. OnItemClickListener reads it in its
         * field initialisers, so that order must stay.
         */
        AreaModel tempValues=null;
        
        int i=0;
        String what="";
        public ACCityAdapter(Activity a, ArrayList<AreaModel> d) {
              activity = a;
              data = d;
              inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        // One placeholder row is shown when there are no matches
        public int getCount() {
              if(data.size()<=0)
                    return 1;
              return data.size();
        }

        /**
         * Returns the position itself, not the AreaModel; callers wanting the row data must read
         * it from data.
         */
        public Object getItem(int position) {
              return position;
        }

        public long getItemId(int position) {
              return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
              View vi = convertView;
              ViewHolder holder;
             
          

              // A recycled view already carries its ViewHolder in its tag, so findViewById runs
              // only for newly inflated rows.
              if(convertView == null){
                  
                    vi = inflater.inflate(R.layout.autocomplete_list_item, null);
              
                    holder = new ViewHolder();
                  
                    holder.textac = (TextView) vi.findViewById(R.id.textAutoCompleteListItem);
                    vi.setTag( holder );
              }
              else
                    holder=(ViewHolder)vi.getTag();
              
              if(data.size()<=0)
              {
            	  
            	 holder.textac.setText("Please Refine Search Creteria");
                      
              }
              else
              {
                    tempValues=null;
                    tempValues = data.get( position );
                    
                    holder.textac.setText( tempValues.getAreaName() );
                    
                    // A new listener per bind replaces any listener the recycled view kept from an
                    // earlier position.
                    vi.setOnClickListener(new OnItemClickListener( position ));
              }
              return vi;
        }
        
        @Override
        public void onClick(View v) {

        }
        
        private class OnItemClickListener  implements View.OnClickListener{           
              /**
               * These initialisers copy tempValues at construction, so each listener keeps the row
               * it was made for after tempValues moves on. The position argument is not used.
               */
              private int _areaid = tempValues.getAreaId();
              private String _areaname = tempValues.getAreaName();
              
              OnItemClickListener( int position ){
                 
              }

              @Override
              public void onClick(View v1) 
              {
            	 
            	  // Codes are compared ignoring case; for example, "BR" casts to Brandex. The
            	  // stored activity must be of the matching type, or the cast throws
            	  // ClassCastException. Any unrecognised code, including an empty one, casts to
            	  // MainActivity and calls onItemClick instead of onCityClick.
            	  if(what.equalsIgnoreCase("ho")){
            	  
            	MainActivity sct = (MainActivity)activity;
                sct.onCityClick(_areaid , _areaname);
                  }
            	  else if(what.equalsIgnoreCase("br"))
            	  {
            		  Brandex sct = (Brandex)activity;
                      sct.onCityClick(_areaid , _areaname);
            	  }
            	  
            	  else if(what.equalsIgnoreCase("en"))
            	  {
            		  Entertain sct = (Entertain)activity;
                      sct.onCityClick(_areaid , _areaname);
            	  }
            	  else if(what.equalsIgnoreCase("em"))
            	  {
            		  Emergency sct = (Emergency)activity;
                      sct.onCityClick(_areaid , _areaname);
            	  }
            	  else if(what.equalsIgnoreCase("tp"))
            	  {
            		  Tourist sct = (Tourist)activity;
                      sct.onCityClick(_areaid , _areaname);
            	  }
            	  else if(what.equalsIgnoreCase("hd"))
            	  {
            		  HotDeals sct = (HotDeals)activity;
                      sct.onCityClick(_areaid , _areaname);
            	  }
            	  else
            	  {
            		MainActivity sct = (MainActivity)activity;
                     sct.onItemClick(_areaid , _areaname);
            		  
            	  }
              }               
        }

        /**
         * Holds the single TextView of a row layout, stored in the row's tag.
         */
        public static class ViewHolder{

              public TextView textac;

             
        }
 
}
