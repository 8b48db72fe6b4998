/*
 * Feeds the rows of the area or category pickers to a ListView and turns a tap on a row into a
 * call on the host activity. Each row shows getAreaName of one AreaModel. An empty list still
 * yields one row that carries a prompt message and no click handler. getView stores the row's
 * model in tempValues and then creates an OnItemClickListener, whose field initializers read
 * tempValues at that moment, so each listener keeps the id and name of its own row. The what
 * string, set by the dialog after construction, decides which activity's onItemClick receives
 * them.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AutoCompleteAreaAdapter extends BaseAdapter implements OnClickListener 
{ 
    private Activity activity;
    private ArrayList<AreaModel> data;
    private static LayoutInflater inflater=null;
    /**
     * Set by getView just before each OnItemClickListener is created; the listener reads it only
     * while it is being constructed.
     */
    AreaModel tempValues=null;
    
    int i=0;
    /**
     * Routing mode assigned by the owning dialog after construction; the default empty string
     * falls through to MainActivity.
     */
    String what = "";
    
    public AutoCompleteAreaAdapter(Activity a, ArrayList<AreaModel> d) 
    {
        activity = a;
        data=d;
        inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns 1 for an empty list so that getView runs once to draw the prompt row; otherwise
     * returns the row count.
     */
    public int getCount() 
    {
    	int cnt = data.size();
    	
    	if(cnt <= 0)
        {
            return 1;
        }
        return data.size();
    }

    /**
     * Returns the position itself boxed as an Integer, not the AreaModel.
     */
    public Object getItem(int position) 
    { 
    	return position;
    }
    
    public long getItemId(int position) {
        return position;
    }
   
    public static class ViewHolder
    {
        public TextView  textac;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View vi=convertView;
        ViewHolder holder;
        
        // Inflates a row only when no recycled view is given; a recycled view carries its
        // ViewHolder in its tag.
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.autocomplete_list_item, null);
            holder=new ViewHolder();
            holder.textac   = (TextView) vi.findViewById(R.id.textAutoCompleteListItem);
            vi.setTag( holder );
        }
        else 
            holder=(ViewHolder)vi.getTag();

        if(data.size()<=0)
        {
            // Drawn once for an empty list, with no click listener attached.
            holder.textac.setText("Please Refine Search Creteria");
        }
        else
        {
            tempValues = null;
            tempValues = data.get( position );

            holder.textac.setText(tempValues.getAreaName());
            // A new listener is made on every bind; it must be created after tempValues is set
            // above, because its fields copy from tempValues.
            vi.setOnClickListener(new OnItemClickListener( position ));
        }
        return vi;
    }
    
    @Override
    public void onClick(View v) 
    {
    }
    
    private class OnItemClickListener  implements OnClickListener
    {           
        /**
         * These initializers run when getView constructs the listener, copying the current row's
         * id and name.
         */
        private int _areaid = tempValues.getAreaId();
        private String _areaname = tempValues.getAreaName();
        
        OnItemClickListener( int position )
        {
        }
        
        @Override
        public void onClick(View arg0) 
        {
            // what picks the host activity, except that Emergency and BrandexList get their own
            // picks whatever the mode. "ayccate" and "aycarea" also pass what on, so
            // AddYourCompany can tell a category from an area. Unlisted values go to MainActivity.
            if(what.equalsIgnoreCase("br") && activity instanceof Brandex)
            {
            	Brandex sct = (Brandex)activity;
                sct.onItemClick(_areaid,_areaname);
            }
            else if(what.equalsIgnoreCase("en"))
            {
            	Entertain sct = (Entertain)activity;
                sct.onItemClick(_areaid,_areaname);
            }
            else if(activity instanceof Emergency)
            {
            	Emergency sct = (Emergency)activity;
                sct.onItemClick(_areaid,_areaname);
            }
            else if(what.equalsIgnoreCase("public") || what.equalsIgnoreCase("emergency"))
            {
            	MainActivity sct = (MainActivity)activity;
                sct.onItemClick(_areaid,_areaname);
            }
            else if(what.equalsIgnoreCase("ho"))
            {
            	EmergencyList sct = (EmergencyList)activity;
                sct.onItemClick(_areaid,_areaname);
            }
            else if(what.equalsIgnoreCase("cl"))
            {
            	CategoryListNew sct = (CategoryListNew)activity;
                sct.onItemClick(_areaid,_areaname);
            }
            else if(activity instanceof BrandexList)
            {
            	BrandexList sct = (BrandexList)activity;
                sct.onItemClick(_areaid,_areaname);
            }
            else if(what.equalsIgnoreCase("ayccate") || what.equalsIgnoreCase("aycarea"))
            {
            	AddYourCompany ayc = (AddYourCompany)activity;
            	ayc.onItemClick(_areaid,_areaname,what);
            }
            else
            {
            	MainActivity sct = (MainActivity)activity;
                sct.onItemClick(_areaid,_areaname);
            }
        }               
    }
}
