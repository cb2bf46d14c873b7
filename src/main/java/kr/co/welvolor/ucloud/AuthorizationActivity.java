/*
 * Shows a WebView for the uCloud sign-in page and hands the resulting OAuth verifier to
 * UCloudService. onCreate reads the "authUrl" extra and binds the service; once connected, auth()
 * builds the WebView and loads that URL. When a navigation reaches a URL starting with
 * CALLBACK_URL, its oauth_verifier value is kept and the activity finishes. onDestroy then passes
 * that value to accessToken before unbinding.
 */
package kr.co.welvolor.ucloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * uCloud 사용자의 인증을 위한 웹뷰 액티비티 클래스
 * 
 */
public class AuthorizationActivity extends Activity {
	
	/**
	 * Redirect target that marks the end of authorization; the URL checks below compare against
	 * it.
	 */
	public static String CALLBACK_URL = "http://localhost";
	
	/** uCloud 에서 사용자의 인증을 처리하는 URL */
	private String authUrl;
	private String oauthVerifier;
	private UCloudService service;
	/**
	 * Result of bindService, so onDestroy unbinds only a connection that was actually made.
	 */
	private boolean bound;
	
	ServiceConnection sc = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AuthorizationActivity.this.service = ((UCloudService.UCloudServiceBinder)service).getService();
			auth();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authUrl = getIntent().getStringExtra("authUrl");
        Intent intent = new Intent(this, UCloudService.class);
		bound = bindService(intent, sc, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (service != null) {
			// If the user leaves before the callback is reached, oauthVerifier is still null and
			// is passed as null.
			service.accessToken(oauthVerifier);
		}
		
		if (bound) {
			unbindService(sc);
		}
		super.onDestroy();
	}
	
	private void setOauthVerifier(String url) {
		Uri uri = Uri.parse(url);
		oauthVerifier = uri.getQueryParameter("oauth_verifier");
		finish();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void auth() {
		WebView webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);

		webview.setVisibility(View.VISIBLE);

		setContentView(webview);
        
		webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                if (url != null && url.startsWith(CALLBACK_URL)) {
                	setOauthVerifier(url);
                    // Returning true tells the WebView that the app handled the URL, so the
                    // callback page is not loaded.
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            if (url != null && url.startsWith(CALLBACK_URL)) {
	                // The callback is caught here as well as in shouldOverrideUrlLoading; the view
	                // is destroyed before the verifier is read.
	                view.destroy();
	                setOauthVerifier(url);
	            } else {
					super.onPageStarted(view, url, favicon);
	            }
			}
        });
        
        webview.loadUrl(authUrl);
	}
	
	
}
