/*
 * Exercises FabricStorageAccess, which lets the terminal read and move items in storages reachable
 * only through Fabric's Transfer API. The first test places a three-slot bin, takes sticks out
 * through a listed-item click, puts the carried stack back and moves diamonds in from the player's
 * inventory, checking each slot after every step. The second test wraps a single storage view
 * reporting 3,000,000,000 items to check that counts are clamped to the int range.
 */
package com.solvonix.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.item.SimpleItemStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class FabricStorageAccessTest {
    /** A block entity whose items only the Transfer API reaches. */
    static final class Bin extends BlockEntity {
        /**
         * Three slots; the test fills slots 0 and 1 with sticks and expects diamonds to land in
         * slot 2.
         */
        final SimpleItemStorage items = new SimpleItemStorage(3, this::setChanged);

        Bin(BlockPos pos, BlockState state) {
            // The static type must already be assigned when a bin is built, which the registration
            // guard in the test makes sure of.
            super(type, pos, state);
        }
    }

    static BlockEntityType<Bin> type;
    static Block bin;

    @Test
    void transferStorageIsTakenFromAndFilledThroughTheTerminal() {
        TestGame.fresh();
        // Registration runs only on the first call in a JVM, so the solvonix_test:bin id is never
        // registered twice.
        if (bin == null) {
            bin = Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("solvonix_test", "bin"),
                    new BaseEntityBlock(Block.Properties.of(), () -> type));
            type = new BlockEntityType<>(Bin::new, Set.of(bin));
            // The storage lookup ignores the side and always returns the bin's own storage.
            ItemStorage.SIDED.registerForBlockEntity((be, side) -> be.items, type);
        }
        BlockPos pos = new BlockPos(2, 64, 0);
        TestGame.level().setBlockAndUpdate(pos, bin.defaultBlockState());
        SimpleItemStorage items = ((Bin) TestGame.level().getBlockEntity(pos)).items;
        items.setStack(0, new ItemStack(Items.STICK, 40));
        items.setStack(1, new ItemStack(Items.STICK, 30));
        TestGame.serverPlayer().getInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));
        SolvoNixScreen screen = TestGame.openTerminal();

        TestGame.clickListed(screen, new ItemStack(Items.STICK), 0, false);
        // 64 carried means the take spans both slots: all 40 from slot 0 and 24 of the 30 in slot
        // 1, which leaves 6.
        assertEquals(64, screen.getMenu().getCarried().getCount());
        assertTrue(items.getStack(0).isEmpty());
        assertEquals(6, items.getStack(1).getCount());
        TestGame.clickListed(screen, new ItemStack(Items.STICK), 0, false);
        assertTrue(screen.getMenu().getCarried().isEmpty());
        // Putting the 64 back tops up slot 1 from 6 to 64 with 58 sticks, and the remaining 6 go
        // into the now empty slot 0.
        assertEquals(64, items.getStack(1).getCount()); // the matching stack first
        assertEquals(6, items.getStack(0).getCount());

        var hotbar = screen.getMenu().slots.stream().filter(s -> s.getItem().is(Items.DIAMOND)).findFirst().orElseThrow();
        // With the flag set, the click moves the whole diamond stack into the bin; slots 0 and 1
        // hold sticks, so the diamonds go to slot 2.
        TestGame.click(screen, hotbar, 0, true);
        assertEquals(5, items.getStack(2).getCount());
        // 6 + 64 sticks are left across the bin's two stick slots.
        assertEquals(70, TestGame.listed(screen).get("minecraft:stick"));
    }

    /** One view holding more than an int counts. */
    static final class Huge implements Storage<ItemVariant>, StorageView<ItemVariant> {
        /**
         * Insert always refuses and extract always grants the full request, so only the clamping
         * of counts is tested.
         */
        @Override public long insert(ItemVariant resource, long max, TransactionContext tx) { return 0; }
        @Override public long extract(ItemVariant resource, long max, TransactionContext tx) { return max; }
        @Override public boolean isResourceBlank() { return false; }
        @Override public ItemVariant getResource() { return ItemVariant.of(new ItemStack(Items.STONE)); }
        /**
         * Greater than Integer.MAX_VALUE (2,147,483,647), so the count cannot be turned into a
         * stack size without clamping.
         */
        @Override public long getAmount() { return 3_000_000_000L; }
        @Override public Iterator<StorageView<ItemVariant>> iterator() { return List.<StorageView<ItemVariant>>of(this).iterator(); }
    }

    @Test
    void amountsBeyondAnIntAreClamped() {
        FabricStorageAccess access = new FabricStorageAccess(new Huge());
        // The listed stack count is clamped to Integer.MAX_VALUE rather than overflowing.
        assertEquals(Integer.MAX_VALUE, access.get(0).getCount());
        // A 64-item extract goes through unchanged, because the view hands back whatever is asked
        // for.
        assertEquals(64, access.extract(0, 64).getCount());
    }
}
