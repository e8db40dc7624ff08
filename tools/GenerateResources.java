/*
 * Makes the game's resource files in the packed format that app.sprite.ResourceReader reads, with blank
 * placeholder art (plain one-colour images): the packed files /Menu, /System, ... and the plain PNGs.
 * Run by the build (generate-resources):  java tools/GenerateResources.java <output folder>
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class GenerateResources {

    static File out;

    public static void main(String[] args) throws IOException {
        out = new File(args[0]);
        new File(out, "logo").mkdirs();
        for (int i = 0; i <= 8; i++) {
            png("logo/00" + i + ".png", 240, 320, 0x101040 + i * 0x100010);
        }
        png("logo/soundAsk.png", 240, 320, 0x202020);
        png("logo/last.png", 240, 320, 0x202020);
        png("gameName.png", 200, 60, 0xC09030);
        png("more.png", 240, 320, 0x204060);

        Pack menu = new Pack();
        menu.sprite(13, 1, 48, 48, 0x806020);       // 0..6: the main menu's items and arrows
        menu.image(64, 64, 0x3050A0);                // 7: the about icon
        menu.image(240, 320, 0x102030);              // 8: the menu and story background
        menu.pad(16);
        menu.sprite(12, 1, 16, 16, 0x705030);       // 16..22: dialog frame pieces
        menu.write("Menu");

        Pack system = new Pack();
        system.sprite(12, 1, 16, 16, 0x505050);     // 0..6
        system.sprite(12, 4, 24, 24, 0xE06020);     // 7..13
        system.sprite(12, 4, 24, 24, 0x20A0E0);     // 14..20
        system.pad(35);
        system.sprite(12, 4, 24, 24, 0xFFFFFF);     // 35..41
        system.write("System");
    }

    static byte[] pngBytes(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    static void png(String name, int w, int h, int rgb) throws IOException {
        FileOutputStream file = new FileOutputStream(new File(out, name));
        file.write(pngBytes(w, h, rgb));
        file.close();
    }

    /** One packed file: a list of entries. */
    static class Pack {
        final List<byte[]> entries = new ArrayList<byte[]>();

        void pad(int index) {
            while (entries.size() < index) {
                entries.add(new byte[] {0});
            }
        }

        /** A PNG as readImage rebuilds it: chunk count, then per chunk its size, type index, data and CRC. */
        void image(int w, int h, int rgb) throws IOException {
            byte[] png = pngBytes(w, h, rgb);
            ByteArrayOutputStream chunks = new ByteArrayOutputStream();
            int count = 0;
            for (int p = 8; p < png.length; ) {
                int size = (png[p] & 255) << 24 | (png[p + 1] & 255) << 16 | (png[p + 2] & 255) << 8 | png[p + 3] & 255;
                String type = new String(png, p + 4, 4, "ISO-8859-1");
                int index = "IHDR".equals(type) ? 1 : "PLTE".equals(type) ? 2 : "tRNS".equals(type) ? 3
                        : "IDAT".equals(type) ? 4 : 0;
                if (!"IEND".equals(type)) {
                    count++;
                    chunks.write(size >> 8);
                    chunks.write(size & 255);
                    chunks.write(index);
                    if (index == 0) {
                        chunks.write(png, p + 4, 4);
                    }
                    chunks.write(png, p + 8, size + 4);
                }
                p += size + 12;
            }
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            entry.write(count);
            chunks.writeTo(entry);
            entries.add(entry.toByteArray());
        }

        /**
         * A sprite set (six entries) and its image: anims animations of frames frames each, every frame one
         * command drawing the whole w x h image with its foot at the origin, a body box and an attack box
         * (quadData: x1, y1, x2, y2) and one point (pairData).
         */
        void sprite(int anims, int frames, int w, int h, int rgb) throws IOException {
            short[][] boxes = new short[anims * frames][];
            short[][] commands = new short[anims * frames][];
            short[][] points = new short[anims * frames][];
            short[][] frameIndices = new short[anims][frames];
            for (int c = 0; c < commands.length; c++) {
                commands[c] = new short[] {0, 0, (short) (-w / 2), (short) -h};
                boxes[c] = new short[] {(short) (-w / 2), (short) -h, (short) (w / 2), 0,
                        0, (short) (-h * 3 / 4), (short) w, (short) (-h / 4)};
                points[c] = new short[] {0, (short) (-h / 2)};
            }
            for (int a = 0; a < anims; a++) {
                for (int f = 0; f < frames; f++) {
                    frameIndices[a][f] = (short) (a * frames + f);
                }
            }
            shorts(new short[][] {{0, 0, (short) w, (short) h}});
            shorts(boxes);
            shorts(commands);
            shorts(frameIndices);
            shorts(new short[][] {new short[anims]});
            shorts(points);
            image(w, h, rgb);
        }

        /** Arrays of shorts as decodeShorts reads them: a header, the lengths when ragged, then the values. */
        void shorts(short[][] arrays) {
            int total = 0;
            boolean ragged = false;
            for (int i = 0; i < arrays.length; i++) {
                total += arrays[i].length;
                ragged |= arrays[i].length != arrays[0].length;
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int size = ragged ? total : arrays.length == 0 ? 0 : arrays[0].length;
            int header = arrays.length << 16 | (ragged ? 0x8000 : 0) | size;
            for (int s = 24; s >= 0; s -= 8) {
                b.write(header >> s & 255);
            }
            if (size > 0) {
                if (ragged) {
                    for (int i = 0; i < arrays.length; i++) {
                        value(b, arrays[i].length);
                    }
                }
                for (int i = 0; i < arrays.length; i++) {
                    for (int j = 0; j < arrays[i].length; j++) {
                        value(b, arrays[i][j]);
                    }
                }
            }
            entries.add(b.toByteArray());
        }

        private static void value(ByteArrayOutputStream b, int v) {
            if (v >= -127 && v <= 127) {
                b.write(v);
            } else {
                b.write(-128);
                b.write(0x10);
                b.write(1);
                b.write(v >> 8 & 255);
                b.write(v & 255);
            }
        }

        void string(String s) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(0);
            b.write(0);
            for (int i = 0; i < s.length(); i++) {
                int c = s.charAt(i) ^ 0xAAAA;
                b.write(c & 255);
                b.write(c >> 8 & 255);
            }
            entries.add(b.toByteArray());
        }

        /** The header (version mark, offset count, 3-byte offsets) and the entries, each after a flag byte. */
        void write(String name) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(0x08);
            b.write(0xFF);
            b.write(0x01);
            int3(b, entries.size() + 1);
            int offset = 0;
            for (int i = 0; i <= entries.size(); i++) {
                int3(b, offset);
                if (i < entries.size()) {
                    offset += 1 + entries.get(i).length;
                }
            }
            for (int i = 0; i < entries.size(); i++) {
                b.write(0);
                b.write(entries.get(i));
            }
            FileOutputStream file = new FileOutputStream(new File(out, name));
            b.writeTo(file);
            file.close();
        }

        private static void int3(ByteArrayOutputStream b, int v) {
            b.write(v & 255);
            b.write(v >> 8 & 255);
            b.write(v >> 16 & 255);
        }
    }
}
