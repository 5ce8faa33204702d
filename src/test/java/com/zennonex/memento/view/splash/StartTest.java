/*
 * Walks the start-up routing that SplashActivity performs. On first run it goes to login; a guest
 * who skips reaches home with its two-page pager; the next start goes straight to home; and a
 * signed-in user with a privacy password goes to the lock screen. startSplash is called once per
 * route and returns the intent the splash started, so each test reads the route from its component
 * name. The second start in the first test depends on the first-install flag that home cleared.
 */
package com.zennonex.memento.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.zennonex.memento.R;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.home.data.UserDataFragment;
import com.zennonex.memento.view.home.memento.MementoHomeFragment;
import com.zennonex.memento.view.login.LoginActivity;
import com.zennonex.memento.view.privacy.phone.lock.LockPhonePrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start as the launcher runs it: the splash routes after its 300 ms delay.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the splash as the launcher and runs the main looper until it has routed. */
    private Intent startSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // One second of looper time covers the splash's 300 ms delay, so the route has been taken
        // before the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void firstInstallGoesToLoginThenSkipShowsTheAlbumPagerAndTheNextStartGoesHome() {
        Intent next = startSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // tv_go is the guest's skip: it starts home without a sign-in and finishes login.
        login.findViewById(R.id.tv_go).performClick();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = homeActivity.findViewById(R.id.viewPager);
        // The pager has two pages, the album page at index 0 and the user-data page at 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(homeActivity.getSupportFragmentManager().getFragments().get(0) instanceof MementoHomeFragment);
        // The second fragment is checked only after the pager has moved to it and the looper has
        // run.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(homeActivity.getSupportFragmentManager().getFragments().get(1) instanceof UserDataFragment);

        // Home cleared the first-install flag: a guest's next start skips the login.
        next = startSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSignedInUserWithAPrivacyPasswordGetsTheLockScreen() {
        // The user is built from JSON with only a uid and a privacy password; with that password
        // set, the splash routes to the lock screen instead of home.
        User user = new Gson().fromJson("{\"uid\":7,\"privacyPwd\":\"1234\"}", User.class);
        SettingsStore.getInstance().saveUser(user);

        Intent next = startSplash();
        assertEquals(LockPhonePrivacyActivity.class.getName(), next.getComponent().getClassName());
    }
}
