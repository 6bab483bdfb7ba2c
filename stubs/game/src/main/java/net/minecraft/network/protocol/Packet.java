// Stand-in for Minecraft's Packet: vanilla packets are handed over as objects (no bytes) in the stand-in.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
