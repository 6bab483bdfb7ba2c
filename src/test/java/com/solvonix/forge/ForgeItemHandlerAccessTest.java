/*
 * Checks that the terminal takes from and fills a block entity reachable only through Forge's item
 * handler capability, and that the handler's rules on which items are accepted are respected. A
 * three-slot bin holding 50 sticks is placed next to the player, who also holds 5 diamonds. The
 * test takes half the sticks, puts them back, then tries to move the diamonds into the bin, which
 * refuses them.
 */
package com.solvonix.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvonix.TestGame;
import com.solvonix.client.gui.SolvoNixScreen;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;

class ForgeItemHandlerAccessTest {
    /** A block entity whose items only the item handler capability reaches; it takes no diamonds. */
    static final class Bin extends BlockEntity implements ICapabilityProvider {
        /**
         * Three slots; isItemValid refuses diamonds in every slot, so insertion of diamonds fails.
         */
        final ItemStackHandler items = new ItemStackHandler(3) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return !stack.is(Items.DIAMOND);
            }
        };

        Bin(BlockPos pos, BlockState state) {
            super(type, pos, state);
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // Only the item handler capability is answered and the side is ignored; every other
            // capability gets an empty LazyOptional.
            return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> items).cast() : LazyOptional.empty();
        }
    }

    static BlockEntityType<Bin> type;
    static Block bin;

    @Test
    void itemHandlerIsTakenFromAndFilledThroughTheTerminal() {
        TestGame.fresh();
        // Registration runs only the first time in a JVM, so the solvonix_test:handler_bin id is
        // never registered twice.
        if (bin == null) {
            bin = Registry.register(BuiltInRegistries.BLOCK, "solvonix_test:handler_bin",
                    new BaseEntityBlock(Block.Properties.of(), () -> type));
            type = new BlockEntityType<>(Bin::new, Set.of(bin));
        }
        BlockPos pos = new BlockPos(2, 64, 0);
        TestGame.level().setBlockAndUpdate(pos, bin.defaultBlockState());
        ItemStackHandler items = ((Bin) TestGame.level().getBlockEntity(pos)).items;
        items.setStackInSlot(1, new ItemStack(Items.STICK, 50));
        TestGame.serverPlayer().getInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));
        SolvoNixScreen screen = TestGame.openTerminal();

        // Button 1 takes half of the listed sticks: 25 of the 50 in slot 1.
        TestGame.clickListed(screen, new ItemStack(Items.STICK), 1, false);
        assertEquals(25, screen.getMenu().getCarried().getCount());
        assertEquals(25, items.getStackInSlot(1).getCount());
        // Button 0 puts all 25 carried sticks back, filling slot 1 up to 50 again.
        TestGame.clickListed(screen, new ItemStack(Items.STICK), 0, false);
        assertTrue(screen.getMenu().getCarried().isEmpty());
        assertEquals(50, items.getStackInSlot(1).getCount());

        var hotbar = screen.getMenu().slots.stream().filter(s -> s.getItem().is(Items.DIAMOND)).findFirst().orElseThrow();
        TestGame.click(screen, hotbar, 0, true);
        // The move fails because the handler refuses diamonds, so the hotbar keeps all 5 and slot
        // 0 stays empty.
        assertEquals(5, hotbar.getItem().getCount()); // the handler refuses diamonds
        assertTrue(items.getStackInSlot(0).isEmpty());
        // The listing shows all 50 sticks again after the round trip.
        assertEquals(50, TestGame.listed(screen).get("minecraft:stick"));
    }
}
