/*
 * Drives the feedback flow end to end against a local MementoServer: a new user signs up by
 * e-mail, opens feedback from the settings screen, sends two messages and checks that each appears
 * as the last row of the list. The second send is watched through an adapter observer to check it
 * is reported as an insertion after the first row. The helpers poll the main looper because the
 * screens fill their lists after the server answers, not during the click. The last step rebuilds
 * the screen from the same intent, so the list must come back with both messages.
 */
package com.zennonex.memento.view.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.view.register.email.RegisterEmailActivity;
import com.zennonex.memento.view.setting.SettingActivity;
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Feedback sent from the settings screen (feedback/add) and its list (feedback/list).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Polls up to 250 times with a 20 ms sleep, about five seconds in all, running queued
     * main-thread work before each check; it returns the final check so callers can assert on it.
     */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @After
    public void stopServer() {
        // Stopping after each test lets the next one start a server again on a new free port.
        MementoServer.stop();
    }

    /** The text of the list's last bubble, once the list has that many rows. */
    private static String lastSent(FeedbackActivity screen, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Both checks are needed because the count can be right before the row is laid out, and
        // findViewHolderForAdapterPosition gives null until then; with rows 2 the last bubble is
        // position 1.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == rows
                && list.findViewHolderForAdapterPosition(rows - 1) != null));
        return ((TextView) list.findViewHolderForAdapterPosition(rows - 1).itemView
                .findViewById(R.id.tv_sender)).getText().toString();
    }

    @Test
    public void feedbackSentShowsInTheList() throws Exception {
        // Port 0 lets the server take any free port, and the returned port is put into the URL
        // that RetrofitFactory reads through this property.
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + MementoServer.start(0) + "/");
        // Runs the launcher start first, as a real start would, before any other screen is built.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_email)).setText("ada@example.com");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("secret");
        register.findViewById(R.id.tv_register).performClick();
        // The registration screen finishing is taken as the sign-up being done, so settings and
        // feedback then run signed in.
        assertTrue(idleUntil(register::isFinishing));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_feedback).performClick();
        // This intent is kept so the feedback screen can be built a second time below.
        Intent open = shadowOf(settings).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The calendar could start on Monday");
        feedback.findViewById(R.id.tv_send).performClick();
        assertEquals("The calendar could start on Monday", lastSent(feedback, 1));
        // A second message is announced to the list as inserted below the first.
        List<Integer> inserted = new ArrayList<>();
        ((RecyclerView) feedback.findViewById(R.id.recyclerView)).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        inserted.add(positionStart);
                    }
                });
        ((EditText) feedback.findViewById(R.id.et_content)).setText("And weeks could be numbered");
        feedback.findViewById(R.id.tv_send).performClick();
        assertEquals("And weeks could be numbered", lastSent(feedback, 2));
        // Exactly one insertion was reported, starting at position 1, just below the first
        // message.
        assertEquals(Collections.singletonList(1), inserted);

        // A second screen built from the same intent must list both messages, so they don't live
        // only in the first screen's memory.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        assertEquals("And weeks could be numbered", lastSent(again, 2));
    }
}
