/*
 * Starts the Fabric side once and checks its registrations, then opens the terminal in a sample
 * world with an extra block reachable only through the Transfer API. The @BeforeAll step writes a
 * client state file before launching, so the launch reads it, and records the loaded values in
 * loadedState; if the loader is already running from an earlier test class nothing is written and
 * that check is skipped. The same step registers a crate block and its block entity type once per
 * JVM and hooks the crate's storage into ItemStorage.SIDED, which
 * graveKeyOpensTerminalListingNearbyItems then relies on.
 */
package com.solvonix.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.solvonix.TestGame;
import com.solvonix.config.ModConfig;
import com.solvonix.config.spec.SolvoNixSpec;
import com.solvonix.menu.ModMenuTypes;
import com.solvonix.menu.SolvoNixMenu;
import com.solvonix.network.OpenTerminalPacket;
import com.solvonix.network.TerminalItemsSyncPacket;
import com.terraformersmc.modmenu.ModMenu;

import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.SimpleItemStorage;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.SampleWorld;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig.Type;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FabricStartTest {
    /** A block whose items only Fabric's Transfer API reaches (its block entity is no Container). */
    static final class Crate extends BlockEntity {
        /**
         * Four slots; setChanged is passed as the change callback, so edits to the storage mark
         * the block entity as changed.
         */
        final SimpleItemStorage items = new SimpleItemStorage(4, this::setChanged);

        Crate(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
            // CRATE_TYPE is read when a crate is built, so it has to be assigned in start() before
            // any crate block is placed.
            super(CRATE_TYPE, pos, state);
        }
    }

    static BlockEntityType<Crate> CRATE_TYPE;
    static Block CRATE;
    /**
     * Stays null when the loader was already running, which switches off the loaded-state check in
     * startRegistersEverything.
     */
    static int[] loadedState; // rows and craft source read from the state file at the start, if this test wrote it

    @BeforeAll
    static void start() throws Exception {
        // The state file only matters if it is written before FabricLauncher.start(), which is
        // when it gets loaded.
        if (!FabricLoader.isRunning()) {
            // The leading comment line is there to check that loading tolerates it; the check at
            // the end of startRegistersEverything expects the rows value 7 to come through.
            Files.writeString(TestGame.gameDir().resolve("config/portable_terminal_client.json"),
                    "// saved by an earlier run\n{ \"terminalRows\": 7, \"craftSource\": 4 }\n");
            FabricLauncher.start();
            loadedState = new int[] {ModConfig.terminalRows, ModConfig.craftSource};
        }
        // The guard stops a second call in the same JVM from registering the fabrictest:crate id
        // twice.
        if (CRATE == null) {
            CRATE = Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("fabrictest", "crate"),
                    new BaseEntityBlock(Block.Properties.of(), () -> CRATE_TYPE));
            CRATE_TYPE = new BlockEntityType<>(Crate::new, Set.of(CRATE));
            // The lookup ignores the side and hands back the crate's own storage for every
            // direction.
            ItemStorage.SIDED.registerForBlockEntity((crate, side) -> crate.items, CRATE_TYPE);
        }
    }

    @Test
    void startRegistersEverything() {
        assertTrue(FabricLoader.getInstance().isModLoaded("solvonix"));
        assertEquals("Portable Terminal", new FabricPlatformHelper().getModDisplayName("solvonix"));
        assertEquals(ModMenuTypes.get(), BuiltInRegistries.MENU.getValue(ModMenuTypes.ID));
        assertTrue(PayloadTypeRegistry.serverboundPlay().isRegistered(OpenTerminalPacket.TYPE));
        assertTrue(PayloadTypeRegistry.clientboundPlay().isRegistered(TerminalItemsSyncPacket.TYPE));
        assertTrue(ServerPlayNetworking.hasReceiver(OpenTerminalPacket.TYPE));
        assertTrue(ClientPlayNetworking.hasReceiver(TerminalItemsSyncPacket.TYPE));
        KeyMapping key = KeyMappingHelper.registered().stream()
                .filter(k -> k.getName().equals("key.solvonix.open_terminal")).findFirst().orElseThrow();
        // Key code 96 is the GLFW grave accent key, the default binding for the open-terminal key.
        assertEquals(InputConstants.Type.KEYSYM.getOrCreate(96), key.getKey());
        assertTrue(MenuScreens.isRegistered(ModMenuTypes.get()));
        assertTrue(ModMenu.FACTORIES.containsKey("solvonix"));
        // The first config tracked for solvonix must be the client config.
        assertEquals(Type.CLIENT, ConfigTracker.INSTANCE.configs("solvonix").get(0).getType());
        assertTrue(SolvoNixSpec.SPEC.isLoaded());
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("solvonix-client.toml")));
        // Only meaningful when this class launched the loader and wrote the state file.
        if (loadedState != null) {
            assertEquals(7, loadedState[0]);
            assertEquals(1, loadedState[1]); // 4 wraps to 1 of three modes
        }
    }

    @Test
    void graveKeyOpensTerminalListingNearbyItems() {
        TestGame.fresh();
        ServerLevel level = TestGame.level();
        SampleWorld.build(level, TestGame.serverPlayer());
        // A position placed so the crate falls inside the scan radius used by the terminal.
        BlockPos cratePos = new BlockPos(1, 64, -2);
        level.setBlockAndUpdate(cratePos, CRATE.defaultBlockState());
        ((Crate) level.getBlockEntity(cratePos)).items.setStack(0, new ItemStack(Items.STICK, 12));

        // The expected totals combine the sample world's containers in range with the crate's 12
        // sticks.
        Map<String, Integer> listed = TestGame.listed(TestGame.openTerminal());
        // The far chest is out of range; the crate joins through its Transfer API storage.
        assertEquals(Map.of("minecraft:cobblestone", 74, "minecraft:oak_planks", 36, "minecraft:oak_log", 32,
                "minecraft:diamond", 8, "minecraft:stick", 12), listed);
        assertInstanceOf(SolvoNixMenu.class, TestGame.serverPlayer().containerMenu);
    }
}
