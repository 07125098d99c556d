/*
 * Drives the two banner toggles in Util against a freshly started game activity and finds the
 * banners by walking its view tree. The tests check that each toggle creates only one banner,
 * places it where expected, and after that only switches its visibility. They also check that the
 * Nend keys set beforehand reach its single load, and that Util reads meta-data from the manifest.
 */
package com.melvodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.calralio.KochiNeko.MainActivity;
import jp.co.voyagegroup.android.fluct.jar.FluctView;
import net.nend.android.NendAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvTest {
    /**
     * Rebuilt before each test, so banners from one test never appear in another.
     */
    private MainActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Depth-first search that collects every view of the given class, including the root itself,
     * parent before children.
     */
    private <T extends View> List<T> find(Class<T> type, View view) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(type, ((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void zuckAdvShowsOneTopBannerAndTogglesIt() {
        // Hiding before any banner exists must not create one.
        Util.ShowZuckAdv(false);
        assertTrue(find(FluctView.class, game.getWindow().getDecorView()).isEmpty());

        Util.ShowZuckAdv(true);
        List<FluctView> banners = find(FluctView.class, game.getWindow().getDecorView());
        assertEquals(1, banners.size());
        FluctView banner = banners.get(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        float density = game.getResources().getDisplayMetrics().density;
        // Sizes are 320x50 dp converted to pixels with the screen density and truncated to int,
        // e.g. density 1.5 gives 480x75.
        assertEquals((int) (320 * density), params.width);
        assertEquals((int) (50 * density), params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);

        Util.ShowZuckAdv(false);
        // Hiding only makes the banner invisible; the view stays in the tree.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        Util.ShowZuckAdv(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Showing again reuses the very same view rather than adding a second one.
        assertSame(banner, find(FluctView.class, game.getWindow().getDecorView()).get(0));
    }

    @Test
    public void nendAdvShowsOneBottomBannerWithTheKeysAndTogglesIt() {
        Util.ShowNendAdv(false);
        // Keys are set before the first show, so the only load uses them.
        NendAdvUtil.InitKey(12345, "key-abc");
        Util.ShowNendAdv(true);
        List<NendAdView> banners = find(NendAdView.class, game.getWindow().getDecorView());
        assertEquals(1, banners.size());
        NendAdView banner = banners.get(0);
        assertEquals("loadAd spotId=12345 apiKey=key-abc", ShadowLog.getLogsForTag("NendAdView").get(0).msg);
        RelativeLayout overlay = (RelativeLayout) banner.getParent();
        // The banner sits in a RelativeLayout overlay whose gravity pins it to the bottom centre.
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, overlay.getGravity());

        Util.ShowNendAdv(false);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        Util.ShowNendAdv(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Still only one load logged, so toggling visibility does not load again.
        assertEquals(1, ShadowLog.getLogsForTag("NendAdView").size());
    }

    @Test
    public void metaDataComesFromTheManifest() {
        assertEquals("YOUR_NEND_API_KEY", Util.GetMetaDataFrom("nendAdv.apiKey"));
        // The app id is decoded with Integer.decode, which accepts decimal or hex.
        assertEquals(Integer.valueOf(0), Integer.decode(Util.GetMetaDataFrom("nendAdv.appid")));
        // A key absent from the manifest gives null rather than an exception.
        assertNull(Util.GetMetaDataFrom("nendAdv.unknown"));
    }
}
