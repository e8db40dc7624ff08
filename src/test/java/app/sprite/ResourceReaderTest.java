/*
 * Tests ResourceReader against packed files the test builds itself. pack writes a header, a table
 * of 3-byte offsets and the entries, and image writes PNG chunks in the reader's stored form. One
 * test reads shorts, a string and an image back. Another checks that bytes opened after a named
 * resource replace it. The third reads from a JAR through a separate class loader, so the data
 * comes from a deflated stream.
 */
package app.sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import harness.Emulator;

public class ResourceReaderTest {

    /** Packs entries as readHeader/readEntry expect: version mark, offset count, offsets, then flag byte + data. */
    static byte[] pack(byte[][] entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Three fixed header bytes, then the entry count plus one as a 3-byte value.
        out.write(0x08);
        out.write(0xFF);
        out.write(0x01);
        // One offset more than there are entries, so the extra one ends the last entry. For
        // entries of 1 and 2 bytes the offsets are 0, 2 and 5, since each entry also takes one
        // flag byte.
        int count = entries.length + 1;
        int3(out, count);
        int offset = 0;
        for (int i = 0; i < count; i++) {
            int3(out, offset);
            if (i < entries.length) {
                offset += 1 + entries[i].length;
            }
        }
        for (int i = 0; i < entries.length; i++) {
            // Flag byte 0 before each entry's data; the offsets above count it.
            out.write(0);
            out.write(entries[i], 0, entries[i].length);
        }
        return out.toByteArray();
    }

    private static void int3(ByteArrayOutputStream out, int v) {
        // Low byte first; values must fit in 24 bits, below 16777216.
        out.write(v & 255);
        out.write(v >> 8 & 255);
        out.write(v >> 16 & 255);
    }

    /** A 2x1 grey PNG's IHDR and IDAT chunks in the stored form: count, then size, type index, data and CRC. */
    static byte[] image() {
        byte[] ihdr = {0, 0, 0, 2, 0, 0, 0, 1, 8, 0, 0, 0, 0};
        Deflater deflater = new Deflater();
        deflater.setInput(new byte[] {0, 0x40, (byte) 0xC0});
        deflater.finish();
        byte[] idat = new byte[64];
        // deflate returns how many bytes it wrote; the output fits the 64-byte buffer, and copyOf
        // trims the buffer to that length.
        idat = java.util.Arrays.copyOf(idat, deflater.deflate(idat));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Chunk count: IHDR and IDAT.
        out.write(2);
        chunk(out, 1, "IHDR", ihdr);
        chunk(out, 4, "IDAT", idat);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, int typeIndex, String type, byte[] data) {
        // Length as two big-endian bytes, so chunk data must stay under 65536 bytes. As in PNG,
        // the CRC covers the four-letter type and the data and is written big-endian.
        out.write(data.length >> 8);
        out.write(data.length & 255);
        out.write(typeIndex);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(), 0, 4);
        crc.update(data, 0, data.length);
        long c = crc.getValue();
        out.write((int) (c >> 24));
        out.write((int) (c >> 16));
        out.write((int) (c >> 8));
        out.write((int) c);
    }

    @Test
    public void readsShortsStringAndImageFromAPackedFile() {
        byte[] shorts = {0, 1, 0, 5, 3, -4, (byte) -128, 0x20, 2, 7, (byte) -128, 0x10, 1, 0x12, 0x34};
        // "Hi" after the two-byte prefix, each char XOR 0xAAAA, low byte first
        byte[] string = {0, 0, (byte) ('H' ^ 0xAA), (byte) 0xAA, (byte) ('i' ^ 0xAA), (byte) 0xAA};
        ResourceReader reader = new ResourceReader();
        // Starts the emulated platform so that readImage can create an Image.
        Emulator.device();
        reader.openBytes(pack(new byte[][] {shorts, string, image()}));

        // Three entries; index 3, past the end, gives null from readString.
        assertEquals(3, reader.getEntryCount());
        assertArrayEquals(new short[] {3, -4, 7, 7, 0x1234}, reader.readShortArray(0));
        assertEquals("Hi", reader.readString(1));
        Image img = reader.readImage(2);
        assertNotNull(img);
        assertEquals(2, img.getWidth());
        assertEquals(1, img.getHeight());
        assertNull(reader.readString(3));
    }

    @Test
    public void bytesOpenedAfterANamedResourceDoNotReopenIt() {
        ResourceReader reader = new ResourceReader();
        Emulator.device();
        // openResource first loads /Menu from the class path, and openBytes must then replace it,
        // so entry 1 is the packed {2, 3}.
        assertTrue(reader.openResource("/Menu"));
        reader.openBytes(pack(new byte[][] {{1}, {2, 3}}));
        assertArrayEquals(new byte[] {2, 3}, reader.readEntry(1));
        assertNull(reader.readEntry(0));
    }

    /** In a JAR, as on a phone, the packed file is deflated and its stream gives a few KB a read. */
    @Test
    public void readsWholeEntriesFromAPackedFileInAJar() throws Exception {
        // The fixed seed makes the 8000 entries the same on every run. Entry 1 is 70000 bytes, so
        // it spans many stream reads; the others are 1 to 60 bytes.
        java.util.Random random = new java.util.Random(1);
        byte[][] entries = new byte[8000][];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new byte[i == 1 ? 70000 : 1 + random.nextInt(60)];
            random.nextBytes(entries[i]);
        }
        File jar = File.createTempFile("packed", ".jar");
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("packed"));
            out.write(pack(entries));
        }
        // A class loader with no parent, over the JAR, the reader's classes and the lcdui classes,
        // so the ResourceReader it loads finds /packed in the JAR. Its class differs from the
        // test's ResourceReader, so it is driven by reflection.
        URL[] path = {jar.toURI().toURL(), ResourceReader.class.getProtectionDomain().getCodeSource().getLocation(),
                Image.class.getProtectionDomain().getCodeSource().getLocation()};
        Class c = new URLClassLoader(path, null).loadClass(ResourceReader.class.getName());
        Object reader = c.getConstructor().newInstance();
        assertEquals(Boolean.TRUE, c.getMethod("openResource", String.class).invoke(reader, "/packed"));
        Method read = c.getMethod("readEntry", int.class);
        // The first entry, the large one and the last one.
        for (int i : new int[] {0, 1, 7999}) {
            assertArrayEquals(entries[i], (byte[]) read.invoke(reader, i));
        }
    }
}
