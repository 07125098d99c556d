/*
 * Checks the analytics singleton end to end under Robolectric. Hits sent before init are dropped,
 * and hits sent after it are logged under the "Tracker" tag with their type and tracking id. The
 * id passed to init is also readable back as the "trackingId" value.
 */
package com.melvodor.google_analytics_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static jp.co.calralio.KochiNeko.MainActivityTest.logs;

import java.util.List;

import jp.co.calralio.KochiNeko.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsJavaTest {

    @Test
    public void hitsReachTheTrackerOnlyAfterInit() {
        // The game activity is built and started before the singleton is used.
        Robolectric.buildActivity(MainActivity.class).setup();
        GoogleAnalyticsJava analytics = GoogleAnalyticsJava.instance();

        analytics.sendView("Title");
        // The hit sent before init leaves no trace at all.
        assertTrue(logs("Tracker").isEmpty());

        analytics.init("UA-1234-1");
        analytics.sendView("Title");
        analytics.sendEvent("Stage", "Clear", "Stage 3", "10");
        // Both hits appear in the order sent, each as its type followed by the tracking id and its
        // fields.
        assertEquals(List.of("appview UA-1234-1: Title", "event UA-1234-1: Stage, Clear, Stage 3, 10"), logs("Tracker"));
        assertEquals("UA-1234-1", analytics.getValue("trackingId"));
    }
}
