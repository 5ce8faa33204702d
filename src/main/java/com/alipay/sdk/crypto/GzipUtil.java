/*
 * Compresses a byte array into gzip format in memory, or expands gzip data back, copying in
 * 4096-byte chunks. IOExceptions from the work itself reach the caller, while errors from closing
 * the streams are ignored.
 */
package com.alipay.sdk.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static byte[] compress(byte[] input) throws IOException {
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gzip = null;

        byte[] compressed;
        try {
            bis = new ByteArrayInputStream(input);
            bos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bos);

            int readBytes;
            byte[] buffer = new byte[4096];
            while ((readBytes = bis.read(buffer)) != -1) {
                gzip.write(buffer, 0, readBytes);
            }

            gzip.flush();
            // finish() writes the gzip trailer into bos; reading bos before this call would give a
            // truncated stream.
            gzip.finish();
            compressed = bos.toByteArray();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ignored) {
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ignored) {
                }
            }

            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ignored) {
                }
            }

        }

        return compressed;
    }

    public static byte[] decompress(byte[] compressed) throws IOException {
        ByteArrayInputStream bis = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream bos = null;

        byte[] decompressed;
        try {
            bis = new ByteArrayInputStream(compressed);
            // The constructor reads the gzip header, so input that is not gzip throws IOException
            // here, before bos exists.
            gzip = new GZIPInputStream(bis);
            byte[] buffer = new byte[4096];
            bos = new ByteArrayOutputStream();

            while (true) {
                int readBytes;
                if ((readBytes = gzip.read(buffer, 0, buffer.length)) == -1) {
                    bos.flush();
                    decompressed = bos.toByteArray();
                    break;
                }

                bos.write(buffer, 0, readBytes);
            }
        } finally {
            try {
                bos.close();
            } catch (Exception ignored) {
            }

            try {
                gzip.close();
            } catch (Exception ignored) {
            }

            try {
                bis.close();
            } catch (Exception ignored) {
            }

        }

        return decompressed;
    }
}
