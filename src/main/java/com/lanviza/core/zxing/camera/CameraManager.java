/*
 * A single instance, created by init and fetched by get, owns the camera. Calls go in order:
 * openDriver attaches the preview surface, startPreview runs it, then requestPreviewFrame and
 * requestAutoFocus each hand one result to a Handler; stopPreview drops pending handlers and
 * closeDriver releases the device. Both request methods do nothing unless a preview is running,
 * and each callback sends at most one message per request.
 */
package com.lanviza.core.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds the one camera of the scan screen: opens it on the preview surface, starts and stops the
 * preview, and hands single preview frames and autofocus results to a Handler.
 */
public final class CameraManager
{
	/**
	 * Null until init runs, so get returns null before that.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean previewing;

	/**
	 * Each handler is set by a request and cleared once its message goes out or the preview stops.
	 */
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/**
	 * Sends the frame (arg1 width, arg2 height, obj the NV21 bytes) once, then forgets the handler.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
	{
		@Override
		public void onPreviewFrame(byte[] data, Camera camera)
		{
			if (previewHandler != null)
			{
				previewHandler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data)
						.sendToTarget();
				// Clearing it drops any further frame until the next request.
				previewHandler = null;
			}
		}
	};

	/**
	 * Reports the focus result (obj Boolean) after a short pause, so the handler can focus again.
	 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
	{
		@Override
		public void onAutoFocus(boolean success, Camera camera)
		{
			if (autoFocusHandler != null)
			{
				autoFocusHandler.sendMessageDelayed(
						autoFocusHandler.obtainMessage(autoFocusMessage, success), 1500L);
				autoFocusHandler = null;
			}
		}
	};

	private CameraManager(Context context)
	{
		this.context = context;
	}

	public static void init(Context context)
	{
		// Keeps the application context rather than the caller's, so no activity is held; a second
		// init replaces the instance.
		cameraManager = new CameraManager(context.getApplicationContext());
	}

	public static CameraManager get()
	{
		return cameraManager;
	}

	public Camera getCamera()
	{
		return camera;
	}

	public void openDriver(SurfaceHolder holder) throws IOException
	{
		// A repeat call keeps the open camera and only reattaches the surface.
		if (camera == null)
		{
			// Camera.open() returns null on a device without a back-facing camera.
			camera = Camera.open();
			if (camera == null)
			{
				throw new IOException("No camera");
			}
			// 竖屏时预览旋转 90 度；解码用的帧数据不受影响
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				camera.setDisplayOrientation(90);
			}
			// Read once at open; for 1280x720 every frame message carries arg1 1280 and arg2 720,
			// even in portrait.
			previewSize = camera.getParameters().getPreviewSize();
		}
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver()
	{
		if (camera != null)
		{
			camera.release();
			camera = null;
			// Reset so startPreview works again after the next openDriver.
			previewing = false;
		}
	}

	public void startPreview()
	{
		if (camera != null && !previewing)
		{
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview()
	{
		if (camera != null && previewing)
		{
			camera.setPreviewCallback(null);
			camera.stopPreview();
			// Without clearing these, a callback arriving after the stop could still post a
			// message.
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * Asks for the next preview frame; it arrives at handler as message what.
	 */
	public void requestPreviewFrame(Handler handler, int what)
	{
		if (camera != null && previewing)
		{
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int what)
	{
		if (camera != null && previewing)
		{
			autoFocusHandler = handler;
			autoFocusMessage = what;
			camera.autoFocus(autoFocusCallback);
		}
	}
}
