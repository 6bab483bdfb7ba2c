// Stand-in for Minecraft's Items: a handful of vanilla items.
package net.minecraft.world.item;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.locale.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.*;

public final class Items {
    /**
     * Air is an ordinary BlockItem here, while the game gives it its own AirItem class.
     */
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item BARREL = block(Blocks.BARREL);
    public static final Item FURNACE = block(Blocks.FURNACE);
    public static final Item HOPPER = block(Blocks.HOPPER);
    public static final Item STICK = register("stick", "Stick", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", "Diamond", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", "Ender Pearl", new Item(new Item.Properties().stacksTo(16)));

    private Items() {}

    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), null, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, String englishName, Item item) {
        Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(id), item);
        item.builtInRegistryHolder().bindComponents(item.defaultComponents());
        // Names come from this call at registration, whereas the game reads them from its language
        // files.
        if (englishName != null) Language.getInstance().put(item.getDescriptionId(), englishName);
        return item;
    }
}
