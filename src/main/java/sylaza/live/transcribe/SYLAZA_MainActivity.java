/*
 * Home screen that first settles ad consent, then loads a full-screen ad and a native ad, and
 * routes its buttons to the speech page, sharing, store rating and the privacy page. When consent
 * is not yet stored, a network is up and the user is in the EEA, the consent check runs and its
 * callback stores the flag before calling goToMain. In every other case goToMain runs at once. Ads
 * are requested only when isStoreVersion finds a Play Store installer. Views are sized against a
 * 1080x1920 design, and every loaded native ad is kept so onDestroy can release it.
 */
package sylaza.live.transcribe;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SYLAZA_MainActivity extends AppCompatActivity {
    ImageView btnstart, iv_option, iv_share, iv_rate, iv_info, iv_app_name, iv_object;
    LinearLayout layout_option_box, layout_main;
    int width, height;
    InterstitialAd interstitialAd;

    Context cn = this;
    /**
     * Checked at launch and again on each start tap. The speech page opens only when the check
     * returns true.
     */
    String[] permission = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    /**
     * Static and set in onCreate. loadInterstitial and loadNativeAds read it to decide whether to
     * send an ad request at all.
     */
    public static boolean isfromplay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_activity_main);

        // Must come before the consent branch, because goToMain may run right away and already
        // reads this flag.
        isfromplay = isStoreVersion(SYLAZA_MainActivity.this);

        initConsentSDK(this);
        // Consent is asked only when all three tests pass, and once setPref has stored the flag,
        // later launches skip straight to goToMain.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    setPref();
                    // The builder's static dialog is dismissed here, after the result is saved,
                    // before ad loading starts.
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        SYLAZA_MyUtils.checkPermission(cn, permission);

        new SYLAZA_MyUtils(cn);

        btnstart = findViewById(R.id.btnstart);
        iv_option = findViewById(R.id.iv_option);
        iv_share = findViewById(R.id.iv_share);
        iv_rate = findViewById(R.id.iv_rate);
        iv_info = findViewById(R.id.iv_info);
        iv_app_name = findViewById(R.id.iv_app_name);
        iv_object = findViewById(R.id.iv_object);
        layout_main = findViewById(R.id.layout_main);
        layout_option_box = findViewById(R.id.layout_option_box);

        if (isNetworkAvailable()) {
            iv_app_name.setVisibility(View.INVISIBLE);
        }

        // Runs after every view is found, since it replaces their layout params.
        resize();

        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SYLAZA_MyUtils.checkPermission(cn, permission)) {
                    // interstitialAd is created in goToMain; on the consent path that happens only
                    // when the callback returns, so until then there is no ad to show.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        // The listener is set again on each tap. Closing the ad opens the speech
                        // page and loads a fresh interstitial for the next tap, because a shown ad
                        // is not shown again.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                layout_option_box.setVisibility(View.GONE);
                                iv_option.setImageResource(R.drawable.option_press_unpress);
                                startActivity(new Intent(cn, SYLAZA_SpeechPage.class));
                                loadInterstitial();
                            }
                        });
                        interstitialAd.show();
                    } else {
                        // No ready ad (including off-store installs, where none is requested): the
                        // options box is closed and the speech page opens at once.
                        layout_option_box.setVisibility(View.GONE);
                        iv_option.setImageResource(R.drawable.option_press_unpress);
                        startActivity(new Intent(cn, SYLAZA_SpeechPage.class));
                    }
                }
            }
        });

        iv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the options box and switches the icon to match its open or closed state.
                if (layout_option_box.getVisibility() == View.VISIBLE) {
                    layout_option_box.setVisibility(View.GONE);
                    iv_option.setImageResource(R.drawable.option_press_unpress);
                } else {
                    layout_option_box.setVisibility(View.VISIBLE);
                    iv_option.setImageResource(R.drawable.optionopen_press_unpress);
                }
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_option_box.setVisibility(View.GONE);
                iv_option.setImageResource(R.drawable.option_press_unpress);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the app's Play Store web link as plain text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        iv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_option_box.setVisibility(View.GONE);
                iv_option.setImageResource(R.drawable.option_press_unpress);
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // Opens the store outside this app's back stack, as its own document task that is
                // not kept in history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layout_option_box.setVisibility(View.GONE);
                iv_option.setImageResource(R.drawable.option_press_unpress);
                startActivity(new Intent(cn, SYLAZA_InfoActivity.class));
            }
        });

        // A tap anywhere on the main layout closes the options box.
        layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_option_box.setVisibility(View.GONE);
                iv_option.setImageResource(R.drawable.option_press_unpress);
            }
        });

    }

    /**
     * Every size and margin is a design-pixel value scaled to the real screen. For example, on a
     * 720x1280 display getWidth(432) is 288 and getHeight(1040) is 693.
     */
    private void resize() {
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(getWidth(70), getHeight(70));
        params11.setMargins(getWidth(60), getHeight(65), 0, 0);
        iv_option.setLayoutParams(params11);

        LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(getWidth(376), getHeight(89));
        params12.setMargins(getWidth(40), getHeight(50), 0, 0);
        layout_option_box.setLayoutParams(params12);

        LinearLayout.LayoutParams params13 = new LinearLayout.LayoutParams(getWidth(70), getHeight(70));
        params13.setMargins(getWidth(30), getHeight(10), getHeight(25), 0);
        iv_share.setLayoutParams(params13);
        iv_rate.setLayoutParams(params13);
        iv_info.setLayoutParams(params13);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(669), getHeight(160));
        params.setMargins(getWidth(205), getHeight(280), 0, 0);
        iv_app_name.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getWidth(902), getHeight(1154));
        params1.setMargins(getWidth(90), getHeight(275), getWidth(90), 0);
        iv_object.setLayoutParams(params1);

        RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(getWidth(432), getHeight(150));
        btnparams.setMargins(getWidth(325), getHeight(1040), 0, 0);
        btnstart.setLayoutParams(btnparams);
    }


    /**
     * Multiplies before dividing so integer division truncates only once: 1440 wide × 902 / 1080 =
     * 1202.67, giving 1202.
     */
    public int getWidth(int designWidth) {
        return ((width * designWidth) / 1080);
    }

    /**
     * Same scaling against a 1920-pixel design height: 1280 × 150 / 1920 = 100.
     */
    public int getHeight(int designHeight) {
        return ((height * designHeight) / 1920);
    }

    /**
     * A new instance is made on each call, replacing the one already shown. Off-store it is never
     * loaded, so isLoaded() stays false.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Returns true only when the installer is the Play Store or the feedback package. A null or
     * empty installer, as for sideloaded installs, or any exception gives false.
     */
    public static boolean isStoreVersion(Context context) {
        final String GOOGLE_PLAY = "com.android.vending";
        final String GOOGLE_FEEDBACK = "com.google.android.feedback";
        List<String> validInstallers = new ArrayList<>(Arrays.asList(GOOGLE_PLAY, GOOGLE_FEEDBACK));
        try {
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return !TextUtils.isEmpty(installer) && validInstallers.contains(installer);
        } catch (Exception e) {
            return false;
        }
    }

    private ConsentSDK consentSDK;

    /**
     * Sets up the consent helper with the privacy link and publisher id that checkConsent uses.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.admob_publisher_id))
                .build();
    }

    /**
     * Reached once per launch, from either the consent callback or onCreate, and starts both ad
     * loads.
     */
    private void goToMain() {
        loadInterstitial();
        initNativeAdvanceAds();
    }

    /**
     * Stores the flag that isConsentDone reads, so the consent check is not shown again.
     */
    void setPref() {
        SharedPreferences.Editor ed = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        ed.putBoolean("isDone", true);
        ed.apply();
    }

    boolean isConsentDone() {
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return prefs.getBoolean("isDone", false);
    }

    /**
     * getActiveNetworkInfo returns null with no network, which counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private FrameLayout flNativeAds;
    private UnifiedNativeAdView nativeAdView;
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    /**
     * The native ad container stays hidden until an ad arrives. Asset views are registered here,
     * before loading, so populateNativeAdView can fill them.
     */
    private void initNativeAdvanceAds() {
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = findViewById(R.id.ad_view);

        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));

        loadNativeAds();
    }

    /**
     * Fills the headline, body and button text. The icon is made invisible when the ad has none.
     * setNativeAd is called last, after the asset views hold the ad's content.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon may be missing, so check it for null before displaying it.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    private void loadNativeAds() {

        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        adLoader = new AdLoader.Builder(this, getString(R.string.admob_native_id)).forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Each loaded ad is kept so that onDestroy can release it.
                        mNativeAds.add(unifiedNativeAd);
                        // The ad is shown only when the loader has no more requests in flight.
                        // Every ad is still added to mNativeAds for release.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                adLoader.isLoading();
            }
        }).withNativeAdOptions(adOptions).build();
        // As with the interstitial, the native ad request goes out only for Play Store installs.
        if (isfromplay) {
            adLoader.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Releases every native ad this activity received before the activity goes away.
        for (UnifiedNativeAd nativeAd : mNativeAds) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
