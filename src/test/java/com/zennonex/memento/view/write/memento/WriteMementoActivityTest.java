package com.zennonex.memento.view.write.memento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.view.home.HomeActivity;
import com.zennonex.memento.view.home.memento.MementoHomeFragment;
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Albums created on WriteMementoActivity as a guest, then seen on Home page 0 (MementoHomeFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class WriteMementoActivityTest {

    /** Idles the main looper in short steps until the condition holds (RxJava saves on its io thread). */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Starts the app as the launcher does: the splash creates the tables on its io thread. */
    @Before
    public void startFromTheLauncher() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Memento.class))));
    }

    /** Hands the activity a cover the way the single-crop picker does: the crop.jpg it writes. */
    private static void pickCover(WriteMementoActivity activity) throws Exception {
        File crop = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(crop)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.saveCover(new String[]{crop.getPath()});
    }

    private static WriteMementoActivity openWriter() {
        return Robolectric.buildActivity(WriteMementoActivity.class).setup().get();
    }

    private static void save(WriteMementoActivity activity, String name) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        activity.findViewById(R.id.iv_save).performClick();
        assertTrue(idleUntil(activity::isFinishing));
    }

    private static void createAlbum(String name) throws Exception {
        WriteMementoActivity activity = openWriter();
        pickCover(activity);
        save(activity, name);
    }

    /** Opens Home and waits until its pager holds every live album of the guest (uid 0) in the database. */
    private static MementoHomeFragment openHome(HomeActivity[] out) throws InterruptedException {
        int albums = (int) AppDBHelper.getInstance().count(Memento.class, "uid=? and deleteStatus=?", "0", "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        out[0] = home;
        MementoHomeFragment fragment = (MementoHomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        assertTrue(idleUntil(() -> pager.getAdapter().getCount() == albums));
        return fragment;
    }

    @Test
    public void twoAlbumsCreatedOnTheWriterShowOnHomeWithTheirNames() throws Exception {
        createAlbum("Summer trip");
        createAlbum("Our home");

        MementoHomeFragment fragment = openHome(new HomeActivity[1]);
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        assertTrue(titles.containsAll(Arrays.asList("Summer trip", "Our home")));
    }

    @Test
    public void anAlbumNeedsCoverAndNameAndAGuestsFourthGetsTheLoginPrompt() throws Exception {
        WriteMementoActivity activity = openWriter();
        activity.findViewById(R.id.iv_save).performClick();
        assertEquals(activity.getString(R.string.create_memento_cover_empty_error), ShadowToast.getTextOfLatestToast());
        pickCover(activity);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_save).performClick();
        assertEquals(activity.getString(R.string.create_memento_name_empty_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, "First");
        createAlbum("Second");
        createAlbum("Third");

        HomeActivity[] home = new HomeActivity[1];
        MementoHomeFragment fragment = openHome(home);
        shadowOf(home[0]).clearNextStartedActivities();
        fragment.getView().findViewById(R.id.iv_create).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home[0].getString(R.string.login_tip),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertNull(shadowOf(home[0]).getNextStartedActivity());
    }

    /** The page of the pager whose card shows this name, or null. */
    private static android.view.View page(MementoHomeFragment fragment, String name) {
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.tv_title);
            if (name.equals(title.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void anAlbumDeletedFromItsCardIsGoneAfterARestart() throws Exception {
        createAlbum("Keep");
        createAlbum("Drop");
        MementoHomeFragment fragment = openHome(new HomeActivity[1]);
        page(fragment, "Drop").findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        AppDBHelper db = AppDBHelper.getInstance();
        assertTrue(idleUntil(() -> db.count(Memento.class, "name=?", new String[]{"Drop"}) == 0));

        fragment = openHome(new HomeActivity[1]);
        assertNull(page(fragment, "Drop"));
        assertTrue(page(fragment, "Keep") != null);
    }
}
