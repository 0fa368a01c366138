/*
 * Robolectric tests of the start screen and the privacy page it opens. Each test gets a freshly
 * launched activity and its shadow. Robolectric records started activities and permission requests
 * instead of carrying them out, so the tests read them back in order with getNextStartedActivity.
 * No permission is granted until a test grants it on the application's shadow, which lets the
 * permission flow be checked both without and with the grant.
 */
package sylaza.live.transcribe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import com.ayoubfletcher.consentsdk.ConsentSDK;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_MainActivityTest {
    SYLAZA_MainActivity activity;
    ShadowActivity shadow;

    @Before
    public void launch() {
        // setup() runs the activity through create, start and resume, so whatever the launch does,
        // including its permission request, has already happened when a test begins.
        activity = Robolectric.buildActivity(SYLAZA_MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @Test
    public void launchShowsStartScreen() {
        // Comparing with the activity's own scaling helpers rather than fixed pixels keeps the
        // check true for whatever screen size Robolectric reports.
        assertEquals(activity.getWidth(432), activity.btnstart.getLayoutParams().width);
        assertEquals(activity.getHeight(150), activity.btnstart.getLayoutParams().height);
        assertEquals(View.GONE, activity.layout_option_box.getVisibility());
        assertEquals(View.INVISIBLE, activity.iv_app_name.getVisibility());
        // assertArrayEquals checks order too, so the launch must request exactly the activity's
        // permission array, in its order, because none are granted yet.
        assertArrayEquals(activity.permission, shadow.getLastRequestedPermission().requestedPermissions);
        // The editor is set only by the SYLAZA_MyUtils constructor, so a non-null value shows the
        // launch built one.
        assertNotNull(SYLAZA_MyUtils.editor);
    }

    @Test
    public void startOpensSpeechPageOnlyWithPermissions() {
        // The user denies the request made at launch, then taps start.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        activity.btnstart.performClick();
        // Without the grant, start asks again: the next started activity is the permission request
        // intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // Nothing else was started, in particular not the speech page.
        assertNull(shadow.getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(activity.permission);
        // Opening the option box first lets the last assertion show that starting the speech page
        // also closes the box.
        activity.iv_option.performClick();
        activity.btnstart.performClick();
        assertEquals(SYLAZA_SpeechPage.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.layout_option_box.getVisibility());
    }

    /** A user inside the EEA: the launch waits for the consent dialog, which here never answers. */
    @Implements(value = ConsentSDK.class, isInAndroidSdk = false)
    public static class ShadowConsentInsideEea {
        /**
         * Replaces the library's static check so the activity sees a user inside the EEA.
         */
        @Implementation
        protected static boolean isUserLocationWithinEea(Context context) {
            return true;
        }
    }

    /**
     * The shadowed class is not in the Android SDK, so its package must be listed in
     * instrumentedPackages for Robolectric to apply the shadow.
     */
    @Test
    @Config(shadows = ShadowConsentInsideEea.class, instrumentedPackages = "com.ayoubfletcher.consentsdk")
    public void startOpensSpeechPageWhileConsentIsPending() {
        shadowOf(activity.getApplication()).grantPermissions(activity.permission);
        // Start must still work while the consent answer never arrives.
        activity.btnstart.performClick();
        assertEquals(SYLAZA_SpeechPage.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionTogglesBoxAndMainLayoutClosesIt() {
        activity.iv_option.performClick();
        assertEquals(View.VISIBLE, activity.layout_option_box.getVisibility());
        // getCreatedFromResId tells which drawable resource the icon was made from, so the open
        // and closed icons can be told apart.
        assertEquals(R.drawable.optionopen_press_unpress, shadowOf(activity.iv_option.getDrawable()).getCreatedFromResId());
        activity.iv_option.performClick();
        assertEquals(View.GONE, activity.layout_option_box.getVisibility());
        assertEquals(R.drawable.option_press_unpress, shadowOf(activity.iv_option.getDrawable()).getCreatedFromResId());

        activity.iv_option.performClick();
        // A tap on the main layout closes an open box.
        activity.layout_main.performClick();
        assertEquals(View.GONE, activity.layout_option_box.getVisibility());
    }

    @Test
    public void shareSendsStoreLink() {
        activity.iv_share.performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The shared text is exactly the Play Store page built from the app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=sylaza.live.transcribe",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensMarketElseWebStore() {
        activity.iv_rate.performClick();
        Intent market = shadow.getNextStartedActivity();
        assertEquals("market://details?id=sylaza.live.transcribe", market.getDataString());
        // Robolectric does not check by default that an activity exists, so the first tap starts
        // the market intent as is.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, market.getFlags());

        // Only a browser is installed: the market link finds no activity.
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("browser", "browser.Main");
        // Registers a browser that handles only http VIEW intents, so nothing matches the market
        // scheme.
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, filter);
        // With checkActivities on, startActivity throws when no activity matches, so the market
        // intent fails and the activity falls back to the http store link.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.iv_rate.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=sylaza.live.transcribe",
                shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void infoShowsPrivacyPageUntilBack() throws Exception {
        activity.iv_info.performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(SYLAZA_InfoActivity.class.getName(), intent.getComponent().getClassName());

        // The info activity is built from the very intent the start screen sent, so it sees
        // whatever extras that intent carries.
        SYLAZA_InfoActivity info = Robolectric.buildActivity(SYLAZA_InfoActivity.class, intent).setup().get();
        WebView wv = info.wv;
        assertEquals("file:///android_asset/privacy.html", shadowOf(wv).getLastLoadedUrl());
        // read() returns -1 at the end of the stream, so a positive value shows the asset has
        // content.
        assertTrue(info.getAssets().open("privacy.html").read() > 0);
        assertEquals(View.VISIBLE, info.pbar.getVisibility());
        // Robolectric does not finish page loads on its own, so the test reports the load as
        // finished to the page's WebViewClient.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        assertEquals(View.GONE, info.pbar.getVisibility());

        // Back ends the privacy page.
        info.onBackPressed();
        assertTrue(info.isFinishing());
    }
}
