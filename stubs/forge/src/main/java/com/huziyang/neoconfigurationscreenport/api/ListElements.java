// Stand-in for NeoConfigurationScreen-Port's ListElements: the starting value of a new entry of a list option.
package com.huziyang.neoconfigurationscreenport.api;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class ListElements {
    private static final Map<String, Supplier<?>> NEW_ELEMENTS = new HashMap<>();

    private ListElements() {
    }

    public static void register(String modId, String path, Supplier<?> newElement) {
        NEW_ELEMENTS.put(modId + ":" + path, newElement);
    }

    /** The registered supplier for a list at a dotted path, or null. */
    public static Supplier<?> get(String modId, String path) {
        return NEW_ELEMENTS.get(modId + ":" + path);
    }
}
