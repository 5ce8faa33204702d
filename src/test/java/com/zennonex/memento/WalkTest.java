/*
 * Walks a Robolectric build of the app from its launcher screen through login, register, the terms
 * page, password reset, home, a story dialog and the function list, with touches on each control
 * along the way. Each touch lays the window out, checks the control's size and place, then taps
 * its centre. next() opens whatever screen the latest touch started, so it must come right after
 * the touch that starts that screen. touch() resets the static click throttle and empties the
 * queue of started screens before each tap.
 */
package com.zennonex.memento;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.zennonex.memento.util.ClickThrottle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The way in from the start on a phone of 360 by 740 dp: on each screen reached, every control that the
 * walk touches is more than 0 px, lies inside the window and takes a real touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest {

    /**
     * Window size in px used for layout and for the inside-the-window check.
     */
    private static final int WIDTH = 360;
    private static final int HEIGHT = 740;

    @Test
    public void eachControlOnTheWayInIsOnTheScreenAndTakesATouch() throws Exception {
        // The launcher screen starts login by itself, so login is the second screen opened.
        Activity login = next(start());
        View decor = login.getWindow().getDecorView();
        reach(decor, R.id.et_email, R.id.et_pwd, R.id.tv_login, R.id.iv_login_qq, R.id.iv_login_wx);
        touch(decor, R.id.tv_register);
        Activity register = next(login);
        reach(register.getWindow().getDecorView(), R.id.et_email, R.id.et_pwd, R.id.tv_register, R.id.iv_back);
        touch(register.getWindow().getDecorView(), R.id.tv_terms);
        // Only the root's height is checked here: it must exceed 370 px.
        View web = next(register).getWindow().getDecorView();
        layout(web);
        assertTrue("the web page has room", web.findViewById(R.id.ll_root).getHeight() > HEIGHT / 2);
        // The login window is still built after the other screens, so its controls can still be
        // touched and can start more screens.
        touch(decor, R.id.tv_forget);
        reach(next(login).getWindow().getDecorView(), R.id.et_email, R.id.tv_reset, R.id.iv_back);

        touch(decor, R.id.tv_go);
        Activity home = next(login);
        View homeDecor = home.getWindow().getDecorView();
        reach(homeDecor, R.id.iv_past_file, R.id.iv_day, R.id.iv_sort);
        touch(homeDecor, R.id.iv_story);
        // The dialog's confirm button is what starts the screen that next(home) opens.
        touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_sure);
        reach(next(home).getWindow().getDecorView(), R.id.et_name, R.id.ll_add_cover, R.id.ll_date, R.id.iv_save, R.id.iv_back);
        // The function panel opens inside the home window, so its controls are looked up in
        // homeDecor.
        touch(homeDecor, R.id.iv_func);
        reach(homeDecor, R.id.civ_user, R.id.iv_statistics, R.id.iv_search);
        RecyclerView functions = homeDecor.findViewById(R.id.recyclerView);
        // Every child of the list must start a screen when touched.
        for (int i = 0; i < functions.getChildCount(); i++) {
            touch(homeDecor, functions.getChildAt(i));
            assertNotNull("function " + i + " opens a screen", shadowOf(home).getNextStartedActivity());
        }
        touch(homeDecor, R.id.iv_back);
        touch(homeDecor, R.id.iv_create);
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }

    private static Activity start() {
        // The query is limited to this app's package, and the first launcher match is taken; an
        // empty match list throws.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        return open(main);
    }

    /** The screen that the last touch on this one started. */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen is started from " + from.getClass().getSimpleName(), intent);
        return open(intent);
    }

    private static Activity open(Intent intent) {
        try {
            // setup() takes the activity through create, start and resume. The one-second idle
            // then runs posted and delayed tasks, such as the launcher's move on to login.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity;
        } catch (ClassNotFoundException e) {
            // A class that can't be loaded fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** Lays the window out on the phone's screen; the frames drawn let a page scroll finish. */
    private static void layout(View decor) {
        // One canvas is reused; 30 frames of 20 ms give the main looper 600 ms for scrolls and
        // animations to finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            // EXACTLY forces the full window size whatever the views ask for.
            decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, WIDTH, HEIGHT);
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void reach(View decor, int... ids) {
        for (int id : ids) {
            // A screen started by one id is dropped by the next touch's drain, so only the last
            // id's screen can stay queued.
            touch(decor, id);
        }
    }

    private static void touch(View decor, int id) {
        View control = decor.findViewById(id);
        assertNotNull(decor.getResources().getResourceEntryName(id), control);
        touch(decor, control);
    }

    /** Checks the control's size and place, then touches its centre and checks that the touch reached it. */
    private static void touch(View decor, View control) {
        // Layout runs again first, since an earlier touch may have changed the window.
        layout(decor);
        // Controls without an id, such as list children, are named by toString().
        String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        int[] at = new int[2];
        control.getLocationInWindow(at);
        assertTrue(name + " is more than 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        // For example, a control at x 300 with width 80 ends at 380 px, past 360, and fails.
        assertTrue(name + " lies inside the window", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= WIDTH && at[1] + control.getHeight() <= HEIGHT);
        boolean[] reached = {false};
        // performClick sends TYPE_VIEW_CLICKED through the view's own delegate, so the flag is set
        // only when this view took the click.
        control.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int type) {
                reached[0] |= type == AccessibilityEvent.TYPE_VIEW_CLICKED;
            }
        });
        // The app ignores a second click within 800 ms of the last one.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Only a screen that this touch starts is looked at next.
        }
        // For example, a control at (20, 100) sized 320 by 48 is tapped at (180, 124).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one point, 50 ms apart, make a tap and not a long press.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The delegate is removed so later touches on other controls leave this flag alone.
        control.setAccessibilityDelegate(null);
        // A view that takes focus on the touch, such as an edit text, gets no click from it, so
        // focus counts as reached too.
        assertTrue(name + " takes a touch", reached[0] || control.isFocused());
    }
}
