/*
 * Reads an indexed archive of entries from a class-path resource or an in-memory byte array, plus
 * a static helper for record stores. readHeader parses a version marker, an entry count and a
 * table of 3-byte offsets, and readEntry then moves the stream forward to a requested entry,
 * reopening a named resource when it must go back. Typed readers sit on readEntry: decodeShorts
 * run-length decodes a block that readByteArrays and readShortArrays split into rows, readString
 * unmasks 16-bit characters, readStringArray splits a string on pipes, and readImage rebuilds a
 * PNG image. The stream, position, currentIndex and offsets are shared state, so entries are
 * cheapest to read in ascending order, and a byte-array source cannot go back at all.
 */
package app.sprite;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ResourceReader {
   /**
    * First byte of the most recently read entry, which readEntry strips off before returning the
    * rest.
    */
   private int lastFlag;
   /**
    * Index of the last entry consumed from the stream; -1 right after opening, meaning the stream
    * sits at the start of entry 0.
    */
   private int currentIndex = -1;
   /**
    * Running count of bytes consumed, tallied from the results of skip and read.
    */
   private int position;
   /**
    * Number of entries; readHeader stores the offset count and then subtracts one, because n
    * offsets bound n-1 entries.
    */
   private int entryCount;
   private InputStream stream = null;
   /**
    * Name of the resource whose header is loaded; null for byte-array sources, which tells
    * readEntry it cannot reopen to go backwards.
    */
   private String resourceName = "";
   private int[] offsets = null;
   /**
    * Fixed byte sequences spliced in by readImage: index 0 as the file prefix, index 5 as the file
    * suffix, and indexes 1 to 4 as 4-byte chunk types chosen by a nonzero chunk-type code.
    */
   private static byte[][] PNG_CHUNKS = new byte[][]{{-119, 80, 78, 71, 13, 10, 26, 10}, {73, 72, 68, 82}, {80, 76, 84, 69}, {116, 82, 78, 83}, {73, 68, 65, 84}, {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126}};
   /**
    * readHeader throws unless the version read from the stream equals this value.
    */
   private static final int VERSION = 2049;

   /**
    * Opens (creating if needed) the record store name and reads record recordNumber into data, or
    * writes data into it. It returns false when the store is empty, when recordNumber is above the
    * record count, or on any exception; in the first two cases a read zeroes data first and then a
    * record holding data is appended. A read copies exactly data.length bytes, so a shorter stored
    * record throws and gives false.
    */
   public static final boolean accessRecord(String name, int recordNumber, byte[] data, boolean read) {
      boolean found = true;
      RecordStore rs = null;

      try {
         rs = RecordStore.openRecordStore(name, true);
         RecordEnumeration e = rs.enumerateRecords(null, null, false);
         if (e.hasNextElement()) {
            // Treats record IDs as running from 1 to numRecords, so the check compares against the
            // count.
            if (recordNumber > e.numRecords()) {
               found = false;
            } else if (read) {
               System.arraycopy(rs.getRecord(recordNumber), 0, data, 0, data.length);
            } else {
               rs.setRecord(recordNumber, data, 0, data.length);
            }
         } else {
            found = false;
         }

         if (!found) {
            if (read) {
               // Zeroes every byte from the end, so the appended placeholder record and the
               // caller's buffer are blank.
               for(int i = data.length; --i >= 0; data[i] &= 0) {
               }
            }

            rs.addRecord(data, 0, data.length);
         }

         e.destroy();
         rs.closeRecordStore();
         rs = null;
      } catch (Exception ex) {
         found = false;
         try {
            rs.closeRecordStore();
         } catch (Exception closeEx) {
         }
      }

      return found;
   }

   /**
    * Closes any open stream and opens rName from the class path; returns false for a null name or
    * any exception. When rName is the resource whose header is already parsed, the header is
    * skipped rather than reparsed: 3 version bytes, then (entryCount + 2) * 3 bytes for the count
    * field plus entryCount + 1 offsets. With 4 entries that is 3 + 18 bytes.
    */
   public final boolean openResource(String rName) {
      if (this.stream != null) {
         this.close();
      }

      if (rName == null) {
         return false;
      } else {
         try {
            int headerBytes = 3;
            this.stream = this.getClass().getResourceAsStream(rName);
            if (rName.equals(this.resourceName)) {
               this.position = (int)((long)this.position + this.stream.skip((long)headerBytes));
               this.position = (int)((long)this.position + this.stream.skip((long)((this.entryCount + 2) * headerBytes)));
            } else {
               this.readHeader(headerBytes);
               this.resourceName = rName;
            }

            this.currentIndex = -1;
            return true;
         } catch (Exception ex) {
            ex.printStackTrace();
            return false;
         }
      }
   }

   /**
    * Same as openResource over in-memory bytes, but the header is always parsed and resourceName
    * becomes null, so earlier entries cannot be reread.
    */
   public final boolean openBytes(byte[] data) {
      if (this.stream != null) {
         this.close();
      }

      if (data == null) {
         return false;
      } else {
         try {
            this.stream = new ByteArrayInputStream(data);
            this.resourceName = null;
            this.readHeader(3);
            this.currentIndex = -1;
            return true;
         } catch (Exception ex) {
            ex.printStackTrace();
            return false;
         }
      }
   }

   /**
    * Returns false without touching the stream when the same resource is open and entry i is still
    * ahead of currentIndex; otherwise reopens resFile and returns openResource's result, so true
    * means a reopen took place.
    */
   public final boolean openResourceEntry(String resFile, int i) {
      return this.stream != null && resFile.equals(this.resourceName) && i >= 0 && i < this.entryCount && i > this.currentIndex ? false : this.openResource(resFile);
   }

   /**
    * Keeps resourceName and offsets, which lets a later openResource of the same name skip its
    * header.
    */
   public final void close() {
      if (this.stream != null) {
         try {
            this.stream.close();
         } catch (Exception ex) {
         }

         this.stream = null;
      }

      this.currentIndex = -1;
   }

   public final byte[] readByteArray(int i) {
      byte[][] tmp = this.readByteArrays(i);
      return tmp != null && tmp.length > 0 ? tmp[0] : null;
   }

   public final short[] readShortArray(int i) {
      short[][] tmp = this.readShortArrays(i);
      return tmp != null && tmp.length > 0 ? tmp[0] : null;
   }

   /**
    * Splits the decoded shorts into intCount rows, filling from the last value backwards. In fixed
    * layout each row has intSize values; in trimmed layout the first intCount shorts are the row
    * lengths. Example: trimmed, lengths {2,3}, data [2,3,a,b,c,d,e] gives row 1 = {c,d,e} and row
    * 0 = {a,b}, each value cast to byte. Returns null when the entry is missing.
    */
   public final byte[][] readByteArrays(int i) {
      byte[][] bArrays = null;
      short[] _rData = null;
      int[] res = new int[]{i, 0, 0, 0, 0};
      if ((_rData = this.decodeShorts(res)) != null) {
         int intCount = res[1];
         int intSize = res[2];
         // A zero size means intCount empty rows with no data to decode.
         if (intSize == 0) {
            return new byte[intCount][0];
         }

         int arrCount = res[3];
         boolean trimmed = res[4] == 1;
         int intStart = trimmed ? intCount : 0;
         int intIndex = 0;
         bArrays = new byte[intCount][];

         while(arrCount > intStart) {
            if (intIndex == 0) {
               --intCount;
               intIndex = trimmed ? _rData[intCount] : intSize;
               bArrays[intCount] = new byte[intIndex];
            }

            // A row length of 0 leaves intIndex at 0, so the next pass moves on to the row before
            // it.
            if (intIndex > 0) {
               bArrays[intCount][--intIndex] = (byte)_rData[--arrCount];
            }
         }

         // Rows the loop never reached, such as a leading zero-length row once data ran out at
         // intStart, get empty arrays instead of null.
         while(intCount > 0) {
            --intCount;
            bArrays[intCount] = new byte[0];
         }
      }

      return bArrays;
   }

   /**
    * Same row splitting as readByteArrays, but values keep their full 16 bits.
    */
   public final short[][] readShortArrays(int i) {
      short[][] iArrays = null;
      short[] _rData = null;
      int[] res = new int[]{i, 0, 0, 0, 0};
      if ((_rData = this.decodeShorts(res)) != null) {
         int intCount = res[1];
         int intSize = res[2];
         if (intSize == 0) {
            return new short[intCount][0];
         }

         int arrCount = res[3];
         boolean trimmed = res[4] == 1;
         int intStart = trimmed ? intCount : 0;
         int intIndex = 0;
         iArrays = new short[intCount][];

         while(arrCount > intStart) {
            if (intIndex == 0) {
               --intCount;
               intIndex = trimmed ? _rData[intCount] : intSize;
               iArrays[intCount] = new short[intIndex];
            }

            if (intIndex > 0) {
               iArrays[intCount][--intIndex] = _rData[--arrCount];
            }
         }

         while(intCount > 0) {
            --intCount;
            iArrays[intCount] = new short[0];
         }
      }

      return iArrays;
   }

   // rebuilds a PNG file from the stored chunks, adding the signature and IEND chunk
   public final Image readImage(int i) {
      // Entry layout: a chunk count byte, then per chunk a 2-byte big-endian data length, a type
      // code (0 means four explicit type bytes follow, otherwise an index into PNG_CHUNKS), then
      // the data plus 4 trailing bytes. Each rebuilt chunk is chunkSize + 12 bytes: 4 length, 4
      // type, data, 4 trailing. Returns null for a missing or single-zero entry, or when
      // createImage throws.
      byte[] res;
      if ((res = this.readEntry(i)) == null) {
         return null;
      } else if (res.length == 1 && res[0] == 0) {
         return null;
      } else {
         int size = 0;
         int type = 0;
         Image img = null;
         // size serves as the read cursor into res from here on.
         byte count = res[size++];
         byte[][] chunks = new byte[count + 2][];
         int total = 0;
         chunks[0] = PNG_CHUNKS[0];
         chunks[count + 1] = PNG_CHUNKS[5];

         for(i = 1; i <= count; ++i) {
            int chunkSize = ((res[size++] & 255) << 8) + (res[size++] & 255);
            byte chunkType;
            if ((chunkType = res[size++]) == 2) {
               type = i;
            }

            chunks[i] = new byte[chunkSize + 12];
            // Only the low two bytes of the 4-byte big-endian length are set, since chunkSize came
            // from two bytes.
            chunks[i][2] |= chunkSize >>> 8;
            chunks[i][3] |= chunkSize & 255;
            if (chunkType > 0) {
               System.arraycopy(PNG_CHUNKS[chunkType], 0, chunks[i], 4, 4);
            } else {
               System.arraycopy(res, size, chunks[i], 4, 4);
               size += 4;
            }

            System.arraycopy(res, size, chunks[i], 8, chunkSize + 4);
            size += chunkSize + 4;
         }

         // Sums all chunk lengths so the image bytes fit in one buffer.
         for(i = 0; i < count + 2; ++i) {
            total += chunks[i].length;
         }

         byte[] buffer = new byte[total];
         int pos = 0;

         for(i = 0; i < count + 2; ++i) {
            System.arraycopy(chunks[i], 0, buffer, pos, chunks[i].length);
            pos += chunks[i].length;
         }

         try {
            img = Image.createImage(buffer, 0, total);
         } catch (Exception ex) {
         }

         return img;
      }
   }

   // little-endian; the most significant byte keeps its sign
   public final int readInt(byte[] buf, int offset, int len) {
      // Reads len bytes starting at offset, from the highest index down; only the last byte is
      // masked with -1, so it is sign-extended. Examples: {0x34,0x12} gives 0x1234, and
      // {0x00,0xFF} gives -256.
      int result = 0;

      for(int i = len; --i >= 0; result = result << 8 | buf[i + offset] & (i == len - 1 ? -1 : 255)) {
      }

      return result;
   }

   /**
    * Returns entry i without its first byte, which goes to lastFlag. Returns null when nothing is
    * open, i is out of range, the entry is one byte long, it is behind the stream on a byte-array
    * source, or any exception occurs.
    */
   public byte[] readEntry(int i) {
      try {
         byte[] _rData;
         if (this.stream == null) {
            return null;
         } else if (i < 0 || i >= this.entryCount) {
            return null;
         } else {
            if (i <= this.currentIndex) {
               if (this.resourceName == null) {
                  return null;
               }

               // Reopening resets currentIndex to -1, so the stream again sits at offsets[0].
               this.openResource(this.resourceName);
            }

            int size = this.offsets[i + 1] - this.offsets[i];
            // After entry currentIndex the stream is at offsets[currentIndex + 1]; for example,
            // with currentIndex 1 and i 4 it skips offsets[4] - offsets[2] bytes.
            if (i > this.currentIndex + 1) {
               int skip = this.offsets[i] - this.offsets[this.currentIndex + 1];
               this.position = (int)((long)this.position + this.stream.skip((long)skip));
            }

            this.currentIndex = i;
            this.lastFlag = this.stream.read();
            ++this.position;
            // size counted the flag byte, so a size of 1 means no payload.
            if (--size != 0) {
               _rData = new byte[size];
               this.position += this.read(_rData);
               return _rData;
            } else {
               return null;
            }
         }
      } catch (Exception ex) {
         return null;
      }
   }

   public final int getEntryCount() {
      // Returns 0 while no stream is open.
      return this.stream == null ? 0 : this.entryCount;
   }

   // characters are stored as XOR-masked 16-bit values after a 2-byte prefix
   public final String readString(int i) {
      // Builds res.length / 2 - 1 chars from the byte pairs after the prefix, each read
      // little-endian by readInt and XORed; the char cast keeps the low 16 bits despite readInt's
      // sign extension. Returns null for a missing or single-zero entry.
      byte[] res;
      if ((res = this.readEntry(i)) == null) {
         return null;
      } else if (res.length == 1 && res[0] == 0) {
         return null;
      } else {
         char[] chars = new char[res.length / 2 - 1];

         for(i = 1; i < res.length / 2; ++i) {
            chars[i - 1] = (char)(this.readInt(res, i << 1, 2) ^ 0xaaaa);
         }

         return new String(chars);
      }
   }

   /**
    * Parses "N|a|b" into N pipe-separated items; a bare "N" gives N nulls, or null when N is 0 or
    * less. Example: "2|ab|cd" gives {"ab","cd"}. Integer.parseInt throws on a non-numeric count.
    */
   public final String[] readStringArray(int i) {
      String[] strArray = null;
      String res = this.readString(i);
      if (res == null) {
         return null;
      } else {
         i = res.indexOf("|");
         if (i < 0) {
            int count = Integer.parseInt(res);
            if (count > 0) {
               strArray = new String[count];
            }

            return strArray;
         } else {
            int count = Integer.parseInt(res.substring(0, i));
            strArray = new String[count];
            int from = i + 1;
            int j = 0;

            while(j < count) {
               i = res.indexOf("|", from);
               // from is at least 1 here, so a found pipe is never at index 0, and -1 marks the
               // last item, taken to the end of the string.
               strArray[j++] = i > 0 ? res.substring(from, i) : res.substring(from);
               from = i + 1;
            }

            return strArray;
         }
      }
   }

   // run-length decoding of a short array; -128 marks an encoded run
   private final short[] decodeShorts(int[] res) {
      // res[0] holds the entry index on input; on output res[1..4] hold the row count, the size
      // field, the decoded total and the trimmed flag. After a 4-byte header, a byte other than
      // -128 is a literal sign-extended value; -128 is followed by a big-endian word whose top 4
      // bits select the mode and low 12 bits the count. Mode 1 means count raw big-endian shorts
      // follow, mode 2 means one signed byte repeated count times, and any other mode means a
      // 2-byte value repeated. Example: -128, 0x20, 0x05, 7 gives five 7s.
      byte[] data = null;
      if ((data = this.readEntry(res[0])) == null) {
         return null;
      } else if (data.length == 1 && data[0] == 0) {
         return null;
      } else {
         int index = 0;
         int vIndex = 0;
         int count = 0;
         int vCount = 0;
         int i = 0;
         short v;

         while(index < 4) {
            // Combines the first 4 bytes big-endian: the high 16 bits hold the row count, bit 15
            // the trimmed flag, and the low 15 bits the size.
            i = i << 8 | data[index++] & 255;
         }

         int intCount = i >>> 16;
         int intSize = i & 32767;
         if (intSize == 0) {
            res[1] = intCount;
            res[2] = 0;
            res[3] = 0;
            res[4] = 0;
            return new short[0];
         } else {
            boolean trimmed = (i & 0x8000) > 0;
            // Trimmed data holds intCount lengths plus intSize values; fixed data holds intCount
            // full rows, so 3 rows of 4 gives 12 shorts.
            int totalShorts = trimmed ? intSize + intCount : intCount * intSize;
            short[] tmp = new short[totalShorts];

            // Decoding stops once totalShorts values exist, and any bytes after that are ignored.
            while(count < totalShorts) {
               byte b = data[index++];
               if (b != -128) {
                  tmp[count++] = (short)b;
                  continue;
               }

               vIndex = data[index++] << 8 | data[index++] & 255;
               vCount = vIndex & 4095;
               switch(vIndex >> 12) {
               case 1:
                  for(int k = 0; k++ < vCount; ) {
                     tmp[count] = (short)(data[index++] << 8);
                     tmp[count++] |= data[index++] & 255;
                  }
                  continue;
               case 2:
                  v = (short)data[index++];
                  break;
               default:
                  v = (short)((short)(data[index++] << 8) | data[index++] & 255);
                  break;
               }

               for(int k = 0; k++ < vCount; ) {
                  tmp[count++] = v;
               }
            }

            res[1] = intCount;
            res[2] = intSize;
            res[3] = totalShorts;
            res[4] = trimmed ? 1 : 0;
            return tmp;
         }
      }
   }

   // a stream (a JAR's, say) may give fewer bytes than asked in one read
   private int read(byte[] buf) throws java.io.IOException {
      // Stops when buf is full or read returns 0 or -1, and returns the count actually read, which
      // is smaller at end of stream.
      int n = 0;
      for(int r; n < buf.length && (r = this.stream.read(buf, n, buf.length - n)) > 0; n += r) {
      }

      return n;
   }

   /**
    * Reads a 3-byte block; when its middle byte is -1 it is a version marker (first byte high,
    * third byte low) and the next 3 bytes are the offset count. Without the marker the version
    * stays 0 and the check throws. It then reads count little-endian 3-byte offsets into offsets.
    */
   private final void readHeader(int offsetLen) throws Exception {
      if (this.offsets != null) {
         this.offsets = null;
      }

      byte[] tmp = new byte[offsetLen];
      this.position += this.read(tmp);
      int version = 0;
      if (tmp[1] == -1) {
         version = (tmp[0] << 8 & 0xff00) + (tmp[2] & 255);
         this.position += this.read(tmp);
      }

      if (VERSION != version) {
         throw new Exception("version no matching\n");
      } else {
         this.entryCount = this.readInt(tmp, 0, offsetLen);
         tmp = new byte[this.entryCount * offsetLen];
         this.offsets = new int[this.entryCount];
         this.position += this.read(tmp);

         for(int i = 0; i < this.entryCount; ++i) {
            this.offsets[i] = this.readInt(tmp, i * offsetLen, offsetLen);
         }

         // The last offset marks the end of the final entry, so there is one entry fewer than
         // offsets.
         --this.entryCount;
      }
   }
}
