package au.com.normerio.justcall;

import android.app.AlertDialog;
import android.content.Context;

/** A one-button alert; status picks an info (true) or a warning (false) icon. */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, boolean status) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
			.setPositiveButton("OK", null)
			.show();
	}
}
