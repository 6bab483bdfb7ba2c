// Stand-in for Minecraft's KeyEvent: a key press with GLFW key code, scancode and modifiers.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    public KeyEvent(int key) {
        this(key, 0, 0);
    }

    public boolean isEscape() {
        return key == 256;
    }
}
