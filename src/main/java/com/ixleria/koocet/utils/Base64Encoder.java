/*
 * Encodes bytes as standard Base64 text, using a static alphabet built once from ASCII code
 * ranges. Input is consumed in 3-byte groups, and each group gives 4 characters. A final group of
 * 1 or 2 bytes also gives 4 characters, padded with two or one '='. The decode table maps each
 * alphabet character back to its 6-bit value and sets every other character below 128 to -1;
 * encode reads only the encode table.
 */
package com.ixleria.koocet.utils;

public final class Base64Encoder {
    /** 解码表 */
    private static final byte[] decodeTable;
    /** 编码表 */
    private static final char[] encodeTable;

    static   {
        // The static block fills both tables before any call: decodeTable has one slot per 7-bit
        // character, encodeTable one per 6-bit value.
        decodeTable = new byte[128];
        encodeTable = new char[64];
        for (int index = 0; index < 128; index++) {
            decodeTable[index] = -1;
        }
        for (int index3 = 90; index3 >= 65; index3--) {
            decodeTable[index3] = (byte) (index3 - 65);
        }
        for (int index4 = 122; index4 >= 97; index4--) {
            decodeTable[index4] = (byte) ((index4 - 97) + 26);
        }
        for (int index5 = 57; index5 >= 48; index5--) {
            decodeTable[index5] = (byte) ((index5 - 48) + 52);
        }
        decodeTable[43] = 62;
        decodeTable[47] = 63;
        for (int index6 = 0; index6 <= 25; index6++) {
            encodeTable[index6] = (char) (65 + index6);
        }
        int index = 26;
        // The loop tests index rather than index7; both advance together, so index runs 26..51
        // while index7 runs 0..25, giving 'a' to 'z'. The digit loop below works the same way.
        for (int index7 = 0; index <= 51; index7++) {
            encodeTable[index] = (char) (97 + index7);
            index++;
        }
        int index2 = 52;
        for (int index8 = 0; index2 <= 61; index8++) {
            encodeTable[index2] = (char) (48 + index8);
            index2++;
        }
        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }

    /**
     * Returns null for null input and an empty string for an empty array.
     */
    public static String encode(byte[] by) {
        String result = null;

        if (by != null) {
            int bitSize = by.length * 8;
            if (bitSize == 0) {
                result = "";
            } else {
                int remainder = bitSize % 24;
                int bits = bitSize / 24;
                // The output has 4 characters per started 3-byte group: 4 input bytes give bitSize
                // 32, bits 1 and remainder 8, so length is 2 and the result is 8 characters.
                int length = remainder != 0 ? bits + 1 : bits;
                char[] chars = new char[length * 4];
                // position in the input bytes
                int dataIndex = 0;
                // position in the output chars
                int index = 0;
                for (int index2 = 0; index2 < bits; index2++) {
                    byte b1 = by[dataIndex++];
                    byte b2 = by[dataIndex++];
                    byte b3 = by[dataIndex++];
                    byte b1_ = (byte) (b2 & 15);
                    byte b1__ = (byte) (b1 & 3);
                    // Java sign-extends a negative byte before shifting, and the XOR clears the
                    // copied sign bits. 0x80 >> 2 gives 0xE0 as a byte, and 0xE0 ^ 192 gives 0x20,
                    // the unsigned result. The masks 240 and 252 do the same for shifts by 4 and
                    // 6.
                    byte bb = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 192);
                    byte b212 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 240);
                    byte b31 = (b3 & -128) == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 252);
                    int index3 = index + 1;
                    chars[index] = encodeTable[bb];
                    index = index3 + 1;
                    // The second character combines the low 2 bits of b1, moved above the high 4
                    // bits of b2.
                    chars[index3] = encodeTable[b212 | (b1__ << 4)];
                    index3 = index + 1;
                    chars[index] = encodeTable[b31 | (b1_ << 2)];
                    index = index3 + 1;
                    chars[index3] = encodeTable[b3 & 63];
                }

                // One leftover byte gives its top 6 bits, then its low 2 bits shifted up, then two
                // '='. For the byte 77 ('M') the indices are 19 and 16, giving "TQ==".
                if (remainder == 8) {
                    byte b1 = by[dataIndex];
                    byte b1_ = (byte) (b1 & 3);
                    byte bb = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 192);
                    int index2 = index + 1;
                    chars[index] = encodeTable[bb];
                    index = index2 + 1;
                    chars[index2] = encodeTable[b1_ << 4];
                    index2 = index + 1;
                    chars[index] = '=';
                    index = index2 + 1;
                    chars[index2] = '=';
                } else if (remainder == 16) {
                    byte b1 = by[dataIndex];
                    byte b2 = by[dataIndex + 1];
                    byte b2_ = (byte) (b2 & 15);
                    byte b1_ = (byte) (b1 & 3);
                    byte bb = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 192);
                    byte b212 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 240);
                    int index2 = index + 1;
                    chars[index] = encodeTable[bb];
                    index = index2 + 1;
                    chars[index2] = encodeTable[b212 | (b1_ << 4)];
                    index2 = index + 1;
                    chars[index] = encodeTable[b2_ << 2];
                    index = index2 + 1;
                    chars[index2] = '=';
                }

                result = new String(chars);
            }
        }
        return result;
    }
}
