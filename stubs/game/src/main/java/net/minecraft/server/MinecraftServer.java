// Stand-in for Minecraft's MinecraftServer: the integrated server with one level and its players, ticked on the calling thread.
package net.minecraft.server;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.item.crafting.*;

public class MinecraftServer {
    /** Run at the end of every tick (loaders hook their server tick events here). */
    public final List<Runnable> tickHooks = new ArrayList<>();
    private final boolean dedicated;
    private final RecipeManager recipeManager;
    private final ServerLevel level;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** The (single-player) player: the last one added. */
    public ServerPlayer player;
    private int tickCount;

    public MinecraftServer() {
        this(false);
    }

    public MinecraftServer(boolean dedicated) {
        Bootstrap.bootStrap();
        this.dedicated = dedicated;
        this.recipeManager = RecipeManager.vanilla();
        this.level = new ServerLevel(this);
    }

    public ServerPlayer addPlayer(UUID uuid, String name) {
        ServerPlayer player = new ServerPlayer(this, level, uuid, name);
        player.setPos(0, 64, 0);
        players.add(player);
        level.players().add(player);
        this.player = player;
        return player;
    }

    public ServerLevel overworld() { return level; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer() { return player; }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    public boolean isDedicatedServer() { return dedicated; }

    public boolean isSingleplayer() { return !dedicated; }

    public void execute(Runnable task) { task.run(); }

    public int getTickCount() { return tickCount; }

    /** Ticks the level (players sync their menus), then the hooks. */
    public void tick() {
        tickCount++;
        level.tick();
        for (Runnable hook : List.copyOf(tickHooks)) hook.run();
    }
}
