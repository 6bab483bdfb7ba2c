// Stand-in for Minecraft's BlockTags: block tags bound by the stand-in's Bootstrap.
package net.minecraft.tags;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.*;

public final class BlockTags {
    public static final TagKey<Block> LOGS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("logs"));
    public static final TagKey<Block> PLANKS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("planks"));

    private BlockTags() {}
}
