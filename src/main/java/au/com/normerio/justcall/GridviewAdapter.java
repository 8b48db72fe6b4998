package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Home grid tiles. The cells are not clickable, so the GridView's item click gets the taps.
 */
@SuppressLint("InflateParams")
public class GridviewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<GridItems> items;

	public GridviewAdapter(Activity activity, ArrayList<GridItems> items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.gridview_item, null);
			view.imgIcon = (ImageView) convertView.findViewById(R.id.gi_icon);
			view.txtName = (TextView) convertView.findViewById(R.id.gi_name);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		view.imgIcon.setImageResource(items.get(position).icon);
		view.txtName.setText(items.get(position).name);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imgIcon;
		public TextView txtName;
	}
}
