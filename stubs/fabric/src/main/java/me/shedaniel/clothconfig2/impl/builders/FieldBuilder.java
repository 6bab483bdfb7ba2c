// Stand-in for Cloth Config's field builders (boolean toggle, int slider, string list share this one).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public final class FieldBuilder<T> {
    private final Component name;
    private final T value;
    private final UnaryOperator<T> clamp;
    private Consumer<T> saveConsumer;

    public FieldBuilder(Component name, T value, UnaryOperator<T> clamp) {
        this.name = name;
        this.value = value;
        this.clamp = clamp;
    }

    /** The reset button's value; the stand-in draws no reset button. */
    public FieldBuilder<T> setDefaultValue(T defaultValue) {
        return this;
    }

    /** Drawn only, so not kept. */
    public FieldBuilder<T> setTooltip(Component... tooltip) {
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(name, value, saveConsumer, clamp);
    }
}
