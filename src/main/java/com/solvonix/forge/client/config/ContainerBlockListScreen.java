/*
 * Edits the block blacklist and whitelist on a screen built from an HTML template. On its first
 * run, init binds the template elements, copies both config lists into in-memory drafts and calls
 * refresh. Each later action changes the draft of the active tab and then rebuilds or restyles the
 * rows. The rows list and each row's visible flag are shared by rendering, filtering, the counter
 * and select-all. Sort, order, view and pin preferences go to ModConfig as soon as they change,
 * but the drafts reach the config file only through Done.
 */
package com.solvonix.forge.client.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.solvonix.SolvoNixMod;
import com.solvonix.config.BlockListMode;
import com.solvonix.config.ModConfig;
import com.solvonix.forge.ForgeConfig;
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
import java.util.Set;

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
import net.minecraftforge.fml.config.ConfigTracker;

/**
 * Block list editor page built from {@code solvonix_blocklist.html}.
 *
 * <p>The two black/whitelists live in {@link ForgeConfig}'s client config. This screen edits a draft
 * of both and writes the file when the user presses Done.</p>
 */
public final class ContainerBlockListScreen extends ApricityScreen {
    private static final String TEMPLATE = "screens/solvonix_blocklist.html";
    /**
     * Upper bound on rendered rows: with 500 entries, renderRows emits 320 rows and the note
     * reports 320 of 500.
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
     * Indexed by sortMode, so the order must match SORT_CREATIVE, SORT_NAME and SORT_ID; its
     * length bounds both the floorMod in init and the wrap in cycleSort.
     */
    private static final String[] SORT_KEYS = {
            "gui.solvonix.blocklist.sort.creative",
            "gui.solvonix.blocklist.sort.name",
            "gui.solvonix.blocklist.sort.id"};
    /**
     * Indexed by viewMode, in the order VIEW_LIST then VIEW_GRID.
     */
    private static final String[] VIEW_KEYS = {
            "gui.solvonix.blocklist.view.list",
            "gui.solvonix.blocklist.view.grid"};

    private static final int SORT_CREATIVE = 0;
    private static final int SORT_NAME = 1;
    private static final int SORT_ID = 2;
    private static final int VIEW_LIST = 0;
    private static final int VIEW_GRID = 1;

    /**
     * Screen restored by onClose, whether the user closes through Done or Cancel.
     */
    private final Screen parent;

    /**
     * id is the registry key string and name is the display text. item is null when there is no
     * usable item, which sends the entry last in creative sort. icon is an item key string, or
     * null for the placeholder box.
     */
    private record Entry(String id, String name, Item item, String icon) {}

    /** A rendered row plus the name and id it is searched by. */
    private static final class Row {
        private final Element element;
        private final String id;
        private final String name;
        /**
         * Written by applyFilter; updateSelectButton and toggleSelectAll look only at rows where
         * this is true.
         */
        private boolean visible = true;

