package com.elbetec.alarm;

import android.telephony.gsm.SmsManager;

public class SendSms {
	public void sendSMS(String num, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		// The number is sent as stored, in E.164 with its leading plus. No sent or delivery status
		// is reported.
		smsManager.sendTextMessage(num, null, message, null, null);
	}
}
