/*
 * Receives incoming SMS broadcasts and forwards each message body whose sender address contains
 * the string given to bind. Broadcasts are ignored until bind supplies a listener. The state is
 * static, so one listener is active at a time and a later bind replaces it.
 */
package com.quariro.app.broadcastService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.quariro.app.Interface.OTPListener;

public class OtpReader extends BroadcastReceiver {

    /**
     * Reads the OTP SMS of the Flay sender and gives its text to the bound listener
     */

    private static OTPListener otpListener;
    private static String receiverString;

    public static void bind(OTPListener listener, String sender) {
        otpListener = listener;
        receiverString = sender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null || otpListener == null) {
            return;
        }
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = bundle.getString("format");
        for (Object pdu : pdus) {
            // Each PDU is parsed on its own, with the broadcast's format when present, so a
            // multipart SMS reaches the listener as separate parts.
            SmsMessage smsMessage = format == null ? SmsMessage.createFromPdu((byte[]) pdu) : SmsMessage.createFromPdu((byte[]) pdu, format);
            if (smsMessage == null) {
                continue;
            }
            String sender = smsMessage.getOriginatingAddress();
            if (sender != null && sender.contains(receiverString)) {
                otpListener.otpReceived(smsMessage.getMessageBody());
            }
        }
    }
}
