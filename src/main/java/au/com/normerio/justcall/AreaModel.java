package au.com.normerio.justcall;

/** One row of the city and area pickers. */
public class AreaModel {
	private int AreaId;
	private String AreaName;

	public void setAreaId(int AreaId) {
		this.AreaId = AreaId;
	}

	public int getAreaId() {
		return this.AreaId;
	}

	public void setAreaName(String AreaName) {
		this.AreaName = AreaName;
	}

	public String getAreaName() {
		return this.AreaName;
	}
}
