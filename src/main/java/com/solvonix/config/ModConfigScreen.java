package com.solvonix.config;

import com.solvonix.menu.SolvoNixLayout;

import java.util.ArrayList;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class ModConfigScreen {
    private ModConfigScreen() {
    }

    /**
     * Builds the config screen, returning to parent when closed.
     */
    public static class_437 create(class_437 parent) {
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(class_2561.method_43471("config.solvonix.title"))
            .setSavingRunnable(ModConfig::save);
        ConfigEntryBuilder entry = builder.entryBuilder();

        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43471("config.solvonix.category.general"));
        general.addEntry(entry.startBooleanToggle(class_2561.method_43471("config.solvonix.master_switch"), ModConfig.masterSwitch)
            .setDefaultValue(true)
            .setTooltip(class_2561.method_43471("config.solvonix.master_switch.tooltip"))
            .setSaveConsumer(value -> ModConfig.masterSwitch = value)
            .build());
        // Radius runs from 0 to 16 inclusive, default 8.
        general.addEntry(entry.startIntSlider(class_2561.method_43471("config.solvonix.scan_radius"), ModConfig.scanRadius, 0, 16)
            .setDefaultValue(8)
            .setTooltip(class_2561.method_43471("config.solvonix.scan_radius.tooltip"))
            .setSaveConsumer(value -> ModConfig.scanRadius = value)
            .build());
        general.addEntry(entry.startIntSlider(class_2561.method_43471("config.solvonix.terminal_rows"), ModConfig.terminalRows, 3, 6)
            .setDefaultValue(4)
            .setTooltip(class_2561.method_43471("config.solvonix.terminal_rows.tooltip"))
            .setSaveConsumer(value -> ModConfig.terminalRows = SolvoNixLayout.clampRows(value))
            .build());
        general.addEntry(entry.startStrList(class_2561.method_43471("config.solvonix.blacklist"), ModConfig.blacklistBlockIds)
            .setDefaultValue(new ArrayList<>())
            .setTooltip(class_2561.method_43471("config.solvonix.blacklist.tooltip"))
            .setSaveConsumer(value -> {
                // Update the existing list in place rather than assigning a new one, so anything
                // holding a reference to it sees the saved ids.
                ModConfig.blacklistBlockIds.clear();
                ModConfig.blacklistBlockIds.addAll(value);
            })
            .build());

        return builder.build();
    }
}
