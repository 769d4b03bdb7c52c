/*
 * Base class for adapter tests under Robolectric; before each test it builds GameActivity and a
 * fresh ADContainer on it. Tests make ADParams with param or loadedOn, and drive the main looper
 * with idle, idleFor or await to deliver what the SDK posts. Results are read through reported,
 * findText, content and topAdView. metaData lets a test change the manifest settings that code
 * reads through the package manager.
 */
package com.brilavan.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import demo.GameActivity;

/**
 * Starts the game activity, which starts the SDK, before each test of an adapter.
 */
public abstract class AdTest {
    protected GameActivity activity;
    protected ADContainer container;

    @Before
    public void startGame() {
        // setup() runs create, start and resume and makes the activity visible, so its content
        // view exists when tests look into it.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        container = new ADContainer(activity);
    }

    /** A param of the platform with type, code and further key/value pairs. */
    protected static ADParam param(String platform, String type, String code, String... more) {
        Map<String, String> values = new HashMap<>();
        values.put("platform", platform);
        values.put("type", type);
        values.put("code", code);
        // Extra values are read two at a time, and an odd last key with no value is dropped.
        // Example: more = {"openType", "msg"} adds openType=msg. A pair whose key is platform,
        // type or code replaces that value.
        for (int i = 0; i + 1 < more.length; i += 2) {
            values.put(more[i], more[i + 1]);
        }
        return new ADParam(values);
    }

    /** Loads a param of the platform through SDKManager and answers the load. */
    protected static ADParam loadedOn(String platform, String type, String code, String... more) {
        ADParam param = param(platform, type, code, more);
        SDKManager.getInstance().loadAD(param);
        // Runs the callbacks that the load posted to the main looper, so the load's reports are
        // present on return. Work still running on other threads isn't waited for; await does
        // that.
        idle();
        return param;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while the SDK's threads work (6 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of a 20 ms sleep and a looper pass, about 6 s. The sleep gives
        // background threads time, and idle delivers what they posted. The final assert fails the
        // test when the condition never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The manifest's meta-data as the package manager holds it, which the settings are read from. */
    public static Bundle metaData() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager's internal mutable info is used, so keys put in the returned Bundle
        // are seen by later reads through the package manager.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Created when absent, so tests can always add keys.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    /** True when one of the param's reports starts with the text. */
    protected static boolean reported(ADParam param, String start) {
        for (String report : param.getReports()) {
            if (report.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** The first view under root whose text is the given one, or null. */
    protected static View findText(View root, String text) {
        // Searches depth-first, the parent before its children and children in index order.
        // contentEquals compares characters, so styled text with the same characters matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The last view put over the game's content, or null when there is none. */
    protected View topAdView() {
        ViewGroup content = content();
        // Child 0 is taken as the game's own content, so a lone child means no ad view; otherwise
        // the child added last is returned.
        return content.getChildCount() > 1 ? content.getChildAt(content.getChildCount() - 1) : null;
    }
}
