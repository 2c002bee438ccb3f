/*
 * Turns Firebase push data into a system notification whose tap opens a screen chosen from the
 * payload's code, and registers new push tokens against the stored preference value and the
 * Android id. Message handling reads the title, message, code and device id from the data map. The
 * shared device list decides the route: when it is empty, every push opens the splash screen, and
 * otherwise only three known codes produce a notification.
 */
package com.quarinex.smartiot.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import app.settings.Common;
import org.apache.commons.lang3.StringUtils;
import app.dialog.AppUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.BucketStatusActivity;
import com.quarinex.smartiot.activity.DeviceVersionInfoActivity;
import com.quarinex.smartiot.activity.FilterLifeActivity;
import com.quarinex.smartiot.activity.SplashActivity;

import java.util.Map;

public class QuarinexFirebaseMessagingService extends FirebaseMessagingService {
	/**
	 * The service's own context, used for preference reads and token registration.
	 */
	public Context context = this;

	@Override
	public void onMessageReceived( RemoteMessage message ) {
		AppUtils.logDebug( "ZEPHYR", "FCM Push Received" );

        // Transport keys (google.*, gcm.*, from, message_type, collapse_key) are not in the data map.
        Map<String, String> data = message.getData();

		// Any of these values is null when its key is absent; they are passed on unchanged.
		String title = data.get( "title" );
		String msg = data.get( "message" );
		String fcmType = data.get( "code" );
		String deviceId = data.get( "deviceId" );

        AppUtils.logDebug("ZEPHYR", "FCM Push Received: " + "title:" + title + " message:" + msg + "  code:" + fcmType + " deviceId:" + deviceId + " isNotification:" + true);

		Intent intent = null;

		// With no loaded devices, the splash screen gets the code and device id for any push code,
		// and the preference check below is skipped.
		if( QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() == 0) {
			intent = new Intent( this, SplashActivity.class );
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
			intent.putExtra( "fcm_type", fcmType );
			intent.putExtra( "device_id", deviceId );
		} else {
			// When the stored preference under this key is blank or missing, the push is dropped
			// with no notification.
			if( !StringUtils.isNotBlank( AppUtils.getStringPreference(context, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "") ) ) {
				return;
			}
			// Each known code opens its own screen with the same flags and extras; any other code
			// leaves intent null, so nothing is shown.
			if( "V02".equals( fcmType ) ) {
				intent = new Intent( this, DeviceVersionInfoActivity.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
				intent.putExtra( "fcm_type", fcmType );
				intent.putExtra( "device_id", deviceId );
			} else if( "A21".equals( fcmType ) ) {
				intent = new Intent( this, FilterLifeActivity.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
				intent.putExtra( "fcm_type", fcmType );
				intent.putExtra( "device_id", deviceId );
			} else if( "D10".equals( fcmType ) ) {
				intent = new Intent( this, BucketStatusActivity.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
				intent.putExtra( "fcm_type", fcmType );
				intent.putExtra( "device_id", deviceId );
			}
		}

		if( intent != null ) {
			// Request code 0 with FLAG_CANCEL_CURRENT replaces the previous pending intent, so the
			// extras always come from the latest push.
			final PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT );
			final Uri defaultSoundUri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );
			final NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
			final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( this, "WinixSmartAirC545" )
					.setLargeIcon( BitmapFactory.decodeResource( getResources(), R.mipmap.ic_logo ) )
					.setSmallIcon( R.mipmap.ic_logo )
					.setContentTitle( title )
					.setContentText( msg )
					.setPriority( NotificationCompat.PRIORITY_MAX )
					.setAutoCancel( true )
					.setSound( defaultSoundUri )
					.setContentIntent( pendingIntent );

			// The fixed id 0 means each new push replaces the notification already shown instead
			// of adding another one.
			notificationManager.notify( 0, notificationBuilder.build() );
		}
	}

	@Override
	public void onNewToken( String token ) {
		// Falls back to an empty string when nothing is stored, and the token is registered with
		// that value anyway.
		final String memberId = AppUtils.getStringPreference(context, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");
		final String deviceId = Common.getAndroidId(context);
		AppUtils.registerPushToken(context, memberId, deviceId, token);
	}
}
