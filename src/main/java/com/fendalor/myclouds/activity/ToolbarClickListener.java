/*
 * Routes toolbar, top-bar and file-operation button clicks by view id to FileBaseView methods.
 * Both menu_new_folder and btn_newfolder call createFolder, and both cancel_text and btn_cancel
 * call exitPickMode. Ids not listed do nothing.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.wltx.mycloudclient.R;

class ToolbarClickListener implements View.OnClickListener {
	final FileBaseView view;

	ToolbarClickListener(FileBaseView fbv) {
		view = fbv;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// These two cases pass the clicked view itself on; every other case calls its method with
		// no argument.
		case R.id.back_text:
			view.openFolderFromView(v);
			break;

		case R.id.title_text:
			view.showSortDialog(v);
			break;

		case R.id.edit_text:
			view.enterPickMode();
			break;

		case R.id.cancel_text:
			view.exitPickMode();
			break;

		case R.id.select_all_text:
			view.toggleSelectAll();
			break;

		case R.id.menu_new_folder:
			view.createFolder();
			break;

		case R.id.menu_network:

			view.openWifi();
			break;

		case R.id.menu_switch:
			view.openSwitch();
			break;

		case R.id.menu_more:
			view.openMore();
			break;

		// ****** file operation button ********
		case R.id.btn_newfolder:
			view.createFolder();
			break;

		case R.id.btn_copy:
			view.copySelected();
			break;

		// The move button calls cutSelected; pasting is a separate click on btn_paste.
		case R.id.btn_move:
			view.cutSelected();
			break;

		case R.id.btn_paste:
			view.pasteFiles();
			break;

		case R.id.btn_share:
			view.shareSelected();
			break;

		case R.id.btn_delete:
			view.deleteSelected();
			break;

		case R.id.btn_cancel:
			view.exitPickMode();
			break;
		}
	}

}
