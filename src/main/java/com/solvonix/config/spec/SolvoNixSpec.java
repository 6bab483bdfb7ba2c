/*
 * Defines the terminal's client config schema with the NeoForge config builder and copies the
 * loaded values into ModConfig. The static block builds every value under a single "general"
 * section and then freezes it into SPEC. applyAll reads those values only once the config is
 * loaded, converts them to plain types and hands them to ModConfig.applyAll in one positional
 * call. FabricConfig below registers SPEC and calls applyAll on loading, on reloading and once
 * right after registering.
 */
package com.solvonix.config.spec;

import com.solvonix.config.BlockListMode;
import com.solvonix.config.ConfigSchema;
import com.solvonix.config.InsertOrder;
import com.solvonix.config.ModConfig;

import java.util.List;
import java.util.function.Predicate;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config schema for the terminal settings. After the config is loaded/reloaded call
 * {@link #applyAll()} to push values into {@link com.solvonix.config.ModConfig}.
 */
public final class SolvoNixSpec {

    /**
     * Element validator for both block-id lists: any entry that is not a String fails validation.
     */
    private static final Predicate<Object> IS_STRING = v -> v instanceof String;

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue MASTER_SWITCH;
    public static final ModConfigSpec.BooleanValue CRAFTING;
    public static final ModConfigSpec.BooleanValue SHOW_RECIPE_BOOK;
    public static final ModConfigSpec.IntValue SCAN_RADIUS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;
    public static final ModConfigSpec.EnumValue<BlockListMode> LIST_MODE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> WHITELIST;
    public static final ModConfigSpec.EnumValue<InsertOrder> INSERT_ORDER;

    static {
        final ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Every key defined before the matching b.pop() lands inside the "general" section, so a
        // new setting must be added between this push and that pop.
        b.comment("Portable Terminal settings.").push("general");

        MASTER_SWITCH = b.comment("Turns the whole mod off when false.")
                .translation(ConfigSchema.translationKey("master_switch"))
                .define("master_switch", true);

        // The "Range 0-128." text is only a comment; the real bounds come from the ConfigSchema
        // constants, so changing one does not change the other.
        SCAN_RADIUS = b.comment("Container scan radius in blocks.", "Range 0-128.")
                .translation(ConfigSchema.translationKey("scan_radius"))
                .defineInRange("scan_radius", ConfigSchema.DEFAULT_SCAN_RADIUS,
                        ConfigSchema.MIN_SCAN_RADIUS, ConfigSchema.MAX_SCAN_RADIUS);

        CRAFTING = b.comment("Shows a 3x3 crafting grid between the terminal and the player inventory.",
                        "Reopen the terminal after changing this.")
                .translation(ConfigSchema.translationKey("crafting_enabled"))
                .define("crafting_enabled", true);

        SHOW_RECIPE_BOOK = b.comment("Shows the vanilla recipe book button in the crafting grid.")
                .translation(ConfigSchema.translationKey("show_recipe_book"))
                .define("show_recipe_book", true);

        // The default is an empty list, so a fresh config applies no block filtering.
        BLACKLIST = b.comment("Block ids the terminal ignores, for example minecraft:furnace.")
                .translation(ConfigSchema.translationKey("blacklist"))
                .defineListAllowEmpty("blacklist", List.of(), () -> "", IS_STRING);

        // Only one list is active at a time; applyAll turns this enum into a single whitelist
        // flag.
        LIST_MODE = b.comment("Which list decides what the terminal may scan.",
                        "BLACKLIST = everything except the ignored blocks, WHITELIST = only the allowed blocks.")
                .translation(ConfigSchema.translationKey("list_mode"))
                .defineEnum("list_mode", BlockListMode.BLACKLIST);

        WHITELIST = b.comment("Block ids the terminal scans in whitelist mode, for example minecraft:chest.")
                .translation(ConfigSchema.translationKey("whitelist"))
                .defineListAllowEmpty("whitelist", List.of(), () -> "", IS_STRING);

        INSERT_ORDER = b.comment("Which container gets items first when inserting.",
                        "NEAREST = closest first, FARTHEST = farthest first, COORDINATES = by block position.")
                .translation(ConfigSchema.translationKey("insert_order"))
                .defineEnum("insert_order", InsertOrder.NEAREST);

        b.pop();
        // Must run last: build() freezes the definitions made above, so values added after this
        // line are not part of SPEC.
        SPEC = b.build();
    }

    private SolvoNixSpec() {}

    /** Pushes every value of this spec into {@link ModConfig}. Call after load and reload. */
    public static void applyAll() {
        // The spec values are only readable once the config has been loaded.
        if (!SPEC.isLoaded()) {
            // Returning early leaves ModConfig unchanged; the loading event calls this again once
            // the file has been read.
            return;
        }
        // Arguments are positional, so their order must match ModConfig.applyAll even though
        // crafting and recipe book come last here. List.copyOf passes snapshots that later list
        // edits cannot change, WHITELIST mode becomes true, and the insert order is passed as its
        // enum name.
        ModConfig.applyAll(
                MASTER_SWITCH.get(),
                SCAN_RADIUS.get(),
                List.copyOf(BLACKLIST.get()),
                LIST_MODE.get() == BlockListMode.WHITELIST,
                List.copyOf(WHITELIST.get()),
                INSERT_ORDER.get().name(),
                CRAFTING.get(),
                SHOW_RECIPE_BOOK.get()
        );
    }
}
