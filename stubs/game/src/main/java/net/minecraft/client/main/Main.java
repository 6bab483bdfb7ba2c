// Not Minecraft's launcher: the stand-in's start and sample run, used by every loader launcher.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.SampleWorld;
import net.minecraft.world.item.ItemStack;

public final class Main {
    private Main() {
    }

    /** Creates the client and an integrated server with the client's player joined. */
    public static Minecraft start() {
        return Minecraft.startSingleplayer();
    }

    /** Builds the sample world, presses the grave key, ticks, and prints what the terminal lists. */
    public static void sampleRun(Minecraft mc) {
        MinecraftServer server = mc.getConnectedServer();
        SampleWorld.build(server.overworld(), mc.getServerPlayer());
        mc.player.setPos(mc.getServerPlayer().getX(), mc.getServerPlayer().getY(), mc.getServerPlayer().getZ());
        mc.runTicks(2);
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_GRAVE));
        mc.runTicks(3);
        System.out.println(describe(mc));
    }

    /** The open screen's title and listed items, or "no terminal" and the chat. */
    public static String describe(Minecraft mc) {
        StringBuilder out = new StringBuilder();
        Screen screen = mc.screen;
        if (screen instanceof AbstractContainerScreen<?> cs) {
            out.append("screen: ").append(screen.getTitle().getString()).append('\n');
            try {
                Object items = cs.getMenu().getClass().getMethod("getAggregatedItems").invoke(cs.getMenu());
                for (Object o : (List<?>) items) {
                    ItemStack stack = (ItemStack) o;
                    out.append("  ").append(stack.getCount()).append(" x ").append(stack.getHoverName().getString()).append('\n');
                }
            } catch (ReflectiveOperationException e) {
                out.append("  (menu lists no items: ").append(e).append(")\n");
            }
        } else {
            out.append("no terminal\n");
            for (Component line : mc.gui.getChat().getMessages()) out.append("chat: ").append(line.getString()).append('\n');
        }
        return out.toString();
    }

    public static void main(String[] args) {
        sampleRun(start());
    }
}
