/*
 * Base fragment for device screens. onCreate stores the host activity, its application context,
 * the stored access token and the device's Android id for subclasses to use in requests.
 * initToolbar looks up the toolbar views in the activity's layout, so subclasses call it before
 * touching leftButton, rightButton, titleIcon or titleText.
 */
package app.device.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.quarinex.smartiot.R;

import app.dialog.AppUtils;
import app.settings.Common;

public class ToolbarFragment extends androidx.fragment.app.Fragment {
    public ConstraintLayout toolbarLayout;
    public ImageView leftButton, rightButton, rightCountryButton, titleIcon;
    public TextView titleText;

    /**
     * Read once in onCreate and sent by subclasses as the "accessToken" request field.
     */
    public String accessToken;
    /**
     * Android id from Common.getAndroidId, sent by subclasses as the "uuid" request field.
     */
    public String uuid;

    public Bundle savedState;

    public View rootView;

    public Activity activity;
    public Fragment selfFragment;
    public Context context;

    /**
     * Views are looked up in the activity, not in rootView, so every fragment of that activity
     * gets the same shared toolbar views.
     */
    public void initToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.CommonToolbar);
        titleText = getActivity().findViewById(R.id.actionBarTitleTv);
        leftButton = getActivity().findViewById(R.id.actionBarLeftBtnIv);
        rightButton = getActivity().findViewById(R.id.actionBarRightBtnIv);
        ImageView rightButton2 = getActivity().findViewById(R.id.actionBarRightBtn2Iv);
        rightCountryButton = getActivity().findViewById(R.id.actionBarRightCountryBtnIv);
        titleIcon = getActivity().findViewById(R.id.actionBarTitleIv);
        toolbarLayout = getActivity().findViewById(R.id.actionBarBgLayout);
        // Title size is reset to 20sp on each call.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The application context is kept, not the activity, and subclasses use it for requests,
        // layout managers and preferences.
        context = activity.getApplicationContext();

        selfFragment = this;

        // Subclasses that read context or accessToken in their own onCreate must call
        // super.onCreate first.
        accessToken = AppUtils.getStringPreference(context, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");
        uuid = Common.getAndroidId(context);

    }

}
