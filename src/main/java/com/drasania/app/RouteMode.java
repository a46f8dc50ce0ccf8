/*
 * Defines the three route choices FASTEST, SCENIC and TRAIN and exposes them as a cached Kotlin
 * EnumEntries list.
 */
package com.drasania.app;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RouteMode {
    FASTEST,
    SCENIC,
    TRAIN;

    private static final EnumEntries<RouteMode> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RouteMode> getEntries() {
        return entries;
    }
}
