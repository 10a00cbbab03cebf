/*
 * Click handler that closes the DeactiveDialog it was given and does nothing else.
 */
package com.renrolin.dialog;

import android.view.View;

class DeactiveCancelListener implements View.OnClickListener {
	final DeactiveDialog dialog;

	DeactiveCancelListener(DeactiveDialog deactiveDialog) {
		this.dialog = deactiveDialog;
	}

	public void onClick(View view) {
		this.dialog.dismiss();
	}

}
