/*
 * Per-tab record of the fragment class and arguments, plus the fragment once TabPagerAdapter
 * creates it.
 */
package com.fendalor.myclouds.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class TabInfo{
    final Class clazz;  
    final Bundle args;  
    Fragment fragment;  
      
    TabInfo(Class clazz, Bundle args){  
        this.clazz = clazz;  
        this.args = args;  
    }  
}
