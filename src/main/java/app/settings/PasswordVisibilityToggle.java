/*
 * Toggles an EditText between masked and plain text on each click and swaps the eye icon to match.
 */
package app.settings;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

public class PasswordVisibilityToggle implements View.OnClickListener {
    public final EditText input;
    public final ImageView toggleIcon;

    public PasswordVisibilityToggle(EditText input, ImageView toggleIcon) {
        this.input = input;
        this.toggleIcon = toggleIcon;
    }

    @Override
    public void onClick(View view) {
        AppUtils.logDebug("AIRAPP", "[AlertDialogs] [showConfirmWiFiConnectionDialog()] _ getInputType = " + input.getInputType());
        // Only an exact text-password input type counts as hidden. Any other type, such as a
        // numeric password, is switched to text password.
        if (input.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            // Moves the cursor back to the end of the text after the type change.
            input.setSelection(input.getText().toString().length());
            // The black eye marks visible text, and the grey eye marks masked text.
            toggleIcon.setImageResource(R.drawable.ic_eye_black);
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setSelection(input.getText().toString().length());
            toggleIcon.setImageResource(R.drawable.ic_eye_grey);
        }
    }
}
