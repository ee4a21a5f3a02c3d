/*
 * Converts between an Ft232hEepromData image and the chip's EEPROM words, and stores raw user
 * bytes in a free area near the end of the EEPROM. readConfig reads every word from 0 to
 * eepromWordCount - 1, then unpacks bit fields from words 0, 4, 5, 6 and 12 to 14, plus three
 * strings whose offsets sit in words 7 to 9. writeConfig goes the other way: it builds a fresh
 * word array from the image and writes it out with writeWords. writeBytes and readBytes pack two
 * bytes per word, low byte first, into an area that maxDataLength sizes from word 9. Because of
 * this, a writeConfig that changes word 9 also moves where user data is looked for.
 */
package com.ftdi.j2xx;

/**
 * FT232H EEPROM handler that packs an Ft232hEepromData image into eepromWordCount 16-bit words,
 * unpacks it back, and manages the free user area stored just below the last word.
 */
final class Ft232hEeprom extends EepromAccess {
    private static final String PRODUCT_ID_STRING = "6014";
    private static final int FLAG_3 = 3;
    private static final int FLAG_300 = 768;
    private static final int FLAG_4 = 4;
    private static final int FLAG_8 = 8;
    private static final int FLAG_400 = 1024;
    private static final int FLAG_800 = 2048;
    /**
     * Value handed to readChipType when the handler is constructed, before any other access.
     */
    private static final byte CHIP_TYPE = 15;
    private static FtdiDevice device;

    Ft232hEeprom(FtdiDevice ftdiDevice) {
        super(ftdiDevice);
        this.readChipType(CHIP_TYPE);
    }

    @Override
    final int writeBytes(byte[] data) {
        int result = 0;
        // User data longer than the free area maxDataLength() is refused with 0 and nothing is
        // written.
        if(data.length > this.maxDataLength()) {
            return result;
        }

        // The user area ends one word before word eepromWordCount and holds maxDataLength()/2
        // words, so writing starts at eepromWordCount - maxDataLength()/2 - 1.
        short word_index = (short)(this.eepromWordCount - this.maxDataLength() / 2 - 1);
        int byte_index = 0;
        // Each pass puts data[byte_index] in the low byte and data[byte_index + 1] in the high
        // byte, and an odd final byte gets a high byte of 0. For example, bytes {0x34, 0x12, 0x56}
        // become the words 0x1234 and then 0x0056.
        while(byte_index < data.length) {
            int hi_byte = 0;
            if(byte_index + 1 < data.length) {
                hi_byte = (data[byte_index + 1] & 255) << 8;
            }

            this.writeWord(word_index, (short)(hi_byte | data[byte_index] & 255));
            byte_index += 2;
            ++word_index;
        }

        return data.length;
    }

