/*
 * Handler owned by each BaseFragment; it passes messages to the default Handler behaviour and acts
 * on none.
 */
package com.fendalor.myclouds.activity;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final BaseFragment owner;

	MessageHandler(BaseFragment fragment) {
		super();
		owner = fragment;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
	}
}
