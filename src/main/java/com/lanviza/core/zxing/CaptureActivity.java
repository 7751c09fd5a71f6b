/*
 * Runs a camera scan screen that also decodes barcodes from a picked gallery image and routes each
 * result. The camera opens from onResume once the preview surface exists, either directly or via
 * surfaceCreated, and onPause tears the decode handler and camera down again. Album images come
 * back in onActivityResult, are loaded downscaled and rotated by loadScaledBitmap, and are decoded
 * on a background DecodeTask. Both paths end in handleDecodeResult, which opens a web page for
 * URL-shaped text, shows the text otherwise, and alerts on failure. Beep and vibration feedback
 * follow every result.
 */
package com.lanviza.core.zxing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.core.zxing.camera.CameraManager;
import com.lanviza.core.zxing.decoding.BitmapLuminanceSource;
import com.lanviza.core.zxing.decoding.CaptureActivityHandler;
import com.lanviza.core.zxing.decoding.DecodeFormatManager;
import com.lanviza.core.zxing.decoding.InactivityTimer;
import com.lanviza.core.zxing.view.ViewfinderView;
import com.lanviza.lib.tools.AlertUtil;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.lib.tools.listeners.StrongAlertListener;
import com.lanviza.view.usercenter.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback
{
	/**
	 * Tracks whether the torch is lit so the flashlight button can toggle; onPause resets it
	 * because the camera is closed there.
	 */
	private boolean flashOn = false;

	private boolean vibrateOnScan;//是否在扫描完成后震动

	protected InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private ImageView flashlightView;
	private static final float BEEP_VOLUME = 0.10f;
	private TextView statusText = null;
	private String lastText = "";
	/**
	 * Used only for the message that re-runs prepareCapture; the camera decoding runs on
	 * decodeHandler instead.
	 */
	protected Handler handler = null;

	private ViewfinderView viewfinderView;

	/**
	 * Built in openCamera only while null and nulled in onPause, so it exists only while the
	 * camera is open.
	 */
	protected CaptureActivityHandler decodeHandler;

	private SurfaceView previewView;
	private SurfaceHolder surfaceHolder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; prepareCapture uses it to open the camera
	 * at once or wait for the surface callback.
	 */
	private boolean surfaceReady;
	/**
	 * Reset to null on every resume, so the decode handler always gets null formats and character
	 * set from this class.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
		initCaptureComponents();
	}

	private void initViews()
	{
		setPageLayoutWithTitle(R.layout.scan);
		setTitleText("扫一扫");
		setTitleButtonsVisible(true, true);
		setTitleRightButtonBackground(R.drawable.from_album_white);
		showContent();
		handler = new CaptureHandler(this);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = previewView.getHolder();
		flashlightView = (ImageView) findViewById(R.id.iv_flashlight);
		flashlightView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Reads the current parameters each time and writes back only the changed flash
				// mode, so other camera settings are kept.
				Camera camera = CameraManager.get().getCamera();
				cameraParameters = camera.getParameters();
				if (!flashOn)
				{
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(cameraParameters);
					flashOn = true;
					flashlightView.setImageResource(R.drawable.st_lightselect);
				}
				else
				{
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(cameraParameters);
					flashOn = false;
					flashlightView.setImageResource(R.drawable.st_lightnormal);
				}
			}
		});
	}

	private void initCaptureComponents()
	{
		// Must run before any CameraManager.get() call, which the flashlight button, openCamera
		// and onPause all make.
		CameraManager.init(this);
		surfaceReady = false;

		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	public void onTitleRightClick(View v)
	{
		super.onTitleRightClick(v);
		openImagePicker();
	}

	@Override
	protected void onResume()
	{
		// Runs before super.onResume so the camera, beep and vibration settings are ready each
		// time the screen returns.
		prepareCapture();
		super.onResume();
	}

	private void prepareCapture()
	{
		// Set back to true on every resume, so vibration is on for each scan session.
		vibrateOnScan = true;
		// If the surface survived (for example after a dialog) it is already valid and no
		// surfaceCreated callback will come, so the camera is opened here.
		if (surfaceReady)
		{
			openCamera(surfaceHolder);
		}
		else
		{
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn off the beep for this session; vibration still
		// follows its own flag.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
		{
			playBeep = false;
		}

		initBeepSound();
	}

	/**
	 * 初始化声音
	 */
	private void initBeepSound()
	{
		// Only builds the player once; later resumes reuse the prepared player while it is not
		// null.
		if (playBeep && mediaPlayer == null)
		{
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// Rewinds after each play so the next start() plays the beep from the
					// beginning.
					mp.seekTo(0);
				}
			});

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try
			{
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			}
			catch (IOException e)
			{
				// On a load failure the player is dropped, and playBeepAndVibrate then skips the
				// sound because it checks for null.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * An error from opening the camera hides the flashlight and is shown to the user; decodeHandler
	 * is left as it was. onPause nulls the handler, so each resume builds a fresh one.
	 */
	private void openCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			CameraManager.get().openDriver(surfaceHolder);
			flashlightView.setVisibility(View.VISIBLE);

			if (decodeHandler == null)
			{
				decodeHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
			}
		} catch (Exception e)
		{
			flashlightView.setVisibility(View.GONE);
			AlertUtil.getInstance().showWeekAlert(this, AlertUtil.ERROR_ALERT, "无法打开摄像头");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Guards against opening the camera twice when the surface is created while it is already
		// marked ready.
		if (!surfaceReady)
		{
			surfaceReady = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Cleared so the next resume registers the callback again instead of opening on a dead
		// surface.
		surfaceReady = false;
		CameraManager.get().stopPreview();
	}

	public ViewfinderView getViewfinderView()
	{
		return viewfinderView;
	}

	/**
	 * Returns the decode handler rather than the message handler, so callers get null before the
	 * camera opens or after onPause.
	 */
	public Handler getHandler()
	{
		return decodeHandler;
	}

	Camera.Parameters cameraParameters;

	private class CaptureHandler extends Handler
	{

		private Context context = null;

		public CaptureHandler(Context context)
		{
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
				// Message what 6 prepares the capture again; other values are ignored.
				case 6:
					prepareCapture();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void drawViewfinder()
	{
		viewfinderView.drawViewfinder();
	}

	public void handleDecodeResult(Result rawResult)
	{
		if (rawResult != null)
		{
			Bundle bundle = new Bundle();
			String content = rawResult.toString();
			bundle.putString("CONTENT", content);
			
			String regexString = "^(http|https|ftp)://([\\w-]+\\.)+[\\w-]+(:(\\d){2,5})?(/[\\w./:?!$#%&=-]*)?$";
			Pattern pattern = Pattern.compile(regexString);
			Matcher matcher = pattern.matcher(content);
			if (!matcher.matches())
			{
				Intent openSuccessfulIntent = new Intent(this, CaptureSuccessActivity.class);
				openSuccessfulIntent.putExtras(bundle);
				startActivity(openSuccessfulIntent);
			}
			else
			{
				Intent intent = new Intent(this, WebViewActivity.class);
				bundle.putString("url", content);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
		else
		{
			// A null result comes from a failed album decode; pressing the right button restarts
			// camera decoding if it is running.
			AlertUtil.getInstance().showStrongAlert(this, "提示",
					getResources().getString(R.string.scan_faild), "",
					"知道了", new StrongAlertListener()
					{

						@Override
						public void onRightBtnClick()
						{
							if (decodeHandler != null)
							{
								decodeHandler.restartPreviewAndDecode();
							}
						}

						@Override
						public void onLeftBtnClick()
						{

						}
					}, true);
		}
		// Runs for failures too, so the user hears and feels feedback even when no code was found.
		playBeepAndVibrate();
		inactivityTimer.onActivity();
	}

	/**
	 * 扫描完成，处理反馈信息
	 */
	protected void playBeepAndVibrate()
	{
		if (playBeep && mediaPlayer != null)
		{
			mediaPlayer.start();
		}
		if (vibrateOnScan)
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled pickers return another result code and are only passed on to the superclass.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			// Request code 1 is the one openImagePicker uses.
			case 1:
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Asks the content provider for the file path column; when no cursor comes back
				// the URI path itself is used as the file path.
				final Cursor cursor = getContentResolver().query(originalUri,proj, null, null, null);
				String path;
				if (cursor != null)
				{
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(proj[0]);
					path = cursor.getString(columnIndex);
					cursor.close();
				}
				else
				{
					path = originalUri.getPath();
				}
				
				if (TextUtils.isEmpty(path))
				{
					AlertUtil.getInstance().showStrongAlert(this, "提示",
							getResources().getString(R.string.scan_faild), "",
							"知道了", new StrongAlertListener()
							{

								@Override
								public void onRightBtnClick()
								{
									if (decodeHandler != null)
									{
										decodeHandler.restartPreviewAndDecode();
									}
								}

								@Override
								public void onLeftBtnClick()
								{

								}
							}, true);
					break;
				}
				
				// Decoding runs off the main thread; the result is delivered back through
				// handleDecodeResult on the main thread.
				new DecodeTask().execute(path);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Result decodeBitmap(Bitmap bitmap)
	{
		Result ret=null;
		try
		{
			MultiFormatReader reader = new MultiFormatReader();
			Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
			// This local shadows the field and starts null, so the one-dimensional, QR and Data
			// Matrix formats are always used for album images.
			Vector<BarcodeFormat> decodeFormats = null;
			if (decodeFormats == null || decodeFormats.isEmpty())
			{
				decodeFormats = new Vector<BarcodeFormat>();
				decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
				decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
				decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
			}
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
			reader.setHints(hints);
			ret = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new BitmapLuminanceSource(bitmap))));
		}
		catch (NotFoundException e)
		{
			// A picture without a readable code yields null, which handleDecodeResult shows as a
			// scan failure.
			e.printStackTrace();
			MyLog.printlnException(e);
		}
		return ret;
	}

	class DecodeTask extends AsyncTask<String, Void, Result> {
		@Override
		protected Result doInBackground(String... params)
		{
			// Runs on the worker thread, so file reading, scaling and decoding stay off the main
			// thread.
			return decodeImage(params);
		}

		@Override
		protected void onPostExecute(Result result)
		{
			// Runs on the main thread, where starting activities and showing alerts is allowed.
			onResult(result);
		}

		protected Result decodeImage(String... params)
		{
			String path = params[0];
			Bitmap raw = loadScaledBitmap(path);
			// A file that BitmapFactory cannot read skips decoding and reports null, the same as a
			// failed decode.
			return raw == null ? null : decodeBitmap(raw);
		}

		/**
		 * 获取解析结果后，要做的后续动作.
		 */
		protected void onResult(Result result)
		{

			super.onPostExecute(result);
			handleDecodeResult(result);
		}

	}

	private Bitmap loadScaledBitmap(String path)
	{
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// First pass reads only the image dimensions into bmOptions without allocating pixels.
		bmOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, bmOptions);
		// Width target 240 and height target 360 keep the bitmap small enough to decode quickly.
		bmOptions.inSampleSize = calculateInSampleSize(bmOptions, 240, 360);
		bmOptions.inJustDecodeBounds = false;

		Bitmap raw;
		Bitmap tmp = BitmapFactory.decodeFile(path, bmOptions);
		if (tmp != null)
		{
			// Photos taken rotated are turned upright before decoding so the barcode lies in its
			// stored orientation.
			int orientation = readExifRotation(path);
			raw = rotateBitmap(tmp, orientation);

			ByteArrayOutputStream bos = null;
			try
			{
				bos = new ByteArrayOutputStream();
				raw.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			} finally
			{
				if (bos != null)
				{
					try
					{
						bos.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			raw = null;
		}

		return raw;
	}

	private int calculateInSampleSize(BitmapFactory.Options options, int width,int height)
	{
		// Raw height and width of image
		final int rawHeight = options.outHeight;
		final int rawWidth = options.outWidth;
		int inSampleSize = 1;

		// Images within 240 by 360 keep a sample size of 1; for a 1000 by 500 image, the height
		// ratio rounds 500/360 to 1 and the width ratio rounds 1000/240 to 4, so 4 is used.
		if (rawHeight > height || rawWidth > width)
		{
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) rawHeight
					/ (float) height);
			final int widthRatio = Math.round((float) rawWidth / (float) width);

			// Choose the largest ratio as inSampleSize value, so that both
			// dimensions of the final image fit into the requested size.
			inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	private int readExifRotation(String path)
	{
		// Any orientation tag other than the three rotations, including flips and normal, and any
		// EXIF read error all give 0.
		int orientation = 0;
		try
		{
			ExifInterface exif = new ExifInterface(path);
			// We only recognize a subset of orientation tag values
			switch (exif
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL))
			{

			case ExifInterface.ORIENTATION_ROTATE_90:
				orientation = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				orientation = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				orientation = 270;
				break;

			default:
				break;
			}

		} catch (IOException e)
		{
			// We'll return default 0
			e.printStackTrace();
		}

		return orientation;
	}

	private Bitmap rotateBitmap(Bitmap bitmap, int degrees)
	{
		// With degrees 0 the identity matrix is applied, producing an unrotated copy.
		if (bitmap == null)
		{
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		android.graphics.Matrix mtx = new android.graphics.Matrix();
		mtx.postRotate(degrees);

		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	private void openImagePicker()
	{
		Intent openAlbumIntent = new Intent();
		openAlbumIntent.setType("image/*");
		openAlbumIntent.setAction(Intent.ACTION_PICK);
		// Request code 1 is matched in onActivityResult to handle the chosen image.
		startActivityForResult(openAlbumIntent, 1);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try {
			if (decodeHandler != null)
			{
				// Stops decoding before the camera is closed so no preview frames reach a closed
				// driver.
				decodeHandler.quitSynchronously();
				decodeHandler = null;
			}

			CameraManager.get().closeDriver();
			// Closing the camera turns the torch off.
			flashOn = false;
			flashlightView.setImageResource(R.drawable.st_lightnormal);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Release happens only here, so the player built once in initBeepSound is reused across
		// every pause and resume.
		inactivityTimer.shutdown();
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
