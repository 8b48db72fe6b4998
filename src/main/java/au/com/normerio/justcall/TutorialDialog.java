package au.com.normerio.justcall;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

/**
 * First-run hint over the city list. The caller wires btnSkip.
 */
public class TutorialDialog extends Dialog {

	public Button btnSkip;

	public TutorialDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial);
		btnSkip = (Button) findViewById(R.id.btnSkip);
	}
}
