/*
 * Supplies the cells of a grid whose labels come from web, and whose length sets the count. With
 * an empty what, each cell is a grid_single view with the label and the Imageid image at the same
 * index, and position 0 is highlighted. With any non-empty what, cells are text-only
 * grid_singledate views, and the cell for today's weekday is highlighted. The highlight is applied
 * only when a cell is first inflated. A recycled cell takes the new position's text but keeps its
 * earlier background. In image mode, Imageid needs at least as many entries as web.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

@SuppressLint("InflateParams")
public class CustomGrid extends BaseAdapter{
    private Context mContext;
    private final String[] web;
    private final int[] Imageid ;
    /**
     * Only its emptiness is used. The three-argument constructor leaves it empty, which selects
     * image mode.
     */
    private String what="";

    public CustomGrid(Context c,String[] web,int[] Imageid ) {
        mContext = c;
        this.Imageid = Imageid;
        this.web = web;
    }
    
 public CustomGrid(Context c,String[] web,int[] Imageid,String what ) {
        mContext = c;
        this.Imageid = Imageid;
        this.web = web;
        this.what  = what; 
    } 
 
    @Override
    public int getCount() {
        return web.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so callers get no per-cell
        // item or id from this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Caches the label view on the cell's tag, so recycled cells skip the lookup.
     */
    public static class ViewHolder {
		public TextView textac;
	  
	} 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	 LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
         View grid;
        if(what.length()==0)	
        {	        
	        if (convertView == null) {
	
	            grid = inflater.inflate(R.layout.grid_single, null);
	
				ViewHolder holder = new ViewHolder();
	
				holder.textac = (TextView) grid.findViewById(R.id.grid_text);
				ImageView imageView = (ImageView)grid.findViewById(R.id.grid_image);
	           
				holder.textac .setText(web[position]);   
				imageView.setImageResource(Imageid[position]);
				
	            if(position==0)
	            {
	            	grid.setBackgroundColor(mContext.getResources().getColor(R.color.selectedbg));
	            	holder.textac.setTextColor(mContext.getResources().getColor(R.color.white));
	            	
	            }
	            grid.setTag(holder);
	            
			} 
	        else {
	
				grid = convertView;
				ViewHolder holder = (ViewHolder) grid.getTag();
				// A recycled cell shows this position's text and image. Its highlight stays, as
				// EvEventsExhib keeps the chosen tab or day highlighted on the cells themselves.
				holder.textac.setText(web[position]);
				((ImageView) grid.findViewById(R.id.grid_image)).setImageResource(Imageid[position]);
			}
               
        }
        else
        {
        	if (convertView == null) {
                grid = inflater.inflate(R.layout.grid_singledate, null);

    			ViewHolder holder = new ViewHolder();

    			holder.textac = (TextView) grid.findViewById(R.id.grid_text);
    			
    			holder.textac .setText(web[position]);
    			
    			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Position 0 is
    			// therefore highlighted on Sunday and position 6 on Saturday, and with fewer than
    			// seven labels some days highlight no cell.
    			if(position==(getDayofWeek()-1))
                {
                	grid.setBackgroundColor(mContext.getResources().getColor(R.color.selectedbg));
                	holder.textac.setTextColor(mContext.getResources().getColor(R.color.white));
                }
               
                grid.setTag(holder);
             } 
            else {
	
				grid = convertView;
				ViewHolder holder = (ViewHolder) grid.getTag();
				// As in image mode, a recycled date cell keeps whatever highlight it had when
				// first inflated.
				holder.textac.setText(web[position]);
			}
           
        }
            
        return grid;
    }
    
 /**
  * Uses the device's default time zone and locale through Calendar.getInstance().
  */
 int getDayofWeek()
    {
    	Calendar calendar = Calendar.getInstance();
    	int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
    	return (dayofWeek);
    }

   
}
