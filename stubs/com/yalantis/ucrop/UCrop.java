package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for com.yalantis.ucrop.UCrop (uCrop 2.x; the com.yalantis:ucrop AAR is not on Maven
 * Central): starts UCropActivity to crop the source image into the destination, and reads its
 * result. Options under their obfuscated names: I1I setCropGridColumnCount, ILil
 * setCropGridRowCount, I丨L setToolbarColor, IL1Iii setCompressionQuality. IL1Iii(Activity) is
 * start(Activity). UCropActivity has to be declared in the app's manifest, as for the library.
 */
public class UCrop {

    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";
    static final String EXTRA_TOOL_BAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
    static final String EXTRA_CROP_GRID_ROW_COUNT = "com.yalantis.ucrop.CropGridRowCount";
    static final String EXTRA_CROP_GRID_COLUMN_COUNT = "com.yalantis.ucrop.CropGridColumnCount";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public void IL1Iii(Activity activity) {
        start(activity);
    }

    public static Uri getOutput(Intent intent) {
        return intent == null ? null : (Uri) intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {

        final Bundle bundle = new Bundle();

        /**
         * setCropGridColumnCount
         */
        public void I1I(int count) {
            bundle.putInt(EXTRA_CROP_GRID_COLUMN_COUNT, count);
        }

        /**
         * setCropGridRowCount
         */
        public void ILil(int count) {
            bundle.putInt(EXTRA_CROP_GRID_ROW_COUNT, count);
        }

        /**
         * setToolbarColor
         */
        public void I丨L(int color) {
            bundle.putInt(EXTRA_TOOL_BAR_COLOR, color);
        }

        /**
         * setCompressionQuality, 0 to 100
         */
        public void IL1Iii(int quality) {
            bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }
    }
}
