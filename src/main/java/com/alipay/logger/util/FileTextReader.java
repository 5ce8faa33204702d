/*
 * Reads a UTF-8 text file line by line and returns the lines joined without separators, so lines a
 * and b come back as ab.
 */
package com.alipay.logger.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileTextReader {

    /**
     * 读取文件文本.
     *
     * @param filePath
     * @param fileName
     */
    public static String readFileText(String filePath, String fileName) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            File file = new File(filePath, fileName);
            // A missing file returns null, while an empty file returns an empty string.
            if (!file.exists()) return null;
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }
            return sb.toString();
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable localThrowable4) {
                }
            }
        }
        // Reached only after an IOException, and returns the lines read before it.
        return sb.toString();
    }
}
