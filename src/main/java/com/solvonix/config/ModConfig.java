/*
 * Holds client settings as public static fields that other code reads directly, and saves a
 * personal subset as JSON in the platform config directory. applyAll overwrites the shared
 * settings and refills the block lists, and isBlockAllowed reads the list mode and lists.
 * loadState and saveState handle only the personal fields: rows, craft source, clear destination,
 * sort text and block-list view options. The radius, switches and lists live only in memory here.
 * On load, each stored number is clamped or wrapped into its valid range, and setRows saves only
 * when the clamped value changes.
 */
package com.solvonix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.solvonix.SolvoNixMod;
import com.solvonix.menu.SolvoNixLayout;
import com.solvonix.platform.Services;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// Configuração e estado do cliente. A preferência pessoal fica em estado salvo localmente
// (configDir/portable_terminal_client.json)
public final class ModConfig {

    /**
     * Pretty printing writes the state file with one property per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String STATE_FILE = "portable_terminal_client.json";

    // Configuração aplicada
    public static volatile int scanRadius = ConfigSchema.DEFAULT_SCAN_RADIUS;
    /**
     * Each field starts from its ConfigSchema default until applyAll or loadState replaces it.
     */
    public static volatile boolean masterSwitch = ConfigSchema.DEFAULT_MASTER_SWITCH;
    public static volatile boolean craftingEnabled = ConfigSchema.DEFAULT_CRAFTING;
    public static volatile boolean showRecipeBook = ConfigSchema.DEFAULT_SHOW_RECIPE_BOOK;
    public static volatile int craftSource = ConfigSchema.DEFAULT_CRAFT_SOURCE;
    public static volatile int clearDestination = ConfigSchema.DEFAULT_CLEAR_DEST;
    public static volatile int terminalRows = ConfigSchema.DEFAULT_TERMINAL_ROWS;

    // Estado pessoal do cliente
    public static volatile String sortConfig = "";
    /**
     * Kept as text matching the ORDER_* names; applyAll substitutes NEAREST for null.
     */
    public static volatile String insertOrder = ConfigSchema.DEFAULT_INSERT_ORDER;

    /**
     * loadState keeps blockListSort in 0..2 and blockListView in 0..1.
     */
    public static volatile int blockListSort = 0;
    public static volatile int blockListView = 0;
    public static volatile boolean blockListPinSelected = false;
    public static volatile boolean blockListSortDesc = false;

    // Listas e modo do filtro de blocos (identificações dos blocos)
    private static final List<String> BLACKLIST = new ArrayList<>();
    /**
     * Both lists are refilled in place, so references held by callers stay current.
     */
    private static final List<String> WHITELIST = new ArrayList<>();
    public static volatile boolean whitelistMode = false;

    private ModConfig() {
    }

    /**
     * Returns the live list, not a copy.
     */
    public static List<String> blacklist() { return BLACKLIST; }
    public static List<String> whitelist() { return WHITELIST; }

    // Diz se o bloco (identificação) pode entrar no estoque, segundo o modo White/Black List.
    public static boolean isBlockAllowed(String blockId) {
        // A null id is allowed in either mode.
        if (blockId == null) {
            return true;
        }
        // In whitelist mode an empty whitelist blocks every id. Matching is an exact comparison
        // against the trimmed entries.
        return whitelistMode ? WHITELIST.contains(blockId) : !BLACKLIST.contains(blockId);
    }

    /** Aplica a configuração nos campos (scalars + listas). */
    public static void applyAll(boolean master, int radius, List<String> blacklist,
                                boolean whitelistEnabled, List<String> whitelist,
                                String order, boolean crafting, boolean recipeBook) {
        masterSwitch = master;
        craftingEnabled = crafting;
        showRecipeBook = recipeBook;
        insertOrder = order != null ? order : ConfigSchema.DEFAULT_INSERT_ORDER;
        // Clamped to 0..128, so 200 becomes 128 and -5 becomes 0.
        scanRadius = Math.max(ConfigSchema.MIN_SCAN_RADIUS, Math.min(ConfigSchema.MAX_SCAN_RADIUS, radius));
        whitelistMode = whitelistEnabled;
        // The lists are replaced, not merged.
        fill(BLACKLIST, blacklist);
        fill(WHITELIST, whitelist);
    }

