// Stand-in for Minecraft's ClientboundSystemChatPacket: a system message for the chat (or the action bar).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.*;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<Object> {
}
