/*
 * Composer screen that fills in its text and image from the starting intent. On send, it posts the
 * edited text and the image file to one fixed group through Nakamap. The screen stays open until
 * the Nakamap callback arrives, then closes whatever result code it got. Cancel closes at once
 * without posting. Layout and view IDs are resolved by name at run time, as in the other share
 * screen.
 */
package com.melvodor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melvodor.nakamap.sdk.Nakamap;

import java.io.File;

import org.json.JSONObject;

public class ShareLobiActivity extends Activity {

    public final String TAG = "ShareLobiActivity";
    /**
     * Passed as the group external ID for every post from this screen.
     */
    public final String DEFAULT_GROUP_ID = "r5ce";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Util.getResourcesByString(this, "share_lobi_composer", "layout"));
        final Button sendButton = findViewById(Util.getResourcesByString(this, "android_composer_button_send", "id"));
        final Button cancelButton = findViewById(Util.getResourcesByString(this, "android_composer_button_cancel", "id"));
        final LinedEditText editText = findViewById(Util.getResourcesByString(this, "android_composer_share_text", "id"));
        final ImageView imageView = findViewById(Util.getResourcesByString(this, "android_composer_share_image", "id"));
        
        Intent receivedIntent = getIntent();
        final String shareText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
        final Uri shareUri = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);

        if ( shareText != null )
        	editText.setText(shareText);
        if ( shareUri != null )
        	imageView.setImageURI(shareUri);
        
        Log.v(TAG, "msg: " + shareText + " - uri: " + shareUri);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so edits made in the field are what gets posted.
                Log.v(TAG, "Send with: " + editText.getText().toString());

                File f = null;
                if (shareUri != null) {
                    // getPath gives a filesystem path for a file: URI, such as the output of
                    // Util's Uri.fromFile. With no image URI, f stays null.
                    f = new File(shareUri.getPath());
                }
                Nakamap.postChatWithGroupExternalID(DEFAULT_GROUP_ID, editText.getText().toString(), f, new Nakamap.NakamapApiCallback() {
                    public void onResult(int code, JSONObject response) {
                        finish();
                    }
                });
                
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "Cancel");
                finish();
            }
        });
    }
}
