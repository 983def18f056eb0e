// Stand-in of Forge's SimpleChannel, for building and running belmeza here; it is not the real class.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * A channel of registered messages. Sending to the server does what the wire and the server would:
 * encode, decode a new message from those bytes, and hand it to the handler with the sender.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Registration<?>> registrations = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.serverAccepted = serverAccepted;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The index is kept but never written; Forge puts it on the wire to pick the decoder.
        registrations.put(messageType, new Registration<>(index, encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        Registration<M> registration = (Registration<M>) registrations.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException("Unregistered message on " + name + ": " + message.getClass());
        }
        if (!serverAccepted.test(version)) {
            throw new IllegalStateException("The server refuses protocol version " + version + " of " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.encoder().accept(message, buffer);
        M received = registration.decoder().apply(buffer);
        ServerPlayer sender = Minecraft.m_91087_().connectedPlayer();
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registration.handler().accept(received, () -> context);
    }

    private record Registration<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}
