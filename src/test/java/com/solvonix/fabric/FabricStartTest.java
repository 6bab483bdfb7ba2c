package com.solvonix.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.config.ModConfig;
import com.solvonix.config.spec.SolvoNixSpec;
import com.solvonix.menu.ModMenuTypes;
import com.solvonix.menu.SolvoNixMenu;
import com.solvonix.network.OpenTerminalPacket;
import com.solvonix.network.TerminalItemsSyncPacket;
import com.terraformersmc.modmenu.ModMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.SimpleItemStorage;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.SampleWorld;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
        final SimpleItemStorage items = new SimpleItemStorage(4, this::setChanged);

        Crate(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
            super(CRATE_TYPE, pos, state);
        }
    }

    static BlockEntityType<Crate> CRATE_TYPE;
    static Block CRATE;
    static boolean wroteState;
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        if (!FabricLoader.isRunning()) {
            Path dir = Files.createTempDirectory("solvonix-fabric");
            System.setProperty("solvonix.gameDir", dir.toString());
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/portable_terminal_client.json"),
                    "// saved by an earlier run\n{ \"terminalRows\": 7, \"craftSource\": 4 }\n");
            wroteState = true;
        }
        mc = FabricLauncher.start();
        if (CRATE == null) {
            CRATE = Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("fabrictest", "crate"),
                    new BaseEntityBlock(Block.Properties.of(), () -> CRATE_TYPE));
            CRATE_TYPE = new BlockEntityType<>(Crate::new, Set.of(CRATE));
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
        assertEquals(InputConstants.Type.KEYSYM.getOrCreate(96), key.getKey());
        assertTrue(MenuScreens.isRegistered(ModMenuTypes.get()));
        assertTrue(ModMenu.FACTORIES.containsKey("solvonix"));
        assertEquals(Type.CLIENT, ConfigTracker.INSTANCE.configs("solvonix").get(0).getType());
        assertTrue(SolvoNixSpec.SPEC.isLoaded());
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("solvonix-client.toml")));
        if (wroteState) {
            assertEquals(7, ModConfig.terminalRows);
            assertEquals(1, ModConfig.craftSource); // 4 wraps to 1 of three modes
        }
    }

    @Test
    void graveKeyOpensTerminalListingNearbyItems() {
        ServerPlayer player = mc.getServerPlayer();
        ServerLevel level = mc.getConnectedServer().overworld();
        SampleWorld.build(level, player);
        BlockPos cratePos = new BlockPos(1, 64, -2);
        level.setBlockAndUpdate(cratePos, CRATE.defaultBlockState());
        Crate crate = (Crate) level.getBlockEntity(cratePos);
        crate.items.setStack(0, new ItemStack(Items.STICK, 12));
        mc.player.setPos(player.getX(), player.getY(), player.getZ());
        mc.runTicks(6); // past the open cooldown

        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(96));
        mc.runTicks(2);

        SolvoNixScreen screen = assertInstanceOf(SolvoNixScreen.class, mc.screen);
        Map<String, Integer> listed = new TreeMap<>();
        for (ItemStack stack : screen.getMenu().getAggregatedItems()) {
            listed.merge(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), stack.getCount(), Integer::sum);
        }
        // The far chest is out of range; the crate joins through its Transfer API storage.
        assertEquals(Map.of("minecraft:cobblestone", 74, "minecraft:oak_planks", 36, "minecraft:oak_log", 32,
                "minecraft:diamond", 8, "minecraft:stick", 12), listed);
        assertInstanceOf(SolvoNixMenu.class, player.containerMenu);
    }
}
