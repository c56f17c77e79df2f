// Forge stand-in (not the real library): round trip through bytes.
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.function.*;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.*;
import org.slf4j.*;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);
    private final Map<Class<?>, BiConsumer<Object, FriendlyByteBuf>> encoders = new HashMap<>();
    private final Map<Integer, Consumer<FriendlyByteBuf>> receivers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        encoders.put(type, (msg, buf) -> encoder.accept((M) msg, buf.m_130130_(index)));
        receivers.put(index, buf -> {
            M msg = decoder.apply(buf);
            NetworkEvent.Context context = new NetworkEvent.Context();
            handler.accept(msg, () -> context);
            if (!context.getPacketHandled()) LOGGER.warn("{} was not marked handled", msg);
        });
    }

    /**
     * Ignores the target and handles the message at once in this process; Forge sends it over the
     * network.
     */
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        encoders.get(msg.getClass()).accept(msg, buf);
        receivers.get(buf.m_130242_()).accept(buf);
    }
}
