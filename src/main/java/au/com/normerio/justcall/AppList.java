/*
 * Holds the settings of one app as strings; AddYourCompany reads it from JSON with Gson, and
 * AppsListAdapter lists and filters it by name and country.
 */
package au.com.normerio.justcall;

public class AppList {

	/**
	 * Every field starts as "". Gson maps JSON keys to these field names, such as "website" or
	 * "customercare", not to accessor names such as setweb. A key missing from the JSON keeps the
	 * "" default, because the implicit no-argument constructor runs these initialisers.
	 */
	private String id = "",appname="",website="",email="",customercare="",smsnumber="",dblocation="",updateweb="",
				  bannerurl="",videourl="",calltrackupload="",gcmdealcurrency="",sortorder="",logo = "",companyid="",dbname="",isdcode="",stdcode="",country="",
				  isdownloaded="",isdefault="";
	
	public void setisdownloaded(String isdownloaded) {
		this.isdownloaded = isdownloaded;
	}

	public void setisdefault(String isdefault) {
		this.isdefault = isdefault;
	}
	
	public void setid(String id) {
		this.id = id;
	}
	
	public void setappname(String appname) {
		this.appname = appname;
	}
	
	/**
	 * The value is stored in website. getweb returns it, and AddYourCompany opens it when the logo
	 * is tapped.
	 */
	public void setweb(String web) {
		this.website = web;
	}
	
	public void setemail(String email) {
		this.email = email;
	}

	/**
	 * Stored in customercare and read back with getccare.
	 */
	public void setccare(String ccare) {
		this.customercare = ccare;
	}
	
	public void setsms(String sms) {
		this.smsnumber = sms;
	}
	
	/**
	 * Stored in dblocation and read back with getdbloc.
	 */
	public void setdbloc(String dbloc) {
		this.dblocation = dbloc;
	}

	public void setupdateweb(String udateweb) {
		this.updateweb = udateweb;
	}
	
	public void setbannerurl(String bannerurl) {
		this.bannerurl = bannerurl;
	}
	
	public void setvideourl(String videourl) {
		this.videourl = videourl;
	}
	
	public void setcalltrackupload(String calltrackupload) {
		this.calltrackupload = calltrackupload;
	}
	
	public void setgcmdealcurrency(String gcmdealcurrency) {
		this.gcmdealcurrency = gcmdealcurrency;
	}

	public void setsortorder(String sortorder) {
		this.sortorder = sortorder;
	}
	
	public void setlogo(String logo) {
		this.logo = logo;
	}
	
	public void setcompanyid(String companyid) {
		this.companyid = companyid;
	}

	public void setdbname(String dbname) {
		this.dbname = dbname;
	}

	public String getid() {
		return this.id;
	}

	public String getappname() {
		return this.appname;
	}
	
	public String getweb() {
		return this.website;
	}

	public String getemail() {
		return this.email;
	}
	
	public String getccare() {
		return this.customercare;
	}

	public String getsms() {
		return this.smsnumber;
	}

	public String getdbloc() {
		return this.dblocation;
	}

	public String getupdateweb() {
		return this.updateweb;
	}
	
	public String getbannerurl() {
		return this.bannerurl;
	}

	public String getvideourl() {
		return this.videourl;
	}

	public String getcalltrackupload() {
		return this.calltrackupload;
	}
	
	public String getgcmdealcurrency() {
		return this.gcmdealcurrency;
	}
	
	public String getsortorder() {
		return this.sortorder;
	}

	public String getlogo() {
		return this.logo;
	}

	public String getcompanyid() {
		return this.companyid;
	}

	public String getisdownloaded() {
		return this.isdownloaded;
	}
	
	public String getisdefault() {
		return this.isdefault;
	}

	public String getdbname() {
		return this.dbname;
	}

	/**
	 * isdcode, stdcode and country use conventional get/set names. country is one of the two
	 * values matched by AppsListAdapter.filterData.
	 */
	public String getIsdcode() {
		return isdcode;
	}

	public void setIsdcode(String isdcode) {
		this.isdcode = isdcode;
	}

	public String getStdcode() {
		return stdcode;
	}

	public void setStdcode(String stdcode) {
		this.stdcode = stdcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
