/*
 * Translates an Ft245rEepromData image to and from the EEPROM and keeps a raw byte area below word
 * 63. readConfig takes all 80 words and decodes flags from words 0 and 5, nibbles from word 10, a
 * byte from word 11 and strings whose offsets are in words 7 to 9. writeConfig works
 * read-modify-write: it fetches the 80 words, replaces the fields the image owns and writes the
 * whole array back. Single words go out through an overridden writeWord that switches the latency
 * timer to 119 around one control transfer. maxDataLength derives the free byte count from the
 * high bytes of words 7 to 9, and both byte methods rely on it.
 */
package com.ftdi.j2xx;

/**
 * FT245R EEPROM handler for an Ft245rEepromData image, using the same 80-word layout and user area
 * as Ft232rEeprom.
 */
final class Ft245rEeprom extends EepromAccess {
    /**
     * Size of the whole image, in words.
     */
    private static final short WORD_COUNT = 80;
    private static final short USER_AREA_END = 63;
    /**
     * The largest address writeWord will send is one below this.
     */
    private static final short ADDRESS_LIMIT = 1024;
    /**
     * Masks h, i and g test word 0, while j through q are bits 8 to 15 of word 5.
     */
    private static final int h = 4;
    private static final int i = 8;
    private static final int g = 2;
    private static final int j = 256;
    private static final int k = 512;
    private static final int l = 1024;
    private static final int m = 2048;
    private static final int n = 4096;
    private static final int o = 8192;
    private static final int p = 16384;
    private static final int q = 32768;
    /**
     * Used directly for the latency timer and the USB connection.
     */
    private FtdiDevice device;

    Ft245rEeprom(FtdiDevice ftdiDevice) {
        super(ftdiDevice);
        device = ftdiDevice;
    }

    @Override
    final int writeBytes(byte[] data) {
        if (data.length > this.maxDataLength()) {
            return 0;
        }
        // Writing starts maxDataLength()/2 words before word USER_AREA_END - 1, so the data finishes
        // right below word 63.
        short wordIndex = (short)(USER_AREA_END - this.maxDataLength() / 2 - 1);
        int byteIndex = 0;
        // Example: the bytes {0x01, 0x02, 0x03} are written as 0x0201, then 0x0003, in consecutive
        // words.
        while (byteIndex < data.length) {
            int wordValue = 0;
            if (byteIndex + 1 < data.length) {
                wordValue = (data[byteIndex + 1] & 0xFF) << 8;
            }
            this.writeWord(wordIndex, (short)(wordValue | data[byteIndex] & 0xFF));
            ++wordIndex;
            byteIndex += 2;
        }
        return data.length;
    }

