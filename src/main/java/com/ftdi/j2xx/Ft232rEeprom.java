/*
 * Converts between an Ft232rEepromData image and a fixed 80-word EEPROM, and stores raw user bytes
 * just below word 63. readConfig reads all 80 words and unpacks flags from words 0 and 5, four
 * nibbles from word 10, a byte from word 11 and three strings located through words 7 to 9.
 * writeConfig first reads the current 80 words, overwrites the ones it manages and writes all 80
 * back, so any word it does not touch keeps its old content. writeWord sends each word in a USB
 * control transfer while the latency timer is held at 119. maxDataLength sizes the user area from
 * the high bytes of words 7 to 9.
 */
package com.ftdi.j2xx;

/**
 * FT232R EEPROM handler for an Ft232rEepromData image over 80 words, where the user area ends just
 * below word 63.
 */
final class Ft232rEeprom extends EepromAccess {
    /**
     * Number of words read and written as one image.
     */
    private static final short WORD_COUNT = 80;
    private static final short USER_AREA_END = 63;
    /**
     * writeWord sends nothing for addresses at or above this.
     */
    private static final short ADDRESS_LIMIT = 1024;
    /**
     * Bit masks: h, i and g are for word 0, and j through q cover bits 8 to 15 of word 5.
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
     * Kept so the handler can reach the latency timer and the USB connection.
     */
    private FtdiDevice device;

    Ft232rEeprom(FtdiDevice ftdiDevice) {
        super(ftdiDevice);
        device = ftdiDevice;
    }

    @Override
    final int writeBytes(byte[] dataBuffer) {
        if(dataBuffer.length > this.maxDataLength()) {
            return 0;
        }

        // The user area finishes at word USER_AREA_END - 1, with its start worked out from
        // maxDataLength().
        short regionOffset = (short)(USER_AREA_END - this.maxDataLength() / 2 - 1);
        int bufferOffset = 0;
        // Bytes are packed two per word, low byte first, and an odd final byte is written with a
        // high byte of 0.
        while(bufferOffset < dataBuffer.length) {
            int highByte = 0;
            if(bufferOffset + 1 < dataBuffer.length) {
                highByte = (dataBuffer[bufferOffset + 1] & 255) << 8;
            }

            // This uses the overridden writeWord, so the latency timer is switched once for each
            // word.
            this.writeWord(regionOffset, (short)(highByte | dataBuffer[bufferOffset] & 255));
            bufferOffset += 2;
            ++regionOffset;
        }

        return dataBuffer.length;
    }

    @Override
    final EepromData readConfig() {
        Ft232rEepromData imageDataB = new Ft232rEepromData();
        int[] wordArray = new int[WORD_COUNT];
        try {
            for(int index = 0; index < WORD_COUNT; ++index) {
                wordArray[index] = this.readWord(((short)index));
            }

            // For example, word 0 = 0x000E sets l, A and m, because bits 4, 8 and 2 are all
            // present.
            if((wordArray[0] & h) == h) {
                imageDataB.l = true;
            }
            else {
                imageDataB.l = false;
            }

            if((wordArray[0] & i) == i) {
                imageDataB.A = true;
            }
            else {
                imageDataB.A = false;
            }

            if((wordArray[0] & g) == g) {
                imageDataB.m = true;
            }
            else {
                imageDataB.m = false;
            }

            imageDataB.word1 = ((short)wordArray[1]);
            imageDataB.word2 = ((short)wordArray[2]);
            this.decodeWord4(imageDataB, wordArray[4]);
            this.decodeWord5(imageDataB, wordArray[5]);

            // Bits 8 to 15 of word 5 map one-to-one onto n through u, on top of what decodeWord5
            // takes from the same word.
            if((wordArray[5] & j) == j) {
                imageDataB.n = true;
            }
            else {
                imageDataB.n = false;
            }

            if((wordArray[5] & k) == k) {
                imageDataB.o = true;
            }
            else {
                imageDataB.o = false;
            }

            if((wordArray[5] & l) == l) {
                imageDataB.p = true;
            }
            else {
                imageDataB.p = false;
            }

            if((wordArray[5] & m) == m) {
                imageDataB.q = true;
            }
            else {
                imageDataB.q = false;
            }

            if((wordArray[5] & n) == n) {
                imageDataB.r = true;
            }
            else {
                imageDataB.r = false;
            }

            if((wordArray[5] & o) == o) {
                imageDataB.s = true;
            }
            else {
                imageDataB.s = false;
            }

            if((wordArray[5] & p) == p) {
                imageDataB.t = true;
            }
            else {
                imageDataB.t = false;
            }

            if((wordArray[5] & q) == q) {
                imageDataB.u = true;
            }
            else {
                imageDataB.u = false;
            }

            // word 10 holds four 4-bit values
            imageDataB.v = ((byte)(wordArray[10] & 15));
            imageDataB.w = ((byte)((wordArray[10] >> 4) & 15));
            imageDataB.x = ((byte)((wordArray[10] >> 8) & 15));
            imageDataB.y = ((byte)((wordArray[10] >> 12) & 15));
            // z takes the whole low byte of word 11, not a nibble.
            imageDataB.z = ((byte)(wordArray[11] & 255));
            // 128 is taken away from the offset byte before halving. For example, 0x98 gives (152
            // - 128) / 2 = 12, the word where writeConfig starts its strings.
            imageDataB.firstString = this.readString((((wordArray[7] & 255) - 128) / 2), wordArray);
            imageDataB.secondString = this.readString((((wordArray[8] & 255) - 128) / 2), wordArray);
            imageDataB.thirdString = this.readString((((wordArray[9] & 255) - 128) / 2), wordArray);
            return imageDataB;
        }
        catch(Exception ex) {
            return null;
        }
    }

