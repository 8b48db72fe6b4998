package au.com.normerio.justcall;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Brands of Brandex; names and ids are index-aligned. A tap opens the brand's dealer list.
 */
public class BrandexAdapter extends EmAdapter {

	public BrandexAdapter(Activity a, ArrayList<String> n, ArrayList<Double> i) {
		super(a, n, i, "");
	}

	@Override
	void pick(double id, String name) {
		Brandex br = (Brandex) activity;
		br.onItemcli(id, name);
	}
}
