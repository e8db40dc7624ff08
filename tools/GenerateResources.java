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
        bootAndMenus();
    }

    /** The boot, the menus and the music: the PNGs, /Menu, /System and /music/0.mid ... 9.mid. */
    static void bootAndMenus() throws IOException {
        new File(out, "logo").mkdirs();
        png("logo/000.png", 240, 320, 0x101040);     // the logo's background
        // The file names pad to three digits only while i stays below 10.
        for (int i = 1; i <= 8; i++) {               // its three moving letters (drawIntro frames 1..8)
            png("logo/00" + i + ".png", 48, 48, 0x404080 + i * 0x100010);
        }
        png("logo/soundAsk.png", 240, 40, 0x202020); // the sound prompt's bar at the bottom
        png("logo/last.png", 240, 320, 0x202020);    // the last page on exit
        png("gameName.png", 200, 60, 0xC09030);
        png("more.png", 120, 40, 0x204060);          // the "more games" item of the main menu

        Pack menu = new Pack();
        // 0..6: the main menu: 0 its background (animated), 1-2 frames, 3-4 the arrows' animations,
        // 5-11 the seven items (5 + mainMenuCursor), 12 the sound-on mark
        int[][] sizes = new int[13][];
        // Every row shares this one array, so rows are replaced, never edited in place.
        java.util.Arrays.fill(sizes, new int[] {48, 48});
        sizes[0] = new int[] {240, 320};
        menu.uiSprite(new int[] {4, 1, 1, 3, 3, 1, 1, 1, 1, 1, 1, 1, 1}, sizes, 0x806020);
        menu.image(64, 64, 0x3050A0);                // 7: the about icon
        menu.image(240, 120, 0x102030);              // 8: the picture of the sound prompt and the story
        // Entries 9..15 become one-byte fillers so the dialog frame starts at 16.
        menu.pad(16);
        menu.sprite(8, 1, 14, 14, 0x705030);        // 16..22: dialog frame: 0-3 corners, 4-7 edges
        menu.write("Menu");

        Pack system = new Pack();
        // 0..6: icons: 0 the arrow (26 frames), 1-2 fire, 8 level-up mark, 15 dialog mark, 16 cursor, 17 map name
        system.sprite(new int[] {26, 6, 6, 1, 1, 1, 1, 1, 4, 1, 1, 1, 1, 1, 1, 1, 7, 4}, 16, 16, 0x505050);
        // 7..13: the HUD and panels: anims 0..86, digits 0-9 in anims 14 and 25, anim 57 four frames
        int[] hud = new int[87];
        java.util.Arrays.fill(hud, 1);
        hud[14] = 10;
        hud[25] = 10;
        hud[57] = 4;
        // 84 one-frame animations plus 10 + 10 + 4 frames: 108 commands.
        system.sprite(hud, 8, 8, 0xE06020);
        system.sprite(35, 1, 16, 16, 0x20A0E0);     // 14..20: the shop's items (15 + item type)
        // Entries 21..34 become fillers so the save panel lands at 35.
        system.pad(35);
        system.sprite(43, 1, 16, 16, 0xFFFFFF);     // 35..41: the save panel and the teleport menu
        system.write("System");
        maps();
        monsters();

        // silent tracks of about two seconds: 0 menu, 1-7 maps, 8 story, 9 logo
        new File(out, "music").mkdirs();
        // Format 0, one track, 96 ticks a quarter note; the track holds only an end-of-track event
        // after the delta 0x83 0x00, a variable-length 384 ticks: four quarters, two seconds at
        // the default 120 beats a minute.
        byte[] midi = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                'M', 'T', 'r', 'k', 0, 0, 0, 5, (byte) 0x83, 0, (byte) 0xFF, 0x2F, 0};
        for (int i = 0; i <= 9; i++) {
            FileOutputStream file = new FileOutputStream(new File(out, "music/" + i + ".mid"));
            file.write(midi);
            file.close();
        }
    }

    // ---- the maps (/map, read by Board), the player's sprites (/role) and the lightning (/levin) ----

    /**
     * /map: five entries per map n (0..14): 5n back layer, 5n+1 front layer, 5n+2 ground (0 air, 1 solid,
     * 2 one-way platform), 5n+3 tile type (1 water, 2 platform), 5n+4 objects {tileX, tileY, kind, level, variant};
     * then the tile images 75..77 (tile 1 ground, 2 platform, 3 bush). Each map a floor row and a one-way platform
     * over it at columns 10..16 (map 0 flat, its scenes walk the player along it; another platform from column
     * 82 to its right edge), map 2 water over two holes to jump (columns 14..16, 46..48), map 7 (the town) floors and
     * platforms.
     */
    static void maps() throws IOException {
        // Both are indexed by map number. floors[m] - 1 must stay within the rows for the bush,
        // and outside map 7 floors[m] - 3 too for the platform; map 7's floor 35 is the last of
        // its 36 rows.
        int[] widths = {90, 64, 72, 96, 60, 64, 48, 60, 48, 48, 100, 48, 100, 48, 116};
        int[] floors = {11, 10, 12, 10, 12, 17, 17, 35, 15, 15, 15, 15, 15, 15, 15};
        int[][] objects = {{0, 22, 11, 0, 5, 2}, {0, 30, 11, 1, 1, 2}, {0, 25, 11, 2, 5, 2},
                {2, 13, 12, 3, 0, 2}, {2, 18, 12, 3, 0, 2}, {2, 45, 12, 3, 0, 2}, {2, 50, 12, 3, 0, 2},
                {4, 50, 12, 13, 4, 2}, {5, 20, 17, 4, 0, 2}, {5, 35, 17, 4, 0, 2}, {5, 50, 17, 4, 0, 2},
                {6, 20, 17, 10, 5, 2}, {6, 26, 17, 10, 5, 2}, {6, 36, 17, 11, 5, 2},
                {7, 8, 10, 31, 1, 2}, {7, 14, 10, 32, 1, 2}, {7, 30, 7, 33, 1, 2}, {7, 36, 7, 34, 1, 2},
                {7, 10, 15, 35, 1, 2}, {7, 24, 15, 36, 1, 2}, {7, 50, 15, 37, 1, 2},
                {9, 20, 15, 11, 6, 2}, {9, 26, 15, 11, 6, 2}, {9, 32, 15, 11, 6, 2}, {9, 38, 15, 11, 6, 2},
                {10, 40, 15, 18, 6, 2}};
        Pack map = new Pack();
        for (int m = 0; m < 15; m++) {
            int w = widths[m];
            int rows = m == 7 ? 36 : 20;
            short[][] ground = new short[rows][w];
            short[][] front = new short[rows][w];
            short[][] type = new short[rows][w];
            for (int c = 0; c < w; c++) {
                int floor = floors[m];
                // For map 2's holes the condition ends the loop at once, so columns 14..16 and
                // 46..48 get no ground at all.
                for (int r = floor; r < rows && !(m == 2 && (c >= 14 && c <= 16 || c >= 46 && c <= 48)); r++) {
                    ground[r][c] = 1;
                }
                // && binds before ||: columns 10..16 on every map but 7, plus column 82 onwards on
                // map 0, whose platforms all sit on row 8. Map 1, floor 10, gets its platform on
                // row 7.
                if (m != 7 && c >= 10 && c <= 16 || m == 0 && c >= 82) {
                    ground[m == 0 ? 8 : floor - 3][c] = 2;
                }
                // Water lies on the floor row, one column wider than each hole on both sides.
                if (m == 2 && (c >= 13 && c <= 18 || c >= 45 && c <= 50)) {
                    type[floor][c] = 1;
                }
                if (m == 7) {
                    // On rows 20, 25 and 30 the platforms alternate in 20-column blocks: on row
                    // 20, r / 5 = 4, so columns 0..19 get one, 20..39 none, 40..59 one again; row
                    // 25 is the reverse.
                    ground[7][c] = (short) (c >= 22 && c <= 40 ? 1 : 0);
                    ground[10][c] = (short) (c <= 21 ? 2 : 0);
                    ground[15][c] = 2;
                    for (int r = 20; r < 35; r += 5) {
                        ground[r][c] = (short) ((c / 20 + r / 5) % 2 == 0 ? 2 : 0);
                    }
                }
                // This must follow every ground write for the column: each platform cell gets type
                // 2, even over water, and other cells keep the type set above.
                for (int r = 0; r < rows; r++) {
                    type[r][c] = (short) (ground[r][c] == 2 ? 2 : type[r][c]);
                }
                // A bush on the row above the floor at columns 5, 17, 29 and so on.
                if (c % 12 == 5) {
                    front[floor - 1][c] = 3;
                }
            }
            // The ground table goes out twice, as back layer 5n and ground 5n+2; this order gives
            // each map its five entries.
            table(map, ground);
            table(map, front);
            table(map, ground);
            table(map, type);
            int count = 0;
            for (int i = 0; i < objects.length; i++) {
                count += objects[i][0] == m ? 1 : 0;
            }
            short[][] placed = new short[count][];
            // The map number column is dropped. A map with no objects gets a zero header and no
            // body.
            for (int i = 0, j = 0; i < objects.length; i++) {
                if (objects[i][0] == m) {
                    placed[j++] = new short[] {(short) objects[i][1], (short) objects[i][2], (short) objects[i][3],
                            (short) objects[i][4], (short) objects[i][5]};
                }
            }
            table(map, placed);
        }
        // The tile images follow the 75 map entries (15 × 5), so they land at 75, 76 and 77 in
        // tile order 1, 2, 3.
        map.image(16, 16, 0x806040);
        map.image(16, 16, 0x40A040);
        map.image(16, 16, 0x205020);
        map.write("map");

        // /role: 0..6 the player (animations 0..16 as Player.mapAnimType numbers them; 6, the combo, long
        // enough for its three stops at frameTotal - 25, - 17 and - 10), 7..13 the level-up effect
        Pack role = new Pack();
        // The combo's 28 frames put its stops at 3, 11 and 18.
        frames(role, new int[] {4, 4, 2, 2, 2, 2, 28, 2, 2, 2, 8, 3, 2, 2, 3, 3, 1}, 24, 48, 0x3060C0);
        role.sprite(1, 6, 32, 32, 0xF0E060);
        role.write("role");
        Pack levin = new Pack();
        levin.sprite(1, 6, 48, 96, 0xE0E0FF);
        levin.write("levin");
    }

    /** A sprite set as Pack.sprite makes it, where animation a has frames[a] frames, all the same command. */
    static void frames(Pack p, int[] frames, int w, int h, int rgb) throws IOException {
        int n = frames.length;
        short[][] boxes = new short[n][];
        short[][] commands = new short[n][];
        short[][] points = new short[n][];
        short[][] indices = new short[n][];
        for (int a = 0; a < n; a++) {
            // There is one command per animation, not per frame: every frame of animation a points
            // to command a.
            commands[a] = new short[] {0, 0, (short) (-w / 2), (short) -h};
            // Twelve values, three boxes, where Pack.sprite writes two; for 24 x 48 the first is
            // -12, -48, 12, 0 and the last 0, -36, 24, -12.
            boxes[a] = new short[] {(short) (-w / 2), (short) -h, (short) (w / 2), 0, (short) (-w / 2), (short) -h,
                    (short) (w / 2), 0, 0, (short) (-h * 3 / 4), (short) w, (short) (-h / 4)};
            points[a] = new short[] {0, (short) (-h / 2)};
            indices[a] = new short[frames[a]];
            java.util.Arrays.fill(indices[a], (short) a);
        }
        p.shorts(new short[][] {{0, 0, (short) w, (short) h}});
        p.shorts(boxes);
        p.shorts(commands);
        p.shorts(indices);
        p.shorts(new short[][] {new short[n]});
        p.shorts(points);
        p.image(w, h, rgb);
    }

    /** Rows of equal length of small values (-127..127) as Pack.shorts writes them, runs packed (-128, 2|count, v). */
    static void table(Pack p, short[][] rows) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int size = rows.length == 0 ? 0 : rows[0].length;
        // Big-endian: the row count in the top 16 bits and the row length below, so 20 rows of 90
        // give 00 14 00 5A.
        int header = rows.length << 16 | size;
        for (int s = 24; s >= 0; s -= 8) {
            b.write(header >> s & 255);
        }
        int n = rows.length * size;
        // Cells are read as one flat sequence, so a run can carry on past the end of a row.
        for (int i = 0; i < n; ) {
            int v = rows[i / size][i % size];
            int run = 1;
            // Runs are capped at 4095 so the count fits the 12 bits after 0x20; 90 zeros become 80
            // 20 5A 00. Runs of up to three are written out plainly.
            while (i + run < n && run < 4095 && rows[(i + run) / size][(i + run) % size] == v) {
                run++;
            }
            if (run > 3) {
                // Only the low byte is kept, so -128 is 0x80, the escape; plain values therefore
                // stop at -127.
                b.write(-128);
                b.write(0x20 | run >> 8);
                b.write(run & 255);
                b.write(v);
            } else {
                for (int k = 0; k < run; k++) {
                    b.write(v);
                }
            }
            i += run;
        }
        p.entries.add(b.toByteArray());
    }

    // ---- the monsters (/monster, read by Actor) and the floating effects (/effect, read by ImageBank) ----

    /**
     * /monster: 0..5 the actors' sprite set, animations as Actor numbers them (0 stand, 1 walk, 2 attack,
     * 3 hurt, 4 dying, 5 strong attack); quad point 1 the body box, point 2 the attack box (only on the attack
     * frames 2..3); 6 the monsters' image, 7 the scripted characters' (kinds 0..9), 8 the town people's (30..).
     * /effect: 0..5 the digits (anim 0, frames 0..9) with image 6; 7..12 the sparks (anim 0 hit, 1 miss,
     * 2 projectile, 4 frames each) with image 13.
     */
    static void monsters() throws IOException {
        // 29 frames in all, each with its own command, numbered in order across the animations.
        int[] frames = {4, 4, 6, 3, 6, 6};
        int n = 0;
        for (int a = 0; a < frames.length; a++) {
            n += frames[a];
        }
        short[][] boxes = new short[n][];
        short[][] commands = new short[n][];
        short[][] points = new short[n][];
        short[][] indices = new short[frames.length][];
        for (int a = 0, c = 0; a < frames.length; a++) {
            indices[a] = new short[frames[a]];
            for (int f = 0; f < frames[a]; f++, c++) {
                indices[a][f] = (short) c;
                commands[c] = new short[] {0, 0, -12, -40};
                // Only frames 2 and 3 of the two attacks get an attack box, -4, -32, 36, -8,
                // reaching 36 in front of the foot; the other frames get zeros.
                boolean hits = (a == 2 || a == 5) && (f == 2 || f == 3);
                boxes[c] = new short[] {-12, -40, 12, 0, -12, -40, 12, 0, (short) (hits ? -4 : 0), (short) (hits ? -32 : 0),
                        (short) (hits ? 36 : 0), (short) (hits ? -8 : 0)};
                points[c] = new short[] {0, -20};
            }
        }
        Pack monster = new Pack();
        monster.shorts(new short[][] {{0, 0, 24, 40}});
        monster.shorts(boxes);
        monster.shorts(commands);
        monster.shorts(indices);
        monster.shorts(new short[][] {new short[frames.length]});
        monster.shorts(points);
        monster.image(24, 40, 0xC03030);
        monster.image(24, 40, 0x3040C0);
        monster.image(24, 40, 0x30A040);
        monster.write("monster");

        Pack effect = new Pack();
        effect.sprite(1, 10, 6, 8, 0xFFFF60);
        effect.sprite(3, 4, 16, 16, 0xFFFFFF);
        effect.write("effect");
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
            // The entry added next gets number index; this does nothing when there are already
            // that many.
            while (entries.size() < index) {
                entries.add(new byte[] {0});
            }
        }

        /** A PNG as readImage rebuilds it: chunk count, then per chunk its size, type index, data and CRC. */
        void image(int w, int h, int rgb) throws IOException {
            byte[] png = pngBytes(w, h, rgb);
            ByteArrayOutputStream chunks = new ByteArrayOutputStream();
            int count = 0;
            // Skips the 8-byte PNG signature; each chunk is length, type, data and CRC, so the
            // next starts size + 12 bytes on.
            for (int p = 8; p < png.length; ) {
                int size = (png[p] & 255) << 24 | (png[p + 1] & 255) << 16 | (png[p + 2] & 255) << 8 | png[p + 3] & 255;
                String type = new String(png, p + 4, 4, "ISO-8859-1");
                // Known types become indices 1..4; any other keeps its four type bytes after index
                // 0.
                int index = "IHDR".equals(type) ? 1 : "PLTE".equals(type) ? 2 : "tRNS".equals(type) ? 3
                        : "IDAT".equals(type) ? 4 : 0;
                if (!"IEND".equals(type)) {
                    count++;
                    // Only two length bytes are written, so chunk data must stay below 65536
                    // bytes.
                    chunks.write(size >> 8);
                    chunks.write(size & 255);
                    chunks.write(index);
                    if (index == 0) {
                        chunks.write(png, p + 4, 4);
                    }
                    // size + 4 copies the data and its CRC unchanged.
                    chunks.write(png, p + 8, size + 4);
                }
                p += size + 12;
            }
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            // A one-byte count allows at most 255 chunks; IEND is not counted.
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
            int[] counts = new int[anims];
            java.util.Arrays.fill(counts, frames);
            sprite(counts, w, h, rgb);
        }

        /** The same with frames[a] frames in animation a (commands numbered in order, at most 256 in all). */
        void sprite(int[] frames, int w, int h, int rgb) throws IOException {
            int anims = frames.length;
            int total = 0;
            short[][] frameIndices = new short[anims][];
            for (int a = 0; a < anims; a++) {
                frameIndices[a] = new short[frames[a]];
                for (int f = 0; f < frames[a]; f++) {
                    frameIndices[a][f] = (short) total++;
                }
            }
            short[][] boxes = new short[total][];
            short[][] commands = new short[total][];
            short[][] points = new short[total][];
            for (int c = 0; c < commands.length; c++) {
                commands[c] = new short[] {0, 0, (short) (-w / 2), (short) -h};
                // A body box round the whole image and an attack box w wide in front of the foot;
                // for 16 x 16 they are -8, -16, 8, 0 and 0, -12, 16, -4.
                boxes[c] = new short[] {(short) (-w / 2), (short) -h, (short) (w / 2), 0,
                        0, (short) (-h * 3 / 4), (short) w, (short) (-h / 4)};
                points[c] = new short[] {0, (short) (-h / 2)};
            }
            // The entries come in this order: region, boxes, commands, frame indices, one zero per
            // animation, points; the image follows as the seventh.
            shorts(new short[][] {{0, 0, (short) w, (short) h}});
            shorts(boxes);
            shorts(commands);
            shorts(frameIndices);
            shorts(new short[][] {new short[anims]});
            shorts(points);
            image(w, h, rgb);
        }

        /**
         * A sprite set of screen pieces: animation a has frames[a] frames, each one command drawing a
         * sizes[a][0] x sizes[a][1] part of the image centred on the origin (menus draw them around the
         * screen's centre).
         */
        void uiSprite(int[] frames, int[][] sizes, int rgb) throws IOException {
            // Every region starts at 0, 0, so each piece is the top-left pw x ph of the one image.
            short[] regions = new short[4 * frames.length];
            List<short[]> commands = new ArrayList<short[]>();
            short[][] frameIndices = new short[frames.length][];
            int w = 0, h = 0;
            for (int a = 0; a < frames.length; a++) {
                int pw = sizes[a][0], ph = sizes[a][1];
                // The image takes the largest size so every region fits; the 240 x 320 background
                // makes the main menu's image 240 x 320.
                w = Math.max(w, pw);
                h = Math.max(h, ph);
                regions[4 * a + 2] = (short) pw;
                regions[4 * a + 3] = (short) ph;
                frameIndices[a] = new short[frames[a]];
                for (int f = 0; f < frames[a]; f++) {
                    frameIndices[a][f] = (short) commands.size();
                    // The first value names region a; the offsets centre the piece.
                    commands.add(new short[] {(short) a, 0, (short) (-pw / 2), (short) (-ph / 2)});
                }
            }
            short[][] boxes = new short[commands.size()][8];
            short[][] points = new short[commands.size()][2];
            shorts(new short[][] {regions});
            shorts(boxes);
            shorts(commands.toArray(new short[0][]));
            shorts(frameIndices);
            shorts(new short[][] {new short[frames.length]});
            shorts(points);
            image(w, h, rgb);
        }

        /** Arrays of shorts as decodeShorts reads them: a header, the lengths when ragged, then the values. */
        void shorts(short[][] arrays) {
            int total = 0;
            boolean ragged = false;
            for (int i = 0; i < arrays.length; i++) {
                total += arrays[i].length;
                // Lengths are compared with the first array; with no arrays this loop never reads
                // arrays[0].
                ragged |= arrays[i].length != arrays[0].length;
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int size = ragged ? total : arrays.length == 0 ? 0 : arrays[0].length;
            // Ragged sets bit 0x8000 and size then counts all values, so it must stay under 32768.
            // {{0, 0, 24, 40}} gives 00 01 00 04 followed by 00 00 18 28.
            int header = arrays.length << 16 | (ragged ? 0x8000 : 0) | size;
            for (int s = 24; s >= 0; s -= 8) {
                b.write(header >> s & 255);
            }
            if (size > 0) {
                if (ragged) {
                    for (int i = 0; i < arrays.length; i++) {
                        // The lengths go through value too, so a row over 127 long takes the
                        // five-byte form.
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
            // -128 is the escape byte, so only -127..127 fit in one byte; others take 80 10 01 and
            // two big-endian bytes, so 240 becomes 80 10 01 00 F0.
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
            // There is one offset more than there are entries, and the last marks the end. Offsets
            // count from the first flag byte, each entry taking 1 + its length, so entries of 4
            // and 6 bytes give 0, 5 and 12.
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

        /**
         * Little-endian, unlike the big-endian headers of shorts and table; values must stay below
         * 2^24.
         */
        private static void int3(ByteArrayOutputStream b, int v) {
            b.write(v & 255);
            b.write(v >> 8 & 255);
            b.write(v >> 16 & 255);
        }
    }
}
