// Stand-in for Cloth Config's config list entry: a named value edited on the screen, saved through its consumer.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

public class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final Consumer<T> saveConsumer;
    private final UnaryOperator<T> clamp;
    private T value;

    public AbstractConfigListEntry(Component fieldName, T value, Consumer<T> saveConsumer, UnaryOperator<T> clamp) {
        this.fieldName = fieldName;
        this.clamp = clamp;
        this.value = clamp.apply(value);
        this.saveConsumer = saveConsumer;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    /** What the player's edit on the screen does (sliders clamp to their range). */
    public void setValue(T value) {
        this.value = clamp.apply(value);
    }

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
