/*
 * Plain holder pairing an icon resource id with a display name.
 */
package au.com.normerio.justcall;

public class GridItems {

	public int icon = 0;
	public String name = "";

	public GridItems() {

	}

	public GridItems(int icon, String name) {
		super();
		this.icon = icon;
		this.name = name;
	}

}
