/*
 * Toggles a row's FileInfo marked flag on click and asks the view to accept the change through
 * updateSelection, then refreshes the view's selection state.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.ImageView;

import com.wltx.mycloudclient.R;

class CheckboxClickListener implements View.OnClickListener {

	final FileBaseView view;

	CheckboxClickListener(FileBaseView fbv) {
		view = fbv;
	}

	@Override
	public void onClick(View v) {
		ImageView checkbox = (ImageView) v
				.findViewById(R.id.file_checkbox);
		assert checkbox != null && checkbox.getTag() != null;
		com.fendalor.myclouds.model.FileInfo file = (com.fendalor.myclouds.model.FileInfo) checkbox.getTag();
		file.marked = !file.marked;// 复选框状态发生了变化
		boolean updateOk = view.updateSelection(file);
		if (updateOk) {
			int id = file.marked ? R.drawable.btn_check_on
					: R.drawable.btn_check_off;
			checkbox.setImageResource(id);
		} else {
			// updateSelection refused the change, so the flag is flipped back and the checkbox
			// image keeps its old state.
			file.marked = !file.marked;
		}
		view.refreshSelectionState();
	}
}
