// Stand-in for Minecraft's LocalPlayer: the client's player with its own inventory and open menu.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, UUID uuid, String name) {
        super(level, uuid, name);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    /** Shown in the client chat. */
    @Override
    public void sendSystemMessage(Component message) {
        minecraft.gui.getChat().addMessage(message);
    }

    /** Closes the open menu here and tells the server. */
    @Override
    public void closeContainer() {
        int id = containerMenu.containerId;
        boolean open = containerMenu != inventoryMenu;
        clientSideCloseContainer();
        if (open) connection.sendContainerClose(id);
    }

    /** Back to the inventory menu and no screen (the screen's removed() tells the menu). */
    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
        if (minecraft.screen instanceof AbstractContainerScreen<?>) minecraft.setScreen(null);
    }
}
