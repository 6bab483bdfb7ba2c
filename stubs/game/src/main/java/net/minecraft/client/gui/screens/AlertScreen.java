// Stand-in for Minecraft's AlertScreen: a message with one OK button that runs a callback.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class AlertScreen extends Screen {
    private final Runnable callback;
    private final Component messageText;
    private final Component okButton;
    private final boolean shouldCloseOnEsc;

    public AlertScreen(Runnable callback, Component title, Component messageText) {
        this(callback, title, messageText, Component.translatable("gui.back"), true);
    }

    public AlertScreen(Runnable callback, Component title, Component messageText, Component okButton,
                       boolean shouldCloseOnEsc) {
        super(title);
        this.callback = callback;
        this.messageText = messageText;
        this.okButton = okButton;
        this.shouldCloseOnEsc = shouldCloseOnEsc;
    }

    public Component getMessage() {
        return messageText;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(okButton, b -> callback.run())
                .bounds((width - 150) / 2, height / 2 + 40, 150, 20).build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return shouldCloseOnEsc;
    }
}
