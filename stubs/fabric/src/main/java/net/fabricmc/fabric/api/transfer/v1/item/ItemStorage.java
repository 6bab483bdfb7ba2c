// Stand-in for Fabric Transfer API's ItemStorage: the lookup of item storages offered by blocks.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.Direction;

public final class ItemStorage {
    /** The side is the face asked through; null asks for the whole block. */
    public static final BlockApiLookup<Storage<ItemVariant>, Direction> SIDED = new BlockApiLookup<>();

    private ItemStorage() {
    }
}
