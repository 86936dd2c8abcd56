package com.elravo.adn.ptg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.AdnEventListener;
import com.elravo.sdk.business.adn.load.AdLoadListener;
import com.elravo.sdk.business.config.server.AdnInfo;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;

/**
 * A PTG placement as the config server lists it, and recorders for what an adn answers.
 */
public final class PtgTestSupport {

    /**
     * adn_id 31 is the id that shows up in the engine events as ",31,".
     */
    static AdnInfo placement(String placementId) throws Exception {
        return new AdnInfo(new JSONObject().put("adn_id", 31).put("placement_id", placementId).put("app_key", "media-1")
                .put("app_secret", "secret").put("app_name", "Puzz").put("ad_type", 2));
    }

    /** A field of the adn's mediation base, as the mediation reads it. */
    @SuppressWarnings("unchecked")
    static <V> V field(Object target, String name) {
        // getDeclaredField only sees fields declared by that exact class, so the walk goes up to
        // the mediation base that declares the field.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (V) field.get(target);
            } catch (ReflectiveOperationException e) {
                // look in the superclass
            }
        }
        // Thrown when no class in the hierarchy declares the field.
        throw new IllegalArgumentException(name);
    }

    static void idle(long seconds) {
        // With 0 seconds, this runs only the tasks already due and leaves the clock where it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Whether Glide, which decodes off the main thread, puts a picture in the view within 5 s. */
    static boolean pictured(ImageView view) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s in all. The looper is idled each round because the
        // decoded picture is set on the main thread.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            idle(0);
            Thread.sleep(20);
        }
        return view.getDrawable() != null;
    }

    /** Writes each event as "shown", "clicked", "event:N", "closed" or "rewarded:N". */
    public static AdnEventListener recorder(final List<String> heard) {
        return new AdnEventListener() {
            public void onAdShown(AdnProductImpl product) {
                heard.add("shown");
            }

            public void onAdClicked(AdnProductImpl product) {
                heard.add("clicked");
            }

            public void onAdEvent(AdnProductImpl product, int event, Object data) {
                heard.add("event:" + event);
            }

            public void onAdClosed(AdnProductImpl product) {
                heard.add("closed");
            }

            public void onRewarded(AdnProductImpl product, int amount) {
                heard.add("rewarded:" + amount);
            }
        };
    }

    /** Keeps the loaded items, or "error:code" in errors. */
    static <T> AdLoadListener<T> collector(final List<T> loaded, final List<String> errors) {
        // Errors are kept apart from loaded items, so a test can check that nothing failed.
        return new AdLoadListener<T>() {
            public void onAdLoaded(List<T> ads) {
                loaded.addAll(ads);
            }

            public void onAdError(AdError error) {
                errors.add("error:" + error.getErrorCode());
            }
        };
    }
}
