/*
 * Robolectric tests that build a DefaultTemplate from JSON, start it into a FrameLayout with a
 * recording Host, and step the main looper clock in milliseconds. They check when components show
 * and go, how clicks reach the host, and that sensor components depend on the app's consent and on
 * exclusion. They also cover a unit's slide-in and delayed hide, and a rotation component that
 * fires on a turn but not on a shake. JUnit makes a new instance for each test, so the container
 * and host start empty every time.
 */
package com.elravo.sdk.render;

import static com.elravo.sdk.render.RenderTestKit.bean;
import static com.elravo.sdk.render.RenderTestKit.idle;
import static com.elravo.sdk.render.RenderTestKit.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.FrameLayout;

import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.component.BaseRenderComponent;
import com.elravo.sdk.render.template.DefaultTemplate;
import com.elravo.sdk.render.template.ListComponentTemplate;
import com.elravo.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

/**
 * Job 2 (a template renders its components into a container and hands on the host's clicks), job
 * 5 (a unit's timed, animated show and hide) and the shake components of job 4.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentTemplateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout container = new FrameLayout(app);
    private final RenderTestKit.Host host = new RenderTestKit.Host();

    /**
     * Wraps the components array in a template with id 6; the tests read children by index,
     * relying on them being added in component order.
     */
    private DefaultTemplate start(AdEngineContext ctx, String components) {
        DefaultTemplate template = new DefaultTemplate(app, ctx, bean("{\"template_id\":6,\"components\":" + components + "}"));
        template.start(container, ctx, host);
        return template;
    }

    @Test
    public void componentsShowOnTheirTimeAndReportClicks() throws Exception {
        // Component 3 starts at 1000 ms and lasts 2000 ms, while 7 has no timing and shows at
        // once. At 10 ms only 7 is visible, at 1010 ms 3 is visible too, and by 3010 ms, past 1000
        // + 2000, 3 has been removed, leaving 7 as the only child.
        DefaultTemplate template = start(slot(true, "{}"), "[{\"component_id\":3,\"start\":1000,\"duration\":2000},{\"component_id\":7}]");
        assertEquals("3,7", template.getComponentIds());
        View shake = container.getChildAt(0);
        View cta = container.getChildAt(1);
        assertEquals(View.GONE, shake.getVisibility());

        idle(10);
        assertEquals(View.VISIBLE, cta.getVisibility());
        assertEquals(View.GONE, shake.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, shake.getVisibility());
        shake.performClick();
        // The card's click is taken from its inner view noah_click_tips, not the component root;
        // both clicks are reported with index 0.
        cta.findViewById(ResourceUtil.getViewId("noah_click_tips")).performClick();
        assertEquals(Arrays.asList("click 3 0", "click 7 0"), host.heard);

        idle(2000);
        assertEquals(1, container.getChildCount());
        assertSame(cta, container.getChildAt(0));
    }

    @Test
    public void sensorComponentsNeedTheAppsConsentAndExclusionKeepsOne() throws Exception {
        String shakes = "[{\"component_id\":3},{\"component_id\":5},{\"component_id\":6},{\"component_id\":21}]";
        // Without the app's consent only one of the four components is added, so by this count
        // three of them are sensor components that get dropped.
        start(slot(false, "{}"), shakes);
        assertEquals(1, container.getChildCount());

        // Clears the first start's children so the next count covers the second template alone.
        container.removeAllViews();
        // With consent and enable_component_exclusion set to 1, two children are added: one sensor
        // component plus the one that needs no sensor.
        start(slot(true, "{\"slots\":{\"reward\":{\"enable_component_exclusion\":1}}}"), shakes);
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void templateStartedAgainWithExclusionKeepsOneSensorComponent() throws Exception {
        AdEngineContext ctx = slot(true, "{\"slots\":{\"reward\":{\"enable_component_exclusion\":1}}}");
        DefaultTemplate template = start(ctx, "[{\"component_id\":3},{\"component_id\":5}]");
        FrameLayout again = new FrameLayout(app);
        // Starting the same template again into a second container leaves each container with
        // exactly one child, so the second start neither moves nor duplicates the first
        // container's view.
        template.start(again, ctx, host);
        assertEquals(1, container.getChildCount());
        assertEquals(1, again.getChildCount());
    }

    @Test
    public void listTemplateStartedWithDataHandsTheSlotToItsComponents() throws Exception {
        AdEngineContext ctx = slot(true, "{}");
        // ListComponentTemplate takes only the parsed component list, and startWithData still adds
        // component 4 when the app data is null.
        new ListComponentTemplate(app, bean("{\"components\":[{\"component_id\":4}]}").components)
                .startWithData(container, ctx, null, host);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void unitSlidesInToItsPlaceAndTheLastHideRequestCounts() throws Exception {
        // Unit 101 animates translationY over 300 ms.
        start(slot(true, "{}"), "[{\"component_id\":101,\"animation\":{\"propertyName\":\"translationY\",\"duration\":300}}]");
        BaseRenderComponent unit = (BaseRenderComponent) container.getChildAt(0);
        idle(10);
        // Measuring and laying out at 1080x1920 gives the container and unit a real size before
        // showAfter(0) starts the slide.
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1920);
        unit.showAfter(0);
        idle(500);
        // At 500 ms, past the 300 ms animation, the unit is back at translationY 0, its own place.
        assertEquals(0f, unit.getTranslationY(), 0.01f);

        // Two hide requests, at 1000 ms and 3000 ms. At 1500 ms the unit is still attached, so the
        // earlier request did not act; by 3500 ms it is gone, so the later one replaced it.
        unit.hide(1000);
        unit.hide(3000);
        idle(1500);
        assertSame(container, unit.getParent());
        idle(2000);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rotationShakeComponentJumpsOnATurnNotOnAShake() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(gyroscope);
        // Component 4 is set to a 60 degree turn angle.
        start(slot(true, "{}"), "[{\"component_id\":4,\"noah_nativeshake_angle\":60}]");
        idle(10);

        // A sideways acceleration of 30 is a shake, and it must not make the component fire.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 0, 9.8f}).build());
        // Gyroscope timestamps are in nanoseconds. At 1.6 rad/s, 0.5 s of turning is about 46
        // degrees, under 60, and the host hears nothing. By 0.8 s the turn is about 73 degrees,
        // and the click arrives.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0, 0, 1.6f}).setTimestamp(1).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0, 0, 1.6f}).setTimestamp(500_000_001L).build());
        assertTrue(host.heard.isEmpty());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0, 0, 1.6f}).setTimestamp(800_000_001L).build());
        assertEquals(Arrays.asList("click 4 0"), host.heard);
        // Once fired, the component has unregistered every sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
