// Stand-in for Minecraft's MenuType: makes the client's copy of a menu.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.flag.*;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    public FeatureFlagSet requiredFeatures() { return requiredFeatures; }

    @Override
    public String toString() { return "MenuType{" + BuiltInRegistries.MENU.getKey(this) + "}"; }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
