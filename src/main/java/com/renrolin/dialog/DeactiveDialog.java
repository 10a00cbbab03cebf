/*
 * Shows a title-less confirmation dialog from the deactive_dialog layout as soon as it is
 * constructed: cancel only closes it, and OK calls deactiveApp on the MainActivity through the
 * package-private mContext.
 */
package com.renrolin.dialog;

import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.appls.dollar.assistivetouch.R;
import com.renrolin.easytouch.MainActivity;

public class DeactiveDialog extends Dialog {
	MainActivity mContext;

	public DeactiveDialog(MainActivity context, int theme) {
		super(context, theme);
		mContext = context;
		// The title feature must be requested before setContentView, because Android rejects
		// feature requests once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deactive_dialog);

		TextView tvCancel = (TextView) findViewById(R.id.btCancel);
		TextView tvOk = (TextView) findViewById(R.id.btOK);

		tvCancel.setOnClickListener(new DeactiveCancelListener(this));
		tvOk.setOnClickListener(new DeactiveOkListener(this));

		show();
	}

}
