// Stand-in for Minecraft's client (Minecraft): one client with player, level, screen and ticks, joined to an in-JVM server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    /** Holds a ClientLevel; typed Level so that mods' `level instanceof ClientLevel c` compiles on Java 17. */
    public Level level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    /** Run at the start and at the end of every client tick; loaders hook their client tick events here. */
    public final List<Runnable> tickHooks = new ArrayList<>();
    public final List<Runnable> endTickHooks = new ArrayList<>();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private ClientPacketListener connection;
    private MinecraftServer server;
    private ServerData currentServer;

    protected Minecraft() {
        instance = this;
    }

    /** The client, or null before {@link #create()}. */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Creates the client (once) without a world: what exists when mods initialise. */
    public static Minecraft create() {
        return instance != null ? instance : new Minecraft();
    }

    /** Creates the client if needed, starts an integrated server and joins it. */
    public static Minecraft startSingleplayer() {
        Minecraft mc = create();
        mc.join(new MinecraftServer(), null);
        return mc;
    }

    /** Like startSingleplayer, but the client counts as connected to a remote server. */
    public static Minecraft startRemote(ServerData remote) {
        Minecraft mc = create();
        mc.join(new MinecraftServer(true), remote);
        return mc;
    }

    /** Joins the server as a new player; a non-null remote makes it a remote (multiplayer) server. */
    public void join(MinecraftServer server, ServerData remote) {
        setScreen(null);
        ServerPlayer serverPlayer = server.addPlayer(UUID.randomUUID(), "Player");
        this.server = server;
        this.currentServer = remote;
        ClientLevel clientLevel = new ClientLevel();
        this.level = clientLevel;
        this.connection = new ClientPacketListener(this, server, serverPlayer);
        this.player = new LocalPlayer(this, clientLevel, connection, serverPlayer.getUUID(), "Player");
        this.player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        this.gameMode = new MultiPlayerGameMode(connection);
        ServerGamePacketListenerImpl.clientReceiver = connection::handle;
        serverPlayer.initMenu(serverPlayer.inventoryMenu);
    }

    /** The integrated server, or null on a remote server or with no world. */
    public MinecraftServer getSingleplayerServer() {
        return currentServer == null ? server : null;
    }

    /** The remote server's entry, or null in singleplayer. */
    public ServerData getCurrentServer() {
        return currentServer;
    }

    /** Marks the joined server as remote (non-null) or as the integrated server again (null). */
    public void setCurrentServer(ServerData remote) {
        currentServer = remote;
    }

    /** The server this client is joined to, remote or not (stand-in: always in this JVM). */
    public MinecraftServer getConnectedServer() {
        return server;
    }

    /** The server-side player of this client. */
    public ServerPlayer getServerPlayer() {
        return connection == null ? null : connection.serverPlayer();
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void execute(Runnable task) {
        task.run();
    }

    /** Shows the screen (null closes it); closing a menu screen tells the server. */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        screen = newScreen;
        if (old != null && old != newScreen) {
            old.removed();
            if (newScreen == null && player != null && old instanceof AbstractContainerScreen<?> cs
                    && player.containerMenu == cs.getMenu()) {
                player.closeContainer();
            }
        }
        if (newScreen != null) {
            newScreen.added();
            newScreen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void setScreenAndShow(Screen newScreen) {
        setScreen(newScreen);
    }

    /** One client tick: start hooks, the screen's tick, end hooks. */
    public void tick() {
        for (Runnable hook : List.copyOf(tickHooks)) hook.run();
        if (screen != null) screen.tick();
        for (Runnable hook : List.copyOf(endTickHooks)) hook.run();
    }

    /** Runs n game ticks: each a client tick, then a server tick. */
    public void runTicks(int n) {
        for (int i = 0; i < n; i++) {
            tick();
            if (server != null) server.tick();
        }
    }
}
