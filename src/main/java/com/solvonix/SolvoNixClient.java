package com.solvonix;

import com.solvonix.client.keybind.KeyBindHandler;
import com.solvonix.client.network.ServerTagChecker;
import com.solvonix.config.ModConfig;
import com.solvonix.network.OpenTerminalPacket;
import com.solvonix.platform.ClientSender;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolvoNixClient {

    public static final Logger LOGGER = LoggerFactory.getLogger("solvonix");

    /** Destino dos pacotes de sincronização de itens. */
    private static Consumer<List<ItemStack>> syncReceiver;

    /** Carrega o estado salvo do cliente. */
    public static void initClient() {
        ModConfig.loadState();
        LOGGER.info("Portable Terminal client initialised");
    }

    /** Tick do cliente: trata a keybind e consulta a tag de "mod desativado". */
    public static void tick(Minecraft client) {
        KeyBindHandler.tick(client);
        ServerTagChecker.tick(client);
    }

    /** Registra o receptor de pacotes de sincronização. */
    public static void setSyncReceiver(Consumer<List<ItemStack>> receiver) {
        syncReceiver = receiver;
    }

    /** Entrega a sincronização recebida do servidor ao receptor registrado. */
    public static void handleItemsSync(List<ItemStack> items) {
        // Reads the field once so the null check and the call use the same receiver even if
        // setSyncReceiver runs in between. With no receiver registered, the sync is dropped.
        Consumer<List<ItemStack>> receiver = syncReceiver;
        if (receiver != null) {
            receiver.accept(items);
        }
    }

    /** Pede ao servidor que abra o terminal com as preferências do cliente. */
    public static void openTerminal() {
        Minecraft client = Minecraft.getInstance();
        // No player or level means the client is not in a world, so nothing is sent.
        if (client.player == null || client.level == null) {
            return;
        }
        // Servidor com a mod desativada: não abre o terminal, avisa o jogador.
        if (ServerTagChecker.isModDisabled()) {
            client.player.sendSystemMessage(Component.translatable("msg.solvonix.server_disabled"));
            return;
        }
        // Sends the client's rows, craft source, clear destination and crafting flag as they are
        // when the request is made.
        ClientSender.sendToServer(new OpenTerminalPacket(
                ModConfig.terminalRows,
                ModConfig.craftSource,
                ModConfig.clearDestination,
                ModConfig.craftingEnabled));
    }
}
