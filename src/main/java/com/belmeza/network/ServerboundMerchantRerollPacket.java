package com.belmeza.network;

import com.belmeza.BelmeZaMod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server to reroll the structure maps of the cartographer the sender is trading with. It
 * carries nothing: the server knows the merchant and charges the configured XP.
 */
public record ServerboundMerchantRerollPacket() {
    /**
     * The packet has no fields, so nothing is written and decode reads nothing.
     */
    public static void encode(ServerboundMerchantRerollPacket message, FriendlyByteBuf buffer) {
    }

    public static ServerboundMerchantRerollPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundMerchantRerollPacket();
    }

    public static void handle(ServerboundMerchantRerollPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Forge runs this handler off the server thread; enqueueWork moves the reroll onto it.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player, the request is dropped.
            if (player != null) {
                BelmeZaMod.tradeManager().handleStructureMapReroll(player);
            }
        });
        // Marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }
}
