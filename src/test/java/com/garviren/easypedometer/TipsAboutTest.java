/*
 * Checks the tips pagers and the about screen under Robolectric. assertPage swipes a tips
 * ViewPager to a page and compares its heading and image with the title array and a drawable id.
 * click presses an about button and returns the activity it started, or null. The about test
 * presses every button online to check its intent, then again with no network, where each button
 * except contact must start nothing and show one no-internet toast.
 */
package com.garviren.easypedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TipsAboutTest {

    /** Swipes the tips pager to the page and checks its title and image. */
    static void assertPage(Fragment tips, int position, int titles, int imageId) {
        // The tips fragment's root view is the ViewPager itself.
        ViewPager pager = (ViewPager) tips.getView();
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so the lookup works only with that adapter and only once the swipe and idle above
        // have created the page.
        View page = tips.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
        String title = tips.getResources().getStringArray(titles)[position];
        // The array passed in picks the layout: jogging pages use the jogging ids, all others use
        // the running ids.
        boolean jogging = titles == R.array.jogging_title_array;
        assertEquals(title, HistoryChartTest.text(page, jogging ? R.id.tvJoggingHeading : R.id.tvRunningHeading));
        ImageView image = (ImageView) page.findViewById(jogging ? R.id.ivJoggingImage : R.id.ivRunningImage);
        // getCreatedFromResId gives the drawable resource the image was loaded from, so the page
        // must set its image from a resource.
        assertEquals(imageId, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void joggingAndRunningTipsShowTheirOwnPages() {
        MainActivity activity = MainActivityTest.launch();
        Fragment jogging = MainActivityTest.open(activity, R.id.menu_jogging_tips);
        // 7 pages means positions 0 to 6, so page 6 below is the last; running has 19, so 0 and 18
        // are its first and last.
        assertEquals(7, ((ViewPager) jogging.getView()).getAdapter().getCount());
        assertPage(jogging, 2, R.array.jogging_title_array, R.drawable.outdoor_indoor);
        assertPage(jogging, 6, R.array.jogging_title_array, R.drawable.enjoy);

        Fragment running = MainActivityTest.open(activity, R.id.menu_running_tips);
        assertEquals(19, ((ViewPager) running.getView()).getAdapter().getCount());
        assertPage(running, 0, R.array.running_title_array, R.drawable.morning_pulse_03);
        assertPage(running, 18, R.array.running_title_array, R.drawable.fitness_activities_03);
    }

    static Intent click(MainActivity activity, View view, int buttonId) {
        // getNextStartedActivity takes the next started intent off the queue, or gives null when
        // the click started none.
        view.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutUsButtonsOpenTheirLinksOnlineAndToastOffline() {
        MainActivity activity = MainActivityTest.launch();
        View view = MainActivityTest.open(activity, R.id.menu_about_us).getView();
        assertTrue(shadowOf((WebView) view.findViewById(R.id.tvAboutUs)).getLastLoadData().data.contains("About Us"));
        // The AdView here always reports a failed load, so GONE shows that the screen hides the
        // banner on that failure.
        assertEquals(View.GONE, view.findViewById(R.id.adView).getVisibility());

        Intent share = click(activity, view, R.id.btnFriend);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.text_body), send.getStringExtra(Intent.EXTRA_TEXT));

        // Each pair is a button and the string resource its ACTION_VIEW intent must carry as its
        // URI.
        int[][] links = {{R.id.btnFacebook, R.string.facebook_page_link}, {R.id.btnTwitter, R.string.tiwiter_page_link},
                {R.id.btnMore, R.string.allappsweblink}, {R.id.btnWriteViwe, R.string.write_reviwe},
                {R.id.btnWeb, R.string.web_link}};
        for (int[] link : links) {
            Intent open = click(activity, view, link[0]);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(Uri.parse(activity.getString(link[1])), open.getData());
        }

        // Contact us wraps an ACTION_SENDTO mail intent in a chooser, like the share button; the
        // address is the mailto URI's scheme-specific part.
        Intent mail = click(activity, view, R.id.btnContactus).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.send_email_id), mail.getData().getSchemeSpecificPart());

        // With no active network, the app treats the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int[] buttons = {R.id.btnFriend, R.id.btnFacebook, R.id.btnTwitter, R.id.btnMore, R.id.btnWriteViwe, R.id.btnWeb};
        for (int i = 0; i < buttons.length; i++) {
            assertNull(click(activity, view, buttons[i]));
            // One more toast per click: after the i-th button the count is i + 1.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.text_no_internet), ShadowToast.getTextOfLatestToast());
        }
        assertNull(click(activity, view, R.id.btnContactus));
        // Contact us starts nothing offline but adds no toast, so the count stays at the six from
        // the buttons above.
        assertEquals(buttons.length, ShadowToast.shownToastCount());
    }
}
