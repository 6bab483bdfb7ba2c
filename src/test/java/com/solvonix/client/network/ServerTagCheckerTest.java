/*
 * Checks that server block tags gate the terminal, both through its key and through a direct call
 * to open it. The disable tag refuses it and posts a chat message. The only-singleplayer tag
 * refuses it on a remote server but allows it on the integrated one. Tag changes take effect only
 * after client ticks, which world and the after-each reset supply. Each test ends by showing the
 * terminal opens again once the tag is cleared or the session counts as local.
 */
package com.solvonix.client.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.solvonix.SolvoNixClient;
import com.solvonix.SolvoNixMod;
import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.SampleWorld;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerTagCheckerTest {
    static final TagKey<Block> DISABLE = TagKey.create(Registries.BLOCK, SolvoNixMod.id("portable_terminal_disable"));
    static final TagKey<Block> ONLY_SP = TagKey.create(Registries.BLOCK, SolvoNixMod.id("portable_terminal_only_singleplayer"));

    @AfterEach
    void restore() {
        // Empty both tags, then tick so the client reads them before the next test runs.
        BuiltInRegistries.BLOCK.setTag(DISABLE, List.of());
        BuiltInRegistries.BLOCK.setTag(ONLY_SP, List.of());
        Minecraft.getInstance().runTicks(2);
    }

    static Minecraft world() {
        Minecraft mc = Minecraft.getInstance();
        SampleWorld.placeContainer(TestGame.level(), new BlockPos(2, 64, 0), Blocks.CHEST, new ItemStack(Items.DIAMOND));
        // Six ticks cover both the tag read, which happens every other tick, and the open
        // cooldown.
        mc.runTicks(6); // the tags are read every other tick; the open cooldown runs out
        return mc;
    }

    @Test
    void disableTag() {
        TestGame.fresh();
        BuiltInRegistries.BLOCK.setTag(DISABLE, List.of(Blocks.STONE));
        Minecraft mc = world();
        TestGame.pressKey();
        assertNull(mc.screen);
        // Clearing chat first makes the refusal message the first entry read below.
        mc.gui.getChat().clearMessages(false);
        // Calling the open path directly, not through the key, is refused as well.
        SolvoNixClient.openTerminal();
        assertNull(mc.screen);
        assertEquals("msg.solvonix.server_disabled",
                ((MutableComponent) mc.gui.getChat().getMessages().get(0)).getKey());
        BuiltInRegistries.BLOCK.setTag(DISABLE, List.of());
        // Ticking after the tag is emptied lets the client read it again and the cooldown run out,
        // so the next open succeeds.
        mc.runTicks(6);
        TestGame.openTerminal();
    }

    @Test
    void onlySingleplayerTag() {
        TestGame.fresh();
        BuiltInRegistries.BLOCK.setTag(ONLY_SP, List.of(Blocks.STONE));
        world();
        TestGame.openTerminal(); // the integrated server allows it
        // Switching to a remote server entry makes the session count as not hosted here, so the
        // key then opens nothing.
        Minecraft.startRemote(new ServerData("Remote", "example.net"));
        Minecraft mc = world();
        TestGame.pressKey();
        assertNull(mc.screen);
        mc.setCurrentServer(null); // the same world counted as hosted here again
        mc.runTicks(6);
        assertInstanceOf(SolvoNixScreen.class, TestGame.openTerminal());
    }
}
