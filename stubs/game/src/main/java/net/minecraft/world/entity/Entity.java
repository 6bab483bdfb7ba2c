// Stand-in for Minecraft's Entity: something with a level, a position and a UUID.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.level.*;

public class Entity {
    private Level level;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /** A message from the game to this entity; only players show it. */
    public void sendSystemMessage(Component message) {}

    public void tick() {}
}
