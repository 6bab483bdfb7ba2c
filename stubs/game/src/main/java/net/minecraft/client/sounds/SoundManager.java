// Stand-in for Minecraft's SoundManager: plays nothing, only counts what was asked.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public int played;

    public void play(SoundInstance sound) {
        played++;
    }
}
