// Stand-in of Minecraft's FriendlyByteBuf, for building and running belmeza here; it is not the real class.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** The bytes of one packet: written in order, then read back in the same order. */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    /** Writes the UTF-8 length and bytes of the text; throws when it is longer than maxLength. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length goes as a four-byte int; Minecraft writes a VarInt, so the bytes differ.
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        ByteBuffer data = ByteBuffer.wrap(written.toByteArray());
        int length = data.getInt(readerIndex);
        String text = new String(data.array(), readerIndex + 4, length, StandardCharsets.UTF_8);
        readerIndex += 4 + length;
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string is longer than allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }
}
