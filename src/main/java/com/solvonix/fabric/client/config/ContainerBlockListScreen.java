/*
 * Edits two unsaved container-block id lists, a blacklist and a whitelist, in an HTML template
 * page, and only one list is shown at a time. init finds the page elements once, loads both drafts
 * from SolvoNixSpec, and reads the sort, view and pin preferences from ModConfig. Each user action
 * changes a draft or a preference and then calls refresh or updates rows in place. refresh
 * rebuilds the rows from the candidate blocks plus the selected ids that are not candidates, then
 * reapplies the search filter and the counter. Done writes both drafts and the active tab's mode
 * to the spec and saves it, while Cancel returns to the parent screen without writing.
 */
package com.solvonix.fabric.client.config;

import com.solvonix.SolvoNixMod;
import com.solvonix.config.BlockListMode;
import com.solvonix.config.ModConfig;
import com.solvonix.config.spec.SolvoNixSpec;
import com.solvonix.util.PinyinSearch;
import com.sighs.apricityui.element.Input;
import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;
import com.sighs.apricityui.screen.ApricityScreen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * Screen for editing the container block blacklist and whitelist.
 */
public final class ContainerBlockListScreen extends ApricityScreen {
    private static final String TEMPLATE = "screens/solvonix_blocklist.html";
    /**
     * Caps the rendered rows. With 500 entries, 320 rows are built and the note shows the
     * truncated message with 320 and 500; selected non-candidate ids come first, so they are the
     * last to be cut.
     */
    private static final int MAX_ROWS = 320;

    private static final String KEY_TITLE = "gui.solvonix.blocklist.title";
    private static final String KEY_MODE_BLACKLIST = "config.solvonix.list_mode.blacklist";
    private static final String KEY_MODE_WHITELIST = "config.solvonix.list_mode.whitelist";
    private static final String KEY_SEARCH = "gui.solvonix.blocklist.search";
    private static final String KEY_SELECTED = "gui.solvonix.blocklist.selected";
    private static final String KEY_EMPTY = "gui.solvonix.blocklist.empty";
    private static final String KEY_TRUNCATED = "gui.solvonix.blocklist.truncated";
    private static final String KEY_UNKNOWN = "gui.solvonix.blocklist.unknown";
    private static final String KEY_MANUAL = "gui.solvonix.blocklist.manual";
    private static final String KEY_ADD = "gui.solvonix.blocklist.add";
    private static final String KEY_DONE = "gui.solvonix.blocklist.done";
    private static final String KEY_CANCEL = "gui.solvonix.blocklist.cancel";
    private static final String KEY_PIN_SELECTED = "gui.solvonix.blocklist.pin_selected";
    private static final String KEY_SELECT_ALL = "gui.solvonix.blocklist.select_all";
    private static final String KEY_SELECT_NONE = "gui.solvonix.blocklist.select_none";
    private static final String KEY_SORT_ASC = "gui.solvonix.sort.asc";
    private static final String KEY_SORT_DESC = "gui.solvonix.sort.desc";
    private static final String KEY_SLOW_HINT = "gui.solvonix.blocklist.slow_hint";

    /**
     * Indexed by sortMode, and the array length drives both cycling and the floorMod clamp, so the
     * order must match SORT_CREATIVE, SORT_NAME and SORT_ID.
     */
    private static final String[] SORT_KEYS = {
            "gui.solvonix.blocklist.sort.creative",
            "gui.solvonix.blocklist.sort.name",
            "gui.solvonix.blocklist.sort.id"
    };
    /**
     * Indexed by viewMode, and its order must match VIEW_LIST and VIEW_GRID.
     */
    private static final String[] VIEW_KEYS = {
            "gui.solvonix.blocklist.view.list",
            "gui.solvonix.blocklist.view.grid"
    };
    private static final int SORT_CREATIVE = 0;
    private static final int SORT_NAME = 1;
    private static final int SORT_ID = 2;
    private static final int VIEW_LIST = 0;
    private static final int VIEW_GRID = 1;

    private final Screen parent;

