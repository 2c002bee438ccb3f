/*
 * Shows a web page chosen by a numeric content type and styles the toolbar to match. create and
 * createWithUrl store the type and an optional URL in the arguments, and onCreate reads them back.
 * onActivityCreated configures the WebView and loads the page, and onResume sets the toolbar for
 * the type. Types 11 to 13 and 16 to 18 load the passed URL when there is one and a fixed page
 * otherwise; types 10 and 14 always load fixed pages.
 */
package app.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

import java.util.Locale;

public class WebViewContainerFragment extends ToolbarFragment {

  // 10: FAQ, 11~13: 이용약관, 14: 오픈소스 라이선스, 16~18: 개인정보처리방침
  public int contentType = 0;
  /**
   * Optional page address from the arguments; only types 11 to 13 and 16 to 18 read it.
   */
  public String contentUrl = null;

  public WebView webView;

  /**
   * Same as createWithUrl with no URL, so the URL-aware types fall back to their fixed pages.
   */
  public static WebViewContainerFragment create(int contentType) {
    return createWithUrl(contentType, null);
  }

  public static WebViewContainerFragment createWithUrl(int contentType, String url) {
    WebViewContainerFragment frag = new WebViewContainerFragment();
    Bundle args = new Bundle();
    args.putInt("webview_contents", contentType);
    args.putString("webview_contents_url", url);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    webView = (WebView) rootView.findViewById(R.id.containerWebView);

    // JavaScript and images are on, and the cache is not used, so each opening fetches the page
    // again. The overview-mode, wide-viewport and single-column settings zoom the page out to fit
    // its width.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    // Page progress goes to a WebChromeProgressClient built around this fragment.
    webView.setWebChromeClient(new WebChromeProgressClient(this));

    // A type not handled below leaves this empty string, and it is still passed to loadUrl.
    String contentsUrl = "";
    switch(contentType) {
      case 10 :
        // The page is chosen by device language: Korean gets the Korean page, and every other
        // language gets the default one.
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("KO")) {
          contentsUrl = "https://files.vendor.example/mobile/faq_grey_ko.html";
        } else {
          contentsUrl = "https://files.vendor.example/mobile/faq_grey.html";
        }
        break;
      case 11 :
      case 12 :
      case 13 :
        if(contentUrl != null) {
          contentsUrl = contentUrl;
        } else {
          contentsUrl = "https://us.repo.vendor.example/mobile/terms_and_conditions_grey.html";
        }
        break;
      case 16 :
      case 17 :
      case 18 :
        if(contentUrl != null) {
          contentsUrl = contentUrl;
        } else {
          contentsUrl = "https://us.repo.vendor.example/mobile/privacy_policy_grey.html";
        }
        break;
      case 14 :
        contentsUrl = "https://us.repo.vendor.example/mobile/open_source_license_grey.html";
        break;
    }

    AppUtils.logInfo("ACME", "URL: " + contentsUrl);
    webView.loadUrl(contentsUrl);
  }

  @Override
  public void onResume() {
    super.onResume();

    super.initToolbar();

    // In each pair, the lower number shows the terms title and the higher the privacy title. 13/18
    // hide the left button; 12/17 hide it and show a close icon on the right; 11/16 and 10 keep
    // the left button as initToolbar set it; 14 swaps it for a black back icon. Any other type
    // keeps the initToolbar defaults.
    switch(contentType) {
      case 13 :
      case 18 :
        toolbarLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorMainGrey));
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        titleText.setText(contentType == 13 ? R.string.terms_and_conditions : R.string.privacy_policy);
        break;
      case 14 :
        toolbarLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorMainGrey));
        leftButton.setImageResource(R.drawable.btn_back_black);
        rightButton.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.open_source_license);
        break;
      case 12 :
      case 17 :
        toolbarLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorMainGrey));
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        titleText.setText(contentType == 12 ? R.string.terms_and_conditions : R.string.privacy_policy);
        rightButton.setImageResource(R.drawable.btn_close);
        break;
      case 11 :
      case 16 :
        toolbarLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorMainGrey));
        rightButton.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        titleText.setText(contentType == 11 ? R.string.terms_and_conditions : R.string.privacy_policy);
        break;
      case 10 :
        toolbarLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorMainGrey));
        rightButton.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.faq);
        break;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppUtils.logDebug("ACME", "[WebViewContainerFragment] [onCreate()] ");
    super.onCreate(savedInstanceState);

    if(getArguments() != null) {
      // The default 0 matches no case, so no page is chosen and the toolbar keeps its defaults.
      contentType = getArguments().getInt("webview_contents", 0);
      // A null default means no URL, which makes onActivityCreated fall back to the fixed page for
      // the type.
      contentUrl = getArguments().getString("webview_contents_url", null);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_web_view_container,
        container, false);
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }
}
