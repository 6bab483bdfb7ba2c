// Stand-in for JEI's IRecipeSlotsView: the slots of the recipe layout shown by JEI (none are drawn here).
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotsView {
    default List<?> getSlotViews() {
        return List.of();
    }
}
