// Stand-in for Forge's FMLLoader: game directory and the production flag.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public final class FMLLoader {
    public static Path gamePath = Path.of(System.getProperty("forge.gameDir", "run"));
    public static boolean production = !Boolean.getBoolean("forge.dev");

    private FMLLoader() {
    }

    public static Path getGamePath() {
        return gamePath;
    }

    public static boolean isProduction() {
        return production;
    }
}
