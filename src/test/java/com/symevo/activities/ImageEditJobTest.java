/*
 * Tests the photo editor screen, opened with a pickType extra of camera or gallery. On the camera
 * path, the test writes a JPEG through the content Uri the screen puts on the capture intent. On
 * the gallery path, it runs the image picker library's activity and feeds its result back. Either
 * way the photo becomes the first entry of the DrawView history. The first test picks a tool,
 * draws, undoes and redoes, changes paint attributes, then describes and saves and checks the
 * returned file. The second checks gallery loading, EXIF rotation and the cancel paths.
 * GraphicsMode NATIVE gives real bitmap encoding, decoding and drawing, which the size checks rely
 * on.
 */
package com.symevo.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.byox.drawview.enums.DrawingTool;
import com.byox.drawview.views.DrawView;
import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.symevo.AppTestBase;
import com.symevo.net.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Capture or pick a photo, annotate it and hand it back (ImageEditActivity). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditJobTest extends AppTestBase {

    private ImageEditActivity open(String pickType) {
        // The screen reads pickType at start to decide whether to launch the camera or the gallery
        // picker.
        return Robolectric.buildActivity(ImageEditActivity.class,
                new Intent(app, ImageEditActivity.class).putExtra("pickType", pickType)).setup().get();
    }

    /** FileProvider keeps its roots in a static cache, but each Robolectric test has its own files dir. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // get(null) below reads the static field, and clearing it makes FileProvider build its
        // roots again for this test's files dir.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void writePhoto(OutputStream out) throws IOException {
        // A 120x80 solid blue bitmap gives known sizes for the width checks after loading,
        // rotation and saving.
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // try-with-resources on the passed stream closes it even if compress throws, so callers
        // hand in a freshly opened stream and never close it themselves.
        try (out) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void touch(View v, int action, float x, float y) {
        // Down and event times are zero and no meta state is set; the event goes straight to the
        // view's touch handling.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static AlertDialog dialog(ImageEditActivity a, String tag) {
        shadowOf(getMainLooper()).idle();
        // Idling first lets the dialog fragment commit. The fragment is found by tag and its
        // dialog cast to the appcompat AlertDialog.
        return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void capturedPhotoIsAnnotatedAndSaved() throws IOException {
        ImageEditActivity a = open("camera");
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the camera app writes through the content Uri it is given
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera must get a content Uri, which is why the FileProvider roots are reset before
        // each test.
        assertEquals("content", output.getScheme());
        writePhoto(app.getContentResolver().openOutputStream(output));
        // The result has no data, so the screen must read the photo back from the Uri it handed
        // out.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // 600 ms of idling lets the photo load and the progress bar hide.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        DrawView draw = a.mDrawView;
        // The photo is history entry 0 at its full 120 width.
        assertEquals(1, draw.mDrawMoveHistory.size());
        assertEquals(120, draw.mDrawMoveHistory.get(0).mBackgroundImage.getWidth());
        assertEquals(View.GONE, a.pbBar.getVisibility());

        // choose the circle tool
        shadowOf(a).clickMenuItem(R.id.action_draw_tool);
        // The tools dialog is found by its fragment tag.
        AlertDialog tools = dialog(a, "מבחר");
        // Position 4 of the tools list is the circle tool, as the next assertion checks.
        tools.getListView().performItemClick(null, 4, 4);
        assertEquals(DrawingTool.CIRCLE, draw.mDrawingTool);

        // draw; undo and redo follow the history
        touch(draw, MotionEvent.ACTION_DOWN, 50, 50);
        touch(draw, MotionEvent.ACTION_MOVE, 70, 60);
        touch(draw, MotionEvent.ACTION_UP, 70, 60);
        // A down, move and up stroke adds one history entry after the photo, enabling undo and
        // leaving redo off.
        assertEquals(2, draw.mDrawMoveHistory.size());
        assertTrue(a.undoItem.isEnabled());
        assertFalse(a.redoItem.isEnabled());
        shadowOf(a).clickMenuItem(R.id.action_undo);
        // Undo moves the history index back to 0, the photo alone, and enables redo. Redo returns
        // to index 1, the last entry, and disables redo again.
        assertEquals(0, draw.mDrawMoveHistoryIndex);
        assertTrue(a.redoItem.isEnabled());
        shadowOf(a).clickMenuItem(R.id.action_redo);
        assertEquals(1, draw.mDrawMoveHistoryIndex);
        assertFalse(a.redoItem.isEnabled());

        // attributes: the font label shows the paint's size; anti-alias and dither can be turned off
        shadowOf(a).clickMenuItem(R.id.action_draw_attrs);
        AlertDialog attrs = dialog(a, "לצייר");
        // The label is the font_size string formatted with the paint's font size cast to int.
        assertEquals(app.getString(R.string.font_size, (int) draw.mFontSize),
                ((TextView) attrs.findViewById(R.id.tv_font_size)).getText().toString());
        ((CheckBox) attrs.findViewById(R.id.chb_anti_alias)).performClick();
        ((CheckBox) attrs.findViewById(R.id.chb_dither)).performClick();
        // a lower opacity stays when a colour bar moves after it
        ((SeekBar) attrs.findViewById(R.id.acsb_opacity)).setProgress(100);
        ((SeekBar) attrs.findViewById(R.id.acsb_red)).setProgress(200);
        // Confirming applies the dialog to the current paint: the two unticked boxes turn
        // anti-alias and dither off, alpha keeps 100 though the red bar moved after it, and red
        // becomes 200.
        attrs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(draw.getCurrentPaintParams().isAntiAlias());
        assertFalse(draw.getCurrentPaintParams().isDither());
        assertEquals(100, draw.getCurrentPaintParams().getAlpha());
        assertEquals(200, Color.red(draw.getCurrentPaintParams().getColor()));

        // describe, then save
        a.btSave.performClick();
        // The save button opens the description dialog, which is the latest one shown.
        AlertDialog describe = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) describe.findViewById(R.id.edt_comment)).setText("סדק בקיר");
        describe.findViewById(R.id.buttonSubmit).performClick();
        // The save menu item writes the image and finishes with the description and the file path
        // as result extras.
        shadowOf(a).clickMenuItem(R.id.action_draw_save);
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("סדק בקיר", result.getStringExtra("imageDescription"));
        File saved = new File(result.getStringExtra("imageFile"));
        // The saved file must have a .jpg name and decode as a real image.
        assertTrue(saved.getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(saved)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // cropped to the photo (120x80) together with the circle drawn beside it
            assertTrue(image.getWidth() > 120 && image.getHeight() > 80);
        }
    }

    /** Opens the gallery screen and picks the file in the picker, as the user does. */
    private ImageEditActivity pick(File chosen) {
        ImageEditActivity a = open("gallery");
        // The gallery request goes to the picker library's activity, which is then built from that
        // same Intent.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        // The picker's own system request is answered with a file Uri of the chosen file.
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        assertTrue(picker.isFinishing());
        // The picker must have finished before its result code and data are read, and these are
        // passed back to the editor by hand.
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling gives the editor time to decode and show the picked photo.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        return a;
    }

    @Test
    public void galleryPhotoLoadsAndNothingPickedEndsTheScreen() throws IOException {
        File chosen = new File(app.getCacheDir(), "chosen.jpg");
        writePhoto(new FileOutputStream(chosen));
        ImageEditActivity a = pick(chosen);
        // A picked photo loads the same way as a captured one: one history entry, 120 wide.
        assertEquals(1, a.mDrawView.mDrawMoveHistory.size());
        assertEquals(120, a.mDrawView.mDrawMoveHistory.get(0).mBackgroundImage.getWidth());
        // reading an upright photo's orientation adds no media entry
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        // a photo taken turned is shown upright
        File turned = new File(app.getCacheDir(), "turned.jpg");
        writePhoto(new FileOutputStream(turned));
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // With the EXIF orientation set to a 90 degree turn, the 120x80 photo is shown rotated, so
        // its background is 80 wide.
        assertEquals(80, pick(turned).mDrawView.mDrawMoveHistory.get(0).mBackgroundImage.getWidth());

        // a file that is no image ends the screen as nothing picked
        File text = new File(app.getCacheDir(), "notes.jpg");
        // The file has a .jpg name but holds text, so it fails to decode and the screen finishes
        // with RESULT_CANCELED.
        Files.write(text.toPath(), "not an image".getBytes());
        ImageEditActivity noImage = pick(text);
        assertTrue(noImage.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noImage).getResultCode());

        ImageEditActivity cancelled = open("gallery");
        // Cancelling the gallery request ends the screen with RESULT_CANCELED.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        ImageEditActivity noPhoto = open("camera");
        // Cancelling the camera shows the picture-not-taken toast and ends the screen.
        shadowOf(noPhoto).receiveResult(shadowOf(noPhoto).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("Picture not taken!", toast());
        assertTrue(noPhoto.isFinishing());
    }
}
