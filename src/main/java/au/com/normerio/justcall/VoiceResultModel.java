/*
 * Holds six values written through setters; the class has no getters, so nothing in it reads them
 * back.
 */
package au.com.normerio.justcall;

public class VoiceResultModel {

	private int sno;
	private int id;
	private String title;
	private String subTitle;
	private int rating;
	private String what;

	public void setSno(int sno) {
		this.sno = sno;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setWhat(String what) {
		this.what = what;
	}
}
