/*
 * Shows a dialog with a model image and up to three buttons. The caller assigns the click
 * listeners in the public fields before the dialog is first shown, because onCreate wires them
 * only once. The image is loaded asynchronously with the Ion library, and only for an http(s) URL.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

public class TeaserPageDialog extends AlertDialog {

    public TextView positiveButton;
    public Button cancelButton, extraButton;

    public View.OnClickListener cancelListener, positiveListener, extraListener;

    public String imageUrl;

    public ImageView modelImage;

    /**
     * appName is only logged; only the image URL is kept.
     */
    public TeaserPageDialog(Activity activity, int themeResId, final String appName, final String appImage) {
        super(activity, themeResId);
        this.imageUrl = appImage;
        AppUtils.logDebug("HOMEAIR", "[DrsTeaserPageDialog] name: " + appName + ", image: " + imageUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_drs_teaser_page);

        modelImage = findViewById(R.id.dialog_image_model);
        positiveButton = findViewById(R.id.positive_bt);
        extraButton = findViewById(R.id.extra_bt);
        cancelButton = findViewById(R.id.cancel_bt);

        if(positiveListener != null) {
            positiveButton.setOnClickListener(positiveListener);
        }

        if(extraListener != null) {
            extraButton.setOnClickListener(extraListener);
        } else {
            // INVISIBLE keeps the button's space in the layout, so the other buttons do not move.
            extraButton.setVisibility(View.INVISIBLE);
        }

        if(cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }

        // Cancelling the dialog itself runs the same listener as the cancel button, passing that
        // button as the clicked view.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(TeaserPageDialog.this.cancelListener != null) {
                    TeaserPageDialog.this.cancelListener.onClick(cancelButton);
                }
            }
        });

        if (imageUrl != null && imageUrl.startsWith("http")) {
            com.koushikdutta.ion.builder.Builders.IV.F<?> request = com.koushikdutta.ion.Ion.with(modelImage);
            // The placeholder shows and the load animation plays until the image arrives.
            request.placeholder(R.drawable.drawable_loading);
            request.animateLoad(R.anim.image_loading);
            request.load(imageUrl);
        }
    }
}
