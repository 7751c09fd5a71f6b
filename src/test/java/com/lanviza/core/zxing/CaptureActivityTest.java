/*
 * Robolectric tests of the code-scanning screen: codes reach it either as camera preview frames,
 * built from a QR matrix and fed until the screen starts its next activity, or as PNG files
 * returned through the album pick. A URL opens the web page, other text opens the success page,
 * and a frame or file with no code shows a failure alert, after which scanning continues. The beep
 * player and vibrator shadows show how a scan was signalled, and a shadow Camera whose open throws
 * covers a busy camera.
 */
package com.lanviza.core.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanviza.TestSupport;
import com.lanviza.core.zxing.camera.CameraManager;
import com.lanviza.view.usercenter.WebViewActivity;
import com.teltatec.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * The last MediaPlayer created, caught by the create listener; it stays null when no player is
     * made, as in silent mode.
     */
    private MediaPlayer beep;

    /**
     * MediaInfo(100, 0) gives every source a 100 ms duration and no preparation delay.
     */
    @Before
    public void fakeBeepFile() {
        // Robolectric's MediaPlayer must be told what the beep file holds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Every new player is recorded, so a test can check both that the beep played and that
        // none was made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beep = player);
    }

    @Test
    public void cameraFrameWithUrlOpensWebPage() throws Exception {
        CaptureActivity activity = startWithCamera();
        Intent next = scanFrame(activity, "https://shop.example.com/item?id=7");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://shop.example.com/item?id=7", next.getStringExtra("url"));
        // A scan both starts the beep and vibrates for 200 ms.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageWithTextOpensSuccessPage() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        pick(activity, qrPng("会员卡 8866 www.example.com/card"));
        // The picked image is decoded asynchronously, so the test waits for the next activity
        // instead of checking at once.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("会员卡 8866 www.example.com/card", next.getStringExtra("CONTENT"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageWithoutCodeShowsFailureAndScanningGoesOn() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Silent ringer mode means no beep player is created, while the vibration still happens.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CaptureActivity activity = startWithCamera();
        pick(activity, qrPng(null));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.scan_faild),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(lanviza.common.R.id.message_txt)).getText().toString());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200L, shadowOf(vibrator).getMilliseconds());
        assertNull(beep); // silent: no beep
        // The alert's right button resumes scanning; 8866 is not a URL, so the success page opens.
        TestSupport.clickAlert(lanviza.common.R.id.right_btn);
        Intent next = scanFrame(activity, "8866");
        assertEquals(CaptureSuccessActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedFileThatIsNoPictureShowsFailure() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "8866".getBytes());
        pick(activity, file);
        // Bytes that are not a picture end in the same failure alert as a blank image.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
    }

    /** A camera that another app holds. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Every open fails as if another app held the camera, so the screen shows its toast
            // and hides the flashlight button.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void busyCameraIsShownAndItsFlashlightHidden() {
        CaptureActivity activity = startWithCamera();
        assertEquals("无法打开摄像头", TestSupport.lastToast());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_flashlight).getVisibility());
    }

    /** Picks the file from the album, as the user would through the title's album button. */
    private static void pick(CaptureActivity activity, File file) {
        activity.findViewById(R.id.title_right_btn).performClick();
        // The album button must start an ACTION_PICK intent; the file URI comes back as its
        // result, as a gallery would return it.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A PNG holding a QR code of text, or a blank one when text is null. */
    private static File qrPng(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The UTF-8 hint lets non-Latin text be encoded; the matrix is drawn pixel for pixel
            // onto the 200 by 200 white bitmap, quiet zone included.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    if (code.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // Always the same cache file, so each call overwrites the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private CaptureActivity startWithCamera() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // The fake holder only records callbacks, so surfaceCreated is called by hand to start the
        // camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** Shows the camera a QR code of text until the scan screen opens the next one. */
    private static Intent scanFrame(CaptureActivity activity, String text) throws Exception {
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // Y bytes are 0 for dark modules and 255 for light ones, and the chroma half is a
            // neutral 128; on a 640-wide preview, byte 1281 is pixel (1, 2).
            nv21[i] = i >= size.width * size.height ? (byte) 128
                    : code.get(i % size.width, i / size.width) ? 0 : (byte) 255;
        }
        TestSupport.waitFor(() -> {
            // The frame is delivered again on every round until an activity start is queued, so
            // the test does not depend on which frame the decoder takes.
            shadowOf(camera).invokePreviewCallback(nv21);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        // Taking the intent removes it, so a later scan in the same test waits for a new start.
        return shadowOf(activity).getNextStartedActivity();
    }
}
