// Stand-in for Minecraft's FeatureFlagSet: the enabled feature flags (the stand-in has only vanilla).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {}
}
