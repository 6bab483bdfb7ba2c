/*
 * Declares the client settings as one ForgeConfigSpec, built once in the static initializer, and
 * copies the loaded values into ModConfig. SolvoNixForge registers spec() as the client config
 * file and calls applyAll on load and on reload. The client tick also calls applyAll after a
 * config screen closes. applyAll does nothing until the spec is loaded, so the order is register,
 * then load, then read.
 */
package com.solvonix.forge;

import com.solvonix.config.BlockListMode;
import com.solvonix.config.ConfigSchema;
import com.solvonix.config.InsertOrder;
import com.solvonix.config.ModConfig;

import java.util.List;
import java.util.function.Predicate;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * All settings for the Forge build, kept in the {@code solvonix-client.toml}
 * spec and copied into {@link ModConfig} by {@link #applyAll()}.
 */
public final class ForgeConfig {
    /**
     * Element check for both block list definitions; it rejects null as well, because instanceof
     * is false for null.
     */
    private static final Predicate<Object> IS_STRING = value -> value instanceof String;

    private static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.BooleanValue MASTER_SWITCH;
    private static final ForgeConfigSpec.BooleanValue CRAFTING;
    private static final ForgeConfigSpec.BooleanValue SHOW_RECIPE_BOOK;
    private static final ForgeConfigSpec.IntValue SCAN_RADIUS;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;
    private static final ForgeConfigSpec.EnumValue<BlockListMode> LIST_MODE;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> WHITELIST;
    private static final ForgeConfigSpec.EnumValue<InsertOrder> INSERT_ORDER;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Every key below sits under general, so its path is general.<name>, such as
        // general.blacklist, which is the path the client registers list elements for. The pop
        // before build closes this section.
        builder.comment("Portable Terminal settings.").push("general");

        MASTER_SWITCH = builder.comment("Turns the whole mod off when false.")
                .translation(ConfigSchema.translationKey("master_switch"))
                .define("master_switch", true);
        // The default and the accepted bounds come from the ConfigSchema constants.
        SCAN_RADIUS = builder.comment("Container scan radius in blocks.", "Range 0-128.")
                .translation(ConfigSchema.translationKey("scan_radius"))
                .defineInRange("scan_radius", ConfigSchema.DEFAULT_SCAN_RADIUS,
                        ConfigSchema.MIN_SCAN_RADIUS, ConfigSchema.MAX_SCAN_RADIUS);
        CRAFTING = builder.comment("Shows a 3x3 crafting grid between the terminal and the player inventory.",
                        "Reopen the terminal after changing this.")
                .translation(ConfigSchema.translationKey("crafting_enabled"))
                .define("crafting_enabled", true);
        SHOW_RECIPE_BOOK = builder.comment("Shows the vanilla recipe book button in the crafting grid.")
                .translation(ConfigSchema.translationKey("show_recipe_book"))
                .define("show_recipe_book", true);
        BLACKLIST = builder.comment("Block ids the terminal ignores, for example minecraft:furnace.")
                .translation(ConfigSchema.translationKey("blacklist"))
                .defineListAllowEmpty("blacklist", List.of(), IS_STRING);
        // The enum is stored by name; applyAll reduces it to a flag that is true only for
        // WHITELIST.
        LIST_MODE = builder.comment("Which list decides what the terminal may scan.",
                        "BLACKLIST = everything except the ignored blocks, WHITELIST = only the allowed blocks.")
                .translation(ConfigSchema.translationKey("list_mode"))
                .defineEnum("list_mode", BlockListMode.BLACKLIST);
        WHITELIST = builder.comment("Block ids the terminal scans in whitelist mode, for example minecraft:chest.")
                .translation(ConfigSchema.translationKey("whitelist"))
                .defineListAllowEmpty("whitelist", List.of(), IS_STRING);
        INSERT_ORDER = builder.comment("Which container gets items first when inserting.",
                        "NEAREST = closest first, FARTHEST = farthest first, COORDINATES = by block position.")
                .translation(ConfigSchema.translationKey("insert_order"))
                .defineEnum("insert_order", InsertOrder.NEAREST);

        builder.pop();
        SPEC = builder.build();
    }

    private ForgeConfig() {}

    public static ForgeConfigSpec spec() {
        return SPEC;
    }

    /** Copies the current spec values into ModConfig. Runs on load and reload. */
    public static void applyAll() {
        // Values are only readable once the spec has been loaded.
        if (!SPEC.isLoaded()) {
            return;
        }
        // Arguments follow the parameter order of ModConfig.applyAll, not the declaration order
        // above, and with several booleans side by side a swap would still compile. List.copyOf
        // hands ModConfig unmodifiable lists. Example: list_mode WHITELIST and insert_order
        // FARTHEST are passed on as true and the string FARTHEST.
        ModConfig.applyAll(
                MASTER_SWITCH.get(),
                SCAN_RADIUS.get(),
                List.copyOf(BLACKLIST.get()),
                LIST_MODE.get() == BlockListMode.WHITELIST,
                List.copyOf(WHITELIST.get()),
                INSERT_ORDER.get().name(),
                CRAFTING.get(),
                SHOW_RECIPE_BOOK.get());
    }
}
