package com.fendalor.myclouds.activity;

/**
 * Opens the main screen, then finishes the start screen so that going back does not return to it.
 */
class GoToMainTask implements Runnable {
  final AppStartActivity activity;

  GoToMainTask(final AppStartActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    ActivityNavigator.startActivityClass(this.activity, MainActivity.class);
    this.activity.finish();
  }
}
