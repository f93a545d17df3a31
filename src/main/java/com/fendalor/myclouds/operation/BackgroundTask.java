package com.fendalor.myclouds.operation;

import android.os.AsyncTask;

class BackgroundTask extends AsyncTask {
    final BaseFileOperations owner;
    final Runnable work;

    BackgroundTask(BaseFileOperations owner, Runnable work) {
        this.owner = owner;
        this.work = work;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // onOperationStart and onOperationEnd run on the worker thread; if work throws, onEnd is skipped.
        owner.listener.onOperationStart();
        synchronized (owner.selection) {
            work.run();
        }
        owner.listener.onOperationEnd();
        return null;
    }
}
