package com.fendalor.myclouds.activity;

/**
 * Callback with one method that receives a single boolean result.
 */
interface ResultCallback {
  void onResult(final boolean confirmed);
}