    private static void fill(List<String> target, List<String> source) {
        // Clearing first means a null source leaves an empty list.
        target.clear();
        if (source == null) {
            return;
        }
        for (String line : source) {
            // Null and blank entries are dropped and the rest are trimmed, so " minecraft:stone "
            // is stored as "minecraft:stone".
            if (line != null && !line.isBlank()) {
                target.add(line.trim());
            }
        }
    }

    /** Ajusta o número de linhas do terminal (limitado) e persiste no estado do cliente se mudou. */
    public static void setRows(int rows) {
        // clampRows bounds the value before comparing, so an out-of-range request equal to the
        // current value after clamping causes no write.
        int clamped = SolvoNixLayout.clampRows(rows);
        if (clamped == terminalRows) {
            return;
        }
        terminalRows = clamped;
        // saveState writes every personal field, not only the rows.
        saveState();
    }

    // Estado do cliente (preferência pessoal, persistida localmente)

    /** Carrega o estado pessoal salvo, ignorando linhas de comentário "//". */
    public static void loadState() {
        Path path = statePath();
        // With no file, every field keeps its default.
        if (!Files.exists(path)) {
            return;
        }
        try {
            String content = Files.readString(path);
            StringBuilder jsonLines = new StringBuilder();
            // Only whole lines whose trimmed text starts with "//" are removed; text after a value
            // on the same line stays.
            for (String line : content.split("\n")) {
                if (!line.trim().startsWith("//")) {
                    jsonLines.append(line).append("\n");
                }
            }
            JsonObject json = GSON.fromJson(jsonLines.toString(), JsonObject.class);
            // Empty or whitespace-only content parses to null and leaves the fields unchanged.
            if (json == null) {
                return;
            }
            // Each key is optional; a missing key keeps the field's current value.
            if (json.has("sortConfig")) {
                sortConfig = json.get("sortConfig").getAsString();
            }
            if (json.has("terminalRows")) {
                terminalRows = SolvoNixLayout.clampRows(
                        json.get("terminalRows").getAsInt());
            }
            if (json.has("craftSource")) {
                // floorMod wraps out-of-range values instead of rejecting them: 4 becomes 1 and -1
                // becomes 2.
                craftSource = Math.floorMod(json.get("craftSource").getAsInt(), ConfigSchema.CRAFT_SOURCE_COUNT);
            }
            if (json.has("clearDestination")) {
                clearDestination = Math.floorMod(json.get("clearDestination").getAsInt(), ConfigSchema.CLEAR_DEST_COUNT);
            }
            if (json.has("blockListSort")) {
                blockListSort = Math.floorMod(json.get("blockListSort").getAsInt(), 3);
            }
            if (json.has("blockListView")) {
                blockListView = Math.floorMod(json.get("blockListView").getAsInt(), 2);
            }
            if (json.has("blockListPinSelected")) {
                blockListPinSelected = json.get("blockListPinSelected").getAsBoolean();
            }
            if (json.has("blockListSortDesc")) {
                blockListSortDesc = json.get("blockListSortDesc").getAsBoolean();
            }
        } catch (Exception e) {
            // Fields assigned before the failing key keep their new values; only the rest stay as
            // they were.
            SolvoNixMod.LOGGER.error("Failed to read the terminal state file, keeping defaults.", e);
        }
    }

    /** Salva o estado pessoal atual. */
    public static void saveState() {
        // Only the personal fields are written, so applyAll's settings are never saved by this
        // method.
        JsonObject json = new JsonObject();
        json.addProperty("sortConfig", sortConfig);
        json.addProperty("terminalRows", terminalRows);
        json.addProperty("craftSource", craftSource);
        json.addProperty("clearDestination", clearDestination);
        json.addProperty("blockListSort", blockListSort);
        json.addProperty("blockListView", blockListView);
        json.addProperty("blockListPinSelected", blockListPinSelected);
        json.addProperty("blockListSortDesc", blockListSortDesc);
        try {
            // On failure the in-memory values are unchanged, and only the file keeps its old
            // content.
            Files.writeString(statePath(), GSON.toJson(json));
        } catch (IOException e) {
            SolvoNixMod.LOGGER.error("Failed to write the terminal state file.", e);
        }
    }

    private static Path statePath() {
        // The path is resolved on every call from the platform's config directory.
        return Services.PLATFORM.getConfigDir().resolve(STATE_FILE);
    }
}
