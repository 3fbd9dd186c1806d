/*
 * onCreate reads the last known position once and, if there is one, works out the bearing to the
 * fixed Kaaba coordinates. onResume then registers for orientation events only when a position was
 * found, and onPause drops the registration. Each event turns the RotaryClass view by the bearing
 * minus the heading.
 */
package com.elbetec.qibla.compass;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.Toast;

import com.elbetec.alarm.RotaryClass;
import com.elbetec.prayertimes.GPSTracker;
import com.nortevex.prayer.time.and.qibla.direction.R;

/**
 * Qibla screen: the dial's indicator points from the device's location to the Kaaba, turned by
 * the device's heading while the screen is in front.
 */
public class CompassActivity extends Activity implements SensorEventListener {

	private static final double KAABA_LAT = 21.4225;
	private static final double KAABA_LON = 39.8262;

	private RotaryClass rotary;
	private SensorManager sensorManager;
	private boolean hasLocation;
	// Initial great-circle bearing to the Kaaba, degrees clockwise from north.
	private double bearing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rotary = new RotaryClass(this);
		setContentView(rotary);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		GPSTracker gps = new GPSTracker(this);
		hasLocation = gps.canGetLocation();
		if (hasLocation) {
			double lat = Math.toRadians(gps.latitude);
			double kaabaLat = Math.toRadians(KAABA_LAT);
			double dLon = Math.toRadians(KAABA_LON - gps.longitude);
			// atan2 gives -180..180. From latitude 0 at the Kaaba's longitude, dLon is 0 and the
			// bearing is 0, due north.
			bearing = Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(kaabaLat),
					Math.cos(lat) * Math.sin(kaabaLat) - Math.sin(lat) * Math.cos(kaabaLat) * Math.cos(dLon)));
		} else {
			// Without a position the bearing stays 0 and no listener is registered, so the dial
			// never turns.
			Toast.makeText(this, R.string.cannot_get_location, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasLocation) {
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops heading updates while another screen is in front.
		sensorManager.unregisterListener(this);
	}

	/**
	 * The angle is rounded to whole degrees and not wrapped: a bearing of 45 with heading 30 turns
	 * the indicator by 15, and a heading of 300 turns it by -255.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the heading, degrees clockwise from north.
		rotary.rotation((int) Math.round(bearing - event.values[0]));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
