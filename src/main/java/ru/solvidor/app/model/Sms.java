/*
 * Sender-and-body holder for a text message, built either from given strings or from a received
 * SMS broadcast Intent by decoding its PDU array.
 */
package ru.solvidor.app.model;

import android.content.Intent;
import android.telephony.SmsMessage;

public class Sms {

    private String mSender;

    private String mMessage;

    public Sms(String message, String sender) {
        this.mMessage = message;
        this.mSender = sender;
    }

    public Sms(Intent intent) {
        // Reads the raw PDUs from the broadcast extras; if the key is absent, both fields stay
        // null.
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");

        if (pdus == null) {
            return;
        }

        SmsMessage[] messages = new SmsMessage[pdus.length];
        for (int i = 0; i < messages.length; i++) {
            // Each PDU is a byte array decoded into one message part.
            messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
        }

        // A long SMS arrives split into several parts
        StringBuilder stringBuilder = new StringBuilder();
        for (SmsMessage message : messages) {
            stringBuilder.append(message.getMessageBody());
        }

        // All parts come from one sender, so the first part supplies the address.
        this.mSender = messages[0].getDisplayOriginatingAddress();
        this.mMessage = stringBuilder.toString();
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

}
