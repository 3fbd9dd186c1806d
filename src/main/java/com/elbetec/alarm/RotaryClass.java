package com.elbetec.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.nortevex.prayer.time.and.qibla.direction.R;

/**
 * Draws a dial centred on the screen with an indicator bitmap rotated over it.
 */
public class RotaryClass extends View {

	// the angle of indicator
	private float angle = 0;
	// the bitmap of dial
	private Bitmap clockBitmap;
	// the bitmap of indicator of circle
	private Bitmap circleIndicator;
	// the x coordinate of the screen center
	private int centerX;
	// the y coordinate of the screen center
	private int centerY;

	/**
	 * The context must be an Activity or the cast below throws.
	 */
	public RotaryClass(Context context) {
		super(context);
		// get the resources for access the bitmaps
		Resources res = context.getResources();
		clockBitmap = BitmapFactory.decodeResource(res, R.drawable.clock_dial);
		circleIndicator = BitmapFactory.decodeResource(res,
				R.drawable.circle_line);
		// calculate the center of screen
		WindowManager w = ((Activity) context).getWindowManager();
		Display d = w.getDefaultDisplay();
		// Half the display size, so centerX and centerY hold the screen centre, not the view size.
		centerX = d.getWidth() / 2;
		centerY = d.getHeight() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw the dial of clock on canvas
		canvas.drawBitmap(clockBitmap, (centerX - clockBitmap.getWidth() / 2),
				(centerY - clockBitmap.getHeight() / 2),
				null);
		// now To draw and rotate the indicator,
		// first apply matrix and translate the bitmap
		Matrix outsideBoundaryMatrix = new Matrix();
		// setTranslate followed by preRotate turns the bitmap about its own centre, then moves it.
		// A 200 px indicator pivots at (100, 100) before being centred.
		outsideBoundaryMatrix.setTranslate(
				(centerX - circleIndicator.getWidth() / 2),
				(centerY - circleIndicator.getHeight() / 2));
		// then rotate the bitmap
		outsideBoundaryMatrix
				.preRotate(angle, circleIndicator.getWidth() / 2, circleIndicator.getHeight() / 2);
		// finally draw the indicator on canvas
		canvas.drawBitmap(circleIndicator, outsideBoundaryMatrix, null);
	}

	/**
	 * The angle is in degrees. invalidate only requests a redraw, which runs later on the UI
	 * thread.
	 */
	public void rotation(int newAngle) {
		//set the angle
		this.angle = newAngle;
		//then redraw the view
		invalidate();
	}

}