    @Override
    final short writeConfig(EepromData eepromData) {
        int[] eepromDataArray;
        if(eepromData.getClass() != Ft232rEepromData.class) {
            return 1;
        }

        eepromDataArray = new int[WORD_COUNT];
        Ft232rEepromData imageData = (Ft232rEepromData)eepromData;
        try {
            for(int index = 0; index < WORD_COUNT; ++index) {
                eepromDataArray[index] = this.readWord(((short)index));
            }

            // Keeps the high byte of word 0 as read from the device and clears the low byte before
            // the flags are ORed back in.
            eepromDataArray[0] = ((eepromDataArray[0]) & 0xFF00) | (0x000000);

            if(imageData.l) {
                eepromDataArray[0] |= h;
            }

            if(imageData.A) {
                eepromDataArray[0] |= i;
            }

            if(imageData.m) {
                eepromDataArray[0] |= g;
            }
            else {
                eepromDataArray[0] &= 0xFFFD;
            }

            eepromDataArray[1] = imageData.word1;
            eepromDataArray[2] = imageData.word2;
            eepromDataArray[3] = 0x0600;
            eepromDataArray[4] = this.encodeWord4(eepromData);
            // encodeWord5's result is the base, and bits 8 to 15 are then set from n through u, in
            // the same order readConfig reads them.
            int deviceTypeFlags = this.encodeWord5(eepromData);

            if(imageData.n) {
                deviceTypeFlags |= j;
            }

            if(imageData.o) {
                deviceTypeFlags |= k;
            }

            if(imageData.p) {
                deviceTypeFlags |= l;
            }

            if(imageData.q) {
                deviceTypeFlags |= m;
            }

            if(imageData.r) {
                deviceTypeFlags |= n;
            }

            if(imageData.s) {
                deviceTypeFlags |= o;
            }

            if(imageData.t) {
                deviceTypeFlags |= p;
            }

            if(imageData.u) {
                deviceTypeFlags |= q;
            }

            eepromDataArray[5] = deviceTypeFlags;
            // v through y are shifted into nibbles without masking, so each must be in 0..15.
            eepromDataArray[10] = (imageData.v) | (imageData.w << 4) | (imageData.x << 8) | (imageData.y << 12);
            eepromDataArray[11] = imageData.z;

            // Strings start at word 12, right after the fixed fields, and each writeString call
            // returns the offset for the next one.
            int nextWordOffset = 12;
            nextWordOffset = this.writeString(imageData.firstString, eepromDataArray, nextWordOffset, 7, true);
            nextWordOffset = this.writeString(imageData.secondString, eepromDataArray, nextWordOffset, 8, true);
            if(imageData.writeThirdString) {
                this.writeString(imageData.thirdString, eepromDataArray, nextWordOffset, 9, true);
            }

            // This check comes before the latency timer is changed and before any write, so a
            // result of 2 leaves both the device and the timer as they were.
            if(eepromDataArray[1] == 0 || eepromDataArray[2] == 0) {
                return 2;
            }

            // The latency timer is saved and set back after writing, since the write has to run
            // with a latency timer of 119.
            byte savedLatency = device.getLatencyTimer();
            device.setLatencyTimer(((byte)119));
            this.writeWords(eepromDataArray, WORD_COUNT);
            device.setLatencyTimer(savedLatency);
            return 0;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            return 1;
        }
    }

    @Override
    final boolean writeWord(short address, short value) {
        boolean result = false;
        // Masking with 65535 gives the unsigned 16-bit form, so a short of -1 is sent as 65535.
        int wordValue = value & 65535;
        int wordAddress = address & 65535;
        if(address < ADDRESS_LIMIT) {
            byte savedLatency = device.getLatencyTimer();
            device.setLatencyTimer(((byte)119));
            if(device.getConnection().controlTransfer(64, 145, wordValue, wordAddress, null, 0, 0) == 0) {
                result = true;
            }

            // The timer is restored whether or not the transfer succeeded.
            device.setLatencyTimer(savedLatency);
        }

        return result;
    }

    @Override
    final byte[] readBytes(int length) {
        byte[] resultBuffer = new byte[length];
        if(length == 0 || length > this.maxDataLength()) {
            return null;
        }

        short regionOffset = (short)(USER_AREA_END - this.maxDataLength() / 2 - 1);
        int byteIndex = 0;
        while(byteIndex < length) {
            int wordValue = this.readWord(regionOffset);
            ++regionOffset;
            // For an odd length, the high byte of the last word read is not stored.
            if(byteIndex + 1 < resultBuffer.length) {
                resultBuffer[byteIndex + 1] = ((byte)((wordValue & 65280) >> 8));
            }

            resultBuffer[byteIndex] = ((byte)(wordValue & 255));
            byteIndex += 2;
        }

        return resultBuffer;
    }

    @Override
    final int maxDataLength() {
        short wordIndex1 = 7;
        short wordIndex2 = 8;
        short wordIndex3 = 9;
        return (USER_AREA_END - ((this.readWord(wordIndex1) & 65280) / 256 / 2 + 12 + (this.readWord(wordIndex2) & 65280) / 256 / 2 + 1) - (this.readWord(wordIndex3) & 65280) / 256 / 2 - 1) * 2;
    }
}
