package com.solvonix.config;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

// Modo de aplicação das listas de blocos. A Black List bloqueia as identificações selecionadas;
// a White List só permite os blocos incluídos nela.
public enum BlockListMode implements TranslatableEnum {
    // Modos disponiveis
    BLACKLIST,
    WHITELIST;

    // Nome traduzido do modo
    @Override
    public Component getTranslatedName() {
        // Builds keys such as "config.solvonix.list_mode.blacklist" from the constant
        // name, so renaming a constant changes its translation key.
        return Component.translatable(ConfigSchema.translationKey(ConfigSchema.KEY_LIST_MODE)
                + "."
                + this.name().toLowerCase(Locale.ROOT));
    }
}
