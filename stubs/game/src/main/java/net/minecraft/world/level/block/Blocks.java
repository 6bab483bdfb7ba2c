// Stand-in for Minecraft's Blocks: a handful of vanilla blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.locale.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.entity.*;

public final class Blocks {
    /**
     * Every block here is a plain Block or BaseEntityBlock, whereas the game uses its own classes,
     * such as AirBlock, ChestBlock and RotatedPillarBlock, with their own behaviour and states.
     */
    public static final Block AIR = register("air", "Air", new Block(Block.Properties.of()));
    public static final Block STONE = register("stone", "Stone", new Block(Block.Properties.of()));
    public static final Block DIRT = register("dirt", "Dirt", new Block(Block.Properties.of()));
    public static final Block COBBLESTONE = register("cobblestone", "Cobblestone", new Block(Block.Properties.of()));
    public static final Block OAK_LOG = register("oak_log", "Oak Log", new Block(Block.Properties.of()));
    public static final Block OAK_PLANKS = register("oak_planks", "Oak Planks", new Block(Block.Properties.of()));
    public static final Block CRAFTING_TABLE = register("crafting_table", "Crafting Table", new Block(Block.Properties.of()));
    public static final Block CHEST = register("chest", "Chest", new BaseEntityBlock(Block.Properties.of(), () -> BlockEntityType.CHEST));
    public static final Block BARREL = register("barrel", "Barrel", new BaseEntityBlock(Block.Properties.of(), () -> BlockEntityType.BARREL));
    public static final Block FURNACE = register("furnace", "Furnace", new BaseEntityBlock(Block.Properties.of(), () -> BlockEntityType.FURNACE));
    public static final Block HOPPER = register("hopper", "Hopper", new BaseEntityBlock(Block.Properties.of(), () -> BlockEntityType.HOPPER));

    private Blocks() {}

    private static Block register(String id, String englishName, Block block) {
        Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(id), block);
        Language.getInstance().put(block.getDescriptionId(), englishName);
        return block;
    }
}
