/*
 * Checks what pressing the terminal key does: which containers are scanned (radius, blacklist,
 * whitelist), how their items are merged, and in what order the container positions are listed for
 * each insert order. It also covers what the player sees when nothing is in range or the master
 * switch is off, and the five-tick wait after an open. Each case starts from TestGame.fresh,
 * places containers with SampleWorld.placeContainer and reads the result from the opened
 * SolvoNixScreen and its menu.
 */
package com.solvonix.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.config.ConfigSchema;
import com.solvonix.config.ModConfig;
import com.solvonix.menu.SolvoNixMenu;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class OpenTerminalPacketTest {
    private static void place(int x, int y, int z, Block block, ItemStack... stacks) {
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(x, y, z), block, stacks);
    }

    @AfterEach
    void restoreSettings() {
        ModConfig.applyAll(true, ConfigSchema.DEFAULT_SCAN_RADIUS, List.of(), false, List.of(),
                ConfigSchema.DEFAULT_INSERT_ORDER, true, true);
    }

    @Test
    void keyOpensTerminalListingContainersInRangeMerged() {
        TestGame.fresh();
        // Blacklist entries are block ids, so the barrel at x=-3 is left out even though it is
        // nearer than most of the chests.
        ModConfig.blacklist().add("minecraft:barrel");
        place(2, 64, 0, Blocks.CHEST, new ItemStack(Items.DIAMOND, 5), new ItemStack(Items.STICK, 3));
        place(0, 64, -3, Blocks.CHEST, new ItemStack(Items.DIAMOND, 7));
        place(16, 64, 0, Blocks.CHEST, new ItemStack(Items.OAK_LOG, 2)); // on the sphere of radius 16
        place(12, 64, 12, Blocks.CHEST, new ItemStack(Items.STONE, 1)); // in the cube, outside the sphere
        place(17, 64, 0, Blocks.CHEST, new ItemStack(Items.STONE, 2)); // just out of range
        place(-3, 64, 0, Blocks.BARREL, new ItemStack(Items.DIAMOND, 9)); // blacklisted

        SolvoNixScreen screen = TestGame.openTerminal();

        // The two chests' 5 and 7 diamonds merge into a single entry of 12; the barrel's 9 are not
        // added.
        assertEquals(Map.of("minecraft:diamond", 12, "minecraft:stick", 3, "minecraft:oak_log", 2),
                TestGame.listed(screen));
        // Measured from the origin at y 64, the distances are 2, 3 and exactly 16, listed nearest
        // first. The range therefore includes 16 and excludes 12,64,12, which is about 16.97 away.
        assertEquals(List.of(new BlockPos(2, 64, 0), new BlockPos(0, 64, -3), new BlockPos(16, 64, 0)),
                screen.getMenu().getContainerPositions());
        assertInstanceOf(SolvoNixMenu.class, TestGame.serverPlayer().containerMenu);
    }

    @Test
    void whitelistListsOnlyListedBlocks() {
        TestGame.fresh();
        // With whitelist mode on, only listed blocks count: the nearer chest is skipped and only
        // the barrel's sticks appear.
        ModConfig.whitelistMode = true;
        ModConfig.whitelist().add("minecraft:barrel");
        place(2, 64, 0, Blocks.CHEST, new ItemStack(Items.DIAMOND, 5));
        place(0, 64, 3, Blocks.BARREL, new ItemStack(Items.STICK, 4));

        assertEquals(Map.of("minecraft:stick", 4), TestGame.listed(TestGame.openTerminal()));
    }

    @Test
    void insertOrderSortsTheContainers() {
        Minecraft mc = TestGame.fresh();
        // Squared distances from the origin at y 64 are a 17, b 9, c 11 and d 5, which gives the
        // NEAREST order d, b, c, a and the reverse for FARTHEST.
        BlockPos a = new BlockPos(1, 64, 4);
        BlockPos b = new BlockPos(-3, 64, 0);
        BlockPos c = new BlockPos(1, 63, 3);
        BlockPos d = new BlockPos(1, 64, 2);
        for (BlockPos pos : List.of(a, b, c, d)) {
            place(pos.getX(), pos.getY(), pos.getZ(), Blocks.CHEST, new ItemStack(Items.STICK, 1));
        }
        Map<String, List<BlockPos>> expected = Map.of(
                "NEAREST", List.of(d, b, c, a),
                "FARTHEST", List.of(a, c, b, d),
                "COORDINATES", List.of(b, c, d, a)); // by x, then y, then z
        for (var order : expected.entrySet()) {
            // insertOrder is set as a plain string key. Each entry is checked on its own, so the
            // unspecified iteration order of Map.of does not matter.
            ModConfig.insertOrder = order.getKey();
            assertEquals(order.getValue(), TestGame.openTerminal().getMenu().getContainerPositions(), order.getKey());
            mc.setScreen(null);
            // Closing the screen and waiting five ticks runs out the wait after an open, shown in
            // secondPressWaitsFiveTicksAfterAnOpen, so the next openTerminal is not held back.
            mc.runTicks(5);
        }
    }

    @Test
    void noContainerNearSaysSoAndOpensNothing() {
        Minecraft mc = TestGame.fresh();
        mc.gui.getChat().clearMessages(false);
        // The only chest is at distance 17, outside the range of 16 seen in the first case.
        place(17, 64, 0, Blocks.CHEST, new ItemStack(Items.STICK, 1));

        TestGame.pressKey();

        assertNull(mc.screen);
        // Because clearMessages ran above, this must be the only chat line, so any extra or
        // repeated message would fail here.
        assertEquals(List.of("No containers nearby."), mc.gui.getChat().lines());
    }

    @Test
    void masterSwitchOffKeyDoesNothing() {
        Minecraft mc = TestGame.fresh();
        mc.gui.getChat().clearMessages(false);
        ModConfig.masterSwitch = false;
        place(2, 64, 0, Blocks.CHEST, new ItemStack(Items.STICK, 1));

        TestGame.pressKey();
        // The extra ticks give a delayed open time to happen. With the switch off, nothing
        // appears, not even a chat message, and the server keeps the inventory menu open.
        mc.runTicks(6);

        assertNull(mc.screen);
        assertEquals(List.of(), mc.gui.getChat().lines());
        assertEquals(TestGame.serverPlayer().inventoryMenu, TestGame.serverPlayer().containerMenu);
    }

    @Test
    void secondPressWaitsFiveTicksAfterAnOpen() {
        Minecraft mc = TestGame.fresh();
        place(2, 64, 0, Blocks.CHEST, new ItemStack(Items.STICK, 1));
        TestGame.openTerminal(); // opened on the first of two ticks
        mc.setScreen(null);

        TestGame.pressKey(); // ticks 3 and 4
        mc.runTicks(1);
        // After tick 5, four ticks past the open, the press is still held back rather than
        // dropped.
        assertNull(mc.screen);
        mc.runTicks(1); // tick 6: five ticks after the open, the waiting press opens it
        assertInstanceOf(SolvoNixScreen.class, mc.screen);
    }
}