    @Override
    final EepromData readConfig() {
        Ft245rEepromData imageData = new Ft245rEepromData();
        int[] eepromWords = new int[WORD_COUNT];
        try {
            for (int wordIndex = 0; wordIndex < WORD_COUNT; ++wordIndex) {
                eepromWords[wordIndex] = this.readWord((short)wordIndex);
            }

            // Bits 4, 8 and 2 of word 0 become l, A and m. For example, word 0 = 0x0004 sets only
            // l.
            if ((eepromWords[0] & h) == h) {
                imageData.l = true;
            } else {
                imageData.l = false;
            }

            if ((eepromWords[0] & i) == i) {
                imageData.A = true;
            } else {
                imageData.A = false;
            }

            if ((eepromWords[0] & g) == g) {
                imageData.m = true;
            } else {
                imageData.m = false;
            }

            imageData.word1 = (short)eepromWords[1];
            imageData.word2 = (short)eepromWords[2];
            this.decodeWord4(imageData, eepromWords[4]);
            this.decodeWord5(imageData, eepromWords[5]);

            // Each of bits 8 to 15 of word 5 sets one of n through u, in addition to what
            // decodeWord5 decodes.
            if ((eepromWords[5] & j) == j) {
                imageData.n = true;
            } else {
                imageData.n = false;
            }

            if ((eepromWords[5] & k) == k) {
                imageData.o = true;
            } else {
                imageData.o = false;
            }

            if ((eepromWords[5] & l) == l) {
                imageData.p = true;
            } else {
                imageData.p = false;
            }

            if ((eepromWords[5] & m) == m) {
                imageData.q = true;
            } else {
                imageData.q = false;
            }

            if ((eepromWords[5] & n) == n) {
                imageData.r = true;
            } else {
                imageData.r = false;
            }

            if ((eepromWords[5] & o) == o) {
                imageData.s = true;
            } else {
                imageData.s = false;
            }

            if ((eepromWords[5] & p) == p) {
                imageData.t = true;
            } else {
                imageData.t = false;
            }

            if ((eepromWords[5] & q) == q) {
                imageData.u = true;
            } else {
                imageData.u = false;
            }

            // word 10 holds four 4-bit values
            imageData.v = (byte)(eepromWords[10] & 0xF);
            imageData.w = (byte)((eepromWords[10] >> 4) & 0xF);
            imageData.x = (byte)((eepromWords[10] >> 8) & 0xF);
            imageData.y = (byte)((eepromWords[10] >> 12) & 0xF);
            // Unlike the four fields before it, z is a full byte.
            imageData.z = (byte)(eepromWords[11] & 0xFF);
            // The offset byte has 128 removed and is then halved. For example, 0xA0 gives (160 -
            // 128) / 2 = 16.
            imageData.firstString = this.readString(((eepromWords[7] & 0xFF) - 128) / 2, eepromWords);
            imageData.secondString = this.readString(((eepromWords[8] & 0xFF) - 128) / 2, eepromWords);
            imageData.thirdString = this.readString(((eepromWords[9] & 0xFF) - 128) / 2, eepromWords);
            return imageData;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    final short writeConfig(EepromData eepromData) {
        if (eepromData.getClass() != Ft245rEepromData.class) {
            return 1;
        }
        int[] eepromWords = new int[WORD_COUNT];
        Ft245rEepromData imageData = (Ft245rEepromData)eepromData;
        try {
            for (int wordIndex = 0; wordIndex < WORD_COUNT; ++wordIndex) {
                eepromWords[wordIndex] = this.readWord((short)wordIndex);
            }

            // The device's high byte of word 0 is kept, and the low byte is cleared so only the
            // flags below end up in it.
            eepromWords[0] = eepromWords[0] & 0xFF00 | 0x000000;

            if (imageData.l) {
                eepromWords[0] |= h;
            }

            if (imageData.A) {
                eepromWords[0] |= i;
            }

            if (imageData.m) {
                eepromWords[0] |= g;
            } else {
                eepromWords[0] &= 0xFFFD;
            }

            eepromWords[1] = imageData.word1;
            eepromWords[2] = imageData.word2;
            eepromWords[3] = 0x0600;
            eepromWords[4] = this.encodeWord4(eepromData);
            // Starts from encodeWord5's value and ORs in bits 8 to 15 for n through u.
            int deviceFlags = this.encodeWord5(eepromData);

            if (imageData.n) {
                deviceFlags |= j;
            }

            if (imageData.o) {
                deviceFlags |= k;
            }

            if (imageData.p) {
                deviceFlags |= l;
            }

            if (imageData.q) {
                deviceFlags |= m;
            }

            if (imageData.r) {
                deviceFlags |= n;
            }

            if (imageData.s) {
                deviceFlags |= o;
            }

            if (imageData.t) {
                deviceFlags |= p;
            }

            if (imageData.u) {
                deviceFlags |= q;
            }

            eepromWords[5] = deviceFlags;
            // The nibble fields are not masked, so each must be in 0..15 to avoid overlapping the
            // next one.
            eepromWords[10] = imageData.v | (imageData.w << 4) | (imageData.x << 8) | (imageData.y << 12);
            eepromWords[11] = imageData.z;
            // The first string is placed at word 12, and the returned offsets chain the following
            // strings.
            int nextAddress = 12;
            nextAddress = this.writeString(imageData.firstString, eepromWords, nextAddress, 7, true);
            nextAddress = this.writeString(imageData.secondString, eepromWords, nextAddress, 8, true);
            if (imageData.writeThirdString) {
                this.writeString(imageData.thirdString, eepromWords, nextAddress, 9, true);
            }
            // A result of 2 is returned before anything is written and before the timer is
            // touched.
            if (eepromWords[1] == 0 || eepromWords[2] == 0) {
                return 2;
            }
            // The saved latency timer is put back after writing with a latency timer of 119. An
            // exception thrown between these two steps leaves 119 in place.
            byte savedLatency = device.getLatencyTimer();
            device.setLatencyTimer((byte)119);
            this.writeWords(eepromWords, WORD_COUNT);
            device.setLatencyTimer(savedLatency);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    final boolean writeWord(short wordIndex, short value) {
        boolean result = false;
        // The 0xFFFF masks turn the shorts into unsigned ints for the transfer's value and index.
        int dataValue = value & 0xFFFF;
        int wordAddress = wordIndex & 0xFFFF;
        if (wordIndex < ADDRESS_LIMIT) {
            byte savedLatency = device.getLatencyTimer();
            device.setLatencyTimer((byte)119);
            if (device.getConnection().controlTransfer(64, 145, dataValue, wordAddress, null, 0, 0) == 0) {
                result = true;
            }
            // Restored whatever the transfer returned.
            device.setLatencyTimer(savedLatency);
        }
        return result;
    }

    @Override
    final byte[] readBytes(int length) {
        byte[] buffer = new byte[length];
        // A length of zero, or one that does not fit in maxDataLength(), returns null.
        if (length == 0 || length > this.maxDataLength()) {
            return null;
        }
        short startAddress = (short)(USER_AREA_END - this.maxDataLength() / 2 - 1);
        int bufferIndex = 0;
        while (bufferIndex < length) {
            int wordValue = this.readWord(startAddress);
            ++startAddress;
            if (bufferIndex + 1 < buffer.length) {
                buffer[bufferIndex + 1] = (byte)((wordValue & 0xFF00) >> 8);
            }
            // The low byte of each word fills the even index, as writeBytes(byte[]) wrote it; for an odd
            // length the last high byte (the padding) is dropped.
            buffer[bufferIndex] = (byte)(wordValue & 0xFF);
            bufferIndex += 2;
        }
        return buffer;
    }

    @Override
    final int maxDataLength() {
        short wordIndex1 = 7;
        short wordIndex2 = 8;
        short wordIndex3 = 9;
        return (USER_AREA_END - ((this.readWord(wordIndex1) & 0xFF00) / 256 / 2 + 12
                + (this.readWord(wordIndex2) & 0xFF00) / 256 / 2 + 1)
                - (this.readWord(wordIndex3) & 0xFF00) / 256 / 2 - 1) * 2;
    }
}
