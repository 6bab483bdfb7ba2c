package com.solvonix.platform;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public interface TerminalPayload {

    ResourceLocation id();

    /**
     * Must write fields in the same order the matching read consumes them.
     */
    void write(FriendlyByteBuf buf);
}
