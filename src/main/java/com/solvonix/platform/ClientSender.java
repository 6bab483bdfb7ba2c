/*
 * Sends every client-to-server payload through one replaceable sender. Until install is called,
 * payloads are silently dropped, and each later install replaces the previous sender.
 */
package com.solvonix.platform;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * 客户端 → 服务端包发送的平台无关入口。
 * <p>
 * 各平台通过 {@link #install(Consumer)} 注入自己的发送实现；未注入前发送为空操作。
 */
public final class ClientSender {

    private static Consumer<CustomPacketPayload> sender = p -> {};

    private ClientSender() {}

    /** 注入该平台的发送实现。 */
    public static void install(Consumer<CustomPacketPayload> impl) {
        sender = impl;
    }

    /** 向服务端发送一个 payload。 */
    public static void sendToServer(CustomPacketPayload payload) {
        sender.accept(payload);
    }
}
