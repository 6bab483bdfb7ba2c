/*
 * Network payload contract: an identifier plus serialization into a FriendlyByteBuf.
 */
package com.solvonix.platform;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

public interface TerminalPayload {

    Identifier id();

    void write(FriendlyByteBuf buf);
}
