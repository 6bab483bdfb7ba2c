// Stand-in for Cloth Config's ConfigEntryBuilder: starts the entry builders the mod uses.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {
    public static ConfigEntryBuilder create() {
        return new ConfigEntryBuilder();
    }

    public FieldBuilder<Boolean> startBooleanToggle(Component name, boolean value) {
        return new FieldBuilder<>(name, value, v -> v);
    }

    public FieldBuilder<Integer> startIntSlider(Component name, int value, int min, int max) {
        return new FieldBuilder<>(name, value, v -> Math.max(min, Math.min(max, v)));
    }

    /** The entry edits a copy, so the caller's list only changes when the entry saves. */
    public FieldBuilder<List<String>> startStrList(Component name, List<String> value) {
        return new FieldBuilder<>(name, new ArrayList<>(value), v -> new ArrayList<>(v));
    }
}
