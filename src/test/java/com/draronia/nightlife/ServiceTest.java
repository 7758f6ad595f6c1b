/*
 * Drives the app's feedback and About screens, its location service and its HTTP client under
 * Robolectric, and checks what a user or caller ends up seeing. The screen tests start from a
 * located MainActivity and reach each screen through its menu. The location test feeds one fix to
 * the shadow LocationManager and waits until Preference holds the address derived from it. The
 * last test checks that refusals and error replies come back as a false result or as an
 * AiguangException carrying the reply's info text. Several steps finish on other threads, so their
 * assertions come only after waitFor has seen its condition.
 */
package com.draronia.nightlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.http.HttpApi;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchDetailParser;
import com.draronia.android.apps.aiguang.service.ABService;
import com.draronia.common.types.GpsCoord;
import com.draronia.nightlife.activity.AboutActivity;
import com.draronia.nightlife.activity.FeedbackActivity;
import com.draronia.nightlife.activity.MainActivity;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.app.Preference;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Feedback, About, the location service, and the server's answers as the app reads them. */
public class ServiceTest extends AppTestCase {

    @Test
    public void feedbackRefusesEmptyContentThenSends() throws Exception {
        MainActivity main = HomeTest.located();
        final FeedbackActivity feedback = follow(PhoneDataTest.menu(main, R.id.browser_feedback), FeedbackActivity.class);
        // The first click comes with both fields empty, so the app has to refuse without sending
        // and show the empty-content toast.
        feedback.findViewById(R.id.right_btn_text).performClick();
        assertEquals(feedback.getString(R.string.send_feedback_null_content), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_contact_way)).setText("qq 12345");
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望多些望京的店");
        feedback.findViewById(R.id.right_btn_text).performClick();
        // Sending does not finish at once; waiting until the activity finishes keeps the next
        // assertion from reading the refusal toast left by the first click.
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.send_feedback_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheChannelsNameLinkAndVersion() throws Exception {
        MainActivity main = HomeTest.located();
        AboutActivity about = follow(PhoneDataTest.menu(main, R.id.browser_about), AboutActivity.class);
        assertEquals("北京夜生活指南\n版本 1.0\nhttp://127.0.0.1:8555/about",
                ((TextView) about.findViewById(R.id.about)).getText().toString());
        assertEquals("关于", ((TextView) about.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void serviceLocatesThroughTheLocationManager() throws Exception {
        setPosition(LAT, LNG, "北京市", "朝阳区", "三里屯路");
        ServiceController<ABService> service = Robolectric.buildService(ABService.class, new Intent()).create();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // The 20 m accuracy is what LocationClient.describe reports as radius. The current time
        // makes this the newest fix, and LocationClient.lastFix takes the newest fix over any
        // older one.
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // The address arrives later, because LocationClient.getLocation names the place on its own
        // thread and answers through the main looper.
        waitFor(() -> Preference.getInstance().getAddress() != null);
        assertEquals("北京", Preference.getInstance().getAddress().getCity());
        // The fix is moved from WGS-84 to the GCJ-02 datum: some hundred metres in Beijing.
        GpsCoord coord = Preference.getInstance().getAddress().getGpsCoord();
        // Thresholds in microdegrees: 4000 is 0.004° of longitude, about 340 m at Beijing's
        // latitude (111 km × cos 40° × 0.004), and 500 is 0.0005° of latitude, about 56 m. Both
        // offsets must be positive, so the stored point lies east and north of the raw fix.
        assertTrue(coord.getLngE6() - (int) (LNG * 1E6) > 4000 && coord.getLatE6() - (int) (LAT * 1E6) > 500);

        // A delayed stop leaves the service running; its end stops its watcher.
        ABService.delayStopService();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // The private static field sThread is read by reflection, so renaming it in ABService
        // makes this test fail with NoSuchFieldException.
        Field watcherField = ABService.class.getDeclaredField("sThread");
        watcherField.setAccessible(true);
        Thread watcher = (Thread) watcherField.get(null);
        service.destroy();
        // join gives up after 5 s instead of hanging; the assertion then tells a watcher that
        // outlived destroy apart from one that ended.
        watcher.join(5000);
        assertFalse(watcher.isAlive());
    }

    @Test
    public void refusalsAndErrorsAsTheServerAnswersThem() throws Exception {
        HttpService service = new HttpService();
        // Empty content gives false; NightlifeServer.commitFeedback likewise refuses empty
        // content, with status 400.
        assertFalse(service.feedback(RuntimeEnvironment.getApplication(), "me", ""));
        try {
            // An unknown id must throw, and the message must be the info text of the 404 reply
            // that NightlifeServer.detail builds for a bid it does not hold.
            service.getBizDetail("no-such-place", null);
            fail();
        } catch (AiguangException e) {
            assertEquals("商户不存在", e.getMessage());
        }

        // A reply that names no charset is read as UTF-8.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            byte[] body = "<root><status>404</status><info>商户不存在</info></root>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            // The HTTP status is 200 while the XML says 404, so the exception has to come from the
            // parsed status and info. The Content-Type names no charset, so the Chinese text
            // matches only if the body is read as UTF-8.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        try {
            new HttpApi().executeHttpRequest(new HttpGet("http://127.0.0.1:" + plain.getAddress().getPort() + "/biz.c"),
                    new BizSearchDetailParser());
            fail();
        } catch (AiguangException e) {
            assertEquals("商户不存在", e.getMessage());
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            plain.stop(0);
        }
    }
}
