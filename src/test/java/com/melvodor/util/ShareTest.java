/*
 * Checks the share paths under Robolectric. The Util calls must start a send intent, or a chooser
 * wrapping one, through the game activity, and attach the image only when its file exists. The two
 * share screens must fill their views from the intent they are started with, then close on send or
 * cancel. The Lobi composer posts the text as edited, and it closes only once the queued answer
 * runs on the main looper.
 */
package com.melvodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;


import java.io.File;

import jp.co.calralio.KochiNeko.MainActivity;
import jp.co.calralio.KochiNeko.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Activity game;
    private File image;
    /**
     * A path whose file is never created, to exercise the missing-image cases.
     */
    private String missing;

    @Before
    public void startGame() throws Exception {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        image = MainActivityTest.writeJpeg(new File(game.getFilesDir(), "shot.jpg"), 40, 20);
        missing = new File(game.getFilesDir(), "none.jpg").getPath();
    }

    private Intent sendIntent(String title, String text, File picture) {
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TITLE, title).putExtra(Intent.EXTRA_TEXT, text);
        // With no picture, no stream extra is added at all.
        return picture == null ? intent : intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
    }

    @Test
    public void showShareDialogSendsTitleTextAndAnExistingImage() {
        Util.ShowShareDialog("Title", "Score 10", image.getPath());
        // Pops the send intent Util started.
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Title", sent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Score 10", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        Util.ShowShareDialog("Title", "Score 10", missing);
        // When the file is missing, the stream extra is left out rather than pointing at nothing.
        assertFalse(shadowOf(game).getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void showActionSheetOffersAChooserOverSend() {
        Util.ShowActionSheet("Share with", "Subject", "Score 10", image.getPath(), "http://example.com/");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Subject", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link is appended to the text after a newline.
        assertEquals("Score 10\nhttp://example.com/", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        Util.ShowActionSheet("Share with", "Subject", "Score 10", missing, "http://example.com/");
        Intent textOnly = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(textOnly.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareDialogShowsTheIntentAndBothButtonsCloseIt() {
        // The dialog fills its title, text and image from the intent's extras.
        ShareDialogActivity dialog = Robolectric.buildActivity(ShareDialogActivity.class, sendIntent("Title", "Score 10", image)).setup().get();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.android_share_dialog_title)).getText().toString());
        LinedEditText text = dialog.findViewById(R.id.android_share_dialog_text);
        assertEquals("Score 10", text.getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.android_share_dialog_image)).getDrawable());
        dialog.findViewById(R.id.android_share_dialog_button_send).performClick();
        assertTrue(dialog.isFinishing());

        ShareDialogActivity empty = Robolectric.buildActivity(ShareDialogActivity.class, new Intent(Intent.ACTION_SEND)).setup().get();
        // With no title extra, the screen falls back to its default title string.
        assertEquals(empty.getString(R.string.android_composer_title),
                ((TextView) empty.findViewById(R.id.android_share_dialog_title)).getText().toString());
        // With no stream extra, no image is shown.
        assertNull(((ImageView) empty.findViewById(R.id.android_share_dialog_image)).getDrawable());
        empty.findViewById(R.id.android_share_dialog_button_cancel).performClick();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void lobiComposerPostsTheEditedTextAndImageThenClosesOnTheAnswer() {
        ShareLobiActivity composer = Robolectric.buildActivity(ShareLobiActivity.class, sendIntent(null, "Score 10", image)).setup().get();
        // The ids are looked up by name here, the same way the screen itself finds them.
        LinedEditText text = composer.findViewById(Util.getResourcesByString(composer, "android_composer_share_text", "id"));
        assertEquals("Score 10", text.getText().toString());
        assertNotNull(((ImageView) composer.findViewById(R.id.android_composer_share_image)).getDrawable());

        text.setText("Score 12!");
        composer.findViewById(Util.getResourcesByString(composer, "android_composer_button_send", "id")).performClick();
        // The edited text, not the one from the intent, is what gets posted, together with the
        // image path.
        assertEquals("post to r5ce: Score 12! image=" + image.getPath(), ShadowLog.getLogsForTag("Nakamap").get(0).msg);
        // Not closed yet; the close waits for the answer queued on the main looper.
        assertFalse(composer.isFinishing());
        // Runs the queued tasks, delivering the answer that closes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(composer.isFinishing());
    }

    @Test
    public void lobiComposerCancelClosesWithoutPosting() {
        ShareLobiActivity composer = Robolectric.buildActivity(ShareLobiActivity.class, sendIntent(null, "Score 10", null)).setup().get();
        composer.findViewById(Util.getResourcesByString(composer, "android_composer_button_cancel", "id")).performClick();
        assertTrue(composer.isFinishing());
        // Cancel closes the screen and posts nothing.
        assertTrue(ShadowLog.getLogsForTag("Nakamap").isEmpty());
    }
}
