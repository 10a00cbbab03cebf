/*
 * Lets the user pick a touch icon from a grid built from the touch_icons array. The chosen grid
 * position goes to the listener. That position is the same index that showTouch in
 * EasyTouchService looks up in this array.
 */
package com.renrolin.dialog;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.appls.dollar.assistivetouch.R;
import com.renrolin.adapter.ThemeAdapter;
import com.renrolin.datamodel.DialogSelectListener;
import com.renrolin.easytouch.MainActivity;

import java.util.ArrayList;

/**
 * Grid of the touch icons. The constructor shows the dialog; a tap tells the listener the icon's
 * index in the touch_icons array and closes it.
 */
public class IconSelectDialog extends Dialog {
	MainActivity mContext;
	private DialogSelectListener dialogSelectListener;

	public IconSelectDialog(MainActivity context, int theme) {
		super(context, theme);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.icon_select_dialog);

		ArrayList<Integer> icons = new ArrayList<>();
		TypedArray touchIcons = context.getResources().obtainTypedArray(R.array.touch_icons);
		// Each drawable id is copied out before recycle, since the TypedArray cannot be read
		// afterwards; an entry that is not a resource becomes 0.
		for (int i = 0; i < touchIcons.length(); i++) {
			icons.add(touchIcons.getResourceId(i, 0));
		}
		touchIcons.recycle();

		GridView gridView = (GridView) findViewById(R.id.icon_select_dialog_grid);
		gridView.setAdapter(new ThemeAdapter(context, R.layout.theme_item_layout, icons));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at tap time, so one set after the constructor has already
				// shown the dialog still gets the choice; with none set, the tap only closes the
				// dialog.
				if (dialogSelectListener != null) {
					dialogSelectListener.onSelected(position);
				}
				dismiss();
			}
		});

		show();
	}

	public void setDialogSelectListener(DialogSelectListener listener) {
		dialogSelectListener = listener;
	}

}
