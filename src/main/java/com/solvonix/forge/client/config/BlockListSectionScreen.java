/*
 * Adds a button row to a config section screen that opens the block-list editor or, when that
 * editor cannot be made, an alert with a hint. createSyntheticValues supplies the extra row, and
 * pressing its button runs open(). open() asks BlockListConfigScreens.createBlockList for the
 * editor. A null result leads to the alert instead, and every way of leaving the alert returns to
 * this same section.
 */
package com.solvonix.forge.client.config;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/**
 * Replacement config section for "Portable Terminal" that keeps all of NPort's
 * generic value editors and appends a button row which opens the Apricity UI
 * block-list editor.
 */
public final class BlockListSectionScreen extends ConfigurationScreen.ConfigurationSectionScreen {

    private static final String KEY_MISSING_TITLE = "gui.solvonix.blocklist.missing_ui.title";
    private static final String KEY_MISSING_BODY = "gui.solvonix.blocklist.missing_ui";

    public BlockListSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
        super(parent, type, modConfig, title);
    }

    @Override
    protected Collection<? extends Element> createSyntheticValues() {
        Button open = Button.builder(Component.translatable(BlockListConfigScreens.KEY_OPEN), pressed -> open())
                .width(150)
                .build();
        // One extra row whose label reuses the button's text key and whose widget is the button
        // built above.
        return List.of(new Element(Component.translatable(BlockListConfigScreens.KEY_OPEN),
                Component.translatable(BlockListConfigScreens.KEY_OPEN_TOOLTIP), open));
    }

    private void open() {
        Minecraft minecraft = Minecraft.getInstance();
        // With no client instance the press does nothing.
        if (minecraft == null) {
            return;
        }
        // Null here means Apricity UI is not loaded or the editor could not be constructed.
        Screen editor = BlockListConfigScreens.createBlockList(this);
        if (editor != null) {
            minecraft.setScreen(editor);
            return;
        }
        // Kept in a local because inside the anonymous alert class below, this refers to the
        // alert, not the section.
        Screen section = this;
        minecraft.setScreen(new AlertScreen(
                () -> Minecraft.getInstance().setScreen(section),
                Component.translatable(KEY_MISSING_TITLE),
                Component.translatable(KEY_MISSING_BODY),
                CommonComponents.GUI_OK,
                true) {
            // Closing the alert without its button still returns to the section.
            @Override
            public void onClose() {
                Minecraft.getInstance().setScreen(section);
            }
        });
    }
}