    /**
     * Set only after #pt-list is found and the drafts are loaded. refresh does nothing while it is
     * false, and a later init returns early once it is true, so listeners are never added twice.
     */
    private boolean wired;
    /**
     * Chooses which draft currentIds and write work on, and which mode commitAndClose saves.
     */
    private boolean whitelistTab;
    private int sortMode;
    private int viewMode;
    private boolean pinSelected;
    private boolean sortDescending;

    private Element listEl;
    private Element countEl;
    private Element noteEl;
    private Element sortEl;
    private Element orderEl;
    private Element viewEl;
    private Element selectEl;
    private Input searchEl;
    private Input manualEl;
    private Element pinEl;

    /** Unsaved working copies of the block lists. */
    private final LinkedHashSet<String> blacklistDraft = new LinkedHashSet<>();
    private final LinkedHashSet<String> whitelistDraft = new LinkedHashSet<>();
    /**
     * Mirrors the .pt-row elements from the last renderRows, and each row's visible flag drives
     * the select-all logic.
     */
    private final List<Row> rows = new ArrayList<>();

    public ContainerBlockListScreen(final Screen parent) {
        super(TEMPLATE);
        this.parent = parent;
        setPauseGame(false);
        setShowDefaultBackground(false);
    }

    @Override
    protected void init() {
        super.init();
        final Document document = getLinkedDocument();
        if (document == null) {
            SolvoNixMod.LOGGER.warn("Block list page {} could not be created.", TEMPLATE);
            return;
        }
        // init() may run again; the page is wired only once.
        if (wired) {
            return;
        }

        // Returning here leaves wired false, so refresh stays inert and the next init call tries
        // again.
        final Element list = document.getElementById("pt-list");
        if (list == null) {
            SolvoNixMod.LOGGER.warn("Block list page has no #pt-list element; showing an empty screen.");
            return;
        }

        listEl = list;
        countEl = document.getElementById("pt-count");
        noteEl = document.getElementById("pt-note");
        sortEl = document.getElementById("pt-sort");
        orderEl = document.getElementById("pt-order");
        viewEl = document.getElementById("pt-view");
        selectEl = document.getElementById("pt-select");
        // An element that is not an Input is treated as absent, which disables search or manual
        // entry rather than failing.
        searchEl = document.getElementById("pt-search") instanceof Input input ? input : null;
        manualEl = document.getElementById("pt-manual") instanceof Input manualInput ? manualInput : null;
        pinEl = document.getElementById("pt-pin");
        // Without a loaded spec the screen starts on the blacklist tab.
        whitelistTab = specLoaded()
                && SolvoNixSpec.LIST_MODE.get() == BlockListMode.WHITELIST;
        // floorMod keeps a stored index in range even when it is negative or too large; for
        // example -1 becomes 2 with three sort keys.
        sortMode = Math.floorMod(ModConfig.blockListSort, SORT_KEYS.length);
        sortDescending = ModConfig.blockListSortDesc;
        viewMode = Math.floorMod(ModConfig.blockListView, VIEW_KEYS.length);
        pinSelected = ModConfig.blockListPinSelected;
        // Must run before wired is set and before refresh, because rendering reads the drafts.
        loadDrafts();
        wired = true;

        set(document.getElementById("pt-title"), tr(KEY_TITLE));
        set(document.getElementById("pt-loading"), tr(KEY_SLOW_HINT));
        set(document.getElementById("pt-mode-blacklist"), tr(KEY_MODE_BLACKLIST));
        set(document.getElementById("pt-mode-whitelist"), tr(KEY_MODE_WHITELIST));
        set(document.getElementById("pt-add"), tr(KEY_ADD));
        set(document.getElementById("pt-done"), tr(KEY_DONE));
        set(document.getElementById("pt-cancel"), tr(KEY_CANCEL));
        set(document.getElementById("pt-pin-label"), tr(KEY_PIN_SELECTED));
        if (searchEl != null) {
            searchEl.setAttribute("placeholder", tr(KEY_SEARCH));
            searchEl.addEventListener("input", e -> applyFilter());
        }
        if (manualEl != null) manualEl.setAttribute("placeholder", tr(KEY_MANUAL));
        if (pinEl != null) {
            pinEl.getClassList().toggle("on", pinSelected);
            pinEl.addEventListener("click", e -> togglePin());
            Element pinWrap = document.getElementById("pt-pin-wrap");
            if (pinWrap != null) {
                // Skips clicks whose target is pinEl, which has its own listener, so a single
                // click does not toggle twice and cancel itself out.
                pinWrap.addEventListener("click", e -> {
                    if (e.target != pinEl) togglePin();
                });
            }
        }

        bindClick(document, "pt-mode-blacklist", () -> switchTab(false));
        bindClick(document, "pt-mode-whitelist", () -> switchTab(true));
        bindClick(document, "pt-sort", this::cycleSort);
        bindClick(document, "pt-order", this::toggleSortOrder);
        bindClick(document, "pt-view", this::toggleView);
        bindClick(document, "pt-select", this::toggleSelectAll);
        bindClick(document, "pt-add", this::addManual);
        // Cancel discards the drafts; Done saves them to the config.
        bindClick(document, "pt-cancel", this::onClose);
        bindClick(document, "pt-done", this::commitAndClose);

        refresh();
    }

