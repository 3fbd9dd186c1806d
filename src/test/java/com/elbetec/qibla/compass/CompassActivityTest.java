/*
 * Checks the qibla compass screen through Robolectric. Before each test an orientation sensor is
 * added to the shadow sensor manager. One test sets a location, sends a heading and reads the
 * dial's angle. The other leaves the location unset and expects a toast.
 */
package com.elbetec.qibla.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.elbetec.Phone;
import com.elbetec.alarm.RotaryClass;
import com.nortevex.prayer.time.and.qibla.direction.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

	private SensorManager sensors;
	private Sensor orientation;

	/**
	 * Runs before each test so the compass activity finds the permissions and an orientation
	 * sensor when it starts.
	 */
	@Before
	public void phone() throws Exception {
		Phone.grantManifestPermissions();
		sensors = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
		// The activity is built only after the sensor is added, so its listener registers against
		// this sensor.
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
	}

	@Test
	public void theNeedlePointsToTheQiblaForTheHeading() {
		// From London the qibla lies 119 degrees east of north; facing 30 degrees, it is 89 to the right.
		Phone.setLocation(51.5074, -0.1278);
		CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
		// The dial is taken as the first child of the content view, so this cast fails if the
		// activity puts anything else first.
		RotaryClass dial = (RotaryClass) ((ViewGroup) compass.findViewById(android.R.id.content)).getChildAt(0);
		// values[0] carries the heading of 30 degrees that the listener reads.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 30, 0, 0 }).build());
		// The angle is a private field, so it is read by reflection and compared with no
		// tolerance.
		assertEquals(89f, (float) ReflectionHelpers.getField(dial, "angle"), 0f);
	}

	@Test
	public void withoutALocationItSaysSo() {
		// No location is set in this test, so the activity starts without one.
		Robolectric.buildActivity(CompassActivity.class).setup();
		assertEquals(Phone.app().getString(R.string.cannot_get_location), ShadowToast.getTextOfLatestToast());
	}
}
