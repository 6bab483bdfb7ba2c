/*
 * Holds the pixel geometry and sprite identifiers for the terminal screen as constants and pure
 * functions of the row count and whether the crafting band is shown. Row-dependent positions chain
 * downward: craftBandTop feeds footerTop, which feeds invTop, hotbarTop and imageHeight, so
 * changing one offset shifts everything below it. Horizontal values are fixed because the grid
 * width comes from the constant COLS.
 */
package com.solvonix.menu;

import net.minecraft.resources.Identifier;

public final class SolvoNixLayout {
    public static final int PADDING = 7;
    public static final int SLOT_SIZE = 18;
    public static final int COLS = 9;

    public static final int MIN_ROWS = 3;
    public static final int MAX_ROWS = 12;
    public static final int DEFAULT_ROWS = 4;

    public static final int TERM_LEFT = PADDING + 1;
    public static final int TERM_TOP = PADDING + 25;
    /**
     * 8 + 9 * 18 + 3 = 173, just right of the slot grid.
     */
    public static final int SCROLLBAR_LEFT = TERM_LEFT + COLS * SLOT_SIZE + 3;
    public static final int SCROLLBAR_WIDTH = 12;
    public static final int SCROLLBAR_TOP = PADDING + 24;
    public static final int SCROLL_THUMB_MIN = 8;
    public static final int SCROLL_THUMB_INSET = 2;

    /**
     * 173 + 12 + 7 + 1 = 193, equal to PANEL_SOURCE_WIDTH.
     */
    public static final int IMAGE_WIDTH = SCROLLBAR_LEFT + SCROLLBAR_WIDTH + PADDING + 1;
    public static final int INV_LEFT = PADDING + 1;
    /**
     * 8 - 18 - 15 = -25, left of the image's left edge.
     */
    public static final int OFFHAND_X = INV_LEFT - SLOT_SIZE - 15;

    public static final int SEARCH_X = 8;
    public static final int SEARCH_Y = 15;
    public static final int SEARCH_WIDTH = 162;
    public static final int SEARCH_HEIGHT = 12;

    public static final int BTN_SIZE = SLOT_SIZE;
    public static final int BTN_GAP = 2;
    public static final int BTN_PITCH = BTN_SIZE + BTN_GAP;
    /**
     * Negative, so the button column sits left of the panel; buttons step down by BTN_PITCH of 20,
     * giving Y values 32, 52, 72 and so on up to 152 for the config button.
     */
    public static final int SORT_BTN_X = -30;
    public static final int SORT_BTN_Y = SEARCH_Y + 17;
    public static final int SORT_MODE_BTN_Y = SORT_BTN_Y;
    public static final int SORT_DIR_BTN_Y = SORT_MODE_BTN_Y + BTN_PITCH;
    public static final int ROWS_UP_BTN_Y = SORT_DIR_BTN_Y + BTN_PITCH;
    public static final int ROWS_DOWN_BTN_Y = ROWS_UP_BTN_Y + BTN_PITCH;
    public static final int CRAFT_SRC_BTN_Y = ROWS_DOWN_BTN_Y + BTN_PITCH;
    public static final int CLEAR_DST_BTN_Y = CRAFT_SRC_BTN_Y + BTN_PITCH;
    public static final int CONFIG_BTN_Y = CLEAR_DST_BTN_Y + BTN_PITCH;
    /**
     * Must match the seven button Y constants above, since buttonColumnHeight uses it: 7 * 18 + 6
     * * 2 = 138.
     */
    public static final int BUTTON_COUNT = 7;

    public static final int CRAFT_BAND_HEIGHT = 62;
    public static final int CRAFT_GRID_SIZE = 3;
    public static final int CRAFT_SLOT_COUNT = 9;
    public static final int CRAFT_GRID_X = 42;
    public static final int CRAFT_GRID_Y = 6;
    public static final int CRAFT_RESULT_X = 121;
    /**
     * 6 + 54 / 2 - 9 = 24, centering the result slot against the three-row grid.
     */
    public static final int CRAFT_RESULT_Y = CRAFT_GRID_Y + SLOT_SIZE * CRAFT_GRID_SIZE / 2 - SLOT_SIZE / 2;
    public static final int CRAFT_ARROW_X = CRAFT_GRID_X + SLOT_SIZE * CRAFT_GRID_SIZE;
    /**
     * 6 + 27 - 7 = 26, placing the 15-pixel-tall arrow about the grid's middle.
     */
    public static final int CRAFT_ARROW_Y = CRAFT_GRID_Y + SLOT_SIZE * CRAFT_GRID_SIZE / 2 - 7;
    public static final int CRAFT_ARROW_WIDTH = 22;
    public static final int CRAFT_ARROW_HEIGHT = 15;
    public static final int RECIPE_BUTTON_X = 5;
    public static final int RECIPE_BUTTON_Y = 22;
    public static final int RECIPE_BUTTON_WIDTH = 20;
    public static final int RECIPE_BUTTON_HEIGHT = 18;
    /**
     * 42 + 54 + 1 = 97, one pixel right of the grid.
     */
    public static final int CLEAR_GRID_BTN_X = CRAFT_GRID_X + CRAFT_GRID_SIZE * SLOT_SIZE + 1;
    public static final int CLEAR_GRID_BTN_Y = CRAFT_GRID_Y;
    public static final int CLEAR_GRID_BTN_SIZE = 12;

    public static int buttonColumnHeight() {
        return BUTTON_COUNT * BTN_SIZE + (BUTTON_COUNT - 1) * BTN_GAP;
    }

