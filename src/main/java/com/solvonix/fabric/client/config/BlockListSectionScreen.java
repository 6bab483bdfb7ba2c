/*
 * Adds a single synthetic entry, a button that opens the block list editor, to a config section
 * screen. Pressing the button asks BlockListConfigScreens.createBlockList for the editor, with
 * this section as its parent. A null result means the UI library is missing or the editor could
 * not be built. In that case an alert is shown, and both its OK button and closing it lead back to
 * this section.
 */
package com.solvonix.fabric.client.config;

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

/** The terminal options section with one button underneath them, for opening the block list. */
public final class BlockListSectionScreen extends ConfigurationScreen.ConfigurationSectionScreen {

    private static final String KEY_MISSING_TITLE =
            "gui.solvonix.blocklist.missing_ui.title";
    private static final String KEY_MISSING_BODY = "gui.solvonix.blocklist.missing_ui";

    public BlockListSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig,
                                   Component title) {
        super(parent, type, modConfig, title);
    }

    @Override
    protected Collection<? extends Element> createSyntheticValues() {
        Button openButton = Button.builder(
                Component.translatable(BlockListConfigScreens.KEY_OPEN),
                b -> open()).width(150).build();
        return List.of(new Element(
                Component.translatable(BlockListConfigScreens.KEY_OPEN),
                Component.translatable(BlockListConfigScreens.KEY_OPEN_TOOLTIP),
                openButton));
    }

    private void open() {
        if (minecraft == null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        Screen target = BlockListConfigScreens.createBlockList(this);
        if (target != null) {
            mc.setScreenAndShow(target);
            return;
        }
        // Captured because inside the anonymous AlertScreen below, this would refer to the alert
        // rather than the section.
        Screen section = this;
        mc.setScreenAndShow(new AlertScreen(
                () -> mc.setScreenAndShow(section),
                Component.translatable(KEY_MISSING_TITLE),
                Component.translatable(KEY_MISSING_BODY),
                CommonComponents.GUI_OK, true) {
            // Overridden so that dismissing the alert without pressing OK also returns to the
            // section.
            @Override
            public void onClose() {
                this.minecraft.setScreenAndShow(section);
            }
        });
    }
}
