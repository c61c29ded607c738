/*
 * On an SMS broadcast with extras, decodes every PDU into a message and builds one text line per
 * message. It then asks ApiCaller, given the main activity, to run loadList(23) and logs the text.
 * The load runs once per broadcast whatever the messages say.
 */
package com.galrerio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.galrerio.activity.ActivityMain;
import com.galrerio.network.ApiCaller;

public class SmsReceiver extends BroadcastReceiver {

	private String tag = SmsReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle myBundle = intent.getExtras();
		SmsMessage [] messages = null;
		String strMessage = "";

		if (myBundle != null)
		{
			// Each entry in "pdus" is the raw bytes of one message part.
			Object [] pdus = (Object[]) myBundle.get("pdus");

			messages = new SmsMessage[pdus.length];

			for (int i = 0; i < messages.length; i++)
			{
				messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
				strMessage += "SMS from " + messages[i].getOriginatingAddress();
				strMessage += " : ";
				strMessage += messages[i].getMessageBody().toString();
				strMessage += "\n";
			}
			ApiCaller caller = new ApiCaller(ActivityMain.mainInstance);
			caller.loadList(23);
			Log.e(tag, strMessage);

		}
	}

}
