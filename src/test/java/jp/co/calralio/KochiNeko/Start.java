package jp.co.calralio.KochiNeko;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric and prints its log, where what Unity receives can be read:
 * mvn test -Dtest=Start -Duri=kochineko://stage/open#top
 * -Dactivity=com.melvodor.util.MainActivity starts another of its activities instead of the game's.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        String uri = System.getProperty("uri");
        Intent intent = uri == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        String activity = System.getProperty("activity", MainActivity.class.getName());
        intent.setClassName(RuntimeEnvironment.getApplication(), activity);
        Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent).setup();
    }
}
