// Stand-in for Minecraft's SoundInstance: a sound to play (nothing is played).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    Object sound();

    float pitch();
}
