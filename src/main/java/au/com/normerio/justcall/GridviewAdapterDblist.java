/*
 * Grid adapter whose rows show a title, an image and a select button. The constructor picks the
 * mode. With no mode string, icons are drawable resource ids from listFlag; with one, they are
 * image file paths from listFlagS, decoded on each bind. Row views are reused through ViewHolder
 * tags. Each button click goes to AppsListActivity.onSelectClick with the row position and 0, or
 * otherwise fires an item click on the activity's grid.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GridviewAdapterDblist extends BaseAdapter implements
		OnClickListener {

	private ArrayList<Integer> listFlag;
	private ArrayList<String> listFlagS;
	private Activity activity;
	private ArrayList<String> title;
	private String what="";
	

	public GridviewAdapterDblist(Activity activity,
			ArrayList<Integer> listFlag, ArrayList<String> title
			) {
		super();
		this.listFlag = listFlag;
		this.activity = activity;
		this.title = title;
	}

	public GridviewAdapterDblist(Activity activity,
			ArrayList<String> listFlag, ArrayList<String> title,
			String What) {
		super();
		this.listFlagS = listFlag;
		this.activity = activity;
		this.title = title;
		what = What;
	}

	@Override
	public int getCount() {
		// Counts from the list that matches the mode; in each mode the other list stays null.
		if(what.length()==0)
			return listFlag.size();
		else
			return listFlagS.size();
	}

	@Override
	public Integer getItem(int position) {

		return listFlag.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflator = activity.getLayoutInflater();

		ViewHolder view;

		// Inflates and looks up child views only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {

			view = new ViewHolder();
			convertView = inflator.inflate(R.layout.gridview_row_dblist, null);

			view.imgViewFlag = (ImageView) convertView
					.findViewById(R.id.imageView1);
			view.txtViewTitle = (TextView) convertView
					.findViewById(R.id.textview1);
			view.btnSelectDB = (Button) convertView
					.findViewById(R.id.btnSelectDB);

			convertView.setTag(view);

		} else {
			view = (ViewHolder) convertView.getTag();
		}

		view.txtViewTitle.setText(title.get(position));
		
		if(what.length()==0)
			view.imgViewFlag.setImageResource(listFlag.get(position));
		else {
			// A failed decode clears the image, so a recycled row does not keep showing the
			// previous row's bitmap.
			Bitmap mybitmap = BitmapFactory.decodeFile(listFlagS.get(position)
					.toString());
			if(mybitmap!=null){
				view.imgViewFlag.setImageBitmap(mybitmap);
				
			} else {
				view.imgViewFlag.setImageDrawable(null);
			}
			}
		

		// A fresh listener on every bind ties the button to this row's current position, which
		// changes when views are recycled.
		OnItemClickListener listner = new OnItemClickListener(position, 0);

		view.btnSelectDB.setOnClickListener(listner);

		// returns the view for the current row
		return convertView;

	}

	public static class ViewHolder {
		public TextView txtViewTitle;
		public ImageView imgViewFlag;
		public Button btnSelectDB;
	}

	@Override
	public void onClick(View v) {

	}

	private class OnItemClickListener implements OnClickListener {
		private int mPosition;
		private int mWhat;

		OnItemClickListener(int position, int what) {
			mPosition = position;
			mWhat = what;
		}

		@Override
		public void onClick(View v) {

			// Outside AppsListActivity, the click is redirected as an item click on the grid with
			// id R.id.grid.
			if (activity instanceof AppsListActivity)
				((AppsListActivity) activity).onSelectClick(mPosition, mWhat);
			else
				((GridView) activity.findViewById(R.id.grid)).performItemClick(v, mPosition, 0);

		}

	}
}
