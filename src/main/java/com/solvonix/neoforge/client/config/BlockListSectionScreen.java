/*
 * Extends a NeoForge config section screen with one synthetic row that holds a button. Clicking it
 * asks BlockListConfigScreens for the block list editor and shows it. If none can be made, an
 * alert appears whose OK and close actions both bring back this section.
 */
package com.solvonix.neoforge.client.config;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/**
 * Config section screen that adds a row with a button opening the block
 * list editor.
 */
public final class BlockListSectionScreen extends ConfigurationScreen.ConfigurationSectionScreen {

    /** Lang keys for the alert shown when the editor cannot be opened. */
    private static final String KEY_MISSING_TITLE =
            "gui.solvonix.blocklist.missing_ui.title";
    private static final String KEY_MISSING_BODY =
            "gui.solvonix.blocklist.missing_ui";

    public BlockListSectionScreen(Screen parent, ModConfig.Type type,
                                  ModConfig modConfig, Component title) {
        super(parent, type, modConfig, title);
    }

    @Override
    protected Collection<? extends ConfigurationScreen.ConfigurationSectionScreen.Element>
            createSyntheticValues() {
        // The button is 150 pixels wide and runs open() on each click.
        Button open = Button.builder(
                        Component.translatable(BlockListConfigScreens.KEY_OPEN),
                        b -> open())
                .width(150)
                .build();

        // A single row is returned, labelled with the same key as the button and carrying its own
        // tooltip key.
        return List.of(new ConfigurationScreen.ConfigurationSectionScreen.Element(
                Component.translatable(BlockListConfigScreens.KEY_OPEN),
                Component.translatable(BlockListConfigScreens.KEY_OPEN_TOOLTIP),
                open));
    }

    private void open() {
        // Nothing can be shown without a live client.
        if (this.minecraft == null) return;
        Minecraft minecraft = Minecraft.getInstance();
        // This is null when Apricity UI is not loaded or the editor could not be constructed.
        Screen blockList = BlockListConfigScreens.createBlockList(this);
        if (blockList != null) {
            minecraft.setScreenAndShow(blockList);
            return;
        }
        // The editor is unavailable: show an alert that returns to this section.
        Screen section = this;
        // The first argument is the action that runs when the alert's button is pressed, and it
        // returns to this section.
        minecraft.setScreenAndShow(new AlertScreen(
                () -> minecraft.setScreenAndShow(section),
                Component.translatable(KEY_MISSING_TITLE),
                Component.translatable(KEY_MISSING_BODY),
                CommonComponents.GUI_OK, true) {
            // Overriding onClose sends a close by Escape back to the section too, rather than
            // leaving the config screens.
            @Override
            public void onClose() {
                this.minecraft.setScreenAndShow(section);
            }
        });
    }
}
