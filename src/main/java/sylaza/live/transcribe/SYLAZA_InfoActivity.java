/*
 * Shows the bundled privacy.html asset in a full-screen WebView, with a progress bar visible until
 * the page has finished loading. onCreate sets up the WebView's zoom, layout, cache and scrolling,
 * then calls init, which starts the load and hides the bar in onPageFinished.
 */
package sylaza.live.transcribe;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class SYLAZA_InfoActivity extends AppCompatActivity {

    Context mContext;
    WebView wv;
    ProgressBar pbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylaza_activity_info);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = SYLAZA_InfoActivity.this;

        pbar = findViewById(R.id.progress_bar);
        wv = findViewById(R.id.wv_privacy_policy);

        WebSettings settings = wv.getSettings();

        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Skips the cache, so the asset is read again on each open.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setScrollbarFadingEnabled(true);

        // Hardware layers on KITKAT and later, software layers on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        init();
    }

    public void init() {

        wv.loadUrl("file:///android_asset/privacy.html");
        wv.requestFocus();
        pbar.setVisibility(View.VISIBLE);
        // The only listener for the load. Without it the progress bar would stay visible.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    pbar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls finish() after the default back handling.
        super.onBackPressed();
        finish();
    }
}
