/*
 * Turns the night theme on from SettingActivity and follows it through AboutActivity to
 * WebActivity, each one started from the intent the previous screen sent. The settings screen
 * flips its own isNightMode, the about screen starts with it on, and the web screen shows its
 * nightView overlay while it loads the terms page.
 */
package com.zennonex.memento.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zennonex.memento.R;
import com.zennonex.memento.view.about.AboutActivity;
import com.zennonex.memento.view.about.WebActivity;
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen's theme switch and its about page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void nightThemeOnIsReadByTheNextScreensAndAboutOpensTheTermsPage() {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A fresh start is in the day theme.
        assertFalse(settings.isNightMode);
        settings.findViewById(R.id.ll_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isNightMode);

        settings.findViewById(R.id.ll_about).performClick();
        // Building from getNextStartedActivity opens the screen with the exact intent the tap
        // produced.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(about.isNightMode);

        about.findViewById(R.id.tv_protocol).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // The web page keeps the day theme and lays the night overlay over it.
        assertEquals(View.VISIBLE, web.findViewById(R.id.nightView).getVisibility());
        LinearLayout root = web.findViewById(R.id.ll_root);
        // The WebView is taken as the last child of ll_root, so this lookup needs it to stay last
        // in that layout.
        WebView page = (WebView) root.getChildAt(root.getChildCount() - 1);
        assertEquals("http://docs.example/memento_terms.html", shadowOf(page).getLastLoadedUrl());
    }
}
