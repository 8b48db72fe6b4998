/*
 * Serializable record of one company row: name, area, phone, id and rating, read and written
 * through plain getters and setters. Name, area and phone start as empty strings; id and rating
 * stay null until set.
 */
package au.com.normerio.justcall;

import java.io.Serializable;

public class ListModel implements Comparable<ListModel>, Serializable {

	private String CompanyName = "";
	private String AreaName = "";
	private String PhoneNumber = "";
	/**
	 * Null until setCompanyId runs; HotDealsAdapter passes it straight to setText and to click
	 * listeners.
	 */
	private String CompanyId;
	private String rating;
	
	private static final long serialVersionUID = 1L;

	/**
	 * Every pair compares as equal, so a stable sort such as Collections.sort leaves the list in
	 * its existing order.
	 */
	public int compareTo(ListModel selcomp) {
		return 0;
	}

	public ListModel() {

	}

	/********* Set Methods ******************/
	public void setCompanyName(String CompanyName) {
		this.CompanyName = CompanyName;
	}

	public void setAreaName(String AreaName) {
		this.AreaName = AreaName;
	}

	public void setPhoneNumber(String PhoneNumber) {
		this.PhoneNumber = PhoneNumber;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	/********* Get Methods ****************/

	public String getCompanyName() {
		return this.CompanyName;
	}

	public String getAreaName() {
		return this.AreaName;
	}

	public String getPhoneNumber() {
		return this.PhoneNumber;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}
}
