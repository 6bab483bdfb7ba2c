// Stand-in for Minecraft's MouseButtonEvent: position, button (0 left, 1 right, 2 middle) and modifiers.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) implements InputWithModifiers {
    public static final int SHIFT = 1;

    public MouseButtonEvent(double x, double y, int button) {
        this(x, y, button, 0);
    }
}
