package com.fendalor.myclouds.activity;

import android.os.Handler;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.callback.BackHandler;

public abstract class BaseFragment extends TabPageFragment implements BackHandler{
	protected Handler handler;

	public BaseFragment() {
		super();
		// Created in the constructor, so the handler binds to the Looper of the thread that
		// constructs the fragment.
		handler = new MessageHandler(this);
	}

	public void showAlert(String message) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.message);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm_know, new FragmentAlertDismissListener(this));
		builder.create().show();
	}

	@Override
	public boolean onBack() {
		return isBackAllowed();
	}
	/**
	 * Subclasses decide what onBack returns.
	 */
	public abstract boolean isBackAllowed();
}
