// Stand-in for JEI's IRecipeTransferError: why the "+" button cannot move a recipe, with its tooltip.
package mezz.jei.api.recipe.transfer;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface IRecipeTransferError {
    enum Type {
        INTERNAL, USER_FACING, COSMETIC;

        public boolean allowsTransfer() { return this == COSMETIC; }
    }

    Type getType();

    default List<Component> getTooltip() {
        return List.of();
    }
}
