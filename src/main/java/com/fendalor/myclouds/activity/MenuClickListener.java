/*
 * Dispatches menu clicks by view id. The history entry opens the history dialog, category entries
 * switch the view's FileCategory, and sort entries set a SortKey, always passing true as the
 * second argument.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.model.SortKey;

class MenuClickListener implements View.OnClickListener {
	final FileBaseView view;

	MenuClickListener(FileBaseView fbv) {
		view = fbv;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// No menu entry maps to Custom or Other, and category_app selects Apk.
		switch (id) {
		case R.id.history:
			view.showHistoryDialog();
			break;
		case R.id.category_all:
			view.setCategory(FileCategory.All);
			break;

		case R.id.category_picture:
			view.setCategory(FileCategory.Picture);
			break;

		case R.id.category_doc:
			view.setCategory(FileCategory.Doc);
			break;

		case R.id.category_video:
			view.setCategory(FileCategory.Video);
			break;

		case R.id.category_music:
			view.setCategory(FileCategory.Music);
			break;

		case R.id.category_app:
			view.setCategory(FileCategory.Apk);
			break;

		case R.id.sort_name:
			view.setSortKey(SortKey.name, true);
			break;

		case R.id.sort_type:
			view.setSortKey(SortKey.type, true);
			break;

		case R.id.sort_size:
			view.setSortKey(SortKey.size, true);
			break;

		case R.id.sort_time:
			view.setSortKey(SortKey.date, true);
			break;
		}
		// This runs after the switch for every id, including unknown ones, so any click closes a
		// showing sort dialog and clears its reference.
		if (view.sortDialog != null && view.sortDialog.isShowing()) {
			view.sortDialog.dismiss();
			view.sortDialog = null;
		}
	}
}
