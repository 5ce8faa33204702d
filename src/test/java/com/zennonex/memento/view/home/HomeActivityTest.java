/*
 * Checks that the server's notice appears on the home screen after a logged-in user returns to it.
 * The test writes a catalogue holding only the notice into a JUnit temporary folder, points the
 * server at it and starts the server on a free port. It then registers an account so a user is
 * logged in, takes HomeActivity through a full background-and-return lifecycle, and polls the main
 * looper for the notice dialog.
 */
package com.zennonex.memento.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.data.RetrofitFactory;
import com.zennonex.memento.server.MementoServer;
import com.zennonex.memento.view.register.email.RegisterEmailActivity;
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The server's notice (affiche/new), shown on the home screen when a logged-in user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The folder and the catalogue in it are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopServer() {
        // Clearing the catalogue property keeps later tests in the same JVM from reading this
        // notice.
        MementoServer.stop();
        System.clearProperty("memento.server.catalogue");
    }

    @Test
    public void theServersNoticeIsShownWhenALoggedInUserComesBackToHome() throws Exception {
        // The assertions below map title to tv_title, content to tv_message and rightText to
        // tv_sure.
        File catalogue = folder.newFile("catalogue.json");
        Files.write(catalogue.toPath(), ("{\"affiche\":{\"title\":\"New fonts\",\"content\":\"Ten new fonts\","
                + "\"leftText\":\"Later\",\"rightText\":\"See\",\"actionType\":0}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("memento.server.catalogue", catalogue.getPath());
        System.setProperty(RetrofitFactory.SERVER_URL_KEY, "http://127.0.0.1:" + MementoServer.start(0) + "/");
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_email)).setText("ada@example.com");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("secret");
        register.findViewById(R.id.tv_register).performClick();
        // Up to 250 rounds of 20 ms; the register screen finishes only once the server has
        // answered.
        for (int i = 0; i < 250 && !register.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(register.isFinishing());

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // To the background and back: the notice is asked for on the return.
        home.pause().stop().restart().start().resume();
        // Other dialogs may show first, so the latest dialog is kept only when it is showing and
        // its message equals the notice's content; up to 250 rounds of 20 ms.
        Dialog notice = null;
        for (int i = 0; i < 250 && notice == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && latest.findViewById(R.id.tv_message) != null
                    && "Ten new fonts".equals(((TextView) latest.findViewById(R.id.tv_message)).getText().toString())) {
                notice = latest;
            }
        }
        assertNotNull(notice);
        // Once the message matched, the title and the confirm button must carry the notice's title
        // and rightText.
        assertEquals("New fonts", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("See", ((TextView) notice.findViewById(R.id.tv_sure)).getText().toString());
    }
}
