// Stand-in for Minecraft's SoundEvent: a named sound (the stand-in plays nothing).
package net.minecraft.sounds;

import net.minecraft.resources.*;

public record SoundEvent(Identifier location) {
}
