/*
 * Starts the game through ForgeLauncher and checks what the mod registered with Forge. It then
 * builds a fresh world holding a crate block whose items can be reached only through the Forge
 * item-handler capability, and lets the sample run open the terminal. The terminal's aggregated
 * items are summed per item id and compared with expected totals, and a server-bound items sync is
 * checked to leave them unchanged. A creative-order method is then read by reflection after the
 * creative tabs are rebuilt. The config files are written, and their values asserted, only when
 * the mod is not loaded yet.
 */
package com.solvonix.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huziyang.neoconfigurationscreenport.api.ListElements;
import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.compat.SolvoNixJeiPlugin;
import com.solvonix.config.ModConfig;
import com.solvonix.menu.ModMenuTypes;
import com.solvonix.network.TerminalItemsSyncPacket;
import com.solvonix.platform.Services;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import mezz.jei.library.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.launch.ForgeLauncher;
import net.minecraftforge.items.ItemStackHandler;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import org.junit.jupiter.api.Test;

class ForgeStartTest {
    @Test
    @SuppressWarnings("unchecked")
    void startsOnForgeAndOpensTheTerminalByKey() throws Exception {
        // The config and state files are read at the start only: written when this test starts Forge.
        boolean first = !ModList.get().isLoaded("solvonix");
        if (first) {
            // The two files set scan radius 20 and terminal rows 7, the values asserted in the
            // first-start branch below.
            Files.writeString(TestGame.gameDir().resolve("config/solvonix-client.toml"), "[general]\nscan_radius = 20\n");
            Files.writeString(TestGame.gameDir().resolve("config/portable_terminal_client.json"), "{\"terminalRows\": 7}");
        }
        Minecraft mc = ForgeLauncher.start();
        // Read straight after start, before the world setup below, so the checks compare what was
        // loaded from the files.
        int radiusAtStart = ModConfig.scanRadius;
        int rowsAtStart = ModConfig.terminalRows;

        // What the mod registered through Forge.
        assertEquals("Portable Terminal", ModList.get().getModInfoById("solvonix").orElseThrow().getDisplayName());
        assertInstanceOf(ForgePlatformHelper.class, Services.PLATFORM);
        assertEquals(ModMenuTypes.get(), BuiltInRegistries.MENU.getValue(ModMenuTypes.ID));
        assertTrue(MenuScreens.isRegistered(ModMenuTypes.get()));
        assertTrue(mc.options.keyMappings.stream().anyMatch(k -> k.getName().equals("key.solvonix.open_terminal")));
        assertTrue(ForgeConfig.spec().isLoaded());
        if (first) {
            assertEquals(20, radiusAtStart);
            assertEquals(7, rowsAtStart);
        }
        assertNotNull(ListElements.get("solvonix", "general.blacklist"));
        // The mod's plugin must be the first in the JEI runtime's plugin list.
        assertInstanceOf(SolvoNixJeiPlugin.class, JeiRuntime.current().getPlugins().get(0));
        assertInstanceOf(ConfigurationScreen.class,
                ConfigScreenHandler.getScreenFactoryFor("solvonix").orElseThrow().apply(mc, null));

        // In a new world, a crate whose items only an IItemHandler capability exposes joins the terminal too.
        TestGame.fresh();
        // A one-element array breaks the cycle: the block's supplier needs the entity type, and
        // the type needs the block in its valid set, so the supplier and the factory read the slot
        // only after it is filled.
        BlockEntityType<?>[] crateType = new BlockEntityType<?>[1];
        Block crate = Registry.register(BuiltInRegistries.BLOCK, "solvonix_test:crate",
                new BaseEntityBlock(Block.Properties.of(), () -> crateType[0]));
        crateType[0] = new BlockEntityType<>((pos, state) -> new Crate(crateType[0], pos, state), Set.of(crate));
        TestGame.level().setBlockAndUpdate(new BlockPos(1, 64, 1), crate.defaultBlockState());
        Crate placed = (Crate) TestGame.level().getBlockEntity(new BlockPos(1, 64, 1));
        // Nine sticks go straight into the handler, and Crate implements no Container, so the
        // terminal can reach them only through getCapability.
        placed.items.setStackInSlot(0, new ItemStack(Items.STICK, 9));

        // The sample world, the grave key and a few ticks open the terminal with the near containers' items.
        Main.sampleRun(mc);
        SolvoNixScreen screen = assertInstanceOf(SolvoNixScreen.class, mc.screen);
        // Integer::sum merges stacks of one id across containers and slots, so each value is that
        // item's total whatever order the stacks come in.
        Map<String, Integer> items = screen.getMenu().getAggregatedItems().stream().collect(Collectors.toMap(
                s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString(), ItemStack::getCount, Integer::sum));
        // The 9 sticks are the crate's; the other totals come from the world that Main.sampleRun
        // builds.
        assertEquals(Map.of("minecraft:oak_log", 32, "minecraft:oak_planks", 36, "minecraft:cobblestone", 74,
                "minecraft:diamond", 8, "minecraft:stick", 9), items);

        // The items sync goes to the client only: one sent to the server changes nothing.
        ForgeTerminalNetwork.sendToServer(TerminalItemsSyncPacket.fromItemStacks(List.of(new ItemStack(Items.DIRT))));
        // Still the five ids above: the dirt stack sent server-bound never joined the list.
        assertEquals(5, screen.getMenu().getAggregatedItems().size());

        // The warm-up ran before any tab was built; the block list's creative order follows the tabs once they are.
        CreativeModeTabs.tryRebuildTabContents(FeatureFlags.DEFAULT_FLAGS, false, mc.level.registryAccess());
        // The method is looked up by name and made accessible, then invoked with a null receiver
        // as a static call.
        Method creativeOrder = Class.forName("com.solvonix.forge.client.config.ContainerBlockCandidates")
                .getDeclaredMethod("creativeOrder");
        creativeOrder.setAccessible(true);
        Map<?, Integer> order = (Map<?, Integer>) creativeOrder.invoke(null);
        // Both items must be keys, or unboxing the missing value throws; cobblestone must rank
        // lower than dirt.
        assertTrue(order.get(Items.COBBLESTONE) < order.get(Items.DIRT));
    }

    /**
     * Block entity that offers its 9-slot ItemStackHandler only as a capability, so the terminal
     * has to use the capability path to see its items.
     */
    static final class Crate extends BlockEntity implements ICapabilityProvider {
        final ItemStackHandler items = new ItemStackHandler(9);

        Crate(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super(type, pos, state);
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // Only the item-handler capability yields the handler, on any side; the supplier
            // returns the same items field, so stacks set on it are what the capability exposes.
            return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> items).cast() : LazyOptional.empty();
        }
    }
}
