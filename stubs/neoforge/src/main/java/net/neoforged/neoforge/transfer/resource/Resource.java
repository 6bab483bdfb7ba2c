// Stand-in for NeoForge's transfer Resource: an immutable kind of thing (no amount) a handler holds.
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
