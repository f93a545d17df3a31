package com.fendalor.myclouds.activity;

import android.support.v4.app.Fragment;

/**
 * Base class for tab pages: each page must implement refresh, and the other hooks do nothing
 * unless a page overrides them.
 */
public abstract class TabPageFragment extends Fragment {
  public abstract void refresh();
  
  public void onCardChanged(final int cardMode) {
  }
  
  public void setCardMode(final boolean mounted) {
  }
  
  public void ensureSmbSession() {
  }

  public void onTabSelected() {
  }
}
