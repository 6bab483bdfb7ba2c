package com.solvonix;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common constants and helpers for Portable Terminal.
 */
public class SolvoNixMod {
    /**
     * Namespace of every identifier built by id() and name of both loggers; changing it changes
     * all of them.
     */
    public static final String MOD_ID = "solvonix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Creates a <code>mod:path</code> identifier for this mod, or null if the path is invalid. */
    public static Identifier id(String path) {
        return Identifier.tryBuild(MOD_ID, path);
    }
}
