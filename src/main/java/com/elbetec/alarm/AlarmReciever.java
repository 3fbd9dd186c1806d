/*
 * Reacts to alarm broadcasts by their integer extra "P_ID": ids 100 and 55 start MyService, and
 * any other id is handled as a prayer alarm. A prayer alarm posts a notification, may text every
 * stored contact, and opens PrayerActivity. prayerName must run before the activity intent is
 * built, because it sets the shared flag field that is sent as "Speak".
 */
package com.elbetec.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsavio.prayers.time.PrayerActivity;
import com.elbetec.prayertimes.PreferenceData;
import com.elbetec.smsndb.MyDataBase;

public class AlarmReciever extends BroadcastReceiver {
	private SQLiteDatabase db = null;
	private MyDataBase mdb = null;
	Cursor c = null;
	/**
	 * flag starts at 1 and is replaced only for ids 50 to 54; for any other prayer id, "Speak"
	 * carries whatever value the field already holds.
	 */
	int flag = 1;

	@Override
	public void onReceive(final Context context, Intent intent) {

		// getInt returns 0 when "P_ID" is absent, and 0 falls through to the prayer branch.
		int id = intent.getExtras().getInt("P_ID");
		String prayer = "";
		if (id == 100) {
			Intent service = new Intent(context, MyService.class);
			service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(service);

		} else if (id == 55) {
			Intent service = new Intent(context, MyService.class);
			service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(service);

		} else {
			// Ids outside 50 to 54 give a null name, which then reaches the notification and the
			// "Name" extra.
			prayer = prayerName(id, context);

			Notify.pushNotification(context, prayer);
			if (PreferenceData.getSmsFlag(context) == 1) {
				// The texts go out one per second, so they are sent off the main thread.
				new Thread(new Runnable() {
					public void run() {
						getContactsForSms(context);
					}
				}).start();
			}
			Intent azan = new Intent(context, PrayerActivity.class);
			azan.putExtra("Speak", flag);
			azan.putExtra("Name", prayer);
			azan.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(azan);
		}

	}

	/**
	 * Maps ids 50 to 54 to a name and reads that prayer's preference into flag; for example, id 52
	 * gives "Asar" and flag becomes getAsar(ctx).
	 */
	public String prayerName(int id, Context ctx) {
		String currentPrayer = null;

		if (id == 50) {
			currentPrayer = "Fajar";
			flag = PreferenceData.getFajar(ctx);
		}
		else if (id == 51) {
			currentPrayer = "Zohar";
			flag = PreferenceData.getZohr(ctx);
		}
		else if (id == 52) {
			currentPrayer = "Asar";
			flag = PreferenceData.getAsar(ctx);
		}
		else if (id == 53) {
			currentPrayer = "Magrib";
			flag = PreferenceData.getMagrib(ctx);
		}
		else if (id == 54) {
			currentPrayer = "Esha";
			flag = PreferenceData.getIsha(ctx);

		}
		return currentPrayer;

	}


	/**
	 * Opens contacts.db, walks every row of contacts_table and sends the stored SMS text to each
	 * row's "number" column.
	 */
	public void getContactsForSms(Context ctx) {
		mdb = new MyDataBase(ctx, "contacts.db", null, 1);
		db = mdb.getWritableDatabase();
		try{
			String columns[] = {"id", "name", "number"};
		    c = db.query("contacts_table", columns, null, null,null, null, null);
			if (c != null) {
				c.moveToFirst();
				do {String number = c.getString(c
							.getColumnIndex("number"));
					SendSms sms = new SendSms();
					sms.sendSMS(number,PreferenceData.getSmsText(ctx));

					// Messages go out one per second, on the thread that onReceive starts.
					Thread.sleep(1000);
				}while (c.moveToNext()); 
			}
				
  	}catch(Exception ex)
  	{
  		ex.printStackTrace();
  	}finally
  	{
  		// The cursor and the helper are closed even when a send throws partway through the rows.
  		if (c != null) c.close();
  		mdb.close();
  	}
		
		}
		
	}
