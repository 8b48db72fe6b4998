package au.com.normerio.justcall;

/** One "list your business" record, kept as JSON in the aycList preference until UploadAYC sends it. */
public class AYCDetails {

	private String cname;
	private String telno;
	private String mobile;
	private String address;
	private String area;
	private int areaid;
	private String category;
	private int categoryid;
	private String email;
	private String website;
	private String keywords;
	private String issent;

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCname() {
		return cname;
	}

	public void setTelno(String telno) {
		this.telno = telno;
	}

	public String getTelno() {
		return telno;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea() {
		return area;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWebsite() {
		return website;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setIssent(String issent) {
		this.issent = issent;
	}
}
