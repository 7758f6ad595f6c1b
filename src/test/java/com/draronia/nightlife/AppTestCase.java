/*
 * Base for the app's Robolectric tests: once per class it starts NightlifeServer, and before each
 * test it clears Preference's singleton, empties the geocoder answer and grants permissions. Tests
 * then place the device with setPosition, launch with startApp and move on with follow, waitFor,
 * scrollToEnd, tapRow and answerDialog, which run the main Looper's posted work as they go.
 * DeviceGeocoder, installed through @Config, replaces Geocoder and serves what setPosition stored.
 */
package com.draronia.nightlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.draronia.nightlife.activity.BootActivity;
import com.draronia.nightlife.activity.MainActivity;
import com.draronia.nightlife.app.Preference;
import com.draronia.stubserver.NightlifeServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part for the app under Robolectric: the stand-in server, the install-time
 * permissions, the device's position and what its geocoder says of it, and the way Android starts
 * the activities that the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.DeviceGeocoder.class)
public abstract class AppTestCase {

    /** Sanlitun, Beijing. */
    public static final double LAT = 39.9334;
    public static final double LNG = 116.4551;

    @BeforeClass
    public static void startServer() throws IOException {
        try {
            new NightlifeServer().start(NightlifeServer.PORT);
        } catch (BindException alreadyRunning) {
            // started by an earlier test class of this run
        }
    }

    @Before
    public void installDevice() throws Exception {
        // A new application per test: the app's process-wide Preference starts anew with it.
        Field instance = Preference.class.getDeclaredField("sInstance");
        // Reflection sets the private static sInstance to null, dropping the object an earlier
        // test left there.
        instance.setAccessible(true);
        instance.set(null, null);
        // answer is static, so without this reset one test's position would still be named in the
        // next.
        DeviceGeocoder.answer = Collections.emptyList();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The device's last fix from the network provider, and the place its geocoder names there. */
    protected static void setPosition(double lat, double lng, String city, String district, String street) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The fix is stored as the network provider's last known location, 30 m accurate and
        // stamped now; located() calls this before startApp.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // A single Address whose locality, sub-locality and thoroughfare are the given city,
        // district and street, at the same coordinates as the fix.
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setThoroughfare(street);
        address.setLatitude(lat);
        address.setLongitude(lng);
        List<Address> answer = new ArrayList<Address>();
        answer.add(address);
        DeviceGeocoder.answer = answer;
    }

    /** Runs the main thread's work until the condition holds, for at most 20 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass first runs everything due on the main Looper and then tests the condition,
            // so a condition met by posted work is seen on the same pass; otherwise it sleeps 20
            // ms, giving about a thousand passes before the deadline when each pass is quick.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which leaves the loop.
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Shows an endless list's last row until no page is pending any more, as a user scrolling to
     * the end would; returns the places the list then holds.
     */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> scrollToEnd(final android.widget.AdapterView<?> list) throws Exception {
        final android.widget.Adapter adapter = list.getAdapter();
        // A last row of IGNORE_ITEM_VIEW_TYPE is taken as the loading row, so while it is there
        // another page is pending; an empty adapter skips the loop and yields an empty list.
        while (adapter.getCount() > 0
                && adapter.getItemViewType(adapter.getCount() - 1) == android.widget.Adapter.IGNORE_ITEM_VIEW_TYPE) {
            // The page is appended when the adapter tells of a change.
            final boolean[] appended = {false};
            android.database.DataSetObserver observer = new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    appended[0] = true;
                }
            };
            // The observer is registered before getView so that a change reported during getView
            // itself is not missed.
            adapter.registerDataSetObserver(observer);
            adapter.getView(adapter.getCount() - 1, null, list);
            waitFor(() -> appended[0]);
            adapter.unregisterDataSetObserver(observer);
        }
        List<T> rows = new ArrayList<T>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built anew with no recycled view, and its tag is cast unchecked to T, so
            // a wrong T shows up only where the caller uses an element.
            rows.add((T) adapter.getView(i, null, list).getTag());
        }
        return rows;
    }

    /** Taps a row of a list. */
    protected static void tapRow(android.widget.ListView list, int position) {
        // The position is passed as the row id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Presses a button of the shown dialog that says the given message. */
    protected static void answerDialog(String message, int button) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Matches only a showing AlertDialog whose message equals the text exactly; idling
            // after the click lets the button's posted work finish before the test goes on.
            if (d instanceof android.app.AlertDialog && d.isShowing()
                    && message.equals(shadowOf((android.app.AlertDialog) d).getMessage().toString())) {
                ((android.app.AlertDialog) d).getButton(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no dialog says " + message);
    }

    /** Launches the app as Android does and passes the boot screen's two seconds. */
    protected static MainActivity startApp() {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // setup() takes the boot activity through create, start and resume; moving the main
        // Looper's clock 2 s on runs its delayed start of the next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return follow(boot, MainActivity.class);
    }

    /** Starts the activity that the given one asked for, which must be of the given class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed or checked only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The platform's geocoder of this device: it names the place that setPosition gave. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> answer = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            // Returning true makes Geocoder.isPresent() report a geocoder on the device.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored: every call gets the same list.
            return answer;
        }
    }
}
