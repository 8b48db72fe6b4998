package au.com.normerio.justcall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Keyword box of ACKeywordsNew, inflated from the autocomplete layout.
 */
public class CustomAutoCompleteView extends AutoCompleteTextView {

	public boolean iskeyboardvisible = false;

	public CustomAutoCompleteView(Context context) {
		super(context);
	}

	public CustomAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
