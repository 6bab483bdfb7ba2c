// Stand-in for Forge's NetworkDirection: the way a play message may travel.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
