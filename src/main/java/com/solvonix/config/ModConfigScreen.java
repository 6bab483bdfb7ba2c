/*
 * Builds a Cloth Config settings screen that edits the static fields of ModConfig through one
 * general category with four entries. Each entry starts from the field's current value, and its
 * save consumer writes the edited value back. The builder's saving runnable, ModConfig::saveState,
 * is registered to persist that state when the user saves.
 */
package com.solvonix.config;

import com.solvonix.menu.SolvoNixLayout;

import java.util.ArrayList;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ModConfigScreen {
    private ModConfigScreen() {
    }

    /**
     * The parent screen is shown again when this screen closes; each call builds a new screen from
     * the values held at that moment.
     */
    public static Screen create(Screen parent) {
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(Component.translatable("config.solvonix.title"))
            .setSavingRunnable(ModConfig::saveState);
        ConfigEntryBuilder entry = builder.entryBuilder();

        ConfigCategory general = builder.getOrCreateCategory(Component.translatable("config.solvonix.category.general"));
        general.addEntry(entry.startBooleanToggle(Component.translatable("config.solvonix.master_switch"), ModConfig.masterSwitch)
            .setDefaultValue(true)
            .setTooltip(Component.translatable("config.solvonix.master_switch.tooltip"))
            .setSaveConsumer(value -> ModConfig.masterSwitch = value)
            .build());
        // The slider limits the radius to 0 through 16, so 0 is a valid choice.
        general.addEntry(entry.startIntSlider(Component.translatable("config.solvonix.scan_radius"), ModConfig.scanRadius, 0, 16)
            .setDefaultValue(8)
            .setTooltip(Component.translatable("config.solvonix.scan_radius.tooltip"))
            .setSaveConsumer(value -> ModConfig.scanRadius = value)
            .build());
        general.addEntry(entry.startIntSlider(Component.translatable("config.solvonix.terminal_rows"), ModConfig.terminalRows, 3, 6)
            .setDefaultValue(4)
            .setTooltip(Component.translatable("config.solvonix.terminal_rows.tooltip"))
            .setSaveConsumer(value -> ModConfig.terminalRows = SolvoNixLayout.clampRows(value))
            .build());
        general.addEntry(entry.startStrList(Component.translatable("config.solvonix.blacklist"), ModConfig.blacklist())
            .setDefaultValue(new ArrayList<>())
            .setTooltip(Component.translatable("config.solvonix.blacklist.tooltip"))
            .setSaveConsumer(value -> {
                // Clearing and refilling keeps the same list object that ModConfig.blacklist()
                // returns, so any other holder of that list sees the new entries.
                ModConfig.blacklist().clear();
                ModConfig.blacklist().addAll(value);
            })
            .build());

        return builder.build();
    }
}
