// Stand-in for JEI's IRecipeTransferHandlerHelper: makes transfer errors.
package mezz.jei.api.recipe.transfer;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * JEI implements these itself; here defaults build minimal errors.
 */
public interface IRecipeTransferHandlerHelper {
    default IRecipeTransferError createInternalError() {
        return () -> IRecipeTransferError.Type.INTERNAL;
    }

    default IRecipeTransferError createUserErrorWithTooltip(Component message) {
        return new IRecipeTransferError() {
            @Override
            public Type getType() { return Type.USER_FACING; }

            @Override
            public List<Component> getTooltip() { return List.of(message); }
        };
    }
}
