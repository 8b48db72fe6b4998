/*
 * Backs a list view with company rows, inflating one tabitem view per row and handing taps back to
 * the hosting activity. getView reuses recycled views through a ViewHolder stored in the view's
 * tag, then fills and lays out the text fields according to the `what` mode ("notification",
 * "productlist" or anything else). When the list is empty, getCount reports one row so that a
 * single placeholder message is drawn. Each bound row gets its own OnItemClickListener holding
 * that row's values, which casts the activity to HotDeals on click, so the constructor must be
 * given a HotDeals instance.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class HotDealsAdapter extends BaseAdapter implements OnClickListener {

	private Activity activity;
	private ArrayList<ListModel> data;

	/**
	 * Static, so every adapter instance shares it and each constructor call replaces it with an
	 * inflater from its own activity.
	 */
	private static LayoutInflater inflater = null;

	ListModel tempValues = null;
	int i = 0;
	String what = "";

	public HotDealsAdapter(Activity a, ArrayList<ListModel> d) {

		activity = a;
		data = d;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		// An empty list still yields one row, the placeholder built in getView: size 0 gives 1,
		// size 3 gives 3.
		return data.size() <= 0 ? 1 : data.size();
	}

	/**
	 * Returns the position itself rather than the ListModel at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {

			vi = inflater.inflate(R.layout.tabitem, null);

			holder = new ViewHolder();

			holder.text = (TextView) vi.findViewById(R.id.text);
			holder.text1 = (TextView) vi.findViewById(R.id.text1);
			holder.text2 = (TextView) vi.findViewById(R.id.text2);
			holder.text3 = (TextView) vi.findViewById(R.id.text3);
			holder.callbutton = (ImageButton) vi
					.findViewById(R.id.listCallButton);

			// Visibility is decided only when a view is first inflated, so a recycled view keeps
			// whatever `what` was when it was created.
			if (!what.equals("notification")) {
				holder.text1.setVisibility(View.GONE);
			}
			holder.text2.setVisibility(View.GONE);
			holder.text3.setVisibility(View.GONE);
			holder.callbutton.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.next));

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		if (data.size() <= 0) {

			// Placeholder branch: position is always 0 here, and the row's listener carries "0"
			// for every value.
			holder.text.setText("Sorry...No Offers/Deals Available!");

			if (what.equals("notification"))
				holder.text.setText("Sorry..Notification History Not Available!");

			LayoutParams params = holder.text.getLayoutParams();
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;

			holder.text.setLines(1);
			holder.text.setEllipsize(null);
			holder.text.setLayoutParams(params);

			holder.text1.setText(" ");
			holder.text2.setText(" ");
			holder.text3.setText(" ");

			holder.callbutton.setVisibility(View.GONE);

			vi.setOnClickListener(new OnItemClickListener("0", "0", "0", "0"));
		} else {

			// tempValues is an adapter field, so it always holds the last row bound by any getView
			// call.
			tempValues = null;
			tempValues = data.get(position);

			holder.text.setText(tempValues.getCompanyName());
			holder.text1.setText(tempValues.getAreaName());
			holder.text2.setText(tempValues.getPhoneNumber());
			holder.text3.setText(tempValues.getCompanyId());
			holder.text.setLines(1);

			// For Product List
			if (what.equalsIgnoreCase("productlist")) {
				// Product-list mode swaps the first two detail fields, showing the phone number in
				// text1 and the area name in text2.
				holder.text1.setText(tempValues.getPhoneNumber());
				holder.text2.setText(tempValues.getAreaName());
				holder.text1.setVisibility(android.view.View.VISIBLE);
				LayoutParams params = holder.text1.getLayoutParams();
				params.width = LayoutParams.FILL_PARENT;
				params.height = LayoutParams.FILL_PARENT;

				holder.text1.setEllipsize(null);
				holder.text1.setLayoutParams(params);
			} else if (what.equalsIgnoreCase("notification")) {

				holder.callbutton.setVisibility(android.view.View.GONE);
				LayoutParams params = holder.text.getLayoutParams();
				params.width = LayoutParams.FILL_PARENT;
				params.height = LayoutParams.FILL_PARENT;

				holder.text.setEllipsize(null);
				holder.text.setLayoutParams(params);
			} else {

				LayoutParams params = holder.text.getLayoutParams();
				params.width = LayoutParams.FILL_PARENT;
				params.height = LayoutParams.FILL_PARENT;

				holder.text.setEllipsize(null);
				holder.text.setLayoutParams(params);
			}

			// In product-list mode, the call button and the row report different ids: the button
			// sends "0", while a row tap sends the company id, each with area name and phone.
			// Other modes send the company name as both the second and the fourth value.
			if (what.equalsIgnoreCase("productlist")) {
				holder.callbutton.setVisibility(android.view.View.VISIBLE);
				holder.callbutton.setOnClickListener(new OnItemClickListener(
						"0", tempValues.getAreaName(), tempValues
								.getPhoneNumber(), ""));
			
			vi.setOnClickListener(new OnItemClickListener(tempValues	.getCompanyId(), tempValues.getAreaName(), tempValues.getPhoneNumber(), ""));
			
			} else
				vi.setOnClickListener(new OnItemClickListener(tempValues
						.getCompanyId(), tempValues.getCompanyName(),
						tempValues.getPhoneNumber(), tempValues.getCompanyName()));
		}
		return vi;
	}

	/**
	 * Only satisfies the OnClickListener interface; rows and buttons get separate
	 * OnItemClickListener instances instead.
	 */
	public void onClick(View v) {
	}

	/**
	 * Caches the child views found at inflation so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		public TextView text;
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public ImageButton callbutton;
	}

	/**
	 * Captures the row's values when it is bound, not when it is clicked.
	 */
	private class OnItemClickListener implements OnClickListener {
		private String _id;
		private String _offername;
		private String _offertext;
		private String _mallname;

		OnItemClickListener(String id, String offername, String offertext,
				String mallname) {
			_id = id;
			_offername = offername;
			_offertext = offertext;
			_mallname = mallname;
		}

		public void onClick(View arg0) {
			HotDeals sct = (HotDeals) activity;
			sct.onItemClick(_id, _offername, _offertext, _mallname);
		}
	}
}
