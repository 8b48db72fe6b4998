package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Entertainment categories of Entertain; names and ids are index-aligned. A tap opens the
 * category.
 */
@SuppressLint("InflateParams")
public class EmAdapter extends BaseAdapter {

	Activity activity;
	private ArrayList<String> names;
	private ArrayList<Double> ids;
	private LayoutInflater inflater;
	String what = "";

	public EmAdapter(Activity a, ArrayList<String> n, ArrayList<Double> i, String what) {
		activity = a;
		names = n;
		ids = i;
		this.what = what;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return names.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void clearData() {
		names.clear();
		ids.clear();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.autocomplete_list_item, null);

		final String name = names.get(position);
		final double id = ids.get(position);
		((TextView) vi.findViewById(R.id.textAutoCompleteListItem)).setText(name);
		vi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(id, name);
			}
		});
		return vi;
	}

	void pick(double id, String name) {
		Entertain en = (Entertain) activity;
		en.onItemClick(id, name);
	}
}
