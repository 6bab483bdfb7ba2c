// Stand-in for JEI's runtime (our own class): loads plugins, reports exclusion areas, presses a recipe's "+".
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class JeiRuntime implements IRecipeTransferRegistration, IGuiHandlerRegistration {
    private static JeiRuntime current;

    private final IRecipeTransferHandlerHelper helper = new IRecipeTransferHandlerHelper() {};
    private final List<IRecipeTransferHandler<?, ?>> transferHandlers = new ArrayList<>();
    private final List<Class<?>> guiClasses = new ArrayList<>();
    private final List<IGuiContainerHandler<?>> guiHandlers = new ArrayList<>();
    private final List<IModPlugin> plugins = new ArrayList<>();

    /** Loads the plugins (as JEI does once the game has started) and makes this the current runtime. */
    public static JeiRuntime start(List<IModPlugin> plugins) {
        JeiRuntime runtime = new JeiRuntime();
        for (IModPlugin plugin : plugins) {
            runtime.plugins.add(plugin);
            plugin.registerRecipeTransferHandlers(runtime);
            plugin.registerGuiHandlers(runtime);
        }
        current = runtime;
        return runtime;
    }

    /** Creates a plugin from its class name; the class must carry @JeiPlugin. */
    public static IModPlugin createPlugin(String className) throws ReflectiveOperationException {
        Class<?> cls = Class.forName(className);
        if (!cls.isAnnotationPresent(JeiPlugin.class)) {
            throw new IllegalArgumentException(className + " is not annotated with @JeiPlugin");
        }
        return (IModPlugin) cls.getDeclaredConstructor().newInstance();
    }

    public static JeiRuntime current() { return current; }

    public static void stop() { current = null; }

    public List<IModPlugin> getPlugins() { return List.copyOf(plugins); }

    @Override
    public IRecipeTransferHandlerHelper getTransferHelper() { return helper; }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferInfo<C, R> info) {
        transferHandlers.add(new BasicHandler<>(info));
    }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler,
                                                                              IRecipeType<R> recipeType) {
        // The recipeType argument is ignored in this stub: findHandler matches on the handler's
        // own getRecipeType(), whereas JEI files the handler under the recipe type passed in.
        transferHandlers.add(handler);
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass,
                                                                             IGuiContainerHandler<T> handler) {
        guiClasses.add(guiClass);
        guiHandlers.add(handler);
    }

    /** The extra areas every matching gui handler reports for the screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Rect2i> getExclusionAreas(Screen screen) {
        List<Rect2i> areas = new ArrayList<>();
        for (int i = 0; i < guiHandlers.size(); i++) {
            if (guiClasses.get(i).isInstance(screen)) {
                areas.addAll(((IGuiContainerHandler) guiHandlers.get(i)).getGuiExtraAreas((AbstractContainerScreen) screen));
            }
        }
        return areas;
    }

    /** The handler for a menu and recipe type; the latest registration wins. */
    public IRecipeTransferHandler<?, ?> findHandler(AbstractContainerMenu menu, IRecipeType<?> type) {
        for (int i = transferHandlers.size() - 1; i >= 0; i--) {
            IRecipeTransferHandler<?, ?> h = transferHandlers.get(i);
            if (h.getContainerClass().isInstance(menu) && h.getRecipeType().getUid().equals(type.getUid())) return h;
        }
        return null;
    }

    /** Presses "+" on a crafting recipe for the local player's open menu. */
    public IRecipeTransferError transferCraftingRecipe(RecipeHolder<CraftingRecipe> recipe, boolean maxTransfer) {
        return transferRecipe(RecipeTypes.CRAFTING, recipe, maxTransfer);
    }

    /**
     * Checks with doTransfer=false (what shows the error tooltip on the button), then transfers.
     * Returns the error, or null when the transfer went through.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <R> IRecipeTransferError transferRecipe(IRecipeType<R> type, R recipe, boolean maxTransfer) {
        Player player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = player == null ? null : player.containerMenu;
        IRecipeTransferHandler handler = menu == null ? null : findHandler(menu, type);
        if (handler == null) return helper.createInternalError();
        IRecipeSlotsView view = new IRecipeSlotsView() {};
        IRecipeTransferError error = handler.transferRecipe(menu, recipe, view, player, maxTransfer, false);
        if (error != null && !error.getType().allowsTransfer()) return error;
        return handler.transferRecipe(menu, recipe, view, player, maxTransfer, true);
    }

    /** A handler made from a transfer info: checks it can handle the recipe and that the grid slots exist. */
    private final class BasicHandler<C extends AbstractContainerMenu, R> implements IRecipeTransferHandler<C, R> {
        private final IRecipeTransferInfo<C, R> info;

        BasicHandler(IRecipeTransferInfo<C, R> info) { this.info = info; }

        @Override
        public Class<? extends C> getContainerClass() { return info.getContainerClass(); }

        @Override
        public Optional<MenuType<C>> getMenuType() { return info.getMenuType(); }

        @Override
        public IRecipeType<R> getRecipeType() { return info.getRecipeType(); }

        @Override
        public IRecipeTransferError transferRecipe(C container, R recipe, IRecipeSlotsView slots, Player player,
                                                   boolean maxTransfer, boolean doTransfer) {
            if (!info.canHandle(container, recipe)) {
                IRecipeTransferError error = info.getHandlingError(container, recipe);
                return error != null ? error : helper.createUserErrorWithTooltip(
                        Component.translatable("jei.tooltip.error.recipe.transfer.unsupported"));
            }
            if (info.getRecipeSlots(container, recipe).isEmpty()) return helper.createInternalError();
            // When the checks pass, this returns null without moving any items, even when
            // doTransfer is true; JEI's basic handler moves the recipe's ingredients into the
            // crafting slots on a real transfer.
            return null;
        }
    }
}
