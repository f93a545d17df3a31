package com.fendalor.resourceids;

public final class ResourceIds {

    public static final int[] IDS = {
        2130772035
        };
    /**
     * Index into IDS; it must stay in step with the order of that array.
     */
    public static final int PULL_TO_REFRESH_PTRHEADERBG = 0;
}
