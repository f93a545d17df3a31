/*
 * Holds one attribute id in IDS, and the constant 0 indexes it.
 */
package com.fendalor.resourceids;

import com.wltx.mycloudclient.R;

public final class ResourceIds {

    public static final int[] IDS = {
        R.attr.ptrHeaderBackground
        };
    public static final int PULL_TO_REFRESH_PTRHEADERBG = 0;
}
