/*
 * Runs the scan loop as a small state machine driven by four message codes. The constructor builds
 * one MultiFormatReader from the format and charset hints and starts a decode thread whose Handler
 * answers only DECODE. It then requests the first frame, and each frame comes back to this handler
 * as DECODE_SUCCEEDED or DECODE_FAILED. The state field decides whether a failed frame or a
 * finished autofocus asks the camera for more. quitSynchronously must be the last call: it sets
 * DONE, stops the camera, ends the decode thread and clears that thread's leftover messages.
 */
package com.lanviza.core.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanviza.core.zxing.CaptureActivity;
import com.lanviza.core.zxing.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Live decoding for CaptureActivity, on the main thread. Preview frames go to a decode thread
 * with its own Looper; its answer comes back here. A frame without a code asks for the next
 * frame; a decoded one goes to the activity and stops the loop until restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler
{
	/**
	 * DECODE is the only code sent to the decode thread; the other three arrive on this handler,
	 * and the camera answers frame and focus requests with the code it was given.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private static final int AUTO_FOCUS = 4;

	/**
	 * SUCCESS means idle until restartPreviewAndDecode, PREVIEW means the frame and focus loops
	 * are running, and DONE means shut down; only PREVIEW lets DECODE_FAILED and AUTO_FOCUS ask
	 * for more.
	 */
	private enum State
	{
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet)
	{
		this.activity = activity;
		// A null or empty list falls back to every family DecodeFormatManager defines. The family
		// lists are copied into a new Vector, so the shared constants are never changed.
		if (decodeFormats == null || decodeFormats.isEmpty())
		{
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null)
		{
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// One reader for the whole session, captured only by the decode thread's handler, so it is
		// only ever used on that thread.
		final MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);

		decodeThread = new HandlerThread("DecodeThread");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == DECODE)
				{
					decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		// Starting in SUCCESS is what lets the guard in restartPreviewAndDecode pass, so the first
		// frame and focus requests go out.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			activity.handleDecodeResult((Result) msg.obj);
			break;
		case DECODE_FAILED:
			// Asking for the next frame only while PREVIEW ends the loop once a result arrives or
			// quitSynchronously has run.
			if (state == State.PREVIEW)
			{
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			}
			break;
		case AUTO_FOCUS:
			// Each finished focus requests another one, so focusing repeats for as long as the
			// state stays PREVIEW.
			if (state == State.PREVIEW)
			{
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the decode thread: the NV21 frame's luminance plane through zxing.
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height)
	{
		Result result = null;
		// arg1 and arg2 carry the frame's width and height. The crop is the whole frame, so the
		// code may sit anywhere in the picture, and the final false means the image is not
		// mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try
		{
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		}
		catch (NotFoundException e)
		{
			// no code in this frame
		}
		finally
		{
			// Runs on success and on NotFoundException alike, because decodeWithState keeps state
			// between calls and every frame must start fresh.
			reader.reset();
		}
		if (result != null)
		{
			// Both results are posted to this handler's main-thread queue, not to decodeHandler,
			// so handleMessage and the activity never run on the decode thread.
			obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
		}
		else
		{
			sendEmptyMessage(DECODE_FAILED);
		}
	}

	/**
	 * Starts decoding again after a result; does nothing while decoding is already running.
	 */
	public void restartPreviewAndDecode()
	{
		if (state == State.SUCCESS)
		{
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}

	/**
	 * Stops the preview and the decode thread and waits for it; results still queued are dropped.
	 */
	public void quitSynchronously()
	{
		// DONE is set first, so a DECODE_FAILED or AUTO_FOCUS that is handled later cannot restart
		// the camera.
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try
		{
			// Waits for a decode that is still running to finish. If the wait is interrupted,
			// shutdown goes on anyway.
			decodeThread.join();
		}
		catch (InterruptedException e)
		{
			// continue
		}
		// Removes results the decode thread posted before it ended, so handleDecodeResult is not
		// called after shutdown.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
