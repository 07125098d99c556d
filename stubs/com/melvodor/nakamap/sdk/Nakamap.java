// Stand-in for the Nakamap (Lobi) chat SDK: it logs the post that would go to the chat service and
// answers on the main thread with a success code and what was posted.
package com.melvodor.nakamap.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Nakamap {
    private static final int SUCCESS = 200;

    public interface NakamapApiCallback {
        void onResult(int code, JSONObject response);
    }

    public static void postChatWithGroupExternalID(String groupExId, String message, File image,
            final NakamapApiCallback callback) {
        Log.i("Nakamap", "post to " + groupExId + ": " + message + " image=" + image);
        final JSONObject response = new JSONObject();
        try {
            response.put("group", groupExId);
            response.put("message", message);
            response.put("image", image == null ? JSONObject.NULL : image.getName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onResult(SUCCESS, response);
            }
        });
    }
}
