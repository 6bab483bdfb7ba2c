// Stand-in for Minecraft's Options: the few client settings read by the mod, and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** Key mappings shown in the controls list; loaders append the mods' mappings here. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public int menuBackgroundBlurriness = 0;

    public int getMenuBackgroundBlurriness() {
        return menuBackgroundBlurriness;
    }
}
