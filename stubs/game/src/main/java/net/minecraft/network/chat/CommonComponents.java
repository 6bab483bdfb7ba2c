// Stand-in for Minecraft's CommonComponents: shared button texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_OK = Component.translatable("gui.ok");
    public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
    public static final Component GUI_DONE = Component.translatable("gui.done");

    private CommonComponents() {}
}
