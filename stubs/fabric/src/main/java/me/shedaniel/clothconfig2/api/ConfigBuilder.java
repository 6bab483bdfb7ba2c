// Stand-in for Cloth Config's ConfigBuilder: collects categories and builds the settings screen.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * In this stub ConfigBuilder is a final class with a private constructor, while in Cloth Config it
 * is an interface whose static create() returns the library's own implementation.
 */
public final class ConfigBuilder {
    private final List<ConfigCategory> categories = new ArrayList<>();
    private Screen parent;
    private Component title = Component.translatable("text.cloth-config.config");
    private Runnable savingRunnable = () -> {
    };

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(Screen parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return ConfigEntryBuilder.create();
    }

    /** Categories are told apart by their title's text. */
    public ConfigCategory getOrCreateCategory(Component key) {
        for (ConfigCategory c : categories) {
            if (c.getCategoryKey().getString().equals(key.getString())) {
                return c;
            }
        }
        ConfigCategory c = new ConfigCategory(key);
        categories.add(c);
        return c;
    }

    public Screen build() {
        return new ClothConfigScreen(parent, title, List.copyOf(categories), savingRunnable);
    }
}
