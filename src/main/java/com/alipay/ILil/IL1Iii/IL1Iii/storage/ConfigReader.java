/*
 * Reads a named setting by first removing it from the JVM system properties and taking its
 * previous value. If that value is blank, it falls back to the text of .SystemConfig/<name> under
 * the external storage directory.
 */
package com.alipay.ILil.IL1Iii.IL1Iii.storage;

import android.os.Environment;

import com.alipay.logger.util.CommonUtils;
import com.alipay.logger.util.FileTextReader;

import java.io.File;

public final class ConfigReader
{
    public static String readProperty(final String property) {
        String clearProperty = "";
        try {
            clearProperty = PropertyClearer.clearProperty(property);
        }
        catch (Throwable t) {}
        String o = clearProperty;
        if (CommonUtils.isBlank(clearProperty)) {
            final StringBuilder sb = new StringBuilder();
            sb.append(".SystemConfig");
            sb.append(File.separator);
            sb.append(property);
            o = FileTextReader.readFileText(Environment.getExternalStorageDirectory().getAbsolutePath(), sb.toString());
        }
        return o;
    }
}
