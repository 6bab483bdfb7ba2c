package com.solvonix;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.blaze3d.platform.InputConstants;
import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.config.ConfigSchema;
import com.solvonix.config.ModConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Shared set-up of the tests: the mod started on the loader on the class path, a fresh world, the key. */
public final class TestGame {
    private static final String[] LAUNCHERS = {
        "net.fabricmc.loader.launch.FabricLauncher",
        "net.minecraftforge.fml.launch.ForgeLauncher",
        "net.neoforged.fml.launch.NeoForgeLauncher"
    };

    private static Minecraft started;
    private static Path gameDir;

    private TestGame() {}

    /** Starts the loader once, then joins a new world with the player at 0,64,0 and default settings. */
    public static Minecraft fresh() {
        if (started == null) {
            gameDir();
            for (String launcher : LAUNCHERS) {
                try {
                    started = (Minecraft) Class.forName(launcher).getMethod("start").invoke(null);
                    break;
                } catch (ClassNotFoundException notThisLoader) {
                    // Only one loader's stand-in is on the class path.
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Minecraft.startSingleplayer();
        ModConfig.applyAll(true, ConfigSchema.DEFAULT_SCAN_RADIUS, List.of(), false, List.of(),
                ConfigSchema.DEFAULT_INSERT_ORDER, true, true);
        ModConfig.terminalRows = ConfigSchema.DEFAULT_TERMINAL_ROWS;
        ModConfig.craftSource = ConfigSchema.DEFAULT_CRAFT_SOURCE;
        ModConfig.clearDestination = ConfigSchema.DEFAULT_CLEAR_DEST;
        KeyMapping.ALL.forEach(k -> { while (k.consumeClick()) { } }); // no press left from a test before
        started.runTicks(6); // past the open cooldown
        return started;
    }

    /** The game directory the tests start the loader in: a new temporary one, with its config folder. */
    public static Path gameDir() {
        if (gameDir == null) {
            try {
                gameDir = Files.createDirectories(Files.createTempDirectory("solvonix-game").resolve("config")).getParent();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (String key : List.of("solvonix.gameDir", "forge.gameDir", "neoforge.gameDir")) {
                System.setProperty(key, gameDir.toString());
            }
        }
        return gameDir;
    }

    public static ServerLevel level() {
        return Minecraft.getInstance().getConnectedServer().overworld();
    }

    public static ServerPlayer serverPlayer() {
        return Minecraft.getInstance().getServerPlayer();
    }

    /** Presses the terminal key (grave) and ticks twice. */
    public static void pressKey() {
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(96));
        Minecraft.getInstance().runTicks(2);
    }

    /** Presses the key and returns the terminal screen it opened. */
    public static SolvoNixScreen openTerminal() {
        pressKey();
        return assertInstanceOf(SolvoNixScreen.class, Minecraft.getInstance().screen);
    }

    /** The terminal's list as item id to count. */
    public static Map<String, Integer> listed(SolvoNixScreen screen) {
        Map<String, Integer> listed = new TreeMap<>();
        for (ItemStack stack : screen.getMenu().getAggregatedItems()) {
            listed.merge(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), stack.getCount(), Integer::sum);
        }
        return listed;
    }

    /** Clicks a widget of the screen with the left mouse button. */
    public static void press(Screen screen, AbstractWidget widget) {
        MouseButtonEvent event = new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, 0);
        screen.mouseClicked(event, false);
        screen.mouseReleased(event);
    }

    /** Clicks the middle of a slot of the open terminal with a mouse button, Shift held or not. */
    public static void click(SolvoNixScreen screen, Slot slot, int button, boolean shift) {
        try {
            var left = AbstractContainerScreen.class.getDeclaredField("leftPos");
            var top = AbstractContainerScreen.class.getDeclaredField("topPos");
            left.setAccessible(true);
            top.setAccessible(true);
            MouseButtonEvent event = new MouseButtonEvent(left.getInt(screen) + slot.x + 8,
                    top.getInt(screen) + slot.y + 8, button, shift ? MouseButtonEvent.SHIFT : 0);
            screen.mouseClicked(event, false);
            screen.mouseReleased(event);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the first terminal slot showing the item (same components). */
    public static void clickListed(SolvoNixScreen screen, ItemStack like, int button, boolean shift) {
        click(screen, screen.getMenu().getTerminalSlots().stream()
                .filter(s -> ItemStack.isSameItemSameComponents(s.getItem(), like)).findFirst().orElseThrow(), button, shift);
    }
}
