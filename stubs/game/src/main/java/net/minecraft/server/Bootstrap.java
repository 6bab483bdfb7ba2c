// Stand-in for Minecraft's Bootstrap: fills the built-in registries with the vanilla entries and tags once.
package net.minecraft.server;

import java.util.*;
import net.minecraft.core.registries.*;
import net.minecraft.sounds.*;
import net.minecraft.tags.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;

public final class Bootstrap {
    private static boolean started;

    private Bootstrap() {}

    public static void bootStrap() {
        if (started) return;
        started = true;
        Object[] touched = {Blocks.AIR, Items.AIR, BlockEntityType.CHEST, CreativeModeTabs.SEARCH, SoundEvents.UI_BUTTON_CLICK};
        // Each tag holds a single entry in this stub, unlike the game, whose log and plank tags
        // list every wood type.
        BuiltInRegistries.ITEM.setTag(ItemTags.LOGS, List.of(Items.OAK_LOG));
        BuiltInRegistries.ITEM.setTag(ItemTags.PLANKS, List.of(Items.OAK_PLANKS));
        BuiltInRegistries.BLOCK.setTag(BlockTags.LOGS, List.of(Blocks.OAK_LOG));
        BuiltInRegistries.BLOCK.setTag(BlockTags.PLANKS, List.of(Blocks.OAK_PLANKS));
    }
}
