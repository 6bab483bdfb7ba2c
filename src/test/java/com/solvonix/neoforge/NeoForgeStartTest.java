/*
 * Starts NeoForge with a client state file in place, then checks what the mod registered: the
 * platform helper, menu type, payloads, menu screen, client config file, key mapping and config
 * screen factory. It then builds the sample world and adds a crate for each NeoForge item API. It
 * confirms that an uncommitted transaction rolls back, opens the terminal by pressing the key and
 * checks the merged diamond count. Last, it opens the config screen from the terminal. placeCrate
 * is also used by NeoForgeItemAccessTest to put items behind a capability only.
 */
package com.solvonix.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;
import com.solvonix.config.ModConfig;
import com.solvonix.menu.ModMenuTypes;
import com.solvonix.network.OpenTerminalPacket;
import com.solvonix.network.TerminalItemsSyncPacket;
import com.solvonix.network.TerminalSlotClickPacket;
import com.solvonix.platform.Services;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.SampleWorld;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.launch.NeoForgeLauncher;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

class NeoForgeStartTest {
    /** Places a block whose block entity is no Container: only a NeoForge item capability exposes its items. */
    static BlockEntityType<BlockEntity> placeCrate(ServerLevel level, BlockPos pos) {
        // The type's factory has to create block entities of the type itself, which does not exist
        // yet. The reference lets the lambda read it later, when a block entity is actually
        // created, after set has run.
        AtomicReference<BlockEntityType<BlockEntity>> type = new AtomicReference<>();
        type.set(new BlockEntityType<>((p, state) -> new BlockEntity(type.get(), p, state), Set.of()));
        // type::get is also read lazily, so the block ends up tied to the type stored above.
        Block block = new BaseEntityBlock(Block.Properties.of(), type::get);
        // The registry name uses only the x coordinate, so every crate placed in one run gets its
        // own x; the callers use 3, -4, 1 and -1.
        Registry.register(BuiltInRegistries.BLOCK, Identifier.tryBuild("test", "crate_" + pos.getX()), block);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return type.get();
    }

    @Test
    void startsAndOpensTheTerminalByTheKey() throws Exception {
        // The state file is read at the start only: written when this test starts NeoForge.
        boolean first = NeoForgeLauncher.getContainer("solvonix") == null;
        // When another test in the same run has already started NeoForge, the container exists,
        // and the file write, start and row check are skipped.
        if (first) {
            Files.writeString(TestGame.gameDir().resolve("config/portable_terminal_client.json"), "{\"terminalRows\": 7}");
            NeoForgeLauncher.start();
            assertEquals(7, ModConfig.terminalRows);
        }
        Minecraft mc = TestGame.fresh();

        // What the two @Mod classes registered on the mod bus.
        assertInstanceOf(NeoForgePlatformHelper.class, Services.PLATFORM);
        assertSame(ModMenuTypes.get(), BuiltInRegistries.MENU.getValue(ModMenuTypes.ID));
        assertTrue(PayloadRegistrar.isRegistered(OpenTerminalPacket.TYPE, true));
        assertTrue(PayloadRegistrar.isRegistered(TerminalSlotClickPacket.TYPE, true));
        assertTrue(PayloadRegistrar.isRegistered(TerminalItemsSyncPacket.TYPE, false));
        // A dedicated server builds the common @Mod class alone: it registers every payload.
        Set<Identifier> registered = new HashSet<>();
        // registerPayloads is private, so it is reached by reflection and invoked on the
        // launcher's live SolvoNixNeoForge instance. The event passed in has a registrar that
        // records ids instead of registering handlers.
        Method registerPayloads = SolvoNixNeoForge.class.getDeclaredMethod("registerPayloads", RegisterPayloadHandlersEvent.class);
        registerPayloads.setAccessible(true);
        registerPayloads.invoke(NeoForgeLauncher.getModInstances().stream()
                .filter(SolvoNixNeoForge.class::isInstance).findFirst().orElseThrow(), new RegisterPayloadHandlersEvent() {
            @Override
            public PayloadRegistrar registrar(String version) {
                // Both directions feed the same set, which keeps each id once, so the count below
                // is of distinct payload types, whichever direction each one was registered in.
                return new PayloadRegistrar(version) {
                    @Override
                    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
                            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
                        registered.add(type.id());
                        return this;
                    }

                    @Override
                    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
                            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
                        return playToServer(type, codec, handler);
                    }
                };
            }
        });
        // Five ids in total, two more than the three checked with isRegistered above.
        assertEquals(5, registered.size());
        assertTrue(MenuScreens.isRegistered(ModMenuTypes.get()));
        assertTrue(Files.exists(FMLPaths.CONFIGDIR.get().resolve("solvonix-client.toml")));
        // Finds the mapping by its translation name; orElseThrow fails the test if no such mapping
        // was added.
        KeyMapping key = mc.options.keyMappings.stream()
                .filter(k -> k.getName().equals("key.solvonix.open_terminal")).findFirst().orElseThrow();
        assertEquals(96, key.getKey().getValue());
        var factory = NeoForgeLauncher.getConfigScreenFactory("solvonix");
        // The factory is called with a null parent screen and must still build a
        // ConfigurationScreen.
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(NeoForgeLauncher.getContainer("solvonix"), null));

        // The sample world plus one crate per NeoForge item API.
        ServerLevel level = TestGame.level();
        SampleWorld.build(level, TestGame.serverPlayer());
        // The transfer-API crate holds 10 diamonds in slot 0 of 4, and the ItemStackHandler crate
        // holds 20 in slot 0 of 2.
        ItemStacksResourceHandler resources = new ItemStacksResourceHandler(4);
        resources.set(0, new ItemStack(Items.DIAMOND, 10));
        Capabilities.Item.BLOCK.registerBlockEntity(placeCrate(level, new BlockPos(1, 64, 2)), (be, side) -> resources);
        ItemStackHandler items = new ItemStackHandler(2);
        items.setStackInSlot(0, new ItemStack(Items.DIAMOND, 20));
        Capabilities.ItemHandler.BLOCK.registerBlockEntity(placeCrate(level, new BlockPos(-1, 64, 2)), (be, side) -> items);

        // A transaction closed without commit rolls back.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(4, resources.extract(0, ItemResource.of(resources.getStack(0)), 4, tx));
        }
        assertEquals(10, resources.getStack(0).getCount());

        key.press();
        mc.runTicks(2);
        SolvoNixScreen screen = assertInstanceOf(SolvoNixScreen.class, mc.screen);
        int diamonds = screen.getMenu().getAggregatedItems().stream()
                .filter(s -> s.is(Items.DIAMOND)).mapToInt(ItemStack::getCount).sum();
        // Besides the sample world, only the two crates hold diamonds, so 5 and 3 come from the
        // sample world and 10 and 20 from the crates: both capability kinds are merged with the
        // other containers.
        assertEquals(5 + 3 + 10 + 20, diamonds);

        // The terminal's config button goes through the platform helper.
        assertTrue(Services.PLATFORM.openConfigScreen(screen));
        assertInstanceOf(ConfigurationScreen.class, mc.screen);
    }
}
