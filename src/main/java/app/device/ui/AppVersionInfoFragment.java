/*
 * Shows the installed app version next to a stored latest-version value, and offers two actions:
 * going to the store page, or asking the host for the open-source license screen. onAttach binds
 * the host activity as the listener. onCreateView inflates rootView, and onActivityCreated then
 * looks up and fills the views, so that order must hold before any view field is used. Clicks on
 * both buttons come back to this fragment's onClick, and onDetach drops the listener.
 */
package app.device.ui;

import org.apache.commons.lang3.StringUtils;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog.AppUtils;
import app.settings.Common;

import com.quarinex.smartiot.R;

public class AppVersionInfoFragment extends ToolbarFragment implements View.OnClickListener {

  public TextView currentVersionText;

  public Button latestVersionButton;

  public Button openSourceLicenseButton;

  /**
   * The host activity must implement this. onAttach rejects any other context, so listener is
   * non-null between attach and detach.
   */
  public interface AppVersionInfoListener {
    void openSourceLicense();
  }
  public AppVersionInfoListener listener;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    currentVersionText = rootView.findViewById(R.id.currentVersionTv);
    latestVersionButton = rootView.findViewById(R.id.latestVersionBtn);
    openSourceLicenseButton = rootView.findViewById(R.id.openSourceLicenseBtn);
    // Both buttons report to this fragment's onClick, which chooses the action by view id.
    latestVersionButton.setOnClickListener(this);
    openSourceLicenseButton.setOnClickListener(this);

    String currentVersion = Common.getAppVersionName(context);
    // The empty default means no latest version has been stored yet, which leads to the else
    // branch below.
    String latestVersion = AppUtils.getStringPreference(context, "5061cd0c-651f-4e1e-a597-ac90778cee9c", "");
    currentVersionText.setText(getString(R.string.current_version) + " " + currentVersion);

    if(StringUtils.isNotBlank(latestVersion)) {
      latestVersionButton.setText(getString(R.string.latest_version) + " " + latestVersion);
      AppUtils.logDebug("ACME", "UpdateVersion Compare:" + currentVersion + " " + latestVersion + Common.compareVersions(latestVersion, currentVersion));

      // Versions compare part by part, numerically where both parts are digits, e.g. "2.10.0"
      // against "2.9.0" is positive, so the button is enabled only when the stored version is newer.
      if(Common.compareVersions(latestVersion, currentVersion) > 0) {
        latestVersionButton.setEnabled(true);
        latestVersionButton.setBackgroundResource(R.drawable.selector_btn_870_round_b);
      } else {
        latestVersionButton.setEnabled(false);
        latestVersionButton.setBackgroundResource(R.drawable.btn_870_round_g);
      }
    } else {
      // With no stored latest version, the button shows the current version and stays disabled
      // with the grey background.
      latestVersionButton.setEnabled(false);
      latestVersionButton.setBackgroundResource(R.drawable.btn_870_round_g);
      latestVersionButton.setText(getString(R.string.latest_version) + " " + currentVersion);
    }
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.latestVersionBtn :
        // The user confirms in a dialog first, and only the confirm button leaves the screen.
        AppUtils.showDualChoiceDialogNoToast(activity, R.string.version_update,
            R.string.dialog_version_update_guide, R.string.cancel, R.string.ok_continue,
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                switch(v.getId()) {
                  case R.id.cancelBtn :
                    AppUtils.dismissAlert();
                    break;
                  case R.id.confirmBtn :
                    // Opens the Google Play listing for this app's own package name, then finishes
                    // the hosting activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    startActivity(intent);
                    activity.finish();
                    break;
                }
              }
            }, true, false, null);
        break;
      case R.id.openSourceLicenseBtn :
        // listener is assigned in onAttach, so this relies on clicks arriving only while the
        // fragment is attached.
        listener.openSourceLicense();
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The toolbar is reset on every resume, so these settings are reapplied each time the screen
    // returns to the front.
    super.initToolbar();

    // 툴바 설정
    leftButton.setVisibility(View.VISIBLE);
    rightButton.setVisibility(View.GONE);
    titleIcon.setVisibility(View.GONE);
    leftButton.setImageResource(R.drawable.btn_menu);
    titleText.setText(R.string.version_info);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // A host that does not implement AppVersionInfoListener fails at attach time with a
    // RuntimeException, instead of at the first license click.
    if(context instanceof AppVersionInfoListener) {
      listener = (AppVersionInfoListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppUtils.logDebug("ACME", "[AppVersionInfoFragment] [onCreate()] ");
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_app_version_info,
        container, false);
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the fragment holds no reference to an activity it has left.
    listener = null;
  }
}
