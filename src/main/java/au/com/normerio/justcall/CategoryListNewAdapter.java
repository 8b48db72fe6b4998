package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Company rows of CategoryListNew and, with what "br", of BrandexList. A row tap asks the host for
 * details (what 1), the call button for a call (what 0).
 */
@SuppressLint("InflateParams")
public class CategoryListNewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ListModel> data;
	private LayoutInflater inflater;
	String what = "";

	public CategoryListNewAdapter(Activity a, ArrayList<ListModel> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView name, area, phone;
		public Button callbutton;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.categorylist_row, null);
			holder = new ViewHolder();
			holder.name = (TextView) vi.findViewById(R.id.clr_name);
			holder.area = (TextView) vi.findViewById(R.id.clr_area);
			holder.phone = (TextView) vi.findViewById(R.id.clr_phone);
			holder.callbutton = (Button) vi.findViewById(R.id.clr_callButton);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		ListModel tempValues = data.get(position);
		holder.name.setText(tempValues.getCompanyName());
		holder.area.setText(tempValues.getAreaName());
		holder.phone.setText(tempValues.getPhoneNumber());
		vi.setOnClickListener(new OnItemClickListener(position, 1));
		holder.callbutton.setOnClickListener(new OnItemClickListener(position, 0));
		return vi;
	}

	private class OnItemClickListener implements OnClickListener {
		private int _pos, _what;

		OnItemClickListener(int position, int what) {
			_pos = position;
			_what = what;
		}

		@Override
		public void onClick(View v) {
			if (what.equalsIgnoreCase("br")) {
				BrandexList sct = (BrandexList) activity;
				sct.onItemClick(_pos, _what);
			} else {
				CategoryListNew sct = (CategoryListNew) activity;
				sct.onItemClick(_pos, _what);
			}
		}
	}
}
