/*
 * Carries a merchant search query from client to server and hands it to the trade manager on the
 * server's main thread.
 */
package com.belmeza.network;

import com.belmeza.BelmeZaMod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundMerchantSearchPacket(String query) {
    public static void encode(ServerboundMerchantSearchPacket message, FriendlyByteBuf buffer) {
        // This 128 must stay equal to the one in decode.
        buffer.m_130072_(message.query(), 128);
    }

    public static ServerboundMerchantSearchPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundMerchantSearchPacket(buffer.m_130136_(128));
    }

    public static void handle(ServerboundMerchantSearchPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The query is dropped when the context has no sending player.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                BelmeZaMod.tradeManager().handleSearchQuery(player, message.query());
            }
        });
        // Marked handled at once, before the queued work runs.
        context.setPacketHandled(true);
    }
}
