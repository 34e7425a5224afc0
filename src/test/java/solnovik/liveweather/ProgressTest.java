/*
 * Checks that the progress dialogs show and hide as asked. A ProgressHUD shown on the activity
 * becomes the latest dialog and holds its message once. BaseFragment keeps one HUD while it is up
 * and shows one again after hiding it. PreferenceHelper's static pd dialog follows showProgress
 * and hideProgress.
 */
package solnovik.liveweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.widgets.ProgressHUD;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own activity,
     * already taken through its create, start and resume steps.
     */
    private final FragmentActivity activity =
            Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void hudShowsItsMessage() {
        ProgressHUD hud = ProgressHUD.show(activity, "Please Wait...", true, true, null);
        assertSame(hud, ShadowDialog.getLatestDialog());
        assertTrue(hud.isShowing());
        ArrayList<View> found = new ArrayList<>();
        // Walks the dialog's whole view tree for views with exactly this text; one match means the
        // message is shown once.
        hud.getWindow().getDecorView().findViewsWithText(found, "Please Wait...", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void baseFragmentShowsAndHidesTheHudForEachRequest() {
        BaseFragment fragment = new BaseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "b").commitNow();
        fragment.ShowDialog();
        ProgressHUD hud = fragment.mProgressHUD;
        assertTrue(hud.isShowing());
        // A second ShowDialog while the HUD is up keeps the same instance instead of putting up
        // another dialog.
        fragment.ShowDialog();
        assertSame(hud, fragment.mProgressHUD);
        fragment.HideDialog();
        assertFalse(hud.isShowing());
        fragment.ShowDialog();
        assertTrue(fragment.mProgressHUD.isShowing());
    }

    @Test
    public void preferenceHelperShowsAndHidesProgress() {
        PreferenceHelper.showProgress(activity, "msg");
        assertTrue(PreferenceHelper.pd.isShowing());
        PreferenceHelper.hideProgress();
        assertFalse(PreferenceHelper.pd.isShowing());
    }
}
