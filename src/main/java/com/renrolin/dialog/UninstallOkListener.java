/*
 * Click handler that calls uninstallApp on the dialog's MainActivity first, then dismisses the
 * dialog it was given.
 */
package com.renrolin.dialog;

import android.view.View;

class UninstallOkListener implements View.OnClickListener {
	final UninstallDialog dialog;

	UninstallOkListener(UninstallDialog uninstallDialog) {
		this.dialog = uninstallDialog;
	}

	public void onClick(View view) {
		this.dialog.mContext.uninstallApp();
		this.dialog.dismiss();
	}

}