    /**
     * Drops null and blank ids, trims the rest, and lets the set merge duplicates in first-seen
     * order; if the spec is not loaded, both drafts stay empty.
     */
    private void loadDrafts() {
        blacklistDraft.clear();
        whitelistDraft.clear();
        if (!specLoaded()) return;
        for (String id : SolvoNixSpec.BLACKLIST.get()) {
            if (id != null && !id.isBlank()) blacklistDraft.add(id.trim());
        }
        for (String id : SolvoNixSpec.WHITELIST.get()) {
            if (id != null && !id.isBlank()) whitelistDraft.add(id.trim());
        }
    }

    private void commitAndClose() {
        // If the spec is not loaded, nothing is written, but the screen still closes.
        if (specLoaded()) {
            SolvoNixSpec.LIST_MODE.set(
                    whitelistTab ? BlockListMode.WHITELIST : BlockListMode.BLACKLIST);
            SolvoNixSpec.BLACKLIST.set(new ArrayList<>(blacklistDraft));
            SolvoNixSpec.WHITELIST.set(new ArrayList<>(whitelistDraft));
            SolvoNixSpec.SPEC.save();
        }
        onClose();
    }

    @Override
    public void onClose() {
        // The parent is captured before super.onClose runs, then shown directly.
        final Screen target = parent;
        super.onClose();
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) minecraft.setScreenAndShow(target);
    }

    /**
     * renderRows must come before applyFilter and updateCount, because both read the freshly
     * rebuilt rows.
     */
    private void refresh() {
        if (!wired) return;
        updateModeButtons();
        set(sortEl, tr(SORT_KEYS[sortMode]));
        set(orderEl, tr(sortDescending ? KEY_SORT_DESC : KEY_SORT_ASC));
        set(viewEl, tr(VIEW_KEYS[viewMode]));
        applyViewMode();
        renderRows();
        applyFilter();
        updateCount();
    }

    private void applyViewMode() {
        listEl.getClassList().toggle("grid", viewMode == VIEW_GRID);
    }

    private void updateModeButtons() {
        Document document = getLinkedDocument();
        if (document == null) return;
        Element black = document.getElementById("pt-mode-blacklist");
        Element white = document.getElementById("pt-mode-whitelist");
        if (black != null) black.getClassList().toggle("on", !whitelistTab);
        if (white != null) white.getClassList().toggle("on", whitelistTab);
    }

    /**
     * Rebuilds the row list, showing at most MAX_ROWS entries.
     */
    private void renderRows() {
        List<Entry> entries = buildEntries();
        LinkedHashSet<String> selected = currentIds();
        int limit = Math.min(entries.size(), MAX_ROWS);

        // Presizes the buffer at about 128 characters per row to limit regrowth.
        StringBuilder html = new StringBuilder(limit * 128);
        for (int i = 0; i < limit; i++) {
            Entry e = entries.get(i);
            boolean on = selected.contains(e.id());
            html.append("<div class=\"pt-row");
            if (on) html.append(" on");
            // Ids and names are escaped because typed or unknown ids could otherwise break the
            // attribute or the markup.
            html.append("\" data-id=\"").append(escape(e.id())).append("\">");
            if (e.icon() != null) {
                html.append("<item class=\"pt-icon\">").append(escape(e.icon())).append("</item>");
            } else {
                html.append("<div class=\"pt-noicon\"></div>");
            }
            html.append("<span class=\"pt-name\">").append(escape(e.name())).append("</span>");
            html.append("<span class=\"pt-id\">").append(escape(e.id())).append("</span>");
            html.append("</div>");
        }
        // The empty message appears only when there are no rows at all, not when the filter hides
        // every row.
        if (limit == 0) {
            html.append("<div id=\"pt-empty\">").append(escape(tr(KEY_EMPTY))).append("</div>");
        }
        listEl.setInnerHTML(html.toString());

        // Rows are rebuilt from the parsed elements rather than from the entries. The name comes
        // back from the .pt-name text, and an element without data-id is skipped.
        rows.clear();
        for (Element row : listEl.querySelectorAll(".pt-row")) {
            String id = row.getAttribute("data-id");
            if (id == null) continue;
            String name = id;
            Element nameEl = row.querySelector(".pt-name");
            if (nameEl != null) name = nameEl.getTextContent();
            rows.add(new Row(row, id, name == null ? id : name));
            row.addEventListener("click", e -> toggle(id));
        }

        set(noteEl, entries.size() > limit
                ? tr(KEY_TRUNCATED, limit, entries.size()) : "");
    }

    /** Selected ids outside the candidate set first, then the sorted candidates. */
    private List<Entry> buildEntries() {
        ContainerBlockCandidates.prepareIconComponents();
        List<Entry> entries = new ArrayList<>();
        LinkedHashSet<String> selected = currentIds();
        // Selected ids that are not candidates keep their draft order and are not sorted. An id
        // with no registered block is listed under its own id with no item and no icon.
        for (String id : selected) {
            if (ContainerBlockCandidates.isCandidate(id)) continue; // candidates are listed below
            Block block = lookup(id);
            entries.add(new Entry(id,
                    block != null ? block.getName().getString() : id,
                    block == null ? null : block.asItem(), iconOf(block)));
        }

        List<Entry> candidates = new ArrayList<>();
        for (Block block : ContainerBlockCandidates.all()) {
            Item item = block.asItem();
            // AIR maps to a null item, so creativeIndex places such a block last in creative
            // order.
            candidates.add(new Entry(BuiltInRegistries.BLOCK.getKey(block).toString(),
                    block.getName().getString(), item == Items.AIR ? null : item,
                    iconOf(block)));
        }
        // Only candidates are sorted, and List.sort is stable, so entries that compare equal keep
        // the order returned by all().
        candidates.sort((a, b) -> compareWithPin(a, b, selected));
        entries.addAll(candidates);
        return entries;
    }

    /**
     * Orders candidate rows. With pinning on, selected rows stay above the
     * others whatever the sort direction.
     */
    private int compareWithPin(Entry a, Entry b, LinkedHashSet<String> selected) {
        if (pinSelected) {
            boolean aPinned = selected.contains(a.id());
            boolean bPinned = selected.contains(b.id());
            // This returns before the direction is applied, so pinned rows stay first even when
            // sorting descending.
            if (aPinned != bPinned) return aPinned ? -1 : 1;
        }
        int cmp = compare(a, b);
        return sortDescending ? -cmp : cmp;
    }

    private int compare(Entry a, Entry b) {
        int cmp;
        if (sortMode == SORT_CREATIVE) {
            cmp = Integer.compare(creativeIndex(a.item()), creativeIndex(b.item()));
        } else if (sortMode == SORT_ID) {
            cmp = a.id().compareTo(b.id());
        } else {
            cmp = a.name().compareToIgnoreCase(b.name());
        }
        // Ties are broken by case-insensitive name; in name mode a tie stays 0.
        return cmp != 0 ? cmp : a.name().compareToIgnoreCase(b.name());
    }

    private static int creativeIndex(Item item) {
        // Null items and items missing from the creative order get MAX_VALUE, so they sort last
        // ascending and first descending.
        if (item == null) return Integer.MAX_VALUE;
        Map<Item, Integer> order = ContainerBlockCandidates.creativeOrder();
        Integer index = order.get(item);
        return index != null ? index : Integer.MAX_VALUE;
    }

    private void applyFilter() {
        String query = searchText();
        for (Row row : rows) {
            // An empty query shows every row. Hidden rows stay in rows but get display none, and
            // they are skipped by select-all.
            row.visible = query.isEmpty() || matches(row, query);
            row.element.setInlineStyleProperty("display", row.visible ? "flex" : "none");
        }
        updateSelectButton();
    }

    /** Matches the name through {@link PinyinSearch}, or the id by substring. */
    private boolean matches(Row row, String query) {
        if (PinyinSearch.matches(row.name, query)) return true;
        // The query is already trimmed and lower-cased by searchText, so only the id needs
        // lower-casing here.
        return row.id.toLowerCase(Locale.ROOT).contains(query);
    }

    private void updateCount() {
        set(countEl, tr(KEY_SELECTED, currentIds().size()));
        updateSelectButton();
    }

    private void updateSelectButton() {
        LinkedHashSet<String> selected = currentIds();
        // With no rows the button offers select-all. If every row is hidden, nothing disproves
        // allOn, so it offers select-none.
        boolean allOn = !rows.isEmpty();
        for (Row row : rows) {
            if (row.visible && !selected.contains(row.id)) { allOn = false; break; }
        }
        set(selectEl, tr(allOn ? KEY_SELECT_NONE : KEY_SELECT_ALL));
    }

    private void switchTab(boolean whitelist) {
        // Clicking the tab that is already active does nothing, which avoids a rebuild.
        if (whitelistTab == whitelist) return;
        whitelistTab = whitelist;
        refresh();
    }

    private void cycleSort() {
        // Wraps around, so 2 becomes 0. The preference is saved at once, whether the screen later
        // ends with Done or Cancel.
        sortMode = (sortMode + 1) % SORT_KEYS.length;
        ModConfig.blockListSort = sortMode;
        ModConfig.saveState();
        refresh();
    }

    private void toggleSortOrder() {
        sortDescending = !sortDescending;
        ModConfig.blockListSortDesc = sortDescending;
        ModConfig.saveState();
        refresh();
    }

    private void togglePin() {
        playClickSound();
        pinSelected = !pinSelected;
        if (pinEl != null) pinEl.getClassList().toggle("on", pinSelected);
        ModConfig.blockListPinSelected = pinSelected;
        ModConfig.saveState();
        refresh();
    }

    private void toggleView() {
        viewMode = (viewMode + 1) % VIEW_KEYS.length;
        ModConfig.blockListView = viewMode;
        ModConfig.saveState();
        refresh();
    }

    private void toggleSelectAll() {
        LinkedHashSet<String> selected = currentIds();
        // Uses the same test as updateSelectButton, so the action always matches the button's
        // label. Only visible rows are added or removed.
        boolean allOn = !rows.isEmpty();
        for (Row row : rows) {
            if (row.visible && !selected.contains(row.id)) { allOn = false; break; }
        }
        for (Row row : rows) {
            if (!row.visible) continue;
            if (allOn) selected.remove(row.id); else selected.add(row.id);
        }
        write(selected);
        // With pinning on, selection changes the row order, so a full rebuild is needed; otherwise
        // only the row classes change.
        if (pinSelected) {
            refresh();
            return;
        }
        for (Row row : rows) row.element.getClassList().toggle("on", selected.contains(row.id));
        updateCount();
    }

    private void toggle(String blockId) {
        playClickSound();
        LinkedHashSet<String> selected = currentIds();
        // remove returns false when the id was absent, so one call toggles membership.
        if (!selected.remove(blockId)) selected.add(blockId);
        write(selected);
        if (pinSelected) {
            refresh();
            return;
        }

        // Candidate rows always exist, so they are updated in place, and every row with this id is
        // updated.
        if (ContainerBlockCandidates.isCandidate(blockId)) {
            for (Row row : rows) {
                if (row.id.equals(blockId)) {
                    row.element.getClassList().toggle("on", selected.contains(blockId));
                }
            }
            updateCount();
        } else {
            // Ids outside the candidate set are listed only while selected,
            // so the list is rebuilt.
            refresh();
        }
    }

    /** Adds a manually typed block id to the current list. */
    private void addManual() {
        if (manualEl == null) return;
        String raw = manualEl.getValue();
        raw = raw == null ? "" : raw.trim();
        if (raw.isEmpty()) return;
        // An id without a namespace gets minecraft, so "chest" is looked up as "minecraft:chest".
        String id = raw.indexOf(':') >= 0 ? raw : "minecraft:" + raw;
        Block block = lookup(id);
        if (block == null) {
            set(noteEl, tr(KEY_UNKNOWN, raw));
            return;
        }
        // The registry's own key is stored, so "chest" and "minecraft:chest" are one entry; a
        // duplicate changes nothing and skips the refresh.
        String normalized = BuiltInRegistries.BLOCK.getKey(block).toString();
        LinkedHashSet<String> selected = currentIds();
        if (selected.add(normalized)) {
            write(selected);
            refresh();
        }
    }

    private static boolean specLoaded() {
        return SolvoNixSpec.SPEC.isLoaded();
    }

    private LinkedHashSet<String> currentIds() {
        // Returns a copy, so changes reach the draft only through write.
        return new LinkedHashSet<>(whitelistTab ? whitelistDraft : blacklistDraft);
    }

    /** Replaces the contents of the current tab's draft. */
    private void write(Collection<String> ids) {
        // Refills the existing set so that field references stay valid.
        LinkedHashSet<String> target = whitelistTab ? whitelistDraft : blacklistDraft;
        target.clear();
        target.addAll(ids);
    }

    private String searchText() {
        if (searchEl == null) return "";
        String value = searchEl.getValue();
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private static Block lookup(final String blockId) {
        // tryParse returns null for a malformed id, and an unregistered key gives an empty
        // optional; both lead to null.
        final Identifier key = Identifier.tryParse(blockId);
        return key == null ? null : BuiltInRegistries.BLOCK.getOptional(key).orElse(null);
    }

    /** Returns null while the item's components are not bound yet. */
    private static String iconOf(final Block block) {
        if (block == null) return null;
        final Item item = block.asItem();
        if (item == Items.AIR) return null;
        // Until the components are bound, the row gets the placeholder instead of an item icon.
        if (!item.builtInRegistryHolder().areComponentsBound()) return null;
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }

    private static void bindClick(final Document document, final String elementId,
                                  final Runnable action) {
        final Element element = document.getElementById(elementId);
        if (element != null) {
            // Each bound action plays the click sound before it runs.
            element.addEventListener("click", e -> {
                playClickSound();
                action.run();
            });
        }
    }

    private static void playClickSound() {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
        }
    }

    private static void set(final Element element, final String text) {
        if (element != null) element.setTextContent(text == null ? "" : text);
    }

    /**
     * Resolves the key through the translation system, filling in the arguments as the format
     * requires.
     */
    private static String tr(final String key, final Object... args) {
        return Component.translatable(key, args).getString();
    }

    private static String escape(final String text) {
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped again.
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A block shown in the list. */
    private record Entry(String id, String name, Item item, String icon) {}

    /** A list or grid row backed by an HTML element. */
    private static final class Row {
        private final Element element;
        private final String id;
        private final String name;
        /**
         * Starts as true, so a freshly rendered row counts as visible until applyFilter runs.
         */
        private boolean visible = true;

        private Row(Element element, String id, String name) {
            this.element = element;
            this.id = id;
            this.name = name;
        }
    }
}
