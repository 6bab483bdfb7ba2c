package com.solvonix.config;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

// Ordem de inserção de itens/blocos
public enum InsertOrder implements TranslatableEnum {
    // Ordens disponiveis
    NEAREST,
    FARTHEST,
    COORDINATES;

    // Nome traduzido da ordem
    @Override
    public Component getTranslatedName() {
        // The key is "config.solvonix.insert_order." plus the lower-case name, for example
        // ".nearest". Names must stay equal to the ORDER_* strings.
        return Component.translatable(ConfigSchema.translationKey(ConfigSchema.KEY_INSERT_ORDER)
                + "."
                + this.name().toLowerCase(Locale.ROOT));
    }

}
