/*
 * Feeds an expandable list in which each group is an AppListGroup heading and each child is an app
 * row with a Download button. It keeps two lists. originalList keeps every group as given.
 * continentList is what the view shows, and filterData rebuilds it from originalList. A button
 * click casts the context to AppsListActivity and passes the row's group and child positions to
 * onDownloadClick, so the context must be that activity.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * DefaultLocale is silenced because filterData lowercases with the device locale.
 */
@SuppressLint({ "InflateParams", "DefaultLocale" })
public class AppsListAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
private ArrayList<AppListGroup> continentList;
private Context context;
private ArrayList<AppListGroup> originalList;
// Both lists are new copies, so clearing continentList touches neither the caller's list nor
// originalList. The group objects inside are still shared.
public AppsListAdapter(Context context, ArrayList<AppListGroup> continentList) {
    this.context = context;
    this.continentList = new ArrayList<AppListGroup>();
    this.continentList.addAll(continentList);
    this.originalList = new ArrayList<AppListGroup>();
    this.originalList.addAll(continentList);
}

@Override
public Object getChild(int groupPosition, int childPosition) {
	ArrayList<AppList> countryList = continentList
            .get(groupPosition).getAppList();
    return countryList.get(childPosition);
}

@Override
public long getChildId(int groupPosition, int childPosition) {
return childPosition;
}

@Override
public View getChildView(int groupPosition, final int childPosition,
        boolean isLastChild, View convertView, ViewGroup parent) {
	
	AppList country = (AppList) getChild(groupPosition, childPosition);
	
    if (convertView == null) {
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.gridview_row_dblist, null);
    }
    TextView txtViewTitle = (TextView) convertView.findViewById(R.id.textview1);
    Button btnSelectDB = (Button) convertView.findViewById(R.id.btnSelectDB);
    
    txtViewTitle.setText(country.getappname());
    btnSelectDB.setText("Download");
    // A new listener is attached on each bind because a recycled row must report the positions it
    // shows now.
    btnSelectDB.setOnClickListener(new OnItemClickListener( groupPosition, childPosition));
    return convertView;
}

// The captured positions index the list shown at bind time, which may be filtered.
private class OnItemClickListener implements View.OnClickListener {           
    private int mgroupPosition, mchildPosition;      

    OnItemClickListener(int groupPosition, int childPosition){             
        mgroupPosition = groupPosition;
        mchildPosition = childPosition;
    }

    @Override
    public void onClick(View v1) {        
        AppsListActivity ala  = (AppsListActivity) context;
        ala.onDownloadClick(mgroupPosition, mchildPosition);
   }
}

@Override
public int getChildrenCount(int groupPosition) {

	ArrayList<AppList> countryList = continentList
            .get(groupPosition).getAppList();
    return countryList.size();

}

@Override
public Object getGroup(int groupPosition) {
return continentList.get(groupPosition);
}

@Override
public int getGroupCount() {
return continentList.size();
}

@Override
public long getGroupId(int groupPosition) {
return groupPosition;
}

@Override
public View getGroupView(int groupPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {
AppListGroup continent = (AppListGroup) getGroup(groupPosition);
if (convertView == null) {
    LayoutInflater infalInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    convertView = infalInflater.inflate(R.layout.apps_list_group, null);
}

TextView heading = (TextView) convertView.findViewById(R.id.heading);
// The group name is trimmed before display, so padded names line up.
heading.setText(continent.getName().trim());
return convertView;
}

@Override
public boolean hasStableIds() {
// Ids are positions, which filterData changes.
return false;
}

@Override
public boolean isChildSelectable(int groupPosition, int childPosition) {
return true;
}

// The query is lowercased once, and an empty query restores every group. Otherwise an app is kept
// when its country or name contains the query in any letter case, and groups with no kept apps are
// dropped. For example, "uae" keeps an app whose country is "UAE". notifyDataSetChanged makes the
// view redraw from the rebuilt list.
public void filterData(String query){

    query = query.toLowerCase();
    this.continentList.clear();
    if(query.isEmpty()){
    	this.continentList.addAll(this.originalList); 
    }else{   		
        for(AppListGroup continent: this.originalList){
            ArrayList<AppList> countryList = continent.getAppList();
            ArrayList<AppList> newList = new ArrayList<AppList>();
            for(AppList country: countryList){
                if(country.getCountry().toLowerCase().contains(query) || country.getappname().toLowerCase().contains(query)){
                    newList.add(country);
                 }
            }
            if(newList.size() > 0){
            	AppListGroup nContinent = new AppListGroup(continent.getName(),newList);
            	this.continentList.add(nContinent);
            }
        }
    }
    notifyDataSetChanged();  
}

// Left empty: Download clicks are handled by OnItemClickListener.
@Override
public void onClick(View arg0) {
}
}
