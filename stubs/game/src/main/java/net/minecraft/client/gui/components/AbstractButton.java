// Stand-in for Minecraft's AbstractButton: a widget pressed by a left click or Enter/Space while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Vanilla plays a click sound here and has no focus check; this stub requires focus and
        // stays silent.
        if (active && visible && isFocused() && (event.key() == 257 || event.key() == 32 || event.key() == 335)) {
            onPress(event);
            return true;
        }
        return false;
    }
}
