// Minecraft stand-in (not the real game): a growable byte array.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private byte[] d = new byte[64];
    private int w, r;
    public FriendlyByteBuf writeByte(int v) { if (w == d.length) d = Arrays.copyOf(d, w * 2); d[w++] = (byte) v; return this; }
    public byte readByte() {
        if (r >= w) throw new IndexOutOfBoundsException("readerIndex(" + r + ") + length(1) exceeds writerIndex(" + w + ")");
        return d[r++];
    }
    public int readableBytes() { return w - r; }
    private FriendlyByteBuf put(long v, int n) { while (n-- > 0) writeByte((int) (v >> 8 * n)); return this; }
    private long get(int n) { long v = 0; while (n-- > 0) v = v << 8 | readByte() & 255; return v; }
    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeInt(int v) { return put(v, 4); }
    public int readInt() { return (int) get(4); }
    public FriendlyByteBuf writeLong(long v) { return put(v, 8); }
    public long readLong() { return get(8); }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf m_130130_(int v) { for (; (v & -128) != 0; v >>>= 7) writeByte(v & 127 | 128); return writeByte(v); }
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            v |= (b & 127) << shift;
            if (b >= 0) return v;
        }
        throw new RuntimeException("VarInt too big");
    }
    /**
     * No length check happens here, unlike the game's 32767-character limit on written strings.
     */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        for (byte x : b) writeByte(x);
        return this;
    }
    public String m_130277_() {
        int n = m_130242_();
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("string of " + n + " bytes, " + readableBytes() + " readable");
        return new String(d, (r += n) - n, n, StandardCharsets.UTF_8);
    }
    public FriendlyByteBuf m_130077_(UUID id) { return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()); }
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }
    /**
     * The item id goes out as a string, followed by count, enchantments and string tag pairs,
     * where the game writes a numeric registry id, the count and an NBT tag.
     */
    public FriendlyByteBuf m_130055_(ItemStack s) {
        writeBoolean(!s.m_41619_());
        if (s.m_41619_()) return this;
        m_130085_(BuiltInRegistries.f_257033_.m_7981_(s.m_41720_())).writeByte(s.m_41613_()).m_130130_(s.enchantments().size());
        s.enchantments().forEach((e, level) -> m_130085_(BuiltInRegistries.f_256876_.m_7981_(e)).m_130130_(level));
        m_130130_(s.tag().size());
        s.tag().forEach((k, v) -> m_130070_(k).m_130070_(v));
        return this;
    }
    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ItemStack s = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(m_130281_()), readByte());
        for (int n = m_130242_(); n > 0; n--) s.m_41663_(BuiltInRegistries.f_256876_.m_7745_(m_130281_()), m_130242_());
        for (int n = m_130242_(); n > 0; n--) s.tag().put(m_130277_(), m_130277_());
        return s;
    }
}
