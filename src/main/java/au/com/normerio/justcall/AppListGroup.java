/*
 * Pairs a heading name with its AppList entries; AppsListAdapter shows one group per instance and
 * builds new ones with the same name when filtering.
 */
package au.com.normerio.justcall;

import java.util.ArrayList;

public class AppListGroup {
public AppListGroup(String name, ArrayList<AppList> applist) {
	super();
	this.name = name;
	this.applist = applist;
}

private String name;
private ArrayList<AppList> applist = new ArrayList<AppList>();

public String getName() {
    return name;
}

public void setName(String name) {
    this.name = name;
}

public ArrayList<AppList> getAppList() {
    return applist;
}

public void setAppList(ArrayList<AppList> applist) {
    this.applist = applist;
}
}
