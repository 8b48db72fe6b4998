package au.com.normerio.justcall;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomAlert extends Dialog {

	TextView title, message;
	Button positiveButton, negativeButton;
	LinearLayout buttons;
	CheckBox chkExitWithoutUpdate;
	Typeface typeface_regular,typeface_bold;
	public CustomAlert(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.custom_alert);
		
		title = (TextView)findViewById(R.id.title);
		message = (TextView)findViewById(R.id.message);
		positiveButton = (Button)findViewById(R.id.positiveButton);
		negativeButton = (Button)findViewById(R.id.negativeButton);
		buttons = (LinearLayout)findViewById(R.id.dialogBtnContainer);
		chkExitWithoutUpdate=(CheckBox)findViewById(R.id.chkExitWithoutUpdate);
	}
	
	/**
	  * Set the Dialog title from resource
	  * @param titleId
	  */
	 @Override
	 public void setTitle(int titleId)
	 {
	  title.setText(titleId);
	 }

	 /**
	  * Set the Dialog title from String
	  * @param titleString
	  */
	 public void setTitle(String titleString)
	 {
	  title.setText(titleString);
	 }

	 /**
	  * Set the Dialog message from resource
	  * @param messageId
	  */
	 public void setMessage(int messageId)
	 {
		 message.setVisibility(View.VISIBLE);
		 message.setText(messageId);
	 }

	 /**
	  * Set the Dialog message from String
	  * @param messageString
	  */
	 public void setMessage(String messageString)
	 {
		 message.setVisibility(View.VISIBLE);
		 message.setText(messageString);
	 }

	 /**
	  * Add a custom content view to the Dialog,
	  * placed as the second child of the parent layout.
	  * @param view
	  */
	 public void setView(View view)
	 {
		 LinearLayout parent =   (LinearLayout)findViewById(R.id.customAlertParent);
		 parent.addView(view, 1, new LinearLayout.LayoutParams(
				    LinearLayout.LayoutParams.MATCH_PARENT,  
				    0,1));
	  
	 }

	 
	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}


}
