/*
 * Opens the asset browser from the dashboard's home tab. Once its list is bound, it checks that
 * the loading label and spinner are gone and that the pager shows a single page with no previous
 * or next link. It then rebuilds the screen from the same intent and recreates it, as a turn of
 * the device would, and checks that the list fills again.
 */
package com.dranoren.clearpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.fragment.HomeFragmentChecking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/**
 * Fixes a phone-sized screen, which the single-page check depends on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
public class AssetBrowserActivityTest {

    @Test
    public void theBrowsersLoadingLabelGoesOnceItsListShows() throws Exception {
        AppLauncher.startHost();
        Activity dashboard = AppLauncher.startPastNotice(Duration.ofSeconds(20));
        // Stays null unless a HomeFragmentChecking is among the dashboard's fragments. If several
        // match, the last one's view is used.
        View home = null;
        for (Fragment tab : ((DashboardActivity) dashboard).getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragmentChecking) {
                home = tab.requireView();
            }
        }
        home.findViewById(R.id.lblBrowse).performClick();
        Activity browser = AppLauncher.followActivities(dashboard, Duration.ofSeconds(2));
        // The class check confirms that the click led to the browser and not to some other screen.
        assertEquals(AssetBrowserActivity.class, browser.getClass());

        RecyclerView list = browser.findViewById(R.id.tokenValuesRv);
        TextView pages = browser.findViewById(R.id.lblPageCount);
        // The list pages once its last row is bound (a phone's screen holds them all).
        AppLauncher.idleUntil(() -> list.getChildCount() > 0 && pages.getVisibility() == View.VISIBLE);
        // Both progress views must be GONE, not merely INVISIBLE, once the list shows.
        assertEquals(View.GONE, browser.findViewById(R.id.lblProgressLabel).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.progressBar).getVisibility());
        // The assets the app ships fill one page.
        assertEquals("Page 1 of 1", pages.getText().toString());
        // isShown is false both for a gone view and for one inside a hidden parent, so either case
        // passes.
        assertEquals(false, browser.findViewById(R.id.lblPreviousPage).isShown());
        assertEquals(false, browser.findViewById(R.id.lblNextPage).isShown());

        // Turned, the screen is made again, with its list.
        Activity turned = Robolectric.buildActivity(AssetBrowserActivity.class, browser.getIntent()).setup().recreate().get();
        RecyclerView turnedList = turned.findViewById(R.id.tokenValuesRv);
        // Here the wait's own result is the assertion: the recreated list must gain rows within
        // the wait.
        assertTrue(AppLauncher.idleUntil(() -> turnedList.getChildCount() > 0));
    }
}
