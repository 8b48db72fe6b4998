/*
 * Swaps the stock text widgets inflated from layouts for copies that use one bundled font, in
 * every activity that extends this class. The font is loaded in onCreate, and each view the layout
 * inflater asks for passes through setCustomTypeFaceIfNeeded. A subclass must call super.onCreate
 * before setContentView, or its widgets get a null typeface.
 */
package au.com.normerio.justcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class BaseActivity extends Activity {

    private Typeface helloTypeface;

    private static final String FONT_LOG_CAT_TAG = "FONT";

    // Switches on logging of the views that get the custom typeface
    private static final boolean ENABLE_FONT_LOGGING = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per activity from the app's assets and shared by every widget this activity
        // inflates.
        helloTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
    }

    @Override
    @SuppressLint("Override")
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The parent is not passed on, so both variants build the view the same way.
        final View view = super.onCreateView(name, context, attrs);
        return setCustomTypeFaceIfNeeded(name, attrs, view);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        final View view = super.onCreateView(name, context, attrs);
        return setCustomTypeFaceIfNeeded(name, attrs, view);
    }

    /**
     * Only the bare tag names TextView, EditText and Button match. A tag such as
     * "android.widget.Button", or any other widget, keeps the view from super. The replacement is
     * built from the same attributes, so layout ids and styling still apply.
     */
    protected View setCustomTypeFaceIfNeeded(String name, AttributeSet attrs, View view) {

        View result = null;

        if ("TextView".equals(name)) {
            result = new TextView(this, attrs);
            ((TextView) result).setTypeface(helloTypeface);

            if (ENABLE_FONT_LOGGING) {
                Log.i(FONT_LOG_CAT_TAG, "VIEW SET TEXT: TextView");
            }
        }

        if ("EditText".equals(name)) {
            result = new EditText(this, attrs);
            ((EditText) result).setTypeface(helloTypeface);

            if (ENABLE_FONT_LOGGING) {
                Log.i(FONT_LOG_CAT_TAG, "VIEW SET TEXT: EditText");
            }
        }

        if ("Button".equals(name)) {
            result = new Button(this, attrs);
            ((Button) result).setTypeface(helloTypeface);

            if (ENABLE_FONT_LOGGING) {
                Log.i(FONT_LOG_CAT_TAG, "VIEW SET TEXT: Button");
            }
        }


        // When nothing matched, the view from super is returned; if that is null, LayoutInflater
        // creates the view itself.
        return (result != null) ? result : view;
    }
}
