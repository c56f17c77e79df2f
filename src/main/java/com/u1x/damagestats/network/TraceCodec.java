/*
 * Serializes a DamageTrace field by field into a FriendlyByteBuf and rebuilds it in the same
 * order, with generic count-prefixed list helpers reused for steps and their evidence. Each
 * ContributionSource is written as four strings, two item stacks and an optional effect preview
 * behind a presence flag. handleOnClient is the shared receive path: it queues client work on the
 * network context and marks the packet handled. write and read must change together, since nothing
 * in the stream marks where one field ends.
 */
package com.u1x.damagestats.network;

import com.u1x.damagestats.trace.AttributionConfidence;
import com.u1x.damagestats.trace.ContributionSource;
import com.u1x.damagestats.trace.DamageEvidence;
import com.u1x.damagestats.trace.DamageStage;
import com.u1x.damagestats.trace.DamageStep;
import com.u1x.damagestats.trace.DamageTrace;
import com.u1x.damagestats.trace.EffectPreview;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Wire format of a trace, shared by every packet that carries one. Reads rely on Java's left-to-right argument order. */
public final class TraceCodec {
    private TraceCodec() {
    }

    /**
     * Field order here is the contract with read; a field added, removed or moved on one side
     * shifts every later value.
     */
    public static void write(FriendlyByteBuf buf, DamageTrace trace) {
        buf.m_130077_(trace.traceId());
        buf.writeLong(trace.sequence());
        buf.m_130077_(trace.attackerId());
        string(buf, trace.attackerName());
        buf.writeInt(trace.targetId());
        string(buf, trace.targetName());
        writeSource(buf, trace.weapon());
        buf.writeLong(trace.gameTime());
        buf.writeFloat(trace.calculatedDamage());
        buf.writeFloat(trace.actualHealthLoss());
        buf.writeBoolean(trace.canceled());
        // Stage and confidence travel as ordinals, so both sides need the same enum constants in
        // the same order; an ordinal beyond the array throws on read.
        writeList(buf, trace.steps(), (out, step) -> {
            out.m_130130_(step.stage().ordinal());
            out.writeFloat(step.before());
            out.writeFloat(step.after());
            writeSource(out, step.source());
            out.m_130130_(step.confidence().ordinal());
            string(out, step.note());
            // Each step carries its own nested evidence list with its own count prefix.
            writeList(out, step.evidence(), (inner, evidence) -> {
                writeSource(inner, evidence.source());
                string(inner, evidence.note());
            });
        });
    }

    public static DamageTrace read(FriendlyByteBuf buf) {
        return new DamageTrace(buf.m_130259_(), buf.readLong(), buf.m_130259_(), buf.m_130277_(), buf.readInt(),
                buf.m_130277_(), readSource(buf), buf.readLong(), buf.readFloat(), buf.readFloat(), buf.readBoolean(),
                readList(buf, in -> new DamageStep(DamageStage.values()[in.m_130242_()], in.readFloat(), in.readFloat(),
                        readSource(in), AttributionConfidence.values()[in.m_130242_()], in.m_130277_(),
                        readList(in, inner -> new DamageEvidence(readSource(inner), inner.m_130277_())))));
    }

    /**
     * The size goes first so readList knows how many elements follow; an empty list costs only the
     * count.
     */
    public static <T> void writeList(FriendlyByteBuf buf, List<T> values, BiConsumer<FriendlyByteBuf, T> writer) {
        buf.m_130130_(values.size());
        for (T value : values) writer.accept(buf, value);
    }

    public static <T> List<T> readList(FriendlyByteBuf buf, Function<FriendlyByteBuf, T> reader) {
        int count = buf.m_130242_();
        List<T> values = new ArrayList<>(count);
        for (int i = 0; i < count; i++) values.add(reader.apply(buf));
        // The result is unmodifiable, like the copy DamageTrace's constructor makes of its steps.
        return List.copyOf(values);
    }

    /** Client work goes through DistExecutor so client-only classes are never touched on a server. */
    static void handleOnClient(Supplier<NetworkEvent.Context> context, Supplier<Runnable> work) {
        // enqueueWork moves the work off the network thread onto the game's main thread.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, work));
        context.get().setPacketHandled(true);
    }

    private static void writeSource(FriendlyByteBuf buf, ContributionSource source) {
        string(buf, source.modId());
        string(buf, source.kind());
        string(buf, source.id());
        string(buf, source.displayName());
        buf.m_130055_(source.itemStack());
        buf.m_130055_(source.secondaryItemStack());
        EffectPreview preview = source.effectPreview();
        // A flag precedes the optional preview so read knows whether three more fields follow.
        buf.writeBoolean(preview != null);
        if (preview != null) {
            string(buf, preview.effectId());
            buf.writeInt(preview.amplifier());
            buf.writeInt(preview.duration());
        }
    }

    private static ContributionSource readSource(FriendlyByteBuf buf) {
        // The ternary reads the preview fields only when the flag was true, mirroring writeSource.
        return new ContributionSource(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                buf.m_130267_(), buf.m_130267_(),
                buf.readBoolean() ? new EffectPreview(buf.m_130277_(), buf.readInt(), buf.readInt()) : null);
    }

    private static void string(FriendlyByteBuf buf, String value) {
        // Null strings are sent as empty, so a null on the server arrives as "" on the client.
        buf.m_130070_(value == null ? "" : value);
    }
}
