/*
 * Shows one web page in a WebView that fills the fragment, with the URL and a flag for the reload,
 * forward and back toolbar read from the arguments. The instance is retained across configuration
 * changes, so the arguments are read once while the view and its WebView are rebuilt and destroyed
 * with each view. Links open inside the same WebView, except tel: links, which go to
 * MiscUtils.makeACall. A spinner follows page load progress, and the toolbar buttons act on the
 * WebView's history.
 */
package com.sytetor.core.ui.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sytetor.core.R;
import com.sytetor.core.utils.MiscUtils;

import timber.log.Timber;

public class WebViewFragment extends BaseFragment {
	private static final String TAG = WebViewFragment.class.getSimpleName();
	private static final String API_URL_KEY = "API_URL_KEY";
	private static final String SHOW_NAV_CNTRLS_KEY = "SHOW_NAV_CNTRLS_KEY";
	private String mUrl;
	private boolean mShowNavControls;

	@BindView(R.id.webContent) WebView mWebView;
	@BindView(R.id.prgLoading) ProgressBar mLoadingSpinner;
	@BindView(R.id.layout_toolbar)
	CardView mNavControls;
	private Unbinder mUnbinder;

	public WebViewFragment() {
	}

	public static WebViewFragment newInstance(String url) {
		// The single-argument form always shows the navigation toolbar.
		return newInstance(url, true);
	}

	public static WebViewFragment newInstance(String url, boolean showNavControls) {
		final WebViewFragment fragment = new WebViewFragment();
		final Bundle args = new Bundle();
		args.putString(API_URL_KEY, url);
		args.putBoolean(SHOW_NAV_CNTRLS_KEY, showNavControls);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the instance is retained, mUrl and mShowNavControls survive recreation of the
		// activity and are reused by each new view.
		setRetainInstance(true);
		if (getArguments() != null) {
			mUrl = getArguments().getString(API_URL_KEY);
			// A missing key reads as false, which hides the toolbar.
			mShowNavControls = getArguments().getBoolean(SHOW_NAV_CNTRLS_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_screen_web, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mUnbinder = ButterKnife.bind(this, view);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setBuiltInZoomControls(false);
		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		// Each setting is applied only on API levels that provide the method, so older devices
		// skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			webSettings.setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			webSettings.setTextZoom(100);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For example "tel:123" becomes "123"; replace removes every occurrence of "tel:",
				// not just the prefix. Returning true means the WebView does not load the URL
				// itself, so other links are loaded into this view explicitly.
				if (url.startsWith("tel:"))
					MiscUtils.makeACall(url.replace("tel:", ""));
				else
					view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The spinner stays visible for any progress below 100 and disappears at 100.
				mLoadingSpinner.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		mNavControls.setVisibility(mShowNavControls ? View.VISIBLE : View.GONE);
		mWebView.loadUrl(mUrl);
	}

	/**
	 * The retained fragment outlives its view, so the view's WebView is destroyed and unbound here.
	 */
	@Override
	public void onDestroyView() {
		// The WebView is destroyed before unbinding, because unbind sets mWebView to null.
		mWebView.destroy();
		mUnbinder.unbind();
		super.onDestroyView();
	}

	@Override @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	protected void onFragmentStopped() {
		Timber.v("onFragmentStopped");
	}

	@Override @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	protected void onFragmentDestroyed() {
		Timber.v("onFragmentDestroyed");
	}


	@OnClick(R.id.btnReload)
	public void reloadClicked(View v) {
		// The spinner is shown at once, before the first progress report; onProgressChanged hides
		// it again at 100.
		mLoadingSpinner.setVisibility(View.VISIBLE);
		mWebView.reload();
	}

	@OnClick(R.id.btnNext)
	public void nextClicked(View v) {
		mWebView.goForward();
	}

	@OnClick(R.id.btnPre)
	public void previousClicked(View v) {
		mWebView.goBack();
	}
}
