// Stand-in for Minecraft's ServerPlayer: the server's player, opening menus and talking to its client through the connection.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.*;
import net.minecraft.server.network.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
        inventoryMenu.setSynchronizer(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public MinecraftServer getServer() { return server; }

    /** Opens the provider's menu (closing the current one) and tells the client; the menu id, or empty. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
        initMenu(menu);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public void initMenu(AbstractContainerMenu menu) {
        menu.setSynchronizer(this);
        menu.sendAllDataToRemote();
    }

    /** Closes the menu on the server and tells the client; nothing when only the inventory is open. */
    @Override
    public void closeContainer() {
        if (containerMenu == inventoryMenu) return;
        int id = containerMenu.containerId;
        doCloseContainer();
        connection.send(new ClientboundContainerClosePacket(id));
    }

    /** Closes the menu on the server only (the client already closed it). */
    public void doCloseContainer() {
        containerMenu.removed(this);
        inventoryMenu.sendAllDataToRemote();
        containerMenu = inventoryMenu;
    }

    @Override
    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }

    /** Closes a menu that is no longer valid, then syncs the open menu. */
    @Override
    public void tick() {
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
    }
}
