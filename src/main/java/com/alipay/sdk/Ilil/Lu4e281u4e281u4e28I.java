/*
 * Holds packed bytes with a flag for whether their body was gzipped, which tells the decoder
 * whether to decompress.
 */
package com.alipay.sdk.Ilil;

final class Lu4e281u4e281u4e28I {

    private final boolean IL1Iii;
    private final byte[] ILil;

    Lu4e281u4e281u4e28I(boolean compressed, byte[] data) {
        this.IL1Iii = compressed;
        this.ILil = data;
    }

    boolean IL1Iii() {
        return this.IL1Iii;
    }

    byte[] ILil() {
        return this.ILil;
    }
}
