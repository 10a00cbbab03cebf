/*
 * Click handler that closes the UninstallDialog it was given and does nothing else.
 */
package com.renrolin.dialog;

import android.view.View;

class UninstallCancelListener implements View.OnClickListener {
	final UninstallDialog dialog;

	UninstallCancelListener(UninstallDialog uninstallDialog) {
		this.dialog = uninstallDialog;
	}

	public void onClick(View view) {
		this.dialog.dismiss();
	}

}
