// Stand-in for Cloth Config's settings screen: keeps its categories; Save runs every entry's save, then the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Screen parent, Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    public List<AbstractConfigListEntry<?>> getEntries() {
        List<AbstractConfigListEntry<?>> all = new ArrayList<>();
        categories.forEach(c -> all.addAll(c.getEntries()));
        return all;
    }

    @Override
    protected void init() {
        // Only a Save & Quit button is drawn here; Cloth Config's screen also has a cancel button
        // beside it.
        addRenderableWidget(Button.builder(Component.literal("Save & Quit"), b -> {
            saveAll();
            onClose();
        }).bounds(width / 2 - 75, height - 28, 150, 20).build());
    }

    /** What the "Save" button does. */
    public void saveAll() {
        getEntries().forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }
}
