/*
 * Chooses one of three database query pairs by a mode string and runs it with the stored location,
 * area and category ids. getCount asks for the total row count and getData for one page. Both
 * methods branch on the mode in the same way, so a count and a page always come from the same
 * query family.
 */
package au.com.normerio.justcall;

import java.util.ArrayList;

public class CategoryListDataFetcher {
	private int locid = 0;
	private int areaid = 0;
	private int categoryid = 0;
	private String what = "ca";
	DataBaseReader db;

	public CategoryListDataFetcher(DataBaseReader db, String what, int locid,
			int areaid, int categoryid) {
		this.what = what;
		this.locid = locid;
		this.areaid = areaid;
		this.categoryid = categoryid;
		this.db = db;
	}

	public int getCount() {
		int count = 0;
		if (what.equalsIgnoreCase("en")) {
			count = db.AllCompanyValues4ENCount(locid, areaid, categoryid);
		} else if (what.equalsIgnoreCase("bankOld")) {
			count = db.AllBanksCLCount(locid, areaid);
		} else {
			count = db.AllCompanyValues4CLCount(locid, areaid, categoryid);
		}
		return count;
	}

	public ArrayList<ListModel> getData(int pageno) {
		ArrayList<ListModel> data = new ArrayList<ListModel>();
		if (what.equalsIgnoreCase("en")) {
			data = db.AllCompanyValues4EN(locid, areaid, categoryid, pageno);
		} else if (what.equalsIgnoreCase("bankOld")) {
			data = db.AllBanksCL(locid, areaid, pageno);
		} else {
			data = db.AllCompanyValues4CL(locid, areaid, categoryid, pageno);
		}
		return data;
	}

	public int getLocid() {
		return locid;
	}

	public void setLocid(int locid) {
		this.locid = locid;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public String getWhat() {
		return what;
	}

	public void setWhat(String what) {
		this.what = what;
	}

}
