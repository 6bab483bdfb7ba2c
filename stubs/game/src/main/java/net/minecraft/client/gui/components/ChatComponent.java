// Stand-in for Minecraft's ChatComponent: the client chat, kept as a list of messages.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
    }

    public List<Component> getMessages() {
        return messages;
    }

    /** The messages as plain strings (translation keys for translatable text). */
    public List<String> lines() {
        return messages.stream().map(Component::getString).toList();
    }

    public void clearMessages(boolean history) {
        messages.clear();
    }
}
