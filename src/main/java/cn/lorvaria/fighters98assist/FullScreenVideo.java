/*
 * Opens the "url" extra in a WebView that fills the layout. JavaScript is enabled and a default
 * WebChromeClient is attached before the page is loaded.
 */
package cn.lorvaria.fighters98assist;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 全屏播放视频: extra url
 */
public class FullScreenVideo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testwebview);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
