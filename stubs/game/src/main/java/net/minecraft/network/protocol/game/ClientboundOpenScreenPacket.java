// Stand-in for Minecraft's ClientboundOpenScreenPacket: tells the client to open a menu's screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.*;
import net.minecraft.world.inventory.*;

public class ClientboundOpenScreenPacket implements Packet<Object> {
    private final int containerId;
    private final MenuType<?> type;
    private final Component title;

    public ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) {
        this.containerId = containerId;
        this.type = type;
        this.title = title;
    }

    public int getContainerId() { return containerId; }

    public MenuType<?> getType() { return type; }

    public Component getTitle() { return title; }
}
