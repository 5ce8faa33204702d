/*
 * Checks the message screen against a local server whose messages come from a JSON catalogue file
 * written by the test. signUpWithMessages writes the file, points the server at it through a
 * system property, starts the server and signs a user up, and the tests then open MessageActivity.
 * One test stops the server and opens the screen again to check that the messages were kept; the
 * other loads 21 messages and asks for a second page through the fragment's refresh hook. The
 * property is cleared after each test so one test's catalogue isn't used by the next.
 */
package com.zennonex.memento.view.message;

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
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The messages the server publishes (message/list), listed on MessageActivity and kept for a start
 * without the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Up to 250 rounds of running main-thread work and sleeping 20 ms, about five seconds; the
     * final check is returned for the caller to assert.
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
        MementoServer.stop();
        // Cleared here because the next test writes its own catalogue and sets the property again.
        System.clearProperty("memento.server.catalogue");
    }

    /** Waits until the open message screen lists the two messages, first one first. */
    private static void assertListed(MessageActivity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter is checked for null first because the list may have none until the first
        // load arrives.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(0) != null));
        // The row at position 0 must be the message titled Welcome, so the order of the catalogue
        // is kept.
        assertEquals("Welcome", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_title)).getText().toString());
    }

    /** Starts the server with these messages (a JSON array's items) and signs a new user up. */
    private static void signUpWithMessages(String messages) throws Exception {
        File catalogue = File.createTempFile("catalogue", ".json");
        // The items are wrapped as {"messages":[...]}, so callers pass only the comma-separated
        // objects.
        Files.write(catalogue.toPath(), ("{\"messages\":[" + messages + "]}").getBytes(StandardCharsets.UTF_8));
        // The catalogue path is set before the server is started below.
        System.setProperty("memento.server.catalogue", catalogue.getPath());
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + MementoServer.start(0) + "/");
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_email)).setText("ada@example.com");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("secret");
        register.findViewById(R.id.tv_register).performClick();
        assertTrue(idleUntil(register::isFinishing));
    }

    @Test
    public void messagesFromTheServerAreListedAndStayForAStartOffline() throws Exception {
        // Two messages with ids 1 and 2; assertListed expects exactly this count and Welcome
        // first.
        signUpWithMessages("{\"id\":1,\"title\":\"Welcome\",\"content\":\"Glad you came\",\"createDate\":1700000000000},"
                + "{\"id\":2,\"title\":\"New fonts\",\"content\":\"Three more\",\"createDate\":1700000100000}");

        assertListed(Robolectric.buildActivity(MessageActivity.class).setup().get());

        // With the server gone, the second screen can only list the messages kept from the first
        // load.
        MementoServer.stop();
        assertListed(Robolectric.buildActivity(MessageActivity.class).setup().get());
    }

    @Test
    public void aSecondPageLoadedIsAnnouncedAsInsertedBelowTheFirst() throws Exception {
        StringBuilder messages = new StringBuilder();
        // Builds 21 objects, with a comma before every one but id 1, one more than the first page
        // shows.
        for (int id = 1; id <= 21; id++) {
            messages.append(id > 1 ? "," : "").append("{\"id\":").append(id)
                    .append(",\"title\":\"Note ").append(id).append("\",\"createDate\":1700000000000}");
        }
        signUpWithMessages(messages.toString());

        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The first load stops at 20 rows, so the twenty-first message is left for the next page.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20));
        List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // What pulling up at the list's end calls.
        ((MessageFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_content)).onRefreshRequested(null);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 21));
        // A single insertion starting at position 20, right after the 20 rows of the first page.
        assertEquals(Collections.singletonList(20), inserted);
    }
}
