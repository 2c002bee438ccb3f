/*
 * Shows terms or privacy pages in WebViewContainerFragment and reports through the activity result
 * whether the user accepted. onCreate reads "webview_contents" (default 11) plus option and
 * version extras. Types 13 and 18 show a two-button bar; any other type shows a single agree
 * button over the terms. In the single-button flow, the first agree loads the privacy page and the
 * second returns RESULT_OK. In the two-button flow, agree posts a JSON body through Ion to a
 * response parser and an agree callback. Exit moves from terms to privacy when a privacy version
 * exists, or finishes with a result set by the option flags.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.base.AgreeTermsCallback;
import app.base.BaseActivity;
import app.base.PolicyAgreeCallback;
import app.base.WebViewContainerLoader;
import app.base.WebViewContainerRequest;
import app.device.ui.WebViewContainerFragment;
import app.settings.Common;
import app.settings.ServiceUrls;

import app.dialog.AppUtils;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.future.ResponseFuture;

import com.quarinex.smartiot.R;

public class WebViewContainerActivity extends BaseActivity implements View.OnClickListener {

    public Button agreeButton,
            secondAgreeButton,
            secondExitButton;

    public LinearLayout buttonLayout;

    /**
     * Exit from the terms can change this from 13 to 18, so later clicks take the privacy
     * branches.
     */
    public int contentsType = 11;

    /**
     * Set only for type 13, and true only when the privacy_policy extra is present and non-null.
     */
    public boolean hasPrivacyPolicy = false;
    /**
     * Tracks the single-button flow: false until the first agree has loaded the privacy page.
     */
    public boolean agreed = false;

    /**
     * Hold version strings from the extras. They build the page URLs through ServiceUrls and are
     * sent as "version".
     */
    public String termsContents = null;
    public String privacyPolicy = null;

    /**
     * Decide between the close and exit labels, and which result an exit returns.
     */
    public boolean termsAndConditionsOption = false;
    public boolean privacyPolicyOption = false;

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The toolbar right button always cancels.
            case R.id.actionBarRightBtnIv:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.webviewContainerBtnAgree:
                // Example: type 11 from SignupActivity. The first tap swaps in the privacy page as
                // fragment type 17. The second tap returns RESULT_OK, which ticks SignupActivity's
                // terms box.
                if(!agreed) {
                    String contents = ServiceUrls.getPrivacyUrl(privacyPolicy);
                    replaceFragment(WebViewContainerFragment.createWithUrl(17, contents), R.id.webviewContainerLayout, false, null);
                    agreed = true;
                }
                else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.webviewContainerBtn2Agree:
                // The branch follows the current contentsType, so once exit has moved to 18 this
                // posts the privacy version.
                if(contentsType == 13) {
                    String version = termsContents;
                    JsonObject params = new JsonObject();
                    // preferenceValue, from BaseActivity, is sent as the access token.
                    params.addProperty("accessToken", preferenceValue);

                    String androidId = Common.getAndroidId(appContext);
                    params.addProperty("uuid", androidId);
                    params.addProperty("version", version);

                    AppUtils.logError("HOMEAPP", "########## START :  OPEN API :  REQ_AGREE ");

                    String url = "https://api.service.example/agree";
                    AppUtils.logError("HOMEAPP", "########## url = " + url);
                    // WebViewContainerRequest is the type Ion parses the response into.
                    // AgreeTermsCallback receives the result along with the version that was sent.
                    ResponseFuture apiCall = Ion.with(activity).load(url).setHeader("content-Type", "application/json").setJsonObjectBody(params).as(new WebViewContainerRequest(this));
                    AgreeTermsCallback callback = new AgreeTermsCallback(this, version);

                    apiCall.setCallback(callback);
                }
                else {
                    String version = privacyPolicy;
                    JsonObject params = new JsonObject();
                    params.addProperty("accessToken", preferenceValue);

                    String androidId = Common.getAndroidId(appContext);
                    params.addProperty("uuid", androidId);
                    params.addProperty("version", version);

                    AppUtils.logError("HOMEAPP", "########## START :  OPEN API :  REQ_AGREE ");

                    String url = "https://api.service.example/agree";
                    AppUtils.logError("HOMEAPP", "########## url = " + url);
                    // Same request as the terms branch, but parsed through WebViewContainerLoader
                    // and handled by PolicyAgreeCallback.
                    ResponseFuture apiCall = Ion.with(activity).load(url).setHeader("content-Type", "application/json").setJsonObjectBody(params).as(new WebViewContainerLoader(this));
                    PolicyAgreeCallback callback = new PolicyAgreeCallback(this, version);

                    apiCall.setCallback(callback);
                }
                break;
            case R.id.webviewContainerBtn2Exit:
                if(contentsType == 13) {
                    // Example: type 13, terms option true, privacy version present. The screen
                    // switches to 18, loads the privacy page, relabels the exit button and stays
                    // open. Without a privacy version it returns RESULT_OK. With the option false
                    // it returns RESULT_CANCELED.
                    if(termsAndConditionsOption) {
                        if(hasPrivacyPolicy) {
                            contentsType = 18;
                            String contents = ServiceUrls.getPrivacyUrl(privacyPolicy);
                            replaceFragment(WebViewContainerFragment.createWithUrl(18, contents),
                                    R.id.webviewContainerLayout,
                                    false,
                                    null);
                            if(privacyPolicyOption) {
                                secondExitButton.setText(R.string.close);
                            }
                            else {
                                secondExitButton.setText(R.string.exit);
                            }
                            // Leaves the switch before the finish below, so the privacy page stays
                            // on screen.
                            break;
                        }
                        setResult(RESULT_OK);
                    }
                    else {
                        setResult(RESULT_CANCELED);
                    }
                }
                else {
                    // Type 18, or any other type that reaches this button, returns OK only when
                    // privacyPolicyOption is set.
                    if(privacyPolicyOption) {
                        setResult(RESULT_OK);
                    }
                    else {
                        setResult(RESULT_CANCELED);
                    }
                }
                finish();
                break;
        }

    }

    @Override
    public void onResume() {
        AppUtils.logDebug("HOMEAPP", "[WebViewContainerActivity] [onResume()] ");
        super.onResume();
        super.bindToolbarViews();
        // The right button listener is attached again on each resume, after the toolbar views are
        // bound.
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back always reports cancel and finishes directly, without calling super.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("HOMEAPP", "[WebViewContainerActivity] [onCreate()] ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_container);

        agreeButton = findViewById(R.id.webviewContainerBtnAgree);
        agreeButton.setOnClickListener(this);
        agreeButton.setVisibility(View.GONE);

        buttonLayout = findViewById(R.id.webviewContainerBtn2Layout);
        buttonLayout.setVisibility(View.GONE);

        secondAgreeButton = findViewById(R.id.webviewContainerBtn2Agree);
        secondExitButton = findViewById(R.id.webviewContainerBtn2Exit);

        secondAgreeButton.setOnClickListener(this);
        secondExitButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Each hasExtra check keeps the field's default when the extra is absent.
        if(intent.hasExtra("webview_contents")) {
            contentsType = intent.getIntExtra("webview_contents", 11);
        }

        if(intent.hasExtra("terms_and_conditions_option")) {
            termsAndConditionsOption = intent.getBooleanExtra("terms_and_conditions_option", false);
        }

        if(intent.hasExtra("privacy_policy_option")) {
            privacyPolicyOption = intent.getBooleanExtra("privacy_policy_option", false);
        }

        if(contentsType == 13) {
            if(intent.hasExtra("terms_and_conditions")) {
                termsContents = intent.getStringExtra("terms_and_conditions");
            }

            if(intent.hasExtra("privacy_policy")) {
                privacyPolicy = intent.getStringExtra("privacy_policy");
                hasPrivacyPolicy = privacyPolicy != null;
            }

            buttonLayout.setVisibility(View.VISIBLE);

            String contents = ServiceUrls.getTermsUrl(termsContents);
            addFragment(WebViewContainerFragment.createWithUrl(13, contents), R.id.webviewContainerLayout, false, null);

            // The close label is used only when the option is set; otherwise the button keeps its
            // layout text.
            if(termsAndConditionsOption) {
                secondExitButton.setText(R.string.close);
            }
        }
        else if(contentsType == 18) {
            if(intent.hasExtra("privacy_policy")) {
                privacyPolicy = intent.getStringExtra("privacy_policy");
            }

            buttonLayout.setVisibility(View.VISIBLE);

            String contents = ServiceUrls.getPrivacyUrl(privacyPolicy);
            addFragment(WebViewContainerFragment.createWithUrl(18, contents), R.id.webviewContainerLayout, false, null);

            if(privacyPolicyOption) {
                secondExitButton.setText(R.string.close);
            }
        }
        else {
            // Covers type 11 and any unknown type. The terms are shown as fragment type 12, with
            // only the single agree button visible.
            agreeButton.setVisibility(View.VISIBLE);
            String contents = ServiceUrls.getTermsUrl(termsContents);
            addFragment(WebViewContainerFragment.createWithUrl(12, contents), R.id.webviewContainerLayout, false, null);

            if(termsAndConditionsOption) {
                secondExitButton.setText(R.string.close);
            }
        }
    }
}
