/*
 * Robolectric tests of the card scanner screen: each test starts the activity with a camera, then
 * drives it by hand with helpers that let focus be asked for and reported, feed a grey preview
 * frame and read the hint. OCR results are queued through OCRManager.setNextResult before the
 * frames that should yield them. The outcome is read from the hint, the shown picture, the buttons
 * and the result intent, and a shadow YuvImage makes the frame-to-JPEG step work under native
 * graphics.
 */
package com.dalbevia.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanviza.TestSupport;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import cn.sharp.android.ncr.ocr.OCRManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScannerActivityTest.ShadowJpegYuvImage.class)
public class ScannerActivityTest {

    /** Robolectric has no JPEG encoder for camera frames: this one encodes the frame's grey (Y) plane. */
    @Implements(YuvImage.class)
    public static class ShadowJpegYuvImage {
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            // NV21 starts with the Y plane, one byte per pixel row by row, so crop pixel (x, y)
            // sits at (top + y) * width + left + x; with a 640-wide frame, left 10 and top 20, the
            // crop's first pixel is byte 12810, and & 0xff turns the signed byte into 0..255.
            byte[] yuv = image.getYuvData();
            Bitmap grey = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    int v = yuv[(rect.top + y) * image.getWidth() + rect.left + x] & 0xff;
                    grey.setPixel(x, y, Color.rgb(v, v, v));
                }
            }
            // The caller's quality and stream are used as given; chroma bytes are never read, so
            // the picture is grey whatever they hold.
            return grey.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    @Test
    public void cardPasswordIsFoundAndReturned() {
        ScannerActivity activity = start();
        // Only the first 18-digit string is taken as the password and shown in groups of six;
        // "NO.0012" is not taken as a serial, so the serial comes back empty.
        OCRManager.setNextResult("NO.0012", "123456789012345678", "876543210987654321");
        focus(activity);
        shoot(activity);
        assertEquals("123456 789012 345678", text(activity, R.id.scan_hint));
        // the picture shown is the framing cut out of the frame, turned back and halved
        Floating framing = activity.findViewById(R.id.floatingView);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.myImage)).getDrawable()).getBitmap();
        // Width and height swap because the cut-out is rotated; the cast binds before the
        // division, so a framing 601.5 tall gives 601 / 2 = 300 pixels wide.
        assertEquals((int) framing.rectHeight / 2, shown.getWidth());
        assertEquals((int) framing.rectWidth / 2, shown.getHeight());
        activity.findViewById(R.id.affirm_but).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("123456 789012 345678", data.getStringExtra("password"));
        assertEquals("", data.getStringExtra("serialNumber"));
    }

    /** 17 or 19 digits are no password; ten focus rounds without one end in "no result". */
    @Test
    public void noPasswordShowsNoResultAndTheUserTakesAnother() {
        ScannerActivity activity = start();
        // None is exactly 18 digits: 17, 19, and 17 digits plus a letter.
        OCRManager.setNextResult("12345678901234567", "1234567890123456789", "12345678901234567X");
        for (int i = 0; i < 9; i++) {
            focus(activity);
            shoot(activity);
        }
        // The tenth focus, with no shot after it, is when the hint turns to no result.
        focus(activity);
        assertEquals(activity.getString(R.string.no_result), text(activity, R.id.scan_hint));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rephotograph).getVisibility());
        // Queued before the retake, so the round it starts reads this 18-digit string.
        OCRManager.setNextResult("987654321098765432");
        activity.findViewById(R.id.rephotograph).performClick();
        focus(activity);
        shoot(activity);
        assertEquals("987654 321098 765432", text(activity, R.id.scan_hint));
    }

    @Test
    public void flashSwitchesAndBackCloses() {
        ScannerActivity activity = start();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // With no flash modes set on the camera yet, the first tap only shows the failure toast.
        activity.findViewById(R.id.flasher_switch).performClick();
        assertEquals("打开闪光灯失败", ShadowToast.getTextOfLatestToast());
        Camera.Parameters parameters = camera.getParameters();
        // The changed parameters must be written back with setParameters before the activity reads
        // them.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        activity.findViewById(R.id.flasher_switch).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // A second tap turns the torch off, so the switch toggles between the two modes.
        activity.findViewById(R.id.flasher_switch).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        activity.findViewById(R.id.back2LastPage).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serialNumberIsReturnedWithThePassword() {
        ScannerActivity activity = start();
        // A 17-digit string is taken as the serial number beside the 18-digit password.
        OCRManager.setNextResult("12345678901234567", "123456789012345678");
        focus(activity);
        shoot(activity);
        activity.findViewById(R.id.affirm_but).performClick();
        assertEquals("12345678901234567", shadowOf(activity).getResultIntent().getStringExtra("serialNumber"));
    }

    /** A password the user photographs again is not returned when the next round finds none. */
    @Test
    public void rephotographedPasswordIsNotReturned() {
        ScannerActivity activity = start();
        OCRManager.setNextResult("123456789012345678");
        focus(activity);
        shoot(activity);
        activity.findViewById(R.id.rephotograph).performClick();
        for (int i = 0; i < 9; i++) {
            focus(activity);
            shoot(activity);
        }
        focus(activity);
        // Affirm comes right after the tenth focus, with no shot, as in the no-result test.
        activity.findViewById(R.id.affirm_but).performClick();
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("password"));
    }

    /** Granted on first launch: the preview surface is watched, so the camera opens. */
    @Test
    public void cameraOpensOnceThePermissionIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // No permission is granted beforehand, so the activity first asks for it.
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        assertTrue(TestSupport.answerPermissions(activity, true));
        SurfaceView surface = activity.findViewById(R.id.camera_surface);
        // The activity itself is the surface callback, registered after the grant arrives.
        assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().contains(activity));
    }

    /** No camera: the caller gets "cancelled"; no permission yet: it is asked for first. */
    @Test
    public void cameraFeatureAndPermissionAreNeeded() {
        // The camera feature is not set for this first launch, so the scanner finishes at once.
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Without the permission the affirm button is not in the view tree yet.
        assertNull(activity.findViewById(R.id.affirm_but));
        assertTrue(TestSupport.answerPermissions(activity, true));
        // Once granted the layout exists, with affirm hidden at first.
        assertEquals(View.GONE, activity.findViewById(R.id.affirm_but).getVisibility());
    }

    /** The scanner with the camera feature and permission, its preview surface made. */
    private static ScannerActivity start() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Granting beforehand means no permission request is pending when a test starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        SurfaceView surface = activity.findViewById(R.id.camera_surface);
        // The fake holder only records callbacks, so surfaceCreated is called by hand for each one
        // to let the activity open its camera.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return activity;
    }

    /** Waits for the screen to ask for focus, then the camera reports it focused. */
    private static void focus(ScannerActivity activity) {
        // Three seconds of looper time cover the wait before the activity asks for focus; the
        // success report then runs its focus callback, and the 50 ms after it let the work it
        // posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The camera delivers a grey preview frame. */
    private static void shoot(ScannerActivity activity) {
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 takes width * height luma bytes plus half as many chroma bytes; a 640 by 480
        // preview needs 307200 + 153600 = 460800 bytes, all 128 here for a flat grey.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        shadowOf(camera).invokePreviewCallback(nv21);
        // Idling runs whatever the frame handling posted back to the main thread, such as the hint
        // update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
