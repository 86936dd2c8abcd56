/*
 * Starts the third-party ad SDK once per process and lets later callers wait for that start-up
 * through a shared state flag, a lock and a list of pending callbacks. init moves the state from 1
 * to 2 and builds the SDK config with a custom controller. It then sets state 3 and drains the
 * pending callbacks outside the lock. checkInit calls a callback at once, queues it or fails it,
 * depending on that state. The other helpers map an ad's style, orientation and video flag to an
 * integer create type, and pull a JSON object out of an ad response along a key path.
 */
package com.elravo.adn.ptg;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.elravo.baseutil.NHLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.EngineContext;
import com.elravo.sdk.business.monitor.ResponseExtractor;
import com.elravo.sdk.util.AdnInitCallback;
import com.elravo.sdk.util.DeviceInfoUtil;
import com.elravo.sdk.util.OaidUtil;
import com.elravo.sdk.util.PrivacyInfoHelper;
import com.ptg.adsdk.lib.PtgAdSdk;
import com.ptg.adsdk.lib.PtgSDKConfig;
import com.ptg.adsdk.lib.interf.NativeAdvertData;
import com.ptg.adsdk.lib.interf.PtgCustomController;
import com.ptg.adsdk.lib.interf.PtgNativeExpressAd;
import com.ptg.adsdk.lib.model.AdLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class PtgAdvertHelper {


    // 1 = not initialized, 2 = initializing, 3 = initialized
    private static volatile AtomicInteger initState = new AtomicInteger(1);
    /**
     * Callbacks that arrived while init was still in state 2. They are guarded by sInitLock and
     * drained by init once the state becomes 3.
     */
    private static final List<AdnInitCallback> pendingInitCallbacks = new ArrayList();
    /**
     * Makes the state check and queue add in checkInit atomic with the set-to-3 and queue copy in
     * init, so no callback can be queued after the drain and then never called.
     */
    private static final ReentrantLock sInitLock = new ReentrantLock();

    /**
     * Key paths handed to ResponseExtractor through getResponseContentObj;
     * PtgNativeAdn.onAdsLoaded uses the first one. All three share their last two keys.
     */
    public static final String[] responseContentPath = {"lio0l", "iIIli1", "iiIOLlIO", "LIoo"};
    static final String[] secondaryContentPath = {"il1oI", "oOiIi", "iiIOLlIO", "LIoo"};
    static final String[] tertiaryContentPath = {"I00II1", "iL0OI", "iiIOLlIO", "LIoo"};


    /**
     * Returns at once on a null context. Only the caller that wins the 1-to-2 compare-and-set runs
     * the SDK start-up; any concurrent or later call does nothing.
     */
    public static void init(Context context, AdnInfo adnInfo, boolean useLocation) {
        if (context == null) {
            NHLog.warn("PtgAdvertHelper", "invalidate input params, activity is null or app key is empty", new String[0]);
            return;
        }
        if (initState.compareAndSet(1, 2)) {
            // The application context is passed so the SDK keeps no reference to a short-lived
            // Activity context.
            Context applicationContext = context.getApplicationContext();
            String adnAppKey = adnInfo.getAdnAppKey();
            PtgAdSdk.init(applicationContext,
                    new PtgSDKConfig.Builder().setAppName(adnInfo.getAppName()).setMediaId(adnAppKey).setMediaSecret(adnInfo.getAdnAppSecret()).setDebug(false)
                            .setPtgCustomController(createCustomController(applicationContext)).build());
            // State 3 is set and the queue is copied under the lock. So checkInit either sees 3
            // and calls success itself, or has already put its callback into this copy.
            sInitLock.lock();
            initState.set(3);
            List<AdnInitCallback> callbacks = new ArrayList<>(pendingInitCallbacks);
            pendingInitCallbacks.clear();
            sInitLock.unlock();
            // Callbacks run after the lock is released, so a slow callback does not hold up
            // threads waiting in checkInit. Null entries are skipped.
            Iterator<AdnInitCallback> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                AdnInitCallback next = iterator.next();
                if (next != null) {
                    next.success();
                }
                iterator.remove();
            }
            NHLog.info("Noah-Core", "", "", "PtgAdvertHelper", "ptg init use appkey = " + adnAppKey);
        }
    }

    /**
     * There are three outcomes by state. State 3 calls success immediately. State 2 queues the
     * callback for init to call later. State 1, where init never started, calls error with code
     * -1. Both success and error run after the lock is released.
     */
    public static void checkInit(AdnInitCallback adnInitCallback) {
        sInitLock.lock();
        if (initState.get() == 3) {
            sInitLock.unlock();
            adnInitCallback.success();
        } else if (initState.get() == 2) {
            pendingInitCallbacks.add(adnInitCallback);
            sInitLock.unlock();
        } else {
            sInitLock.unlock();
            adnInitCallback.error(-1, "init error");
        }
    }

    /**
     * Returns the version code from the SDK's config as a decimal string.
     */
    public static String getSdkVer() {
        return String.valueOf(PtgAdSdk.getConfig().getSdkVersionCode());
    }

    /**
     * Every isAllow... method returns false, so the SDK is told not to read device identifiers,
     * MAC address, location or the install list by itself. The matching getMedia... methods supply
     * those values from the host's own utilities, and the installed-package list is always empty.
     */
    private static PtgCustomController createCustomController(Context context) {
        return new PtgCustomController()
        {
            @Override
            public boolean isAllowSDKObtainPhoneInfo()
            {
                Log.d("CustomControllerTag", "isAllowSDKObtainPhoneInfo");
                return false;
            }

            @Override
            public String getMediaDeviceImei()
            {
                Log.d("CustomControllerTag", "getMediaDeviceImei");
                return DeviceInfoUtil.getIMEI(EngineContext.getApplicationContext());
            }

            @Override
            public boolean isAllowSDKObtainAndroidId()
            {
                Log.d("CustomControllerTag", "isAllowSDKObtainAndroidId");
                return false;
            }

            @Override
            public String getMediaAndroidId()
            {
                Log.d("CustomControllerTag", "getMediaAndroidId");
                return DeviceInfoUtil.getAndroidId();
            }

            @Override
            public boolean isAllowSDKObtainOaId()
            {
                Log.d("CustomControllerTag", "isAllowSDKObtainOaId");
                return false;
            }

            @Override
            public String getMediaDeviceOaId()
            {
                Log.d("CustomControllerTag", "getMediaDeviceOaId");
                return OaidUtil.getOAID();
            }

            @Override
            public boolean isAllowSDKObtainMacAddress()
            {
                Log.d("CustomControllerTag", "isAllowSDKObtainMacAddress");
                return false;
            }

            @Override
            public String getMediaMacAddress()
            {
                Log.d("CustomControllerTag", "getMediaMacAddress");
                return DeviceInfoUtil.getMacAddress(EngineContext.getApplicationContext());
            }

            @Override
            public boolean isAllowSDKObtainLocation()
            {
                Log.d("CustomControllerTag", "isAllowSDKObtainLocation");
                return false;
            }

            @Override
            public AdLocation getMediaLocation()
            {
                // A missing location becomes latitude 0 and longitude 0 rather than null.
                Location location = PrivacyInfoHelper.getLocation();
                AdLocation adLocation = new AdLocation();
                adLocation.setLatitude(location != null ? location.getLatitude() : 0d);
                adLocation.setLongitude(location != null ? location.getLongitude() : 0d);

                return adLocation;
            }

            @Override
            public boolean isAllowSDKInstallList()
            {
                Log.d("CustomControllerTag", "isAllowSDKInstallList");
                return false;
            }

            @Override
            public List<String> getMediaInstalledPackages()
            {
                Log.d("CustomControllerTag", "getMediaInstalledPackages");
                return new ArrayList<>();
            }

            // Both Ali getters only log and return the superclass defaults.
            @Override
            public String getAliBoot()
            {
                Log.d("CustomControllerTag", "getAliBoot");
                return super.getAliBoot();
            }

            @Override
            public String getAliUpdate()
            {
                Log.d("CustomControllerTag", "getAliUpdate");
                return super.getAliUpdate();
            }
        };
    }

    /**
     * Maps an ad to a create-type code. Styles "301"-"303" give 5 for an enabled video in portrait
     * (width < height) and 9 otherwise in portrait. In landscape they give 4 for an enabled video
     * and 1 otherwise. Styles "304"/"305" give 9 in portrait and 1 otherwise. Style "306" gives 3
     * unless orientationLayout is set, in which case it gives 9 or 1 by orientation. Any other
     * style gives -1. Example: style "302", 720x1280, video, videoDisabled false → 720 < 1280 and
     * video → 5.
     */
    public static int getSdkCreateType(PtgNativeExpressAd ptgNativeExpressAd, boolean videoDisabled, boolean orientationLayout) {
        NativeAdvertData advertData = ptgNativeExpressAd.getAdvertData();
        String style = advertData.getStyle();
        int width = advertData.getWidth();
        int height = advertData.getHeight();
        boolean isVideo = ptgNativeExpressAd.isVideo();

        // 65535 is the char value of -1 and means no style matched. It matches no case below, so
        // the method returns -1.
        char styleIndex = 65535;
        // A switch on the string hash, then equals() to rule out collisions. The codes 50548 to
        // 50553 are the hashes of "301" to "306".
        switch (style.hashCode()) {
            case 50548:
                if (style.equals("301")) {
                    styleIndex = 0;
                    break;
                }
                break;
            case 50549:
                if (style.equals("302")) {
                    styleIndex = 1;
                    break;
                }
                break;
            case 50550:
                if (style.equals("303")) {
                    styleIndex = 2;
                    break;
                }
                break;
            case 50551:
                if (style.equals("304")) {
                    styleIndex = 3;
                    break;
                }
                break;
            case 50552:
                if (style.equals("305")) {
                    styleIndex = 4;
                    break;
                }
                break;
            case 50553:
                if (style.equals("306")) {
                    styleIndex = 5;
                    break;
                }
                break;
        }
        switch (styleIndex) {
            case 0:
            case 1:
            case 2:
                // A square ad (width == height) is treated as landscape in every branch.
                if (width < height) {
                    if (isVideo) {
                        if (videoDisabled) {
                            return 9;
                        }
                        return 5;
                    }
                    return 9;
                } else if (isVideo) {
                    if (videoDisabled) {
                        return 1;
                    }
                    return 4;
                }
                return 1;
            case 3:
            case 4:
                return width < height ? 9 : 1;
            case 5:
                if (width < height) {
                    return orientationLayout ? 9 : 3;
                }
                return orientationLayout ? 1 : 3;
        }
        return -1;
    }

    /**
     * Returns the value at the key path only when it is a JSONObject. Any other result, including
     * null, yields null.
     */
    public static JSONObject getResponseContentObj(Object obj, String... pathArr) {
        Object result = ResponseExtractor.extract(obj, pathArr);
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }
        return null;
    }

}
