package com.solvonix.config;

// Nomes e valores padrão compartilhados entre a configuração da mod e a persistência do cliente
public final class ConfigSchema {

    // Seção e chaves
    public static final String SECTION_GENERAL = "general";
    public static final String KEY_MASTER_SWITCH = "master_switch";
    public static final String KEY_SCAN_RADIUS = "scan_radius";
    public static final String KEY_TERMINAL_ROWS = "terminal_rows";
    public static final String KEY_BLACKLIST = "blacklist";
    public static final String KEY_LIST_MODE = "list_mode";
    public static final String KEY_WHITELIST = "whitelist";
    public static final String KEY_INSERT_ORDER = "insert_order";
    public static final String KEY_CRAFTING = "crafting_enabled";
    public static final String KEY_SHOW_RECIPE_BOOK = "show_recipe_book";

    // Padrões
    public static final boolean DEFAULT_MASTER_SWITCH = true;
    public static final boolean DEFAULT_CRAFTING = true;
    public static final boolean DEFAULT_SHOW_RECIPE_BOOK = true;

    // Ordem de inserção de itens/blocos.
    public static final String ORDER_NEAREST = "NEAREST";
    public static final String ORDER_FARTHEST = "FARTHEST";
    public static final String ORDER_COORDINATES = "COORDINATES";
    /**
     * These strings equal the InsertOrder constant names. ModConfig.insertOrder holds one of them
     * and falls back to NEAREST on null.
     */
    public static final String DEFAULT_INSERT_ORDER = ORDER_NEAREST;

    // Limites do raio de alcance.
    public static final int DEFAULT_SCAN_RADIUS = 16;
    /**
     * applyAll clamps scanRadius into MIN..MAX, so 0 is an accepted radius.
     */
    public static final int MAX_SCAN_RADIUS = 128;
    public static final int MIN_SCAN_RADIUS = 0;

    // Linhas do terminal
    public static final int DEFAULT_TERMINAL_ROWS = 4;
    public static final int MIN_TERMINAL_ROWS = 3;
    public static final int MAX_TERMINAL_ROWS = 12;

    // Fonte de crafting
    public static final int CRAFT_SOURCE_TERMINAL_FIRST = 0;
    /**
     * Each value is its position in CRAFT_SOURCE_KEYS. CRAFT_SOURCE_COUNT must equal that array's
     * length, because loaded values are wrapped with floorMod by it.
     */
    public static final int CRAFT_SOURCE_INVENTORY_FIRST = 1;
    public static final int CRAFT_SOURCE_TERMINAL_ONLY = 2;
    public static final int CRAFT_SOURCE_COUNT = 3; // numero de modos (cicla por modulo)
    public static final int DEFAULT_CRAFT_SOURCE = CRAFT_SOURCE_TERMINAL_FIRST;

    // Chaves das traducoes para os modos da fonte de crafting
    public static final String[] CRAFT_SOURCE_KEYS = {"terminal_first", "inventory_first", "terminal_only"};

    // Destino do clear-craft-grid
    public static final int CLEAR_DEST_INVENTORY = 0;
    public static final int CLEAR_DEST_TERMINAL = 1;
    public static final int CLEAR_DEST_COUNT = 2; // numero de modos (cicla por modulo)
    public static final int DEFAULT_CLEAR_DEST = CLEAR_DEST_INVENTORY;

    // Chaves das traducoes para os modos do destino do clear (mesma ordem das constantes acima)
    public static final String[] CLEAR_DEST_KEYS = {"inventory", "terminal"};

    // Prefixo das traducoes
    public static final String TRANSLATION_PREFIX = "config.solvonix.";
    private static final String PORTABLE_TERMINAL_ID = "solvonix";

    private ConfigSchema() {
    }

    // Chave de tradução derivada.
    public static String translationKey(String path) {
        // For example, translationKey("list_mode") gives "config.solvonix.list_mode".
        return TRANSLATION_PREFIX + path;
    }

    // Chave de tradução da seção.
    public static String sectionTranslationKey() {
        // Gives "solvonix.configuration.general", which does not use TRANSLATION_PREFIX.
        return "solvonix.configuration." + SECTION_GENERAL;
    }
}
