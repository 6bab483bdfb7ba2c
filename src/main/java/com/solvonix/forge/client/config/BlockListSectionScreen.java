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
        // The button is the row's only widget; the same key serves as the row's label.
        Button open = Button.m_253074_(Component.m_237115_(BlockListConfigScreens.KEY_OPEN), pressed -> open())
                .m_252780_(150)
                .m_253136_();
        return List.of(new Element(Component.m_237115_(BlockListConfigScreens.KEY_OPEN),
                Component.m_237115_(BlockListConfigScreens.KEY_OPEN_TOOLTIP), open));
    }

    private void open() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) {
            return;
        }
        // Null means Apricity UI is missing or the editor failed, so an alert is shown instead.
        Screen editor = BlockListConfigScreens.createBlockList(this);
        if (editor != null) {
            minecraft.m_91152_(editor);
            return;
        }
        // Captured so both confirming and closing the alert come back to this section, not its
        // parent.
        Screen section = this;
        minecraft.m_91152_(new AlertScreen(
                () -> Minecraft.m_91087_().m_91152_(section),
                Component.m_237115_(KEY_MISSING_TITLE),
                Component.m_237115_(KEY_MISSING_BODY),
                CommonComponents.f_286989_,
                true) {
            // Closing the alert any other way also returns to this section.
            @Override
            public void m_7379_() {
                Minecraft.m_91087_().m_91152_(section);
            }
        });
    }
}
