/*
 * Packs a letter's envelope and body into one length-prefixed byte array, and unpacks replies back
 * into letters. Encoding may gzip the body. When the instance is built encrypted, encoding also
 * adds an RSA-encrypted copy of the instance key and Triple-DES-encrypts the body with that key.
 * Decoding reverses this, decrypting before gunzipping. The key is fixed per instance, so a reply
 * must be decoded by the instance that encoded its request.
 */
package com.alipay.sdk.Ilil;

import com.alipay.logger.file.FileLogger;
import com.alipay.sdk.config.ApiConfig;
import com.alipay.sdk.crypto.GzipUtil;
import com.alipay.sdk.crypto.RsaCipher;
import com.alipay.sdk.crypto.TripleDesCipher;
import com.alipay.sdk.util.Lil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Locale;

public final class Iu4e28iL {

    /**
     * Key string from Lil.IL1Iii(24), set once and used both to encrypt requests and to decrypt
     * replies.
     */
    private String ILil;
    /**
     * Set only in the constructor; selects the three-part encrypted layout and reply decryption.
     */
    private boolean IL1Iii_4;

    public Iu4e28iL(boolean encrypted) {
        this.IL1Iii_4 = encrypted;
        this.ILil = Lil.IL1Iii(24);
    }

    public Lu4e281u4e281u4e28I IL1Iii(iIu4e28LLL1 letter, boolean compress) {
        Lu4e281u4e281u4e28I payload = null;

        if (letter != null) {
            byte[] envelop = letter.IL1Iii().getBytes();
            byte[] body = letter.ILil().getBytes();

            if (compress) {
                try {
                    body = GzipUtil.compress(body);
                } catch (Exception e) {
                    // If gzip fails, the original body bytes are sent and the payload is flagged
                    // uncompressed, so the reader won't decompress them.
                    compress = false;
                }
            }

            // When encrypted, a third part sits between envelope and body, produced from the
            // per-instance key and ApiConfig.rsaPublicKey; the body is transformed with the same key.
            byte[] data = IL1Iii_4
                    ? IL1Iii(envelop, Iu4e28iL.IL1Iii(ILil, ApiConfig.rsaPublicKey), Iu4e28iL.IL1Iii(ILil, body))
                    : IL1Iii(envelop, body);
            // Returns null only when letter is null.
            payload = new Lu4e281u4e281u4e28I(compress, data);
        }

        return payload;
    }

    public iIu4e28LLL1 IL1Iii(Lu4e281u4e281u4e28I payload) {
        iIu4e28LLL1 letter;
        InputStream inputStream = null;
        String envelop = null;
        String body = null;

        try {
            inputStream = new ByteArrayInputStream(payload.ILil());
            byte[] lengthBytes = new byte[5];
            inputStream.read(lengthBytes);
            // The first five bytes are ASCII digits, e.g. "00012" gives a 12-byte envelope.
            byte[] envelopBytes = new byte[IL1Iii(new String(lengthBytes))];
            inputStream.read(envelopBytes);
            envelop = new String(envelopBytes);

            // A reply has no key part: its second part is the body, encrypted with this
            // instance's key.
            lengthBytes = new byte[5];
            inputStream.read(lengthBytes);
            int bodyLength = IL1Iii(new String(lengthBytes));
            // A zero length leaves body null, though the envelope is still kept.
            if (bodyLength > 0) {
                byte[] bodyBytes = new byte[bodyLength];
                inputStream.read(bodyBytes);

                // Decrypt, then gunzip: the reverse of encoding, which compresses first.
                if (IL1Iii_4) {
                    bodyBytes = Iu4e28iL.ILil(ILil, bodyBytes);
                }

                if (payload.IL1Iii()) {
                    bodyBytes = GzipUtil.decompress(bodyBytes);
                }

                body = new String(bodyBytes);
            }
        } catch (Exception e) {
            FileLogger.logThrowable(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }

        // After a failure, any envelope already read is kept; null is returned only if neither
        // part was read.
        if (envelop != null || body != null) {
            letter = new iIu4e28LLL1(envelop, body);
        } else {
            letter = null;
        }

        return letter;
    }

    private static byte[] IL1Iii(String rawKey, String publicKey) {
        return RsaCipher.rsaEncrypt(rawKey, publicKey);
    }

    private static byte[] IL1Iii(String rawKey, byte[] data) {
        return TripleDesCipher.encryptBytes(rawKey, data);
    }

    private static byte[] ILil(String rawKey, byte[] data) {
        return TripleDesCipher.decryptBytes(rawKey, data);
    }

    // Each part is written as a five-digit length followed by its bytes.
    private static byte[] IL1Iii(byte[]... data) {
        byte[] bytes = null;
        // Null or no parts gives null.
        if (data != null && data.length != 0) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            DataOutputStream dataOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                for (byte[] bs : data) {
                    // A 3-byte part then a 12-byte part become "00003", 3 bytes, "00012", 12
                    // bytes.
                    dataOutputStream.write(IL1Iii(bs.length).getBytes());
                    dataOutputStream.write(bs);
                }

                dataOutputStream.flush();
                bytes = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                FileLogger.logThrowable(e);
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception e) {
                    }
                }

                if (dataOutputStream != null) {
                    try {
                        dataOutputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return bytes;
    }

    private static int IL1Iii(String length) {
        return Integer.parseInt(length);
    }

    private static String IL1Iii(int length) {
        // Zero-pads to five digits, so a part must be under 100000 bytes for the field to stay
        // five characters.
        return String.format(Locale.US, "%05d", Integer.valueOf(length));
    }

}