    @Override
    final EepromData readConfig() {
        Ft232hEepromData image = new Ft232hEepromData();
        int[] words = new int[this.eepromWordCount];
        // When this.eepromBlank is set, a blank image is returned without reading the device.
        if(this.eepromBlank) {
            return image;
        }

        try {
            // Every word is read first, so that readString can resolve the string offsets in words
            // 7 to 9 against this local array.
            for(int index = 0; index < this.eepromWordCount; ++index) {
                words[index] = this.readWord(((short)index));
            }

            image.B = false;
            // The low nibble of word 0 picks exactly one of B, C, D, E or F, and any value other
            // than 0, 1, 2, 4 or 8 falls back to B. For example, word 0 = 0x0112 gives nibble 2,
            // which sets D; bit 0x10 then sets K, and bit 0x100 sets G.
            switch(words[0] & 15) {
                case 0: {
                    image.B = true;
                    break;
                }
                case 1: {
                    image.C = true;
                    break;
                }
                case 2: {
                    image.D = true;
                    break;
                }
                case 4: {
                    image.E = true;
                    break;
                }
                case 8: {
                    image.F = true;
                    break;
                }
                default: {
                    image.B = true;
                    break;
                }
            }

            // K and L are always opposites, both taken from bit 0x10.
            if((words[0] & 16) > 0) {
                image.K = true;
                image.L = false;
            }
            else {
                image.K = false;
                image.L = true;
            }

            if((words[0] & 256) > 0) {
                image.G = true;
            }
            else {
                image.G = false;
            }

            if((words[0] & 512) > 0) {
                image.H = true;
            }
            else {
                image.H = false;
            }

            if((words[0] & 1024) > 0) {
                image.I = true;
            }
            else {
                image.I = false;
            }

            // J is only ever set here, never cleared, so it keeps whatever value a new
            // Ft232hEepromData starts
            // with.
            if((words[0] & 32768) > 0) {
                image.J = true;
            }

            image.word1 = ((short)words[1]);
            image.word2 = ((short)words[2]);
            this.decodeWord4(image, words[4]);
            this.decodeWord5(image, words[5]);
            // The two low bits can only be 0 to 3, so one case always matches and n ends in that
            // range.
            switch(words[6] & 3) {
                case 0: {
                    image.n = 0;
                    break;
                }
                case 1: {
                    image.n = 1;
                    break;
                }
                case 2: {
                    image.n = 2;
                    break;
                }
                case 3: {
                    image.n = 3;
                    break;
                }
            }

            if((words[6] & 4) > 0) {
                image.l = true;
            }
            else {
                image.l = false;
            }

            if((words[6] & 8) > 0) {
                image.m = true;
            }
            else {
                image.m = false;
            }

            // Masking with 768 and shifting by 8 leaves 0 to 3. For example, word 6 = 0x0304 gives
            // q = 3, and its bit 4 also sets l.
            switch(((short)((words[6] & 768) >> 8))) {
                case 0: {
                    image.q = 0;
                    break;
                }
                case 1: {
                    image.q = 1;
                    break;
                }
                case 2: {
                    image.q = 2;
                    break;
                }
                case 3: {
                    image.q = 3;
                    break;
                }
                default: {
                }
            }

            if((words[6] & 1024) > 0) {
                image.o = true;
            }
            else {
                image.o = false;
            }

            if((words[6] & 2048) > 0) {
                image.p = true;
            }
            else {
                image.p = false;
            }

            // Words 12 to 14 hold ten 4-bit fields, r through A in order, lowest nibble first. For
            // example, word 12 = 0x4321 gives r = 1, s = 2, t = 3 and u = 4.
            image.r = ((byte)(((short)((words[12] >> 0) & 15))));
            image.s = ((byte)(((short)((words[12] >> 4) & 15))));
            image.t = ((byte)(((short)((words[12] >> 8) & 15))));
            image.u = ((byte)(((short)((words[12] >> 12) & 15))));
            image.v = ((byte)(((short)((words[13] >> 0) & 15))));
            image.w = ((byte)(((short)((words[13] >> 4) & 15))));
            image.x = ((byte)(((short)((words[13] >> 8) & 15))));
            image.y = ((byte)(((short)((words[13] >> 12) & 15))));
            image.z = ((byte)(((short)((words[14] >> 0) & 15))));
            image.A = ((byte)(((short)((words[14] >> 4) & 15))));
            // The low byte of each of words 7 to 9 is a byte offset, halved to give a word index
            // into words. For example, 0xA0 becomes index 80.
            image.firstString = this.readString((words[7] & 255) / 2, words);
            image.secondString = this.readString((words[8] & 255) / 2, words);
            image.thirdString = this.readString((words[9] & 255) / 2, words);
        }
        catch(Exception ex) {
            image = null;
        }

        return image;
    }

