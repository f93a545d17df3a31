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
        // onStart and onEnd run on the worker thread; if work throws, onEnd is skipped.
        owner.listener.onStart();
        synchronized (owner.selection) {
            work.run();
        }
        owner.listener.onEnd();
        return null;
    }
}
