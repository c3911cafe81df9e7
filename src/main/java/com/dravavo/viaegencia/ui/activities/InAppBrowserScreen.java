/*
 * Shows a web page inside the app, loading the URL passed under INTENT_EXTRA_KEY_URL, with back,
 * forward and close buttons in the navigation bar. InAppBrowserWebViewClient feeds page events
 * back into the activity. It shows the progress view when a page starts and, when the page
 * finishes, hides it and enables back/forward from the WebView's history. Closing clears the
 * clipboard, and onDestroy clears the history and destroys the WebView.
 */
package com.dravavo.viaegencia.ui.activities;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.NavigationHelper;

import java.lang.ref.WeakReference;

public class InAppBrowserScreen extends VIADravavoActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_KEY_URL = "url";

    /**
     * Static, so it holds no implicit reference to the activity; the activity is reached only
     * through the weak reference, and each callback skips its work once the activity has been
     * collected.
     */
    static final class InAppBrowserWebViewClient extends WebViewClient {

        private final WeakReference<InAppBrowserScreen> mWeakInAppBrowserScreen;

        public InAppBrowserWebViewClient(InAppBrowserScreen inAppBrowserScreen) {
            mWeakInAppBrowserScreen = new WeakReference<>(inAppBrowserScreen);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            InAppBrowserScreen inAppBrowserScreen = mWeakInAppBrowserScreen.get();
            if (inAppBrowserScreen != null) {
                inAppBrowserScreen.mProgressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            InAppBrowserScreen inAppBrowserScreen = mWeakInAppBrowserScreen.get();
            if (inAppBrowserScreen != null) {
                // The buttons are refreshed only when a page finishes, so both stay disabled until
                // the first load completes.
                inAppBrowserScreen.mNavigationBarBackButton.setEnabled(view.canGoBack());
                inAppBrowserScreen.mNavigationBarForwardButton.setEnabled(view.canGoForward());
                inAppBrowserScreen.mProgressView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView; returning true tells WebView the load was
            // handled here, so no external browser is started.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // refuse pages with invalid SSL certificates
            handler.cancel();
        }
    }

    /** Clipboard manager, used to clear the clipboard when leaving the browser. */
    private ClipboardManager mClipboardManager;

    /** Web view for content. */
    private WebView mWebView;

    /** Progress view, tells about web page loading. */
    private View mProgressView;

    /** Navigation back button. */
    private View mNavigationBarBackButton;

    /** Navigation forward button. */
    private View mNavigationBarForwardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the android.text ClipboardManager, whose setText(null) in onBackPressed empties
        // the clipboard.
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        setContentView(R.layout.in_app_browser_screen);

        findViewById(R.id.navigation_bar_right_button).setOnClickListener(this);
        mNavigationBarBackButton = findViewById(R.id.navigation_bar_back_button);
        mNavigationBarForwardButton = findViewById(R.id.navigation_bar_forward_button);
        mNavigationBarBackButton.setOnClickListener(this);
        mNavigationBarForwardButton.setOnClickListener(this);
        // Both start disabled because a fresh WebView has no history; onPageFinished turns them on
        // as history grows.
        mNavigationBarBackButton.setEnabled(false);
        mNavigationBarForwardButton.setEnabled(false);

        mWebView = (WebView) findViewById(R.id.browser_web_view);
        mWebView.setWebViewClient(new InAppBrowserWebViewClient(this));
        mProgressView = findViewById(R.id.loading_progress_bar);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled for every loaded page, and zooming uses WebView's built-in
        // controls.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // Callers must put the address under INTENT_EXTRA_KEY_URL; nothing else supplies the first
        // page.
        mWebView.loadUrl(getIntent().getStringExtra(INTENT_EXTRA_KEY_URL));
        mWebView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History is cleared before destroy(), because the WebView cannot be used once destroyed.
        mWebView.clearHistory();
        mWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Only the back key and the close button clear the clipboard; leaving the activity any
        // other way does not.
        mClipboardManager.setText(null);
        NavigationHelper.finishActivity(
                this,
                R.anim.activity_hold,
                R.anim.activity_slide_up_to_bottom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
        case R.id.navigation_bar_back_button:
            mWebView.goBack();
            break;

        case R.id.navigation_bar_forward_button:
            mWebView.goForward();
            break;

        case R.id.navigation_bar_right_button:
            onBackPressed();
            break;

        default:
            break;
        }
    }
}