        private Row(Element element, String id, String name) {
            this.element = element;
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Set once init has bound elements and loaded drafts. A repeated init then keeps the current
     * drafts and does not add duplicate listeners, and refresh does nothing until it is set.
     */
    private boolean wired;
    /** Selected tab. False edits the blacklist, true edits the whitelist. */
    private boolean whitelistTab;
    private int sortMode;
    private int viewMode;
    private boolean pinSelected;
    private boolean sortDescending;

    /**
     * Any of these may be null when the template lacks the id; setText and the null checks
     * tolerate that. listEl is never null once wired is true.
     */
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

    /**
     * Ordered sets: duplicates collapse, and selected ids that are not candidates are shown in the
     * order they were added.
     */
    private final LinkedHashSet<String> blacklistDraft = new LinkedHashSet<>();
    private final LinkedHashSet<String> whitelistDraft = new LinkedHashSet<>();
    /**
     * Rebuilt by every renderRows call to mirror the rendered .pt-row elements.
     */
    private final List<Row> rows = new ArrayList<>();

    public ContainerBlockListScreen(Screen parent) {
        super(TEMPLATE);
        this.parent = parent;
        setPauseGame(false);
        setShowDefaultBackground(false);
    }

    @Override
    protected void init() {
        super.init();
        Document document = getLinkedDocument();
        if (document == null) {
            SolvoNixMod.LOGGER.warn("Block list page {} could not be created.", TEMPLATE);
            return;
        }
        // When init runs again on this screen, returning here keeps unsaved draft edits instead of
        // reloading them from the config.
        if (wired) {
            return;
        }

        Element list = document.getElementById("pt-list");
        if (list == null) {
            // wired stays false, so a later init can try again.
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
        // An element with this id that is not an Input counts as absent, so search and manual
        // entry are simply disabled.
        searchEl = document.getElementById("pt-search") instanceof Input input ? input : null;
        manualEl = document.getElementById("pt-manual") instanceof Input input ? input : null;
        pinEl = document.getElementById("pt-pin");
        // Opens on the whitelist tab only when the spec is loaded and the config says whitelist
        // mode; otherwise it opens on the blacklist tab.
        whitelistTab = specLoaded() && ModConfig.whitelistMode;
        // floorMod keeps a stored value in range even if it is negative or too large: -1 becomes 2
        // and 5 becomes 2 with three sort modes.
        sortMode = Math.floorMod(ModConfig.blockListSort, SORT_KEYS.length);
        sortDescending = ModConfig.blockListSortDesc;
        viewMode = Math.floorMod(ModConfig.blockListView, VIEW_KEYS.length);
        pinSelected = ModConfig.blockListPinSelected;

        // Drafts must be filled before wired is set and before refresh, so the first render
        // already shows the saved selections.
        loadDrafts();
        wired = true;

        // Fill the fixed copy from lang.
        setText(document.getElementById("pt-title"), tr(KEY_TITLE));
        setText(document.getElementById("pt-loading"), tr(KEY_SLOW_HINT));
        setText(document.getElementById("pt-mode-blacklist"), tr(KEY_MODE_BLACKLIST));
        setText(document.getElementById("pt-mode-whitelist"), tr(KEY_MODE_WHITELIST));
        setText(document.getElementById("pt-add"), tr(KEY_ADD));
        setText(document.getElementById("pt-done"), tr(KEY_DONE));
        setText(document.getElementById("pt-cancel"), tr(KEY_CANCEL));
        setText(document.getElementById("pt-pin-label"), tr(KEY_PIN_SELECTED));
        if (searchEl != null) {
            searchEl.setAttribute("placeholder", tr(KEY_SEARCH));
            // Typing only shows or hides existing rows; it never rebuilds them.
            searchEl.addEventListener("input", event -> applyFilter());
        }
        if (manualEl != null) {
            manualEl.setAttribute("placeholder", tr(KEY_MANUAL));
        }
        if (pinEl != null) {
            pinEl.getClassList().toggle("on", pinSelected);
            pinEl.addEventListener("click", event -> togglePin());
            // The whole wrap is a hit target too.
            Element pinWrap = document.getElementById("pt-pin-wrap");
            if (pinWrap != null) {
                pinWrap.addEventListener("click", event -> {
                    // A click on the pin itself is already handled by the pin's own listener.
                    // Skipping it here keeps one click from toggling twice if the event also
                    // reaches the wrap.
                    if (event.target != pinEl) {
                        togglePin();
                    }
                });
            }
        }

        // bindClick plays the click sound before each action and silently skips ids missing from
        // the template.
        bindClick(document, "pt-mode-blacklist", () -> switchTab(false));
        bindClick(document, "pt-mode-whitelist", () -> switchTab(true));
        bindClick(document, "pt-sort", this::cycleSort);
        bindClick(document, "pt-order", this::toggleSortOrder);
        bindClick(document, "pt-view", this::toggleView);
        bindClick(document, "pt-select", this::toggleSelectAll);
        bindClick(document, "pt-add", this::addManual);
        // Cancel leaves the drafts unsaved; only the preferences saved along the way persist.
        bindClick(document, "pt-cancel", this::onClose);
        bindClick(document, "pt-done", this::commitAndClose);

        refresh();
    }

    // ===== drafts =====

    /** Copies both lists from the config into the drafts. */
    private void loadDrafts() {
        // Both drafts are cleared first, so a reload, or an unloaded spec, never leaves ids from
        // an earlier state.
        blacklistDraft.clear();
        whitelistDraft.clear();
        if (!specLoaded()) {
            // Config not loaded: start with empty drafts.
            return;
        }
        // Blank and null ids are dropped and the rest are trimmed, so " minecraft:chest " and
        // "minecraft:chest" collapse into one entry.
        for (String id : ModConfig.blacklist()) {
            if (id != null && !id.isBlank()) {
                blacklistDraft.add(id.trim());
            }
        }
        for (String id : ModConfig.whitelist()) {
            if (id != null && !id.isBlank()) {
                whitelistDraft.add(id.trim());
            }
        }
    }

    /** Saves the draft and returns to parent. */
    private void commitAndClose() {
        // With no loaded spec, Done behaves like Cancel.
        if (specLoaded()) {
            saveConfig();
        }
        onClose();
    }

    @Override
    public void onClose() {
        // setScreen(target) runs after super.onClose, so the parent is the screen that ends up
        // shown.
        Screen target = parent;
        super.onClose();
        if (minecraft != null) {
            minecraft.setScreen(target);
        }
    }

    // ===== rendering =====

    private void refresh() {
        // Before wiring, listEl and the other elements are unset, so rendering would fail.
        if (!wired) {
            return;
        }
        // Order matters here. renderRows recreates every row as visible, applyFilter then hides
        // rows that do not match, and updateCount runs last so the select label sees the new
        // visible flags.
        updateModeButtons();
        setText(sortEl, tr(SORT_KEYS[sortMode]));
        setText(orderEl, tr(sortDescending ? KEY_SORT_DESC : KEY_SORT_ASC));
        setText(viewEl, tr(VIEW_KEYS[viewMode]));
        applyViewMode();
        renderRows();
        applyFilter();
        updateCount();
    }

    /** Grid mode is a CSS class on the list element. */
    private void applyViewMode() {
        listEl.getClassList().toggle("grid", viewMode == VIEW_GRID);
    }

    private void updateModeButtons() {
        Document document = getLinkedDocument();
        if (document == null) {
            return;
        }
        Element blacklist = document.getElementById("pt-mode-blacklist");
        Element whitelist = document.getElementById("pt-mode-whitelist");
        if (blacklist != null) {
            blacklist.getClassList().toggle("on", !whitelistTab);
        }
        if (whitelist != null) {
            whitelist.getClassList().toggle("on", whitelistTab);
        }
    }

    /** Rebuilds the list HTML in the current sort order, capped at {@link #MAX_ROWS} rows. */
    private void renderRows() {
        List<Entry> entries = buildEntries();
        LinkedHashSet<String> selected = currentIds();
        // Only the first MAX_ROWS entries are rendered; the remaining ones are counted only in the
        // truncation note.
        int limit = Math.min(entries.size(), MAX_ROWS);

        // Capacity guess of about 128 characters per row, to limit buffer regrowth.
        StringBuilder html = new StringBuilder(limit * 128);
        for (int i = 0; i < limit; i++) {
            Entry entry = entries.get(i);
            // Selected rows get the "on" class, read from a snapshot of the active tab's draft.
            boolean on = selected.contains(entry.id());
            html.append("<div class=\"pt-row");
            if (on) {
                html.append(" on");
            }
            // The escaped data-id is read back after parsing to rebuild each Row.
            html.append("\" data-id=\"").append(escape(entry.id())).append("\">");
            if (entry.icon() != null) {
                html.append("<item class=\"pt-icon\">").append(escape(entry.icon())).append("</item>");
            } else {
                html.append("<div class=\"pt-noicon\"></div>");
            }
            html.append("<span class=\"pt-name\">").append(escape(entry.name())).append("</span>");
            html.append("<span class=\"pt-id\">").append(escape(entry.id())).append("</span>");
            html.append("</div>");
        }
        // The placeholder has no pt-row class, so an empty list leaves rows empty.
        if (limit == 0) {
            html.append("<div id=\"pt-empty\">")
                    .append(escape(tr(KEY_EMPTY))).append("</div>");
        }
        listEl.setInnerHTML(html.toString());

        // Rows are rebuilt from the parsed DOM rather than from entries, so each Row holds the
        // element that is actually displayed.
        rows.clear();
        for (Element row : listEl.querySelectorAll(".pt-row")) {
            String id = row.getAttribute("data-id");
            if (id == null) {
                continue;
            }
            String name = id;
            Element nameEl = row.querySelector(".pt-name");
            if (nameEl != null) {
                name = nameEl.getTextContent();
            }
            rows.add(new Row(row, id, name == null ? id : name));
            // Each listener captures its own id string, so a click toggles that id even after the
            // list is re-sorted.
            row.addEventListener("click", event -> toggle(id));
        }
        // Tell the user when the list was cut off.
        setText(noteEl, entries.size() > limit
                ? tr(KEY_TRUNCATED, limit, entries.size()) : "");
    }

    /** Selected ids that are not candidates, followed by the sorted candidates. */
    private List<Entry> buildEntries() {
        ContainerBlockCandidates.prepareIconComponents();
        List<Entry> entries = new ArrayList<>();
        LinkedHashSet<String> selected = currentIds();

        // Selected ids outside the candidate set come first, unsorted, so they stay visible.
        for (String id : selected) {
            if (ContainerBlockCandidates.isCandidate(id)) {
                continue;
            }
            Block block = lookup(id);
            entries.add(new Entry(id, block != null ? block.getName().getString() : id,
                    block == null ? null : block.asItem(), iconOf(block)));
        }

        List<Entry> candidates = new ArrayList<>();
        for (Block block : ContainerBlockCandidates.all()) {
            Item item = block.asItem();
            // An item equal to Items.AIR becomes null, so creativeIndex places that block after
            // every item that has a creative position.
            candidates.add(new Entry(BuiltInRegistries.BLOCK.getKey(block).toString(),
                    block.getName().getString(), item == Items.AIR ? null : item, iconOf(block)));
        }
        // The comparator reuses the same selection snapshot, so pin membership stays fixed for the
        // whole sort.
        candidates.sort((a, b) -> compareWithPin(a, b, selected));
        entries.addAll(candidates);
        return entries;
    }

    /** Comparator honoring the pin and sort order. Pinned entries always sort above the rest. */
    private int compareWithPin(Entry a, Entry b, LinkedHashSet<String> selected) {
        // The pin check runs before the descending flip below, so pinned entries stay on top in
        // both orders; within each group the normal comparison applies.
        if (pinSelected) {
            boolean aPinned = selected.contains(a.id());
            boolean bPinned = selected.contains(b.id());
            if (aPinned != bPinned) {
                return aPinned ? -1 : 1;
            }
        }
        int cmp = compare(a, b);
        // Negating the full result also reverses the name tie-break in descending mode.
        return sortDescending ? -cmp : cmp;
    }

    private int compare(Entry a, Entry b) {
        int cmp;
        if (sortMode == SORT_CREATIVE) {
            // Items without a creative position all get Integer.MAX_VALUE, tie with each other,
            // and fall through to the name tie-break.
            cmp = Integer.compare(creativeIndex(a.item()), creativeIndex(b.item()));
        } else if (sortMode == SORT_ID) {
            cmp = a.id().compareTo(b.id());
        } else {
            cmp = a.name().compareToIgnoreCase(b.name());
        }
        // Equal primary keys are ordered by name ignoring case; for example, two blocks missing
        // from the creative order sort alphabetically.
        return cmp != 0 ? cmp : a.name().compareToIgnoreCase(b.name());
    }

    /** Position in the creative palette, used for the "creative" sort mode. */
    private static int creativeIndex(Item item) {
        if (item == null) {
            // Null items sort last when ascending and first when descending, because the result is
            // negated.
            return Integer.MAX_VALUE;
        }
        Map<Item, Integer> order = ContainerBlockCandidates.creativeOrder();
        Integer index = order.get(item);
        return index != null ? index : Integer.MAX_VALUE;
    }

    /** Shows only rows matching the search box, and resyncs the select-all label. */
    private void applyFilter() {
        String query = searchText();
        for (Row row : rows) {
            // An empty query shows every row; searchText has already trimmed and lowercased the
            // query.
            row.visible = query.isEmpty() || matches(row, query);
            row.element.setInlineStyleProperty("display", row.visible ? "flex" : "none");
        }
        updateSelectButton();
    }

    /** True when the row's display name or internal id matches the query. */
    private boolean matches(Row row, String query) {
        // The name is matched through PinyinSearch; the id is matched by a lowercase substring
        // test, and the query is already lowercase.
        if (PinyinSearch.matches(row.name, query)) {
            return true;
        }
        return row.id.toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * Updates the counter and the select-all label.
     *
     * <p>The label tracks the <em>visible</em> rows only.</p>
     */
    private void updateCount() {
        // The count is the size of the whole draft for this tab, including ids that are filtered
        // out or beyond the row cap.
        setText(countEl, tr(KEY_SELECTED, currentIds().size()));
        updateSelectButton();
    }

    private void updateSelectButton() {
        LinkedHashSet<String> selected = currentIds();
        // With no rows the label reads Select all. Hidden rows are skipped, so when every row is
        // hidden allOn stays true.
        boolean allOn = !rows.isEmpty();
        for (Row row : rows) {
            if (row.visible && !selected.contains(row.id)) {
                allOn = false;
                break;
            }
        }
        setText(selectEl, tr(allOn ? KEY_SELECT_NONE : KEY_SELECT_ALL));
    }

    // ===== actions =====

    private void switchTab(boolean whitelist) {
        // Clicking the tab that is already active does nothing and avoids a full rebuild.
        if (whitelistTab == whitelist) {
            return;
        }
        whitelistTab = whitelist;
        refresh();
    }

    /** Cycles to the next sort mode and rebuilds the rows. */
    private void cycleSort() {
        // Wraps after the last mode: 2 goes back to 0.
        sortMode = (sortMode + 1) % SORT_KEYS.length;
        ModConfig.blockListSort = sortMode;
        // The preference is persisted right away, separately from the drafts that Done saves.
        ModConfig.saveState();
        refresh();
    }

    /** Flips ascending/descending and rebuilds the rows. */
    private void toggleSortOrder() {
        sortDescending = !sortDescending;
        ModConfig.blockListSortDesc = sortDescending;
        ModConfig.saveState();
        refresh();
    }

    /**
     * Toggles "selected first". With it on, selecting or deselecting a block re-sorts the list,
     * so every click rebuilds all rows.
     */
    private void togglePin() {
        playClickSound();
        pinSelected = !pinSelected;
        if (pinEl != null) {
            pinEl.getClassList().toggle("on", pinSelected);
        }
        ModConfig.blockListPinSelected = pinSelected;
        ModConfig.saveState();
        refresh();
    }

    /** Toggles list/grid and rebuilds the rows in the new shape. */
    private void toggleView() {
        viewMode = (viewMode + 1) % VIEW_KEYS.length;
        ModConfig.blockListView = viewMode;
        ModConfig.saveState();
        refresh();
    }

    /** Selects or clears every block matching the active search, on the current tab. */
    private void toggleSelectAll() {
        // This uses the same test as updateSelectButton, so the action always matches the label
        // the user saw.
        LinkedHashSet<String> selected = currentIds();
        boolean allOn = !rows.isEmpty();
        for (Row row : rows) {
            if (row.visible && !selected.contains(row.id)) {
                allOn = false;
                break;
            }
        }
        // Only visible rows change; selected ids that are filtered out or past the row cap stay as
        // they are.
        for (Row row : rows) {
            if (!row.visible) {
                continue;
            }
            if (allOn) {
                selected.remove(row.id);
            } else {
                selected.add(row.id);
            }
        }
        // Replaces the active draft with the edited copy.
        write(selected);
        if (pinSelected) {
            refresh(); // re-sort so selected blocks move to the top
            return;
        }
        // Without the pin, row order does not depend on the selection, so only the classes need
        // updating.
        for (Row row : rows) {
            row.element.getClassList().toggle("on", selected.contains(row.id));
        }
        updateCount();
    }

    private void toggle(String blockId) {
        playClickSound();
        LinkedHashSet<String> selected = currentIds();
        // remove returns false when the id was absent, which turns this into a toggle.
        if (!selected.remove(blockId)) {
            selected.add(blockId);
        }
        write(selected);
        if (pinSelected) {
            refresh(); // re-sort so selected blocks move to the top
            return;
        }
        // Rows of non-candidates exist only while their id is selected, so deselecting one needs a
        // full rebuild to remove it.
        if (ContainerBlockCandidates.isCandidate(blockId)) {
            // Candidate rows stay in place; only their class changes.
            for (Row row : rows) {
                if (row.id.equals(blockId)) {
                    row.element.getClassList().toggle("on", selected.contains(blockId));
                }
            }
            updateCount();
        } else {
            refresh();
        }
    }

    private void addManual() {
        if (manualEl == null) {
            return;
        }
        String raw = manualEl.getValue();
        raw = raw == null ? "" : raw.trim();
        if (raw.isEmpty()) {
            return;
        }
        // Input without a namespace defaults to minecraft: "chest" becomes "minecraft:chest".
        String id = raw.indexOf(':') >= 0 ? raw : "minecraft:" + raw;
        Block block = lookup(id);
        if (block == null) {
            // Unknown ids leave the draft unchanged and report the raw text the user typed.
            setText(noteEl, tr(KEY_UNKNOWN, raw));
            return;
        }
        // Storing the registry key means "chest" and "minecraft:chest" end up as the same string.
        String normalized = BuiltInRegistries.BLOCK.getKey(block).toString();
        LinkedHashSet<String> selected = currentIds();
        // Adding an id that is already present changes nothing and skips the rebuild.
        if (selected.add(normalized)) {
            write(selected);
            refresh();
        }
    }

    // ===== config =====

    private static boolean specLoaded() {
        return ForgeConfig.spec().isLoaded();
    }

    /**
     * Writes the list mode and both drafts into the client config data, then reloads, saves and
     * applies the spec.
     */
    private void saveConfig() {
        net.minecraftforge.fml.config.ModConfig config = forgeClientConfig();
        if (config == null) {
            SolvoNixMod.LOGGER.warn("Could not find the client config, the block list was not saved.");
            return;
        }
        CommentedConfig data = config.getConfigData();
        if (data == null) {
            SolvoNixMod.LOGGER.warn("The client config is not loaded, the block list was not saved.");
            return;
        }
        // The tab that is open when Done is pressed decides the saved list mode.
        data.set(List.of("general", "list_mode"),
                (whitelistTab ? BlockListMode.WHITELIST : BlockListMode.BLACKLIST).name());
        // Both lists are saved in draft order, as new lists, regardless of which tab is active.
        data.set(List.of("general", "blacklist"), new ArrayList<>(blacklistDraft));
        data.set(List.of("general", "whitelist"), new ArrayList<>(whitelistDraft));
        // The data is set first, then afterReload lets the spec see the new values before save
        // writes the file and applyAll pushes them to the mod.
        ForgeConfig.spec().afterReload();
        ForgeConfig.spec().save();
        ForgeConfig.applyAll();
    }

    /** Finds the client config this mod registers, to reach its file-backed data holder. */
    private static net.minecraftforge.fml.config.ModConfig forgeClientConfig() {
        // Returns the first CLIENT config registered under mod id "solvonix", or null when none
        // exists, in which case saveConfig logs and saves nothing.
        for (Set<net.minecraftforge.fml.config.ModConfig> configs : ConfigTracker.INSTANCE.configSets().values()) {
            for (net.minecraftforge.fml.config.ModConfig config : configs) {
                if (config.getType() == net.minecraftforge.fml.config.ModConfig.Type.CLIENT
                        && "solvonix".equals(config.getModId())) {
                    return config;
                }
            }
        }
        return null;
    }

    private LinkedHashSet<String> currentIds() {
        // Returns a copy, so callers can edit it freely; the draft changes only when the copy is
        // passed to write.
        return new LinkedHashSet<>(whitelistTab ? whitelistDraft : blacklistDraft);
    }

    private void write(Collection<String> ids) {
        // Writes into whichever draft the active tab edits.
        LinkedHashSet<String> target = whitelistTab ? whitelistDraft : blacklistDraft;
        target.clear();
        target.addAll(ids);
    }

    private String searchText() {
        if (searchEl == null) {
            return "";
        }
        String value = searchEl.getValue();
        // Normalized the same way matches expects: trimmed and lowercased with Locale.ROOT.
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private static Block lookup(String blockId) {
        // tryParse gives null for malformed ids, and an unregistered key also yields null.
        Identifier key = Identifier.tryParse(blockId);
        return key == null ? null : BuiltInRegistries.BLOCK.getOptional(key).orElse(null);
    }

    private static String iconOf(Block block) {
        if (block == null) {
            return null;
        }
        Item item = block.asItem();
        // An item equal to Items.AIR gets no icon.
        return item == Items.AIR ? null : BuiltInRegistries.ITEM.getKey(item).toString();
    }

    private static void bindClick(Document document, String elementId, Runnable action) {
        Element element = document.getElementById(elementId);
        if (element != null) {
            element.addEventListener("click", event -> {
                // The sound plays before the action, even if the action then returns early.
                playClickSound();
                action.run();
            });
        }
    }

    // Plays the UI button click sound.
    private static void playClickSound() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    private static void setText(Element element, String text) {
        if (element != null) {
            // A null text clears the element rather than leaving its old content.
            element.setTextContent(text == null ? "" : text);
        }
    }

    private static String tr(String key, Object... args) {
        // Arguments fill the translated pattern, for example the selected count or the truncation
        // numbers.
        return Component.translatable(key, args).getString();
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        // & is replaced first, so entities added by later replacements are not escaped again:
        // "<a&b>" becomes "&lt;a&amp;b&gt;". Single quotes are left alone because attributes use
        // double quotes.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
