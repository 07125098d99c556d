/*
 * Share screen that shows the title, text and image from its starting intent and closes when
 * either button is pressed. It reads the same EXTRA_TITLE, EXTRA_TEXT and EXTRA_STREAM extras that
 * Util.ShowShareDialog sets. Layout and view IDs are resolved by name at run time, so the app's
 * resources must define every name used here.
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
import android.widget.TextView;

public class ShareDialogActivity extends Activity {

    public final String TAG = "ShareDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getResourcesByString returns 0 for a name it cannot find, so a missing layout or view
        // name shows up as a failure here or as a null view below.
        setContentView(Util.getResourcesByString(this, "share_dialog_layout", "layout"));
        
        final TextView titleText = findViewById(Util.getResourcesByString(this, "android_share_dialog_title", "id"));
        final Button sendButton = findViewById(Util.getResourcesByString(this, "android_share_dialog_button_send", "id"));
        final Button cancelButton = findViewById(Util.getResourcesByString(this, "android_share_dialog_button_cancel", "id"));
        // The view with this ID must be a LinedEditText, or assigning it throws.
        final LinedEditText editText = findViewById(Util.getResourcesByString(this, "android_share_dialog_text", "id"));
        final ImageView imageView = findViewById(Util.getResourcesByString(this, "android_share_dialog_image", "id"));
        
        Intent receivedIntent = getIntent();
        // Each extra is optional; when one is absent, its view keeps what the layout defines.
        String shareTitle = receivedIntent.getStringExtra(Intent.EXTRA_TITLE);
        final String shareText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
        // getParcelableExtra takes its type from the assignment, so the stream extra must be a
        // Uri.
        final Uri shareUri = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        
        if( shareTitle != null )
        	titleText.setText(shareTitle);
        if ( shareText != null )
        	editText.setText(shareText);
        if ( shareUri != null )
        	imageView.setImageURI(shareUri);
        
        Log.v(TAG, "title " + shareTitle + " msg: " + shareText + " - uri: " + shareUri);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "Button Send Clicked");
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "Button Cancel Clicked");

                finish();
            }
        });
    }
}
