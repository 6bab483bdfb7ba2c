// Not a Minecraft class: the stand-in's sample world (containers with items around the player) for launchers and tests.
package net.minecraft.server;

import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;

public final class SampleWorld {
    public static final BlockPos CHEST_A = new BlockPos(2, 64, 0);
    public static final BlockPos CHEST_B = new BlockPos(-2, 64, 1);
    public static final BlockPos BARREL = new BlockPos(0, 64, 3);
    /** Far outside the default scan radius (16) but in a loaded chunk. */
    public static final BlockPos FAR_CHEST = new BlockPos(100, 64, 0);

    private SampleWorld() {}

    /** Puts the player at 0,64,0 with two chests and a barrel nearby and one chest far away. */
    public static void build(ServerLevel level, ServerPlayer player) {
        player.setPos(0, 64, 0);
        placeContainer(level, CHEST_A, Blocks.CHEST, new ItemStack(Items.OAK_LOG, 32), new ItemStack(Items.OAK_PLANKS, 20));
        placeContainer(level, CHEST_B, Blocks.CHEST, new ItemStack(Items.COBBLESTONE, 64), new ItemStack(Items.COBBLESTONE, 10),
                new ItemStack(Items.DIAMOND, 5));
        placeContainer(level, BARREL, Blocks.BARREL, new ItemStack(Items.OAK_PLANKS, 16), new ItemStack(Items.DIAMOND, 3));
        placeContainer(level, FAR_CHEST, Blocks.CHEST, new ItemStack(Items.DIAMOND, 7), new ItemStack(Items.OAK_LOG, 5));
    }

    /** Places a container block and fills its first slots with the stacks; returns its block entity. */
    public static Container placeContainer(Level level, BlockPos pos, Block block, ItemStack... stacks) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        Container container = (Container) level.getBlockEntity(pos);
        for (int i = 0; i < stacks.length; i++) container.setItem(i, stacks[i]);
        return container;
    }
}
