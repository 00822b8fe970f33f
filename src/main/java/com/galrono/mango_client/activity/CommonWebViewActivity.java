/*
 * Loads the URL given in the jump_url extra into a WebView, shows its load state through the base
 * activity and puts the page title in the title bar. Links followed inside the page load in the
 * same WebView, an SSL error cancels the load, and release destroys the WebView.
 */
package com.galrono.mango_client.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.widget.TitleBarLayout;

public class CommonWebViewActivity extends BaseActivity {
	private String jumpUrl;
	private TitleBarLayout titleBar;
	private WebView webView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_web_view;
	}
	
	@Override
	protected void setupTitleBar(TitleBarLayout titleBar) {
		if (titleBar != null) {
			this.titleBar = titleBar;
		}
		 // When jump_url is missing or empty, the load-failure state is shown with code -1 and
		 // nothing is loaded.
		 jumpUrl = getIntent().getStringExtra("jump_url");
		webView = findView(R.id.wv_layout);
		setupWebView(webView, new UrlWebViewClient(), new MyWebChromeClient());
		
		showLoadState();
		if (TextUtils.isEmpty(jumpUrl)) {
			showLoadFail(-1, "加载地址异常！");
		} else {
			webView.loadUrl(jumpUrl);
		}
	}
	
	@Override
	protected void reload() {
	
	}
	
	@Override
	protected void release() {
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}
	
	@Override
	protected void onMessage(String url) {
	
	}
	
	@Override
	protected String[] getEventTypes() {
		return new String[0];
	}
	
	private class UrlWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For a non-empty link, the URL is loaded into this view and true is returned, so
			// navigation stays inside the WebView. An empty URL returns false.
			boolean handle = false;
			if (TextUtils.isEmpty(url)) {
				handle = false;
			} else {
				view.loadUrl(url);
				handle = true;
			}
			return handle;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel(); //证书无效时不继续加载
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (titleBar != null) {
				titleBar.setTitleText(title);
			}
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The success state is shown once progress reaches 80, before the page has fully
			// loaded, and it is shown again on each later progress callback at or above 80.
			if (newProgress >= 80) {
				showLoadSuccess();
			}
		}
	}
}
