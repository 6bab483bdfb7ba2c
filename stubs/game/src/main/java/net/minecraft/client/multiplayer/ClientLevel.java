// Stand-in for Minecraft's ClientLevel: the client's own level object, separate from the server's.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
