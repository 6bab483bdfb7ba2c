// Stand-in for JEI's IModPlugin: the registration callbacks a plugin may implement.
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();

    default void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {}

    default void registerGuiHandlers(IGuiHandlerRegistration registration) {}
}
