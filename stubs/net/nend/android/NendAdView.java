// Stand-in for the nend ad SDK's banner view: an empty view where the ad would show; loadAd logs
// the spot and key it would ask the ad server with.
package net.nend.android;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class NendAdView extends View {
    private final int spotId;
    private final String apiKey;

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void loadAd() {
        Log.i("NendAdView", "loadAd spotId=" + spotId + " apiKey=" + apiKey);
    }
}
