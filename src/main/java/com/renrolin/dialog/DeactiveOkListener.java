/*
 * Click handler that calls deactiveApp on the dialog's MainActivity first, then dismisses the
 * dialog.
 */
package com.renrolin.dialog;

import android.view.View;

class DeactiveOkListener implements View.OnClickListener {
	final DeactiveDialog dialog;

	DeactiveOkListener(DeactiveDialog deactiveDialog) {
		this.dialog = deactiveDialog;
	}

	public void onClick(View view) {
		this.dialog.mContext.deactiveApp();
		this.dialog.dismiss();
	}

}
