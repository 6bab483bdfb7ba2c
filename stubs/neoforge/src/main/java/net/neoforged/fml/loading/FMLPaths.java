// Stand-in for FML's FMLPaths: the game directory and the config directory under it.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;
    private Path path;

    FMLPaths(String relative) { this.relative = relative; }

    /** Sets every path under the given game directory (the launcher calls this first). */
    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths p : values()) p.path = gameDir.resolve(p.relative).toAbsolutePath().normalize();
    }

    public Path get() {
        if (path == null) loadAbsolutePaths(Path.of(System.getProperty("neoforge.gameDir", ".")));
        return path;
    }
}