    @Override
    final short writeConfig(EepromData eepromData) {
        int[] eepromWords = new int[this.eepromWordCount];

        // The check is for the exact class, so subclasses of Ft232hEepromData are refused too.
        if(eepromData.getClass() != Ft232hEepromData.class) {
            return 1;
        }

        Ft232hEepromData image = (Ft232hEepromData)eepromData;

        try {

            // Only the first of C, D and E that is set gets encoded, which matches the single
            // nibble value that readConfig() decodes.
            if (image.C) {
                eepromWords[0] |= 0x01;
            } else if (image.D) {
                eepromWords[0] |= 0x02;
            } else if (image.E) {
                eepromWords[0] |= 0x04;
            }

            // B has no bit of its own: with C, D, E and F all clear the nibble stays 0, and
            // readConfig reads that back as B.
            if (image.F) {
                eepromWords[0] |= 0x08;
            }

            // Only K is stored, and readConfig rebuilds L as its opposite.
            if (image.K) {
                eepromWords[0] |= 0x10;
            }

            if (image.G) {
                eepromWords[0] |= 0x100;
            }

            if (image.H) {
                eepromWords[0] |= 0x200;
            }

            if (image.I) {
                eepromWords[0] |= 0x400;
            }

            if (image.J) {
                eepromWords[0] |= 0x8000;
            }

            eepromWords[1] = image.word1;
            eepromWords[2] = image.word2;

            eepromWords[3] = 2304;
            eepromWords[4] = this.encodeWord4(eepromData);
            eepromWords[5] = this.encodeWord5(eepromData);


            // An n or q of -1 is written as 0, and any other value is written as given: n in the
            // low bits and q shifted up to bit 8.
            eepromWords[6] |= image.n == -1 ? 0 : image.n;

            if (image.l) {
                eepromWords[6] |= 0x04;
            }

            if (image.m) {
                eepromWords[6] |= 0x08;
            }
            eepromWords[6] |= (short)((image.q == -1 ? 0 : image.q) << 8);

            if (image.o) {
                eepromWords[6] |= 0x400;
            }

            if (image.p) {
                eepromWords[6] |= 0x800;
            }

            // Strings are laid out from word 80 upward. Each writeString call returns the offset
            // passed to the next call, which chains the strings one after another.
            int offset = 80;
            offset = this.writeString(image.firstString, eepromWords, offset, 7, false);
            offset = this.writeString(image.secondString, eepromWords, offset, 8, false);

            // The third string is only written when writeThirdString is set; otherwise word 9 stays
            // 0.
            if (image.writeThirdString) {
                this.writeString(image.thirdString, eepromWords, offset, 9, false);
            }

            eepromWords[10] = 0;
            eepromWords[11] = 0;
            eepromWords[12] = 0;

            // Each field is shifted and ORed without masking, so it must be in 0..15 to stay
            // inside its own nibble.
            eepromWords[12] = (image.r) | (image.s << 4) | (image.t << 8) | (image.u << 12);
            eepromWords[13] = 0;
            eepromWords[13] = (image.v) | (image.w << 4) | (image.x << 8) | (image.y << 12);
            eepromWords[14] = 0;
            eepromWords[14] = (image.z) | (image.A << 4);

            eepromWords[15] = this.chipType;
            eepromWords[69] = 0x48;

            // this chip type is refused
            if (this.chipType == 0x46) return 1;

            // This check runs after the array is built but before anything is written, so a result
            // of 2 leaves the EEPROM unchanged.
            if(eepromWords[1] == 0 || eepromWords[2] == 0) {
                return 2;
            }

            this.writeWords(eepromWords, this.eepromWordCount);
            return 0;
        }
        catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    final byte[] readBytes(int len) {
        byte[] byte_array = new byte[len];
        // Requests of zero bytes, or more than maxDataLength() bytes, return null.
        if(len == 0 || len > this.maxDataLength()) {
            return null;
        }

        short word_index = (short)(this.eepromWordCount - this.maxDataLength() / 2 - 1);
        int array_index = 0;
        // For len = 3, two words are read, and the high byte of the second word is not copied.
        while(array_index < len) {
            int word_result = this.readWord(word_index);
            ++word_index;
            if(array_index + 1 < byte_array.length) {
                byte_array[array_index + 1] = ((byte)((word_result & 65280) >> 8));
            }

            // The low byte of each word goes to the even index and the high byte to the odd index,
            // which is the order used by writeBytes(byte[]).
            byte_array[array_index] = ((byte)(word_result & 255));
            array_index += 2;
        }

        return byte_array;
    }

    @Override
    final int maxDataLength() {
        int lengthWord = this.readWord(((short)9));
        // The low byte is the same byte that readConfig halves to locate the third string.
        int lowLength = (lengthWord & 255) / 2 + 1;
        int highLength = ((lengthWord & 65280) >> 8) / 2 + 1;
        // Each length is turned into a word count plus one word, and both are taken away from
        // eepromWordCount. For example, with eepromWordCount=128 and word 9 = 0x1A12, the words are
        // 10 and 14, so 104 words remain, which is 208 bytes.
        return (this.eepromWordCount - lowLength - highLength) * 2;
    }
}
