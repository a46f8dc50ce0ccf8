package com.drasania.app;

import L1.B_2;

public enum RouteMode {
    FASTEST,
    SCENIC,
    TRAIN;

    /**
     * Built once from values(), which lists constants in declaration order.
     */
    private static final o3.a_2 entries = B_2.h(values());

    public static o3.a_2 getEntries() {
        return entries;
    }
}
