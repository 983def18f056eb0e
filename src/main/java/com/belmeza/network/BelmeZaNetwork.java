/*
 * Sets up one Forge SimpleChannel for merchant messages from client to server, and gives client
 * code helpers that send them. init registers both packet types through registerMessage, which
 * takes ids from a counter in call order. So init must run before any send, and both sides must
 * register in the same order to agree on ids.
 */
package com.belmeza.network;

import com.belmeza.BelmeZaMod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class BelmeZaNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Client and server both accept only an exact match with PROTOCOL_VERSION, so changing it
     * rejects peers still using the old value.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation(BelmeZaMod.MOD_ID, "main")).networkProtocolVersion(() -> PROTOCOL_VERSION).clientAcceptedVersions(PROTOCOL_VERSION::equals).serverAcceptedVersions(PROTOCOL_VERSION::equals).simpleChannel();
    /**
     * Next message id, starting at 0, so the search packet gets 0 and the reroll packet gets 1.
     */
    private static int packetId;
    private BelmeZaNetwork() {}
    public static void init() { registerMessage(ServerboundMerchantSearchPacket.class, ServerboundMerchantSearchPacket::encode, ServerboundMerchantSearchPacket::decode, ServerboundMerchantSearchPacket::handle); registerMessage(ServerboundMerchantRerollPacket.class, ServerboundMerchantRerollPacket::encode, ServerboundMerchantRerollPacket::decode, ServerboundMerchantRerollPacket::handle); }
    public static void sendSearchQuery(String query) { CHANNEL.sendToServer(new ServerboundMerchantSearchPacket(query)); }
    public static void sendStructureMapReroll() { CHANNEL.sendToServer(new ServerboundMerchantRerollPacket()); }
    /**
     * Method references adapt the private interfaces to the channel's own parameter types.
     */
    private static <T> void registerMessage(Class<T> messageType, MessageEncoder<T> encoder, MessageDecoder<T> decoder, MessageHandler<T> handler) { CHANNEL.registerMessage(packetId++, messageType, encoder::encode, decoder::decode, handler::handle); }
    @FunctionalInterface private interface MessageEncoder<T> { void encode(T message, FriendlyByteBuf buffer); }
    @FunctionalInterface private interface MessageDecoder<T> { T decode(FriendlyByteBuf buffer); }
    @FunctionalInterface private interface MessageHandler<T> { void handle(T message, Supplier<NetworkEvent.Context> contextSupplier); }
}
