// Stand-in for NeoForge's TranslatableEnum: an enum whose config screen label is translated.
package net.neoforged.neoforge.common;

import net.minecraft.network.chat.Component;

public interface TranslatableEnum {
    Component getTranslatedName();
}
