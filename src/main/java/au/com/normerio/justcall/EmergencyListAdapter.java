/*
 * Binds a list of ListModel entries into rows of the tabitem layout. The text fields and call
 * button are arranged according to the mode string in what. getView caches a row's views in a
 * ViewHolder stored as the view tag, fills them for one entry, and attaches OnItemClickListener
 * instances to the row and the call button. On a click, that listener casts the hosting activity
 * to the type matching the mode and passes it the entry's phone, id, name and rating. what is read
 * both when binding and when clicking, so it has to be set before the list is shown.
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
public class EmergencyListAdapter extends BaseAdapter implements
		OnClickListener {

	private Activity activity;
	private ArrayList<ListModel> data;
	ListModel tempValues = null;
	/**
	 * Static, so it is shared by every adapter instance; each constructor replaces it with the
	 * inflater of its own activity.
	 */
	private static LayoutInflater inflater = null;
	int i = 0;

	/**
	 * Mode string that selects layout and click routing. It is compared case-insensitively against
	 * fixed values such as "emergency", "of", "cr" or "tp", and an unmatched value falls through
	 * to the default branches.
	 */
	String what = "";

	public EmergencyListAdapter(Activity a, ArrayList<ListModel> d) {

		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Reports one row for an empty list so the placeholder text can appear: 0 entries give 1, and
	 * 3 entries give 3.
	 */
	public int getCount() {
		return data.size() <= 0 ? 1 : data.size();
	}

	/**
	 * Returns the position itself rather than the ListModel entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void clearData() {
		data.clear();
	}

	/**
	 * Holds the views found in one inflated row, so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {

		public TextView text, text1, text2, text3;
		public ImageButton callbutton;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;

		if (convertView == null) {

			vi = inflater.inflate(R.layout.tabitem, null);

			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.text);
			holder.text1 = (TextView) vi.findViewById(R.id.text1);
			holder.text2 = (TextView) vi.findViewById(R.id.text2);
			holder.text3 = (TextView) vi.findViewById(R.id.text3);

			holder.callbutton = (ImageButton) vi.findViewById(R.id.listCallButton);

			// Runs only when a row is first inflated, and reads the mode at that moment. A recycled
			// row is given the same visibility again when it is bound to a company below.
			if (what.equalsIgnoreCase("emergency")
					|| what.equalsIgnoreCase("public")) {
				holder.callbutton.setVisibility(View.GONE);
			}

			vi.setTag(holder);
		}

		else {
			holder = (ViewHolder) vi.getTag();
		}

		// Placeholder row for an empty list. Its text depends on the mode, and all secondary
		// fields, the call button and a recycled row's listener are cleared.
		if (data.size() <= 0) {
			holder.text.setText("Please refine your search");

			if (what.equalsIgnoreCase("of")) {
				holder.text.setText("sorry...no offers available!");
			}
			
			holder.text1.setText("");
			holder.text2.setText("");
			holder.text3.setText("");
			holder.callbutton.setVisibility(View.GONE);
			vi.setOnClickListener(null);

		}

		else {
			tempValues = null;
			// Reached only when data is non-empty, so position is a real index; the single
			// placeholder position from getCount never gets here.
			tempValues = data.get(position);
			holder.callbutton.setVisibility(what.equalsIgnoreCase("emergency")
					|| what.equalsIgnoreCase("public") ? View.GONE : View.VISIBLE);

			holder.text.setText(tempValues.getCompanyName());

			// In the "em" mode a non-empty area name is the fax, shown prefixed with "Fax: ".
			// Otherwise text1 shows the area name.
			if (tempValues.getAreaName().length() > 0 && what.equalsIgnoreCase("em")) {
				holder.text1.setText("Fax: "+tempValues.getAreaName());
			} else {
				holder.text1.setText(tempValues.getAreaName());
			}
			holder.text2.setText(tempValues.getPhoneNumber());
			holder.text3.setText(tempValues.getCompanyId());

			// In the "of" mode text2 is collapsed to zero size and hidden. text1 fills the row and
			// shows three to four lines without ellipsizing.
			if (what.equalsIgnoreCase("of")) {

				LayoutParams params0 = holder.text2.getLayoutParams();
				params0.width = 0;
				params0.height = 0;
				holder.text2.setLayoutParams(params0);

				holder.text2.setVisibility(View.GONE);

				LayoutParams params = holder.text1.getLayoutParams();
				params.width = LayoutParams.MATCH_PARENT;
				params.height = LayoutParams.MATCH_PARENT;
				holder.text1.setLines(4);
				holder.text1.setMinLines(3);

				holder.text1.setEllipsize(null);

				holder.text1.setLayoutParams(params);
			} else {
				if (what.equalsIgnoreCase("ho")) {
					holder.text2.setVisibility(View.GONE);

					LayoutParams params = holder.text1.getLayoutParams();
					params.width = LayoutParams.MATCH_PARENT;

					holder.text1.setLayoutParams(params);

				}

			}
			

			// In the emergency and public modes text1 is replaced by the phone number. An entry
			// with a number gets a black title and a visible text1; one without gets an orange
			// title and no text1.
			if (what.equalsIgnoreCase("emergency")
					|| what.equalsIgnoreCase("public")) {

				if (tempValues.getPhoneNumber().length() > 0) {
					holder.text.setTextColor(activity.getResources().getColor(R.color.black));
					holder.text1.setVisibility(View.VISIBLE);
				} else {
					holder.text.setTextColor(activity.getResources().getColor(R.color.orange));
					holder.text1.setVisibility(View.GONE);
				}

				holder.text1.setText(tempValues.getPhoneNumber());
			}

			// Call button: tp and tourist swap its background to the next drawable, cr and app
			// hide it, and every other mode gives it a listener carrying "ca" as the isphone
			// value.
			if (what.equalsIgnoreCase("tp")
					|| what.equalsIgnoreCase("tourist")) {
				holder.callbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.next));
				
			} else {
				if (what.equalsIgnoreCase("cr")) {
					holder.callbutton.setVisibility(View.GONE);
				} else {
					if (what.equalsIgnoreCase("app")) {
						holder.callbutton.setVisibility(View.GONE);
					} else {
						holder.callbutton
						.setOnClickListener(new OnItemClickListener(
								tempValues.getPhoneNumber(), tempValues
										.getCompanyId(), tempValues
										.getCompanyName(), "ca"));

					}
				}
			}


			// Row click: cr and app pass the area name in the phone slot with an empty isphone
			// value, and app also passes the position. All other modes pass phone, id, name, the
			// mode and the rating text.
			if (what.equalsIgnoreCase("cr")) {
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
				LayoutParams params = holder.text1.getLayoutParams();
				params.width = LayoutParams.MATCH_PARENT;

				holder.text1.setLayoutParams(params);

				vi.setOnClickListener(new OnItemClickListener(tempValues
						.getAreaName(), tempValues
						.getCompanyId(), tempValues.getCompanyName(), ""));

			} else if (what.equalsIgnoreCase("app")) {
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
				LayoutParams params = holder.text1.getLayoutParams();
				params.width = LayoutParams.MATCH_PARENT;

				holder.text1.setLayoutParams(params);

				vi.setOnClickListener(new OnItemClickListener(position,
						tempValues.getAreaName(), tempValues
								.getCompanyId(), tempValues.getCompanyName(), ""));

			} else {
				if (what.equalsIgnoreCase("emergency")
						|| what.equalsIgnoreCase("public")) {

					vi.setOnClickListener(new OnItemClickListener(tempValues
							.getPhoneNumber(), tempValues.getCompanyId(),
							tempValues.getCompanyName(), what, tempValues
									.getRating().toString()));
				} else {
					vi.setOnClickListener(new OnItemClickListener(tempValues
							.getPhoneNumber(), tempValues.getCompanyId(),
							tempValues.getCompanyName(), what, tempValues
									.getRating().toString()));
				}

			}

		}
		return vi;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Copies one entry's values at binding time, because tempValues is overwritten for every row
	 * bound afterwards and would point at another entry by click time.
	 */
	private class OnItemClickListener implements OnClickListener {
		private String _phone, _cid, _cname, _isphone, _rating;
		private int _pos;

		/**
		 * Used for the call button and the cr mode; rating defaults to "0" and position to 0.
		 */
		OnItemClickListener(String phone, String cid, String cname,
				String isphone) {
			_phone = phone;
			_cid = cid;
			_cname = cname;
			_isphone = isphone;
			_rating = "0";
			_pos = 0;

		}

		OnItemClickListener(int position, String phone, String cid,
				String cname, String isphone) {
			_phone = phone;
			_pos = position;
			_cid = cid;
			_cname = cname;
			_isphone = isphone;
			_rating = "0";

		}

		/**
		 * An empty rating string is stored as "0", so the activity receives "0" rather than an
		 * empty string.
		 */
		public OnItemClickListener(String phone, String cid, String cname,
				String isphone, String rating) {
			_phone = phone;
			_cid = cid;
			_cname = cname;
			_isphone = isphone;

			if (rating.length() == 0) {
				_rating = "0";

			} else {
				_rating = rating;
			}
			_pos = 0;

		}

		/**
		 * Routes by mode: tp and any unmatched mode go to EmergencyList with the rating, tourist
		 * goes to Tourist without it, and emergency and public go to Emergency. Each cast throws
		 * ClassCastException if the hosting activity is not of the matching type.
		 */
		@Override
		public void onClick(View v) {
			if (what.equalsIgnoreCase("tp")) {
				EmergencyList scr = (EmergencyList) activity;
				scr.onItemClick(_phone, _cid, _cname, _isphone, _rating);
			} else {
				if (what.equalsIgnoreCase("tourist")) {
					Tourist tp = (Tourist) activity;
					tp.onItemClick(_phone, _cid, _cname, _isphone);
				} else {
					if (what.equalsIgnoreCase("emergency")) {
						Emergency em = (Emergency) activity;
						em.onItemClick(_phone, _cid, _cname, _isphone, _rating);

					} else {
						if (what.equalsIgnoreCase("public")) {
							Emergency em = (Emergency) activity;
							em.onItemClick(_phone, _cid, _cname, _isphone,
									_rating);
						} else {
							EmergencyList scr = (EmergencyList) activity;
							scr.onItemClick(_phone, _cid, _cname, _isphone,
									_rating);

						}
					}
				}
			}

		}
	}
}
