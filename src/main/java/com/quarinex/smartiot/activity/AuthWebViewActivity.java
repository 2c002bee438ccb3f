package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

/*
 * 인증 WebView Activity
 */
public class AuthWebViewActivity extends BaseActivity implements
        AuthWebView.OnWebViewActionListener, AuthWebView.OnPageStateListener, View.OnClickListener {

    // logTag
	public static final String logTag = "AUTH " + AuthWebViewActivity.class.getSimpleName();

	public ProgressBar progressBar;
    public AuthWebView webView;

	/**
	 * WebVew 의 이전 페이지가 있으면 WebView로 이전페이지로 이동,
	 * 이전 페이지가 없다면 인증이 완료된 경우 결과 코드 9000 을 설정하고 Activity 를 close 한다.
	 */
	@Override
	public void onBackPressed() {
        // Back steps through web history first; the screen closes only when no earlier page
        // exists.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
	        // The result must be set before super.onBackPressed, which finishes the activity and
	        // delivers whatever result is set.
	        if (webView != null && webView.authCompleted) {
                setResult(9000);  // 인증이 완료된 상태에서 종료하는 경우
            }
            super.onBackPressed();

	        // Called after finishing so that the exit uses the slide animation.
	        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	    }
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.actionBarLeftBtnIv:
				// This close button skips web history and closes at once, with the same 9000 rule
				// as back.
				if (webView != null && webView.authCompleted) {
					setResult(9000);  // 인증이 완료된 상태에서 종료하는 경우
				}
				finish();
				break;
		}
	}

	@Override
	public void onResume() {
		AppUtils.logDebug(logTag, "[AuthWebViewActivity] [onResume()] ");
		super.onResume();
		// Toolbar views are bound and the listener is set again on each resume.
		super.bindToolbarViews();
		titleIcon.setVisibility(View.GONE);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		leftButton.setOnClickListener(this);
		leftButton.setImageResource(R.drawable.btn_back_black);
	}

	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
		AppUtils.logDebug(logTag, "[AuthWebViewActivity] [onCreate()] ");

        super.onCreate(savedInstanceState);

	    /*
	     * 앱에서 전달된 접속 URL 을 추출한다.
	     */
        String url = null;
        Intent intent = getIntent();

		// Finishes before setContentView, so no view fields are set on this path.
		if (intent == null) {
			finish();
			return;
		} else {
			url = intent.getStringExtra("EXTRA_URL");
		}

        // layout 설정
		setContentView(R.layout.activity_auth_web);

	    /*
	     * UI 초기화
	     */
        progressBar = findViewById(R.id.activity_auth_web_progressbar);

	    /*
	     * AuthWebView 설정
	     * - AuthWebView.OnWebViewActionListener 를 설정한다.
	     * - AuthWebView.OnPageStateListener 를 설정한다.
	     */
        webView = (AuthWebView) findViewById(R.id.activity_auth_web_webview);
        webView.setOnWebViewActionListener(this);
        webView.setOnPageStateListener(this);

	    /*
	     * 전달된 URL 을 로드한다.
	     */
        if (!TextUtils.isEmpty(url)) {
            // An empty or missing URL leaves the web view blank.
            webView.loadUrl(url);
        }
    }

	/**
	 * AUTH 실패 시 결과 코드를 설정하고 Activity 를 종료한다.
	 *
	 * @param errorCode {@code int} Auth 실패 원인
	 */
	public void onActionAuthError(int errorCode) {
		AppUtils.logInfo(logTag, "onActionAuthError() " + errorCode);

		// setResult and finish run on the main thread whatever thread calls this. The error code
		// itself becomes the result code.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setResult(errorCode);
				finish();
			}
		});
	}

	/**
	 * AUTH 과정 완료 시 호출되며,
	 * 인증된 AccessToken 을 결과로 반환한다.
	 *
	 * @param accessToken {@code String} 유효한 access token.
	 * @param idToken {@code String} id token.
	 * @param email {@code String} 로그인된 email address
	 */
	public void onActionAuthSuccess(String accessToken, final String idToken, final String email) {
		AppUtils.logInfo(logTag, "onActionAuthSuccess()");

		final String finalAccessToken = accessToken;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/*
				 * AUTH 성공시 전달된 AccessToken 을 앱(클라이언트)로 반환한다.
				 */
				Intent returnIntent = new Intent();
				// The caller reads these three extras under these exact keys when it gets
				// RESULT_OK.
				returnIntent.putExtra("EXTRA_AUTH_EMAIL", email);
				returnIntent.putExtra("EXTRA_AUTH_ACCESS_TOKEN", finalAccessToken);
				returnIntent.putExtra("EXTRA_AUTH_ID_TOKEN", idToken);

				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
	}
}
