/*
 * Robolectric tests for three helpers used by the hybrid pages. The first builds a mission link
 * from a base URL, type, map id, mission id and user id. The second reports a display cutout only
 * once the screen's window insets carry one. The third checks that each bridge bean and HttpMap
 * comes back from a Parcel field for field. The last test relies on two recursive helpers: bean()
 * fills an instance from one shared counter, and assertSameFields() walks the sent and received
 * objects in step, naming each field by its path.
 */
package com.quanozo.barrier.hybrid;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.BarrierConfig;
import com.quanozo.barrier.example.HostActivity;
import com.quanozo.barrier.hybrid.bean.JsConvertCourseTestResultBean;
import com.quanozo.barrier.hybrid.bean.JsConvertExamMissionResultDetailBean;
import com.quanozo.barrier.hybrid.bean.JsConvertTestMissionResultDetailBean;
import com.quanozo.barrier.hybrid.bean.JsCourseTestResultDetailBean;
import com.quanozo.barrier.hybrid.bean.JsExamMissionResultDetailBean;
import com.quanozo.barrier.hybrid.bean.JsTestMissionResultDetailBean;
import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.project.base.user.UserInfoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers the host's hybrid (H5) pages use: the exam link, the notch, the bridge payloads; and
 * the map entry, which travels between components the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridHelpersTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void missionWebLinkCarriesTheMissionAndTheSignedInUser() {
        Activity screen = Robolectric.buildActivity(HostActivity.class).setup().get();
        // With the user signed in, the link gets uid=u1001 and that user's token; after signOut
        // both uid and token are empty, even though the same call shape is used.
        assertEquals(BarrierConfig.WEBVIEW_LEXI_SUBJECT_BASE_URL + "type=exam&mapId=11&mission=1103&uid=u1001&token=t-u1001",
                WebStringUtil.getMissionWebLink(screen, BarrierConfig.WEBVIEW_LEXI_SUBJECT_BASE_URL, "exam", 11, 1103, "u1001"));
        UserInfoProvider.signOut();
        assertEquals("http://h5/?type=exam&mapId=12&mission=1201&uid=&token=",
                WebStringUtil.getMissionWebLink(screen, "http://h5/?", "exam", 12, 1201, ""));
    }

    @Test
    public void notchIsReportedOnlyForAScreenWithACutout() {
        // An activity that is only created, and a set-up one whose display has no cutout, both
        // give null and a false notch.
        assertNull(DisplayCutoutUtil.isAndroidP(Robolectric.buildActivity(HostActivity.class).create().get()));
        Activity screen = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertNull(DisplayCutoutUtil.isAndroidP(screen));
        assertFalse(Notch.isAndroidP(screen));

        // The display gets a cut-out, and the window manager hands it to the screen's window.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 40, 0, 0), null, new Rect(120, 0, 200, 40), null, null);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(cutout);
        InsetsController insets = screen.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        // The current insets state is copied and the default display's cutout is put on it, as the
        // window manager would.
        InsetsState state = new InsetsState(insets.getState(), true);
        state.setDisplayCutout(ShadowDisplay.getDefaultDisplay().getCutout());
        insets.onStateChanged(state);
        // The new insets state is delivered through the main looper, so it must be idled before
        // the cutout can be read back.
        shadowOf(Looper.getMainLooper()).idle();

        DisplayCutout seen = DisplayCutoutUtil.isAndroidP(screen);
        // Insets.of(0, 40, 0, 0) gives a top safe inset of 40, and the one top rect
        // (120,0)-(200,40) is the only bounding rect.
        assertEquals(40, seen.getSafeInsetTop());
        assertEquals(Arrays.asList(new Rect(120, 0, 200, 40)), seen.getBoundingRects());
        assertTrue(Notch.isAndroidP(screen));
    }

    @Test
    public void bridgePayloadsAndMapsComeBackFromAParcelUnchanged() throws Exception {
        Class<?>[] payloads = {JsConvertCourseTestResultBean.class, JsConvertExamMissionResultDetailBean.class,
                JsConvertTestMissionResultDetailBean.class, JsCourseTestResultDetailBean.class,
                JsExamMissionResultDetailBean.class, JsTestMissionResultDetailBean.class, HttpMap.class};
        for (Class<?> type : payloads) {
            for (boolean full : new boolean[]{true, false}) {
                // Each bean is checked twice: fully seeded with distinct values starting at 100,
                // and left at its defaults (null strings and null nested beans).
                Parcelable sent = (Parcelable) bean(type, full ? new int[]{100} : null);
                Parcel parcel = Parcel.obtain();
                parcel.writeParcelable(sent, 0);
                parcel.setDataPosition(0);
                // writeParcelable records the class name before the bean's fields, so reading it
                // back needs the type's class loader.
                Object received = parcel.readParcelable(type.getClassLoader());
                // Nothing may be left unread, so a read that consumes fewer values than the write
                // produced fails here even if the fields happen to match.
                assertEquals(type.getSimpleName() + " left unread", 0, parcel.dataAvail());
                parcel.recycle();
                assertSameFields(type.getSimpleName(), sent, received);
            }
        }
    }

    /** A bean with every field set to its own value (nested beans too), or all defaults without a seed. */
    private static Object bean(Class<?> type, int[] seed) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        for (Field field : type.getDeclaredFields()) {
            // Static fields are skipped, since they are not per-instance state. A null seed leaves
            // every field at its constructor default.
            if (seed == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // The seed counter is shared through the recursion, so every field in the whole tree
            // gets its own number: for example 100, 101, and then a nested bean's fields continue
            // at 102.
            int n = seed[0]++;
            Class<?> t = field.getType();
            // Longs get 10_000_000_000 + n, above the int range, so a long written or read as an
            // int would not compare equal. Booleans get true, the non-default value. Any other
            // type is built as a nested bean, which needs a no-argument constructor.
            Object value = t == long.class ? (Object) (10_000_000_000L + n) : t == int.class ? (Object) n
                    : t == boolean.class ? (Object) true : t == String.class ? "s" + n : bean(t, seed);
            field.setAccessible(true);
            field.set(bean, value);
        }
        return bean;
    }

    private static void assertSameFields(String path, Object sent, Object received) throws Exception {
        // Nulls, strings and boxed primitives are compared with equals. Parcelable values are
        // compared field by field instead, with the path growing as Type.field.field.
        if (sent == null || !(sent instanceof Parcelable)) {
            assertEquals(path, sent, received);
            return;
        }
        // The received object must have exactly the sent object's class before their fields are
        // compared.
        assertEquals(path, sent.getClass(), received.getClass());
        for (Field field : sent.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                assertSameFields(path + "." + field.getName(), field.get(sent), field.get(received));
            }
        }
    }
}
