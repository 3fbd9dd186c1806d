/*
 * Draws an analog clock from bitmaps: the dial is stretched to the screen width, hour and minute
 * hands turn about the centre, and a second hand and a small sub-dial needle share one seconds
 * angle. A broadcast receiver registered while attached recomputes hour and minute on each time
 * tick, time change or zone change. A CountDownTimer ticking every 100 ms updates the seconds
 * angle and redraws. Attaching starts both; detaching cancels the timer and unregisters the
 * receiver.
 */
package com.elbetec.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.nortevex.prayer.time.and.qibla.direction.R;

import java.util.TimeZone;

public class AlarmView extends View {
	/**
	 * Guards registration so repeated attach or detach calls never register or unregister the
	 * receiver twice.
	 */
	private boolean mAttached;

	private int centerX;
	private int centerY;

	private Time mCalendar;

	private final Handler mHandler = new Handler();
	/**
	 * Each run lasts 10,000 ms with a tick every 100 ms, and onFinish starts it again, so it keeps
	 * ticking while attached.
	 */
	SecondHandTimer counter = new SecondHandTimer(10000, 100);
	boolean mSeconds = false;

	private boolean mChanged;
	private float mHour;
	private float mMinutes;
	/**
	 * Holds degrees, not seconds: 6 per second, so 45 s gives 270.
	 */
	float mSecond = 0;

	private Bitmap clockBitmap;
	private Bitmap hourBitmap;
	private Bitmap minuteBitmap;
	private Bitmap secondBitmap;
	private Bitmap smallWatch;
	private Bitmap littleNeedle;

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the zone-change broadcast carries "time-zone", so only then is the Time rebuilt
			// in the new zone; the other actions just refresh the hands.
			if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				String tz = intent.getStringExtra("time-zone");
				mCalendar = new Time(TimeZone.getTimeZone(tz).getID());
			}
			onTimeChanged();
			invalidate();
		}
	};

	public AlarmView(Context context) {
		this(context, null);
	}

	public AlarmView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		Resources r = context.getResources();

		clockBitmap = BitmapFactory.decodeResource(r, R.drawable.clock_dial);
		hourBitmap = BitmapFactory.decodeResource(r, R.drawable.clock_hour);
		minuteBitmap = BitmapFactory.decodeResource(r, R.drawable.clock_minute);
		secondBitmap = BitmapFactory
				.decodeResource(r, R.drawable.clockgoog_second);
		smallWatch = BitmapFactory.decodeResource(r, R.drawable.little_watch);
		littleNeedle = BitmapFactory.decodeResource(r, R.drawable.little_sui);
		Bitmap trBitmap = BitmapFactory.decodeResource(r, R.drawable.trans);

		

		// The cast requires the view to be built with an Activity context.
		WindowManager w = ((Activity) context).getWindowManager();
		Display d = w.getDefaultDisplay();
		// Half the display width, so the clock is centred on the screen rather than within the
		// view's own bounds.
		centerX = d.getWidth() / 2;
		
		// The vertical centre comes from half the height of the trans drawable, which is decoded
		// only for this measurement.
		centerY=trBitmap.getHeight()/2;

		mCalendar = new Time();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mAttached) {
			mAttached = true;
			IntentFilter filter = new IntentFilter();

			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

			// Passing mHandler delivers the receiver's callbacks on the thread that built the
			// view.
			getContext().registerReceiver(mIntentReceiver, filter, null,
					mHandler);
		}

		// NOTE: It's safe to do these after registering the receiver since the
		// receiver always runs
		// in the main thread, therefore the receiver can't run before this
		// method returns.

		// The time zone may have changed while the receiver wasn't registered,
		// so update the
		// Time
		mCalendar = new Time();

		// Make sure we update to the current time
		onTimeChanged();
		counter.start();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			counter.cancel();
			getContext().unregisterReceiver(mIntentReceiver);
			mAttached = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The scaled dial replaces the field, so each later draw rescales the already stretched
		// bitmap to full width at its original height.
		clockBitmap=Bitmap.createScaledBitmap(clockBitmap, centerX*2, clockBitmap.getHeight(), true);


		canvas.drawBitmap(clockBitmap, 0, centerY-clockBitmap.getHeight()/2, null);

		// The small watch's top-left corner sits at the clock centre, so the sub-dial lies below
		// and to the right of it.
		canvas.drawBitmap(smallWatch, centerX, centerY, null);

		Matrix littleNeedleMatrix = new Matrix();
		// Puts the needle's bottom-middle at the sub-dial's centre, and the rotation pivots on
		// that same base point.
		littleNeedleMatrix.setTranslate(centerX + smallWatch.getWidth() / 2
				- littleNeedle.getWidth() / 2, centerY + smallWatch.getHeight() / 2
				- littleNeedle.getHeight());
		littleNeedleMatrix.preRotate(mSecond, littleNeedle.getWidth() / 2,
				littleNeedle.getHeight());
		canvas.drawBitmap(littleNeedle, littleNeedleMatrix, null);

		Matrix hourtransform = new Matrix();
		hourtransform.setTranslate(centerX - hourBitmap.getWidth() / 2, centerY
				- hourBitmap.getHeight() / 2);
		// mHour / 12 * 360: 3:30 gives 3.5, which is 105 degrees; 24-hour values give the same
		// angle, since 15.5 is 465, equal to 105 modulo 360.
		hourtransform.preRotate(mHour / 12.0f * 360.0f,
				hourBitmap.getWidth() / 2, hourBitmap.getHeight() / 2
				);

		canvas.drawBitmap(hourBitmap, hourtransform, null);

		Matrix minuteTransform = new Matrix();
		minuteTransform.setTranslate(centerX - minuteBitmap.getWidth() / 2,

		centerY - minuteBitmap.getHeight() / 2

		);
		// 30.5 minutes gives 183 degrees, so the minute hand moves between whole minutes.
		minuteTransform.preRotate(mMinutes / 60.0f * 360.0f,
				minuteBitmap.getWidth() / 2, minuteBitmap.getHeight() / 2
				);
		canvas.drawBitmap(minuteBitmap, minuteTransform, null);

		Matrix secondTransform = new Matrix();
		secondTransform.setTranslate(centerX - secondBitmap.getWidth() / 2,
				centerY - secondBitmap.getHeight() / 2

				);
		secondTransform.preRotate(mSecond, secondBitmap.getWidth() / 2,
				secondBitmap.getHeight() / 2
				);

		canvas.drawBitmap(secondBitmap, secondTransform, null);

	}

	private void onTimeChanged() {

		mCalendar.setToNow();

		int hour = mCalendar.hour;
		int minute = mCalendar.minute;
		int second = mCalendar.second;

		// Seconds feed the minutes and minutes feed the hour; for 10:15:30, mMinutes is 15.5 and
		// mHour is about 10.26.
		mMinutes = minute + second / 60.0f;
		mHour = hour + mMinutes / 60.0f;
		mChanged = true;

	}

	public class SecondHandTimer extends CountDownTimer {
		public SecondHandTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			counter.start();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			mCalendar.setToNow();

			int hour = mCalendar.hour;
			int minute = mCalendar.minute;
			int second = mCalendar.second;
			// Only whole seconds count, so the hand jumps once a second although ticks come every
			// 100 ms.
			mSecond = second * 6;
			mSeconds = true;
			invalidate();

		}

	}
}
