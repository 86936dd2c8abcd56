package com.elravo.sdk.service;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elravo.adn.extend.ShakeParams;
import com.elravo.sdk.business.splash.constant.SplashConstants;
import com.elravo.sdk.service.shake.ShakeConfig;
import com.elravo.sdk.util.ResourceUtil;

/**
 * The shake-to-jump view: a tip under a shake mark, listening to the motion sensors while started.
 * Shakes past the configured acceleration, or for a rotation style a turn past the configured
 * angle, call the callback once and stop the listening.
 */
public class NoahNativeShakeView extends TextView implements SensorEventListener {

    /**
     * Used when the config's acceleration is 0 or less. It is in m/s² beyond gravity.
     */
    private static final float DEFAULT_ACCELERATION = 12f;

    private final SensorManager sensorManager;
    private ShakeConfig shakeConfig;
    private ShakeCallback shakeCallback;
    private long delayMillis;
    private long durationMillis;
    private int shakes;
    private boolean overThreshold;
    private float turnedDegrees;
    private long lastGyroscopeNanos;

    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            register(Sensor.TYPE_ACCELEROMETER);
            // Every style but plain SHAKE, a null style too, also reads the gyroscope.
            if (shakeConfig.interactionStyle != SplashConstants.InteractionStyle.SHAKE) {
                register(Sensor.TYPE_GYROSCOPE);
            }
            // The stop timer starts only once reading starts, so the delay doesn't eat into the
            // duration.
            if (durationMillis > 0) {
                postDelayed(stopRunnable, durationMillis);
            }
        }
    };

    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public NoahNativeShakeView(Context context) {
        super(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setTipText(String text) {
        setText(text);
    }

    public void setShakeConfig(ShakeConfig shakeConfig) {
        this.shakeConfig = shakeConfig;
    }

    public void setShakeCallBack(ShakeCallback shakeCallback) {
        this.shakeCallback = shakeCallback;
    }

    /**
     * Sets up the next listening: the shake mark above the tip when showLogo, a delay before the
     * sensors are read and a time after which they are no longer read (0: none); motion counted
     * so far is forgotten.
     */
    public void prepare(boolean showLogo, long delayMillis, long durationMillis) {
        // As the top drawable, the mark sits above the tip text.
        setCompoundDrawablesWithIntrinsicBounds(null, showLogo ? ResourceUtil.getDrawable("noah_shake_logo") : null, null, null);
        this.delayMillis = delayMillis;
        this.durationMillis = durationMillis;
        shakes = 0;
        overThreshold = false;
        turnedDegrees = 0;
        lastGyroscopeNanos = 0;
    }

    /**
     * Starts reading the sensors, after the delay given to prepare.
     */
    public void start() {
        if (shakeConfig == null || sensorManager == null) {
            return;
        }
        // Clears a pending start, the stop timer and the listeners, so a second start begins
        // afresh.
        stop();
        if (delayMillis > 0) {
            postDelayed(startRunnable, delayMillis);
        } else {
            startRunnable.run();
        }
    }

    public void stop() {
        removeCallbacks(startRunnable);
        removeCallbacks(stopRunnable);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * The owner lets go of this view: a shake from now on tells it nothing.
     */
    public void unbind(View owner) {
        // Only the current parent may clear the callback, so a former owner can't silence a view
        // now held by another.
        if (owner == getParent()) {
            shakeCallback = null;
        }
    }

    private void register(int type) {
        // A device without this sensor is simply not listened to.
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (shakeConfig == null) {
            return;
        }
        float[] v = event.values;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Rotation styles take shakes only when swingEnabled is set.
            if (shakeConfig.interactionStyle != SplashConstants.InteractionStyle.SHAKE && !shakeConfig.swingEnabled) {
                return;
            }
            float threshold = shakeConfig.acceleration > 0 ? shakeConfig.acceleration : DEFAULT_ACCELERATION;
            // Magnitude minus gravity is about 0 at rest. For example, (0, 0, 22) gives about
            // 12.2, past the default 12.
            double beyondGravity = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) - SensorManager.GRAVITY_EARTH;
            // One shake is one rise past the threshold.
            if (beyondGravity >= threshold && !overThreshold && ++shakes >= Math.max(1, shakeConfig.shakeTime)) {
                // With shakeTime 3 the third rise calls back. A value of 0 or less needs one rise.
                onShake();
            }
            // While readings stay above the threshold, no further shakes count until one drops
            // below.
            overThreshold = beyondGravity >= threshold;
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // TURN reads the z axis (2), TWIST the y axis (1), and other styles the x axis (0).
            int axis = shakeConfig.interactionStyle == SplashConstants.InteractionStyle.SHAKE_ROTATION_TURN ? 2
                    : shakeConfig.interactionStyle == SplashConstants.InteractionStyle.SHAKE_ROTATION_TWIST ? 1 : 0;
            // The first reading only sets the time base, and the angle sums from there.
            if (lastGyroscopeNanos > 0) {
                // Rate in rad/s times seconds between events. For example, 2 rad/s over 2e7 ns
                // adds 0.04 rad, about 2.3°. Both directions add up.
                turnedDegrees += Math.toDegrees(Math.abs(v[axis]) * (event.timestamp - lastGyroscopeNanos) / 1e9);
            }
            lastGyroscopeNanos = event.timestamp;
            // An angle of 0 or less fires on the first gyroscope event.
            if (turnedDegrees >= shakeConfig.angle) {
                onShake();
            }
        }
    }

    private void onShake() {
        // Listening ends before the callback is told. start() must be called again to listen anew.
        stop();
        if (shakeCallback != null) {
            shakeCallback.onShake(new ShakeParams(shakeConfig.interactionStyle));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window drops pending timers and the sensor listeners.
        stop();
    }
}
