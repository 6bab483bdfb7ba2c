package com.solvonix.client.keybind;

import com.mojang.blaze3d.platform.InputConstants;
import com.solvonix.SolvoNixClient;
import com.solvonix.client.network.ServerTagChecker;
import com.solvonix.config.ModConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class KeyBindHandler {

    /** Identificador estável da categoria de keybinds do terminal. */
    public static final Identifier CATEGORY_ID = Identifier.tryBuild(
            "solvonix", "custom_category");

    private static final String MAPPING_TRANSLATION_KEY = "key.solvonix.open_terminal";

    /**
     * Null until createMapping runs. Until then tick only counts the cooldown down.
     */
    private static KeyMapping openTerminal;
    private static int cooldownTicks = 0;
    private static final int COOLDOWN = 5;

    private KeyBindHandler() {
    }

    /**
     * Cria o KeyMapping na categoria informada e guarda a referência para o tick.
     */
    public static KeyMapping createMapping(KeyMapping.Category category) {
        // 96 = tecla ` (grave)
        openTerminal = new KeyMapping(MAPPING_TRANSLATION_KEY, InputConstants.Type.KEYSYM, 96, category);
        return openTerminal;
    }

    /** Trata o atalho num tick do cliente. Chamado de {@link SolvoNixClient#tick}. */
    public static void tick(Minecraft client) {
        // The cooldown counts down every tick, before the early returns, so it still runs out
        // while the mapping is missing or the shortcut is disabled.
        if (cooldownTicks > 0) {
            cooldownTicks--;
        }
        if (openTerminal == null) {
            return;
        }

        // Atalho desativado pela master switch ou server tag, nada á fazer
        if (!ModConfig.masterSwitch || ServerTagChecker.isModDisabled()) {
            return;
        }

        // Because && short-circuits, consumeClick is not called while the cooldown runs. COOLDOWN
        // = 5 keeps at least 5 ticks between two opens.
        if (cooldownTicks <= 0 && openTerminal.consumeClick()) {
            cooldownTicks = COOLDOWN;
            SolvoNixClient.openTerminal();
        }
    }
}
