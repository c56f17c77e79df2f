// Stand-in for Forge's SimpleChannel (not the real library): round trip through bytes.
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.function.*;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.*;
import org.slf4j.*;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Object, Message<?>> messages = new HashMap<>(); // by class and by index

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        messages.put(type, message);
        messages.put(index, message);
    }

    // Encodes on the server, then the client side knows only the bytes: it decodes and handles.
    @SuppressWarnings("unchecked")
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        Message<Object> message = (Message<Object>) messages.get(msg.getClass());
        buf.m_130130_(message.index());
        message.encoder().accept(msg, buf);
        message = (Message<Object>) messages.get(buf.m_130242_());
        Object decoded = message.decoder().apply(buf);
        if (buf.readableBytes() > 0) LOGGER.warn("{}: {} bytes left after decoding {}", name, buf.readableBytes(), decoded);
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT);
        message.handler().accept(decoded, () -> context);
        if (!context.getPacketHandled()) LOGGER.warn("{}: {} was not marked handled", name, decoded);
    }
}
