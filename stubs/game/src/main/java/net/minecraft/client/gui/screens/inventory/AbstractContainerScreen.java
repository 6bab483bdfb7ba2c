// Stand-in for Minecraft's AbstractContainerScreen: a menu's screen; finds the slot under the mouse and sends slot clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        this(menu, inventory, title, 176, 166);
    }

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractContents(g, mouseX, mouseY, partialTick);
        extractCarriedItem(g, mouseX, mouseY);
        extractTooltip(g, mouseX, mouseY);
    }

    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        hoveredSlot = getHoveredSlot(mouseX, mouseY);
        extractSlots(g, mouseX, mouseY);
        extractLabels(g, mouseX, mouseY);
    }

    protected void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
    }

    protected void extractSlots(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive()) g.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
    }

    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected void extractCarriedItem(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.item(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    /**
     * Draws nothing in this stub, whereas Minecraft shows the tooltip of the hovered slot's item.
     */
    protected void extractTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
    }

    /** The active slot under the mouse, or null. */
    public Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    protected boolean isHovering(int x, int y, int w, int h, double mouseX, double mouseY) {
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        return mx >= x - 1 && mx < x + w + 1 && my >= y - 1 && my < y + h + 1;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top) {
        return mouseX < left || mouseY < top || mouseX >= left + imageWidth || mouseY >= top + imageHeight;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Minecraft's container screen also collects matching items on a left double click and
        // spreads a carried stack when dragging across slots; this stub does neither and ignores
        // doubleClick.
        if (super.mouseClicked(event, doubleClick)) return true;
        Slot slot = getHoveredSlot(event.x(), event.y());
        hoveredSlot = slot;
        int button = event.button();
        if (slot == null) {
            if (hasClickedOutside(event.x(), event.y(), leftPos, topPos) && (button == 0 || button == 1)) {
                slotClicked(null, AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, button, ContainerInput.PICKUP);
                return true;
            }
            return false;
        }
        if (button == 2) {
            slotClicked(slot, slot.index, button, ContainerInput.CLONE);
        } else {
            slotClicked(slot, slot.index, button, event.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
        }
        return true;
    }

    /** Sends the click to the server through the game mode. */
    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        if (slot != null) slotId = slot.index;
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, input, minecraft.player);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        // Checks the fixed key code of E, whereas Minecraft checks the player's rebindable
        // inventory key.
        if (event.key() == 69) { // inventory key closes the screen
            onClose();
            return true;
        }
        // Fixed codes 49 to 57 map to hotbar buttons 0 to 8, so key 52 sends button 3; Minecraft
        // reads the rebindable hotbar keys instead and also handles the drop key here.
        if (hoveredSlot != null && event.key() >= 49 && event.key() <= 57) {
            slotClicked(hoveredSlot, hoveredSlot.index, event.key() - 49, ContainerInput.SWAP);
            return true;
        }
        return false;
    }

    @Override
    public final void tick() {
        if (minecraft.player != null) containerTick();
    }

    protected void containerTick() {
    }

    @Override
    public void removed() {
        if (minecraft.player != null) menu.removed(minecraft.player);
    }

    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
