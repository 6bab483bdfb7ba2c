// Stand-in for Minecraft's Language: en_us translations loaded from assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.*;
import java.nio.charset.*;
import java.util.*;
import com.google.gson.*;
import net.minecraft.network.chat.*;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();
    private final Set<String> triedNamespaces = new HashSet<>();

    private Language() {
        entries.put("gui.ok", "OK");
        entries.put("gui.cancel", "Cancel");
        entries.put("gui.done", "Done");
    }

    public static Language getInstance() { return INSTANCE; }

    public void put(String key, String value) { entries.put(key, value); }

    /** Loads every assets/namespace/lang/en_us.json on the class path, once per namespace. */
    public void load(String namespace) {
        if (!triedNamespaces.add(namespace)) return;
        try {
            Enumeration<java.net.URL> urls = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    json.entrySet().forEach(e -> entries.putIfAbsent(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean has(String key) {
        if (entries.containsKey(key)) return true;
        // Minecraft loads all language files up front, while this stub loads lazily: on a miss it
        // loads the lang file for each dot-separated part of the key that has not been tried yet.
        for (String part : key.split("\\.")) {
            if (!part.isEmpty() && !triedNamespaces.contains(part)) {
                load(part);
                if (entries.containsKey(key)) return true;
            }
        }
        return false;
    }

    public String getOrDefault(String key, String fallback) {
        return has(key) ? entries.get(key) : fallback == null ? key : fallback;
    }

    /** Resolves the key and fills %s / %1$s with the arguments. */
    public String format(String key, String fallback, Object... args) {
        String pattern = getOrDefault(key, fallback);
        if (args.length == 0) return pattern;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            return String.format(pattern, plain);
        } catch (RuntimeException e) {
            return pattern;
        }
    }
}
