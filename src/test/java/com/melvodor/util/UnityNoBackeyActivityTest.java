/*
 * Checks that a full back-key press, both down and up, leaves the activity running rather than
 * finishing it.
 */
package com.melvodor.util;

import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityNoBackeyActivityTest {

    @Test
    public void backKeyDoesNotFinishTheUnityActivity() {
        UnityNoBackeyActivity activity = Robolectric.buildActivity(UnityNoBackeyActivity.class).setup().get();
        // Both halves go through dispatchKeyEvent, the path real key presses take.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
