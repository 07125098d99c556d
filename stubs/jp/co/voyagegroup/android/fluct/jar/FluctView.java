// Stand-in for the Fluct ad SDK's banner view: an empty view where the ad would show.
package jp.co.voyagegroup.android.fluct.jar;

import android.content.Context;
import android.view.View;

public class FluctView extends View {
    public FluctView(Context context) {
        super(context);
    }
}
