/*
 * Gives the add-device card a pressed look: on touch-down its layout, plus icon and label switch
 * to blue variants, and on touch-up they go back to the plain card with a grey label. The listener
 * never consumes the event, so click handling still runs.
 */
package app.device.ui;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarinex.smartiot.R;

public class CardTouchListener implements View.OnTouchListener {
    /**
     * Owner of the restyled views; its addDeviceLayout, plusIcon and addDeviceLabel must already
     * be bound before any touch arrives.
     */
    public final AddDeviceFragment cardHolder;

    public CardTouchListener(AddDeviceFragment cardHolder) {
        this.cardHolder = cardHolder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cardHolder.addDeviceLayout.setBackgroundResource(R.drawable.bg_card_blue_line);
            cardHolder.plusIcon.setImageResource(R.drawable.btn_plus_blue);
            cardHolder.addDeviceLabel.setTextColor(cardHolder.getResources().getColor(R.color.colorBlue));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            cardHolder.addDeviceLayout.setBackgroundResource(R.drawable.bg_card);
            cardHolder.plusIcon.setImageResource(R.drawable.btn_plus);
            cardHolder.addDeviceLabel.setTextColor(cardHolder.getResources().getColor(R.color.colorLightGrey));
        }

        // false 를 반환하여 이벤트를 다른 리스너가 처리할 수 있도록 합니다.
        return false;
    }
}
