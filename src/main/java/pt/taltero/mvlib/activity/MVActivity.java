/*
 * Base activity with helpers that hide or show the soft keyboard for the focused view and tint the
 * status bar on newer Android versions.
 */
package pt.taltero.mvlib.activity;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class MVActivity extends AppCompatActivity {

	/*==============================================================================================================
	 * 		HELPER 	-  Soft Keyboard
	 *==============================================================================================================*/

	public void hideSoftKeyboard() {
		// The window token comes from the focused view, so with nothing focused there is no token
		// and the call does nothing.
		View view = getCurrentFocus();
		if(view!=null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Like hiding, showing is for the focused view, and a keyboard already showing stays.
		View view = getCurrentFocus();
		if(view!=null) inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}


	public void setStatusBarColor(int colorResourceId) {
		// Status bar colouring needs API 21, so on older versions this method does nothing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(colorResourceId));
		}
	}
}
