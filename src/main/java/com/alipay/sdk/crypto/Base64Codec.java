/*
 * Encodes bytes to standard Base64 and decodes it back, using the A–Z, a–z, 0–9, '+', '/' alphabet
 * with '=' padding. Two lookup tables built in the static block drive both directions. encode
 * turns each 3 bytes into 4 characters and pads the tail. decode first drops whitespace, then
 * requires whole quartets and valid characters, and rejects padding that is misplaced or not
 * canonical. DesCipher, RsaCipher and TripleDesCipher use it to move binary data through strings.
 */
package com.alipay.sdk.crypto;

public final class Base64Codec {
    /**
     * Maps an ASCII code to its 6-bit value, with -1 for characters outside the alphabet. Only
     * codes below 128 have entries, which is why isBase64Char checks c < 128 before it indexes the
     * table.
     */
    private static final byte[] DECODE_TABLE;
    private static final char[] ENCODE_TABLE = new char[64];

    static {
        DECODE_TABLE = new byte[128];

        for (int i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }

        // Fills 'A'..'Z' as 0..25; the next loops fill 'a'..'z' as 26..51 and '0'..'9' as 52..61,
        // and '+' and '/' get 62 and 63.
        for (int i = 90; i >= 65; --i) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }

        for (int i = 122; i >= 97; --i) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }

        for (int i = 57; i >= 48; --i) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        int off;
        int j;
        // Built in the same order as DECODE_TABLE, so ENCODE_TABLE[DECODE_TABLE[c]] == c for every
        // alphabet character.
        for (j = 0; j <= 25; ++j) {
            ENCODE_TABLE[j] = (char) (j + 65);
        }

        off = 0;

        for (j = 26; j <= 51; ++j) {
            ENCODE_TABLE[j] = (char) (off + 97);
            ++off;
        }

        off = 0;

        for (j = 52; j <= 61; ++j) {
            ENCODE_TABLE[j] = (char) (off + 48);
            ++off;
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }

    /**
     * decode skips only these four characters; any other control character makes the input
     * invalid.
     */
    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }

    private static boolean isBase64Char(char c) {
        return c < 128 && DECODE_TABLE[c] != -1;
    }

    public static String encode(byte[] input) {
        if (input == null) {
            return null;
        } else if (input.length == 0) {
            return "";
        } else {
            int bitLength = input.length * 8;
            int remainder = bitLength % 24;
            int blocks = bitLength / 24;
            // Output is ceil(n/3)*4 characters; for example, 4 bytes make 32 bits, which is 1 full
            // block with remainder 8, so 2 groups and 8 characters.
            int outputLength = (remainder != 0 ? blocks + 1 : blocks) * 4;
            char[] out = new char[outputLength];
            int p = 0;
            int i = 0;
            int block = 0;

            while (block < blocks) {
                byte b0 = input[p++];
                byte b1 = input[p++];
                byte b2 = input[p++];
                // l0 and l1 are the low bits of b1 and b0 that spill into the next character; h0
                // to h2 are the high bits.
                byte l0 = (byte) (b1 & 15);
                byte l1 = (byte) (b0 & 3);
                byte h0;
                // Bytes are promoted to int and shifted with the sign, so a negative byte brings
                // in copies of the sign bit, and the XOR clears them. For b0 = -1 (0xFF), -1 >> 2
                // is still -1; XOR 192 and the cast give 63, the same as unsigned 0xFF >>> 2.
                if ((b0 & -128) == 0) {
                    h0 = (byte) (b0 >> 2);
                } else {
                    h0 = (byte) (b0 >> 2 ^ 192);
                }

                byte h1;
                if ((b1 & -128) == 0) {
                    h1 = (byte) (b1 >> 4);
                } else {
                    h1 = (byte) (b1 >> 4 ^ 240);
                }

                byte h2;
                if ((b2 & -128) == 0) {
                    h2 = (byte) (b2 >> 6);
                } else {
                    h2 = (byte) (b2 >> 6 ^ 252);
                }

                // Trace for "Man" (77, 97, 110): 77>>2 = 19 gives 'T'; 6|(1<<4) = 22 gives 'W';
                // 1|(1<<2) = 5 gives 'F'; 110&63 = 46 gives 'u'. The result is "TWFu".
                out[i++] = ENCODE_TABLE[h0];
                out[i++] = ENCODE_TABLE[h1 | l1 << 4];
                out[i++] = ENCODE_TABLE[h2 | l0 << 2];
                out[i++] = ENCODE_TABLE[b2 & 63];
                ++block;
            }

            // One leftover byte gives two characters and "=="; for "M", 77>>2 is 'T' and (77&3)<<4
            // = 16 is 'Q', so "TQ==". Two leftover bytes give three characters and one '='; "Ma"
            // becomes "TWE=".
            if (remainder == 8) {
                byte b0 = input[p];
                byte l0 = (byte) (b0 & 3);
                byte h0;
                if ((b0 & -128) == 0) {
                    h0 = (byte) (b0 >> 2);
                } else {
                    h0 = (byte) (b0 >> 2 ^ 192);
                }

                out[i++] = ENCODE_TABLE[h0];
                out[i++] = ENCODE_TABLE[l0 << 4];
                out[i++] = '=';
                out[i++] = '=';
            } else if (remainder == 16) {
                byte b0 = input[p];
                byte b1 = input[p + 1];
                byte l0 = (byte) (b1 & 15);
                byte l1 = (byte) (b0 & 3);
                byte h0;
                if ((b0 & -128) == 0) {
                    h0 = (byte) (b0 >> 2);
                } else {
                    h0 = (byte) (b0 >> 2 ^ 192);
                }

                byte h1;
                if ((b1 & -128) == 0) {
                    h1 = (byte) (b1 >> 4);
                } else {
                    h1 = (byte) (b1 >> 4 ^ 240);
                }

                out[i++] = ENCODE_TABLE[h0];
                out[i++] = ENCODE_TABLE[h1 | l1 << 4];
                out[i++] = ENCODE_TABLE[l0 << 2];
                out[i++] = '=';
            }

            return new String(out);
        }
    }

    /**
     * Returns null for null input, a length after whitespace removal that is not a multiple of 4,
     * any character outside the alphabet, or '=' anywhere but the end of the last quartet. Empty
     * or whitespace-only input gives an empty array.
     */
    public static byte[] decode(String s) {
        if (s == null) {
            return null;
        } else {
            // toCharArray returns a new array, so removing whitespace in place leaves s unchanged.
            char[] seq = s.toCharArray();
            int validLen = stripWhitespace(seq);
            if (validLen % 4 != 0) {
                return null;
            } else {
                int blocks = validLen / 4;
                if (blocks == 0) {
                    return new byte[0];
                } else {
                    // Sized for full quartets; when the last quartet has padding, the bytes are
                    // copied into a shorter array.
                    byte[] out = new byte[blocks * 3];
                    int p = 0;
                    int outPos = 0;
                    int i = 0;

                    while (true) {
                        char c0;
                        // The last quartet may carry padding.
                        if (i >= blocks - 1) {
                            c0 = seq[p++];
                            if (isBase64Char(c0)) {
                                char c1 = seq[p++];
                                if (isBase64Char(c1)) {
                                    byte b0 = DECODE_TABLE[c0];
                                    byte b1 = DECODE_TABLE[c1];
                                    char c2 = seq[p++];
                                    char c3 = seq[p++];
                                    if (!isBase64Char(c2) || !isBase64Char(c3)) {
                                        byte[] ret;
                                        // "xx==" carries one byte, and the low 4 bits of the
                                        // second value must be zero or the result is null. For
                                        // "TQ==", b0 = 19 and b1 = 16; 16&15 = 0, and 19<<2 |
                                        // 16>>4 = 77.
                                        if (isPadding(c2) && isPadding(c3)) {
                                            if ((b1 & 15) == 0) {
                                                ret = new byte[i * 3 + 1];
                                                System.arraycopy(out, 0, ret, 0, i * 3);
                                                ret[outPos] = (byte) (b0 << 2 | b1 >> 4);
                                            } else {
                                                ret = null;
                                            }

                                            return ret;
                                        }

                                        // "xxx=" carries two bytes, and the low 2 bits of the
                                        // third value must be zero. A '=' in third place followed
                                        // by a non-padding character ends at return null.
                                        if (!isPadding(c2) && isPadding(c3)) {
                                            byte b2 = DECODE_TABLE[c2];
                                            if ((b2 & 3) == 0) {
                                                ret = new byte[i * 3 + 2];
                                                System.arraycopy(out, 0, ret, 0, i * 3);
                                                ret[outPos] = (byte) (b0 << 2 | b1 >> 4);
                                                ret[outPos + 1] = (byte) (((b1 & 15) << 4 | b2 >> 2 & 15) & 255);
                                                return ret;
                                            }
                                        }

                                        return null;
                                    }

                                    // A last quartet without padding fills out completely, so the
                                    // full array is returned.
                                    byte b2 = DECODE_TABLE[c2];
                                    byte b3 = DECODE_TABLE[c3];
                                    out[outPos++] = (byte) (b0 << 2 | b1 >> 4);
                                    out[outPos++] = (byte) (((b1 & 15) << 4 | b2 >> 2 & 15) & 255);
                                    out[outPos++] = (byte) (b2 << 6 | b3);
                                    return out;
                                }
                            }

                            return null;
                        }

                        char c1;
                        char c2;
                        char c3;
                        // Every quartet before the last must be four alphabet characters. break
                        // leaves the block only when all four are valid; every other path returns
                        // null, so a '=' inside the string fails here.
                        readBlock:
                        {
                            c0 = seq[p++];
                            if (isBase64Char(c0)) {
                                c1 = seq[p++];
                                if (isBase64Char(c1)) {
                                    c2 = seq[p++];
                                    if (isBase64Char(c2)) {
                                        c3 = seq[p++];
                                        if (isBase64Char(c3)) {
                                            break readBlock;
                                        }
                                    }

                                    return null;
                                }
                            }

                            return null;
                        }

                        byte b0 = DECODE_TABLE[c0];
                        byte b1 = DECODE_TABLE[c1];
                        byte b2 = DECODE_TABLE[c2];
                        byte b3 = DECODE_TABLE[c3];
                        out[outPos++] = (byte) (b0 << 2 | b1 >> 4);
                        out[outPos++] = (byte) (((b1 & 15) << 4 | b2 >> 2 & 15) & 255);
                        out[outPos++] = (byte) (b2 << 6 | b3);
                        ++i;
                    }
                }
            }
        }
    }

    /**
     * Moves the non-whitespace characters to the front and returns how many there are; entries
     * past that count are stale and never read.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        } else {
            int len = data.length;
            int p = 0;

            for (int i = 0; i < len; ++i) {
                if (!isWhitespace(data[i])) {
                    data[p++] = data[i];
                }
            }

            return p;
        }
    }
}
