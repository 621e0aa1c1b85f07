/*
 * Runs a join or login page in a full-screen WebView and hands the outcome back to the activity
 * that started it. onCreate reads three app extras, POSTs them to the join page and shows a
 * cancellable progress dialog that a finished page load dismisses. The page's script reports back
 * through the object registered as "result", and its JSON decides whether the activity finishes
 * with RESULT_OK and an intent carrying the token, user index and join flag, or with
 * RESULT_CANCELED. Back, cancelling the progress dialog and an unreadable result also end with
 * RESULT_CANCELED.
 */
package com.dorratix.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class DorratixActivity extends Activity{
	
	/**
	 * Root view passed to setContentView; it holds only the WebView.
	 */
	private LinearLayout _webLayout = null;
	private WebView _webView = null;
	final String TAG = "Dorratix Join";
	/**
	 * Created at the end of onCreate and dismissed in onPageFinished, which works because WebView
	 * client callbacks are posted to the main thread and cannot run until onCreate has returned.
	 */
	private ProgressDialog _dialog = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Portrait is fixed, so the page is shown only upright and onConfigurationChanged below
		// just passes through.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		
		// getExtras() is null when the starting intent has no extras, which makes these lines
		// throw; a missing key only yields null.
		String appId = intent.getExtras().getString("app_id");
		String appUniqueId = intent.getExtras().getString("app_unique_id");
		String appApikey = intent.getExtras().getString("app_apikey");
		
		_webLayout = new LinearLayout(this);
	     
		getWindow().setSoftInputMode (6);
		getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		_webView = new WebView(this);
		_webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		_webLayout.addView(_webView);
		_webView.setBackgroundColor(Color.WHITE);
		// Every load goes to the network with no cache, and file and file-URL access stay off
		// while JavaScript is on, since the page's script is what reports the result.
		_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        	_webView.getSettings().setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	_webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        	_webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
		_webView.getSettings().setAllowFileAccess(false);
		_webView.getSettings().setAppCacheEnabled(false);
		_webView.getSettings().setJavaScriptEnabled(true);
		// Wide viewport with overview mode scales the page to the screen width.
		_webView.getSettings().setLoadWithOverviewMode(true);
		_webView.getSettings().setUseWideViewPort(true);
		_webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Any SSL error cancels the load instead of proceeding, so the page is never shown over a
		// connection with a certificate error.
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				OhLog.e(TAG, "webview url f " + url);
				_dialog.dismiss();
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		
		_webView.setWebChromeClient(new WebChromeClient() {
			// Shows script alerts as a native dialog; returning true tells WebView the alert is
			// handled, and the script stays paused until OK calls result.confirm(). The dialog
			// can't be cancelled, so OK is the only way to release the script.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(DorratixActivity.this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
		                     new DialogInterface.OnClickListener() {
		                         public void onClick(DialogInterface dialog, int which) {
		                             result.confirm();
	                     }})
		             .setCancelable(false)
		             .create()
		             .show();

		     return true;
		 };	
		});
		
		// Page script delivers its outcome by calling window.result.getResult with a JSON string.
		_webView.addJavascriptInterface(new JavascriptInterface(), "result");
		
		// Values are URL encoded, so '+', '&' or '=' inside them reach the page as they are.
		String postData = "app_id="+Uri.encode(appId)+"&app_unique_id="+Uri.encode(appUniqueId)+"&app_apikey="+Uri.encode(appApikey) ;
		
		_webView.postUrl("https://auth.dorratix.com/join_3.php", EncodingUtils.getBytes(postData, "BASE64")); 
		
		setContentView(_webLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));

		// Back on this dialog cancels it, and the cancel listener treats that as the user giving
		// up.
		_dialog = ProgressDialog.show(this, "", "잠시만 기다려 주세요..");
		_dialog.setCancelable(true);
		_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		_dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Set before super, because super finishes the activity and the result has to be in place
		// first.
		setResult(RESULT_CANCELED);
    	super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	// Receives the join/login result from the page's script as "result"
	private class JavascriptInterface    
	   {
        public void getResult()    
        {
        	OhLog.e(TAG, "sdfdssdf");
        }
        
       @android.webkit.JavascriptInterface
       public void getResult(String result)    
           {
        	// WebView calls this on its own background thread, not the main thread; setResult and
        	// finish are called straight from it.
        	OhLog.e(TAG, "java script result received");

        	try {
        		JSONObject resultObj = new JSONObject(result);
        		String accessToken = null;
        		String userIdx = null;
        		int isJoin = 0;
				// "login", "ok" (join) and "guest" give isJoin 2, 1 and 0; any other value, or a
				// result that is not JSON or lacks a key, cancels.
				if (resultObj.getString("result").equals("login")) {
					//login
					accessToken = resultObj.getString("access_token");
					userIdx = resultObj.getString("app_user_idx");
					isJoin = 2;
				} else if (resultObj.getString("result").equals("ok")) {
					//join
					accessToken = resultObj.getString("access_token");
					userIdx = resultObj.getString("app_user_idx");
					isJoin = 1;
				} else if (resultObj.getString("result").equals("guest")) {
					//guest
					accessToken = resultObj.getString("access_token");
					userIdx = resultObj.getString("app_user_idx");
					isJoin = 0;
				} else {
					setResult(RESULT_CANCELED);
					finish();
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("accessToken", accessToken);
				intent.putExtra("userIdx", userIdx);
				// isJoin is stored as an int, so the caller has to read it with getIntExtra, while
				// accessToken and userIdx are strings.
				intent.putExtra("isJoin", isJoin);
				setResult(RESULT_OK, intent);
				finish();
				
			} catch (JSONException e) {
				setResult(RESULT_CANCELED);
				finish();
			}
        	
        }

    }
}
