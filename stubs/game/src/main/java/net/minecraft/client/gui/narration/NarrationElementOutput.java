// Stand-in for Minecraft's NarrationElementOutput: narration sink (nothing is narrated).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
