// Stand-in for Minecraft's InputWithModifiers: an input event carrying the GLFW modifier bits.
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() { return (modifiers() & 1) != 0; }

    default boolean hasControlDown() { return (modifiers() & 2) != 0; }

    default boolean hasAltDown() { return (modifiers() & 4) != 0; }
}
