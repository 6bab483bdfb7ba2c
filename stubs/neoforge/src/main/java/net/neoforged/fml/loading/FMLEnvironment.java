// Stand-in for FML's FMLEnvironment: the running side and whether this is a production run.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
    public static boolean production = !Boolean.getBoolean("neoforge.dev");

    private FMLEnvironment() {}

    public static Dist getDist() { return dist; }
    public static boolean isProduction() { return production; }
}