    private static final String SPRITE_ROOT = "terminal/";

    public static final Identifier PANEL_SPRITE = sprite("panel");
    public static final Identifier PANEL_CRAFTING_SPRITE = sprite("panel_crafting");

    public static final int PANEL_SOURCE_WIDTH = 193;
    public static final int PANEL_SOURCE_HEIGHT = 147;
    public static final int PANEL_HEADER_HEIGHT = 31;
    /**
     * Between the header and footer source offsets lies the row band, 31 to 49, which is 18
     * pixels, the height of one slot row.
     */
    public static final int PANEL_ROW_BAND_SRC_Y = PANEL_HEADER_HEIGHT;
    public static final int PANEL_FOOTER_SRC_Y = 49;
    public static final int PANEL_CRAFT_BAND_SRC_Y = PANEL_FOOTER_SRC_Y;
    public static final int PANEL_CRAFTING_SOURCE_HEIGHT = 209;
    /**
     * 49 + 62 = 111; adding PANEL_FOOTER_HEIGHT of 147 - 49 = 98 gives 209, the crafting sprite's
     * height.
     */
    public static final int PANEL_FOOTER_CRAFTING_SRC_Y = PANEL_CRAFT_BAND_SRC_Y + CRAFT_BAND_HEIGHT;
    public static final int PANEL_FOOTER_HEIGHT = PANEL_SOURCE_HEIGHT - PANEL_FOOTER_SRC_Y;

    public static final Identifier SLOT_SPRITE = sprite("slot");
    public static final Identifier BUTTON_SPRITE = sprite("button");
    public static final Identifier PLUS_SPRITE = sprite("plus");
    public static final Identifier MINUS_SPRITE = sprite("minus");
    public static final Identifier HIGHLIGHT_SPRITE = sprite("highlight");
    public static final Identifier SORT_ASC_SPRITE = sprite("sort_asc");
    public static final Identifier SORT_DESC_SPRITE = sprite("sort_desc");
    public static final Identifier[] CRAFT_SOURCE_SPRITES = {
        sprite("source_terminal"),
        sprite("source_inventory"),
        sprite("source_terminal_only")
    };
    public static final Identifier[] CLEAR_DEST_SPRITES = {
        sprite("dest_inventory"),
        sprite("dest_terminal")
    };
    public static final Identifier CONFIG_SPRITE = sprite("config");
    public static final Identifier CLEAR_GRID_SPRITE = sprite("clear_grid");
    private static final Identifier[] SORT_ICON_SPRITES = {
        sprite("sort_name"),
        sprite("sort_count"),
        sprite("sort_id"),
        sprite("sort_mod")
    };

    /**
     * floorMod wraps any index, negatives included: -1 gives 3, 5 gives 1.
     */
    public static Identifier sortIconSprite(int index) {
        return SORT_ICON_SPRITES[Math.floorMod(index, SORT_ICON_SPRITES.length)];
    }

    public static Identifier sprite(String path) {
        return Identifier.tryBuild("solvonix", SPRITE_ROOT + path);
    }

    /**
     * Clamps into 3..12: 20 becomes 12, 1 becomes 3.
     */
    public static int clampRows(int rows) {
        return Math.max(MIN_ROWS, Math.min(MAX_ROWS, rows));
    }

    /**
     * Does not clamp, unlike the functions below: 4 rows give 36 slots, 20 give 180.
     */
    public static int terminalSlotCount(int rows) {
        return COLS * rows;
    }

    public static int rowsBandTop() {
        return TERM_TOP;
    }

    /**
     * One pixel above the bottom of the slot grid: with 4 rows, 32 - 1 + 72 = 103.
     */
    public static int craftBandTop(int rows) {
        return TERM_TOP - 1 + clampRows(rows) * SLOT_SIZE;
    }

    public static int footerTop(int rows, boolean crafting) {
        return craftBandTop(rows) + (crafting ? CRAFT_BAND_HEIGHT : 0);
    }

    public static int invTop(int rows, boolean crafting) {
        return footerTop(rows, crafting) + 15;
    }

    public static int hotbarTop(int rows, boolean crafting) {
        return invTop(rows, crafting) + SLOT_SIZE * 3 + 4;
    }

    public static int offhandY(int rows, boolean crafting) {
        return hotbarTop(rows, crafting);
    }

    /**
     * With 4 rows, crafting gives a footer at 103 + 62 = 165, inventory at 180, hotbar at 238 and
     * height 263; without it 103, 118, 176 and 201.
     */
    public static int imageHeight(int rows, boolean crafting) {
        return hotbarTop(rows, crafting) + SLOT_SIZE + PADDING;
    }

    /**
     * Two pixels taller than the slot grid: 4 rows give 74.
     */
    public static int scrollbarHeight(int rows) {
        return clampRows(rows) * SLOT_SIZE + 2;
    }

    public static int terminalAreaBottom(int rows) {
        return TERM_TOP + clampRows(rows) * SLOT_SIZE;
    }

    public static int buttonColumnBottom() {
        return SORT_BTN_Y + buttonColumnHeight();
    }

    public static int invTop(int rows) {
        return invTop(rows, false);
    }

    public static int hotbarTop(int rows) {
        return hotbarTop(rows, false);
    }

    public static int offhandY(int rows) {
        return offhandY(rows, false);
    }

    public static int imageHeight(int rows) {
        return imageHeight(rows, false);
    }

    private SolvoNixLayout() {
    }
}
