package gov.va.mobilehealth.movecoachmobile.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake when at least two readings reach MOVE_THRESHOLD within SHAKE_TIME_INTERVAL ms.
 */
public class ShakeManager implements SensorEventListener {

    public interface ShakeListener {
        void onShake();
    }

    private final static int    MOVE_COUNTS         = 2;
    private final static int    SHAKE_TIME_INTERVAL = 500;
    /**
     * Compared with linear acceleration in m/s², after the gravity estimate is removed.
     */
    private final static int    MOVE_THRESHOLD      = 6;
    /**
     * Low-pass weight: each update keeps 80% of the old gravity estimate.
     */
    private static final float  ALPHA               = 0.8f;

    private static final String TAG                 = "SHAKE MANAGER";

    private               long        firstMoveTime;
    private               int         counter;
    private               ShakeListener mShakeListener;
    private               Sensor      mSensor;
    private               SensorManager mSensorManager;
    /**
     * Seeded from the first reading near standard gravity, so the filter starts settled and a
     * device at rest gives a linear acceleration near zero.
     */
    private               float[]     gravity        = new float[3];
    private               boolean     gravitySeeded;

    public void setListener(ShakeListener listener) {
        mShakeListener = listener;
    }

    /**
     * Must run before registerSensor or deregisterShakeListener; both use the manager it sets.
     */
    public void init(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        registerSensor();
    }

    public void registerSensor() {
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (calculateMaxAcceleration(event) >= MOVE_THRESHOLD) {
            if (this.counter == 0) {
                this.counter++;
                this.firstMoveTime = System.currentTimeMillis();
            } else {
                long now = System.currentTimeMillis();
                // A hit after the window has closed starts a new window with a count of 1 and does
                // not fire.
                if (now - firstMoveTime >= SHAKE_TIME_INTERVAL) {
                    resetAll();
                    this.counter++;
                    return;
                } else {
                    this.counter++;
                }
            }
            // Every further hit inside the same window fires onShake again.
            if (this.counter >= MOVE_COUNTS) {
                if (mShakeListener != null) {
                    mShakeListener.onShake();
                }
            }
        }
    }


    /**
     * Call this method in {@link Activity#onPause()} or {@link Fragment#onPause()}
     */
    public void deregisterShakeListener() {
        mSensorManager.unregisterListener(this);
        // Clears a half-counted shake so it cannot complete after listening resumes.
        resetAll();
    }

    private void resetAll() {
        this.counter = 0;
        this.firstMoveTime = System.currentTimeMillis();
    }

    private float calculateMaxAcceleration(SensorEvent event) {
        // alpha is calculated as t / (t + dT)
        // with t, the low-pass filter's time-constant
        // and dT, the event delivery rate
        // A first reading of about standard gravity is the device at rest and seeds the filter; a
        // first reading far from it is a jolt and still counts.
        if (!this.gravitySeeded && Math.abs(Math.sqrt(event.values[0] * event.values[0]
                + event.values[1] * event.values[1] + event.values[2] * event.values[2])
                - SensorManager.GRAVITY_EARTH) < MOVE_THRESHOLD) {
            this.gravity[0] = event.values[0];
            this.gravity[1] = event.values[1];
            this.gravity[2] = event.values[2];
            this.gravitySeeded = true;
        }
        this.gravity[0] = calculateGravityForce(event.values[0], 0);
        this.gravity[1] = calculateGravityForce(event.values[1], 1);
        this.gravity[2] = calculateGravityForce(event.values[2], 2);

        float maxAccel = 0;
        float accelerationX = event.values[0] - gravity[0];
        float accelerationY = event.values[1] - gravity[1];
        float accelerationZ = event.values[2] - gravity[2];
        // Takes the signed maximum, so strong motion in the negative direction on all axes does
        // not count.
        maxAccel = Math.max(accelerationX, Math.max(accelerationY, accelerationZ));

        return maxAccel;
    }

    private float calculateGravityForce(float force, int gravityPosition) {
        // Exponential low-pass filter. With an old value of 9.0 and a new reading of 10.0, the
        // result is 0.8 * 9.0 + 0.2 * 10.0 = 9.2.
        return ALPHA * gravity[gravityPosition] + (1 - ALPHA) * force;
    }
}
