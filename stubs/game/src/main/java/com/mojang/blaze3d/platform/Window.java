// Stand-in for Minecraft's Window: a fixed GUI-scaled size and the set of keys held down (no real window).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    public int guiScaledWidth = 640;
    public int guiScaledHeight = 400;
    /** Key codes currently held; tests and launchers change it. */
    public final Set<Integer> keysDown = new HashSet<>();

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }
}
