package garronex.example.com.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import garronex.example.com.R;

/**
 * A dark prompt dialog that shows itself as soon as it is built. The caller fills the title and
 * message through Giraffe_AlertCallback, then adds the buttons it wants: a button that was not
 * set stays hidden.
 */
public class Giraffe_AlertDialog extends Dialog {

	private LinearLayout ll_all;
	private ProgressBar progressBar;
	private Button btn_positive, btn_negative;

	public Giraffe_AlertDialog(Context context, Giraffe_AlertCallback callback) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.giraffe_alert_dialog);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		ll_all = (LinearLayout) findViewById(R.id.giraffe_root);
		TextView title = (TextView) findViewById(R.id.giraffe_title);
		progressBar = (ProgressBar) findViewById(R.id.giraffe_progress);
		TextView message = (TextView) findViewById(R.id.giraffe_message);
		btn_positive = (Button) findViewById(R.id.giraffe_positive);
		btn_negative = (Button) findViewById(R.id.giraffe_negative);

		callback.setAlertTitle(title, progressBar);
		callback.setAlertMessage(message);
		show();
	}

	/**
	 * Shows the positive button: buttonCallback sets its look, then positiveButton gets the whole
	 * dialog layout, the button and the progress bar to hook up the click.
	 */
	public void setPositiveButton(Giraffe_AlertButtonCallback buttonCallback,
			Giraffe_PositiveButtonCallback positiveButton) {
		btn_positive.setVisibility(View.VISIBLE);
		buttonCallback.setButtonAttribute(btn_positive);
		positiveButton.setPositiveButtonClick(ll_all, btn_positive, progressBar);
	}

	/** Shows the negative button with the given click listener and look. */
	public void setNegativeButton(View.OnClickListener listener,
			Giraffe_AlertButtonCallback buttonCallback) {
		btn_negative.setVisibility(View.VISIBLE);
		btn_negative.setOnClickListener(listener);
		buttonCallback.setButtonAttribute(btn_negative);
	}

	public interface Giraffe_AlertCallback {
		void setAlertTitle(TextView title, ProgressBar progressBar);

		void setAlertMessage(TextView message);
	}

	public interface Giraffe_AlertButtonCallback {
		void setButtonAttribute(Button button);
	}

	public interface Giraffe_PositiveButtonCallback {
		void setPositiveButtonClick(LinearLayout ll_all, Button button, ProgressBar progressBar);
	}
}
