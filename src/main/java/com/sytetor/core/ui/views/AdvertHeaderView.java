/*
 * Shows a bundled HTML ad page in a transparent WebView, or hides itself entirely when the
 * has_adverts boolean resource is false. The constructor inflates view_layout_ads into this
 * layout, binds the WebView through ButterKnife, configures it and loads the asset page.
 * AdWebClient then checks resource loads and navigations, and hands any URL containing "__oadest"
 * to an ACTION_VIEW intent instead of the WebView.
 */
package com.sytetor.core.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;

/**
 * Custom ad header
 */
public class AdvertHeaderView extends RelativeLayout {

    private static final String AD_RESOURCE_PATH = "file:///android_asset/ads.html";

    @BindView(R.id.advert_wbv)
    WebView mContentWebView;

    public AdvertHeaderView(Context context) {
        this(context, null);
    }

    public AdvertHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Returning before inflation and binding leaves mContentWebView null, so nothing else may
        // touch it when adverts are off.
        if (!getResources().getBoolean(R.bool.has_adverts)) {
            this.setVisibility(GONE);
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.view_layout_ads, this, true);
        ButterKnife.bind(this);

        mContentWebView.getSettings().setBuiltInZoomControls(false);
        mContentWebView.setBackgroundColor(Color.TRANSPARENT);

        mContentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mContentWebView.getSettings().setJavaScriptEnabled(true);
        mContentWebView.setWebViewClient(new AdWebClient());

        mContentWebView.loadUrl(AD_RESOURCE_PATH);
    }

    class AdWebClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {

            // Matching URLs are opened outside the app and skip the default handling; all others
            // load normally.
            if (!launchAdInBrowser(url)) {
                super.onLoadResource(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from following any navigation itself: matching
            // links open in another app and all other links are dropped.
            launchAdInBrowser(url);
            return true;
        }

        private boolean launchAdInBrowser(String url) {
            if (url.contains("__oadest")) {
                Intent urlIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));

                //Needed when starting an activity from the application context
                urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SyteTorApp.getContext().startActivity(urlIntent);
                return true;
            } else {
                return false;
            }
        }
    }
}
