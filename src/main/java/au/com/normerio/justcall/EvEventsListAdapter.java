package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Event rows of EvEventsExhib: title and date range; a tap opens the event.
 */
@SuppressLint("InflateParams")
public class EvEventsListAdapter extends BaseAdapter {

	private EvEventsExhib activity;
	private ArrayList<ListModel> data;
	private LayoutInflater inflater;

	public EvEventsListAdapter(EvEventsExhib a, ArrayList<ListModel> d) {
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
		public TextView title, dates;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.evevents_row, null);
			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.evr_title);
			holder.dates = (TextView) vi.findViewById(R.id.evr_dates);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		holder.title.setText(data.get(position).getCompanyName());
		holder.dates.setText(data.get(position).getAreaName());
		vi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onItemClick(position, 1);
			}
		});
		return vi;
	}
}
