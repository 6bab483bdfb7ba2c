// Stand-in for Just Enough Characters' Match: the text search the mod calls when JEC is loaded (no pinyin here).
package me.towdium.jecharacters.utils;

import java.util.Locale;

public final class Match {
    /** Searches answered, so a caller can see the mod went through JEC. */
    public static int calls;

    private Match() {}

    /** Whether {@code s} contains {@code cs}, ignoring case. */
    public static boolean contains(String s, CharSequence cs) {
        calls++;
        return s.toLowerCase(Locale.ROOT).contains(cs.toString().toLowerCase(Locale.ROOT));
    }
}
