// Stand-in for Minecraft's Identifier: a namespace:path name.
package net.minecraft.resources;

public final class Identifier implements Comparable<Identifier> {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        Identifier id = tryBuild(namespace, path);
        // Throws IllegalArgumentException here, unlike the game, which throws its own identifier
        // exception type for a bad namespace or path.
        if (id == null) throw new IllegalArgumentException("Invalid identifier " + namespace + ":" + path);
        return id;
    }

    public static Identifier tryBuild(String namespace, String path) {
        return valid(namespace, false) && valid(path, true) ? new Identifier(namespace, path) : null;
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static Identifier parse(String text) {
        Identifier id = tryParse(text);
        if (id == null) throw new IllegalArgumentException("Invalid identifier " + text);
        return id;
    }

    public static Identifier tryParse(String text) {
        if (text == null) return null;
        int colon = text.indexOf(':');
        return colon < 0 ? tryBuild("minecraft", text) : tryBuild(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1));
    }

    private static boolean valid(String s, boolean path) {
        // An empty namespace or path is rejected here, unlike the game, whose checks only test
        // each character and so accept an empty string.
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/')) return false;
        }
        return true;
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    public Identifier withPath(String newPath) { return fromNamespaceAndPath(namespace, newPath); }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public int compareTo(Identifier o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
