/*
 * Runs a camera viewfinder that reads a card's serial number and password by OCR and returns them
 * to the caller as result extras. Once the camera permission is granted, startCamera inflates the
 * layout. surfaceCreated then opens and configures the camera and schedules an autofocus. Each
 * successful focus requests one preview frame, which parseBitmap crops to the Floating frame and
 * passes to OCRManager. A found password shows the card image and text with confirm and retake
 * choices, and the tenth successful focus without one shows a no-result panel. The previewing flag
 * and the autoHandler queue tie this loop to the surface and the activity lifecycle, and most
 * camera failures finish with "nocamara" in both extras.
 */
package com.dalbevia.scanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharp.android.ncr.ocr.OCRItems;
import cn.sharp.android.ncr.ocr.OCRManager;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 取景器展示 Activity
 */
@SuppressLint("NewApi")
public class ScannerActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "ScannerActivity";
	/**
	 * The password is the first OCR phone-number entry that is exactly 18 digits as a whole
	 * string. Entries of 17 or 19 digits do not match. The serial number is likewise the first
	 * entry of exactly 17 digits.
	 */
	private static final String regEx_P = "[0-9]{18}";
	private static final String regEx_S = "[0-9]{17}";
	/**
	 屏幕的宽
	 */
	private int screenWidth;
	/**
	 屏幕高
	 */
	private int screenHeight;
	/**
	 拍照时的framing的宽度
	 */
	private float t_w ;
	/**
	 拍照时的framing的高度
	 */
	private float t_h;
	/**
	 在确定扫描的矩形框中卡密条形码矩形框的左上角坐标X
	 */
	private float x;
	/**
	 在确定扫描的矩形框中卡密条形码矩形框的左上角坐标Y
	 */
	private float y;
	/**
	 * Every layout, view, sound and string id in this class is looked up by name through these two
	 * fields, so they must be set before any findViewById or getIdentifier call.
	 */
	private Resources res;
	private String packName;
	/**
	 确定扫描
	 */
	private Button affirm_but;
	/**
	 显示取景器framing
	 */
	private Floating floating;
	/**
	 获取摄像头后展示的SurfaceView
	 */
	private SurfaceView camera_surface;
	
	/**
	 * Held only from surfaceCreated until whichever of onStop, surfaceDestroyed, onDestroy or a
	 * failure path releases it and sets it back to null.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 获取摄像头的参数
	 */
	private Camera.Parameters parameters;
	/**
	 回到上一页
	 */
	private ImageView back2LastPage;
	/**
	 控制闪光灯的开启和关闭
	 */
	private ImageView flasher_switch;
	
	/**
	 * 播放扫描出卡密时的提示音乐对象
	 */
	private SoundPool mSoundPool;
	
	/**
	 * 读取的卡密提示音乐
	 */
	private int sound;
	
	/**
	 * 截取的framing中期望读出的卡密条形码对应的bitmap
	 */
	private Bitmap bitmap;
	
	/**
	 * 从整个预览界面framing中截取出的作为专项读取卡密条形码位置的bitmap
	 */
	private Bitmap rectbitmap;
	
	/**
	 * 设置重新拍照，重新框取
	 */
	private LinearLayout rephotograph;
	
	/**
	 * 存储目标条装码图片部分
	 */
	private MyImage myImage;

	/**
	 * Created on the UI thread with the activity, so doAutoFocus and capture run on the main
	 * looper, and removing them from this handler stops the focus loop.
	 */
	private Handler autoHandler = new Handler();
	/**
	 * Checked by both runnables and the focus callback. onStop and surfaceDestroyed clear it, and
	 * onStart and the start of preview set it again.
	 */
	private boolean previewing = true;
	/**
	 * These hold the last recognized values, which the confirm button returns. Both stay empty
	 * until a password is found.
	 */
	private String serialNumber = "";
	private String password = "";
	
	/**
	 * scan_hint shows either the recognized password or the no-result string inside result_layout.
	 */
	private TextView scan_hint;
	private RelativeLayout result_layout;
	
	/**
	 * 用于识别图片上文字的类
	 */
	private OCRManager mOCRManager;

	/**
	 * 取得一帧预览数据后进行卡密识别
	 */
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Log.d(TAG, "---onPreviewFrame----获取摄像头帧数据----");
			// Frames are processed only while the viewfinder overlay is visible. Once a result
			// panel hides it, a stray frame is ignored and no new focus is scheduled, so the loop
			// stays stopped until rephotograph restarts it.
			if (floating.isShown()) {
				Size previewSize = parameters.getPreviewSize();
				int width = previewSize.width;
				int height = previewSize.height;
				YuvImage image = new YuvImage(data, parameters.getPreviewFormat(), width, height, null);
				ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
				// A failed compression retries focus after 2 s. The focus count was already raised
				// by the success that led here.
				if (!image.compressToJpeg(new Rect(0, 0, width, height), 50, baos)) {
					autoHandler.postDelayed(doAutoFocus, 2000);
				} else {
					byte[] jpegData = baos.toByteArray();
					Result result = parseBitmap(jpegData, ScannerActivity.this);
					// A result that holds a serial number but an empty password counts as a miss
					// and leads to another focus.
					if (result != null && !TextUtils.isEmpty(result.password)) {
						mSoundPool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
						LogUtil.d(TAG, " 已识别出充值卡密码");
						serialNumber = result.serialNumber;
						// Only the password goes through Result.format before it is displayed and
						// returned; the serial number is kept as read.
						password = result.format(result.password);
						setScannerResult(serialNumber, password);
						// Resetting here means a retake after a hit starts a fresh count of ten.
						focusNum = 0;
					} else {
						autoHandler.postDelayed(doAutoFocus, 3000);
						System.gc();
					}
				}
			}
		}
	};

	/**
	 * 连续对焦识别的次数，达到10次仍未识别出卡密则显示无结果
	 */
	private int focusNum = 0;

	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Only successful focuses while previewing count toward the limit. Failed focuses
			// retry every 3 s without counting.
			if (success && previewing) {
				LogUtil.d(TAG, " autofocus success");
				focusNum = focusNum + 1;
				Log.d(TAG, "第 " + focusNum + " 次对焦识别");
				// Each success raises the count, even when its frame later fails OCR. On the
				// tenth, the count goes from 9 to 10, is reset to 0, and the no-result panel
				// replaces the capture.
				if (focusNum >= 10) {
					focusNum = 0;
					setScannerResult_no();
				} else {
					autoHandler.postDelayed(capture, 50);
				}
			} else {
				LogUtil.d(TAG, " autofocus fail");
				autoHandler.postDelayed(doAutoFocus, 3000);
			}
		}
	};

	/**
	 * 对焦成功后取一帧预览数据
	 */
	private Runnable capture = new Runnable() {
		
		@Override
		public void run() {
			if (previewing) {
				// A one-shot callback receives only the next frame and is then cleared, so each
				// focus yields at most one OCR pass.
				camera.setOneShotPreviewCallback(previewCallback);
			}
		}
	};

	private Runnable doAutoFocus = new Runnable() {
		
		@Override
		public void run() {
			if (previewing) {
				camera.autoFocus(autoFocusCallback);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, " CameraPreviewActivity OnCreate >>>...");
		// Without a camera feature the activity ends at once with RESULT_CANCELED and never
		// inflates its layout.
		if(!isCameraAvailable()){
			cancelRequest();
		} else {
			/* 已有摄像头权限时直接开启摄像头，否则先请求权限 */
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {
				startCamera();
			} else {
				requestCameraPermission();
			}
		}
	}
	
	/**
	 * 请求摄像头使用权限
	 */
	private void requestCameraPermission(){
		if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
			ActivityCompat.requestPermissions(this, 
					new String[]{Manifest.permission.CAMERA}, 
					PERMISSION_REQUEST_CAMERA);
		} else {
			ActivityCompat.requestPermissions(this, 
					new String[]{Manifest.permission.CAMERA}, 
					PERMISSION_REQUEST_CAMERA);
		}
	}
	
	/**
	 * Matched against requestCode in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_CAMERA = 0;

	@SuppressLint("Override")
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A denial, or any other request code, leaves the activity as it is.
		if(PERMISSION_REQUEST_CAMERA == requestCode) {
			//注意，因为只有一个权限，此处如果有多个请求，请使用switch
			if(grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
				startCamera();
				// onStart ran before the layout existed, so the surface callback is added here.
				holder = camera_surface.getHolder();
				holder.addCallback(this);
			}
		}
	}
	
	/**
	 * 请求成功 开启摄像头并工作
	 */
	private void startCamera(){
		// Keeps the screen on for as long as the scanner window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		res = this.getApplicationContext().getResources();
		packName = this.getApplicationContext().getPackageName();
		Log.d(TAG, " get packName: " + packName);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(res.getIdentifier(
				"activity_scanner", 
				"layout", 
				packName));
		// The beep is loaded on a background thread, so startCamera does not wait for it.
		initBeepSound(this.getApplicationContext());
		camera_surface = (SurfaceView) findViewById(res.getIdentifier(
				"camera_surface", 
				"id", 
				packName));
		floating = (Floating) findViewById(res.getIdentifier(
				"floatingView", 
				"id", 
				packName));
		myImage = (MyImage) findViewById(res.getIdentifier(
				"myImage", 
				"id", 
				packName));
		affirm_but = (Button) findViewById(res.getIdentifier(
				"affirm_but", 
				"id", 
				packName));
		// The confirm button stays hidden until a result or no-result panel is shown.
		affirm_but.setVisibility(View.GONE);
		back2LastPage = (ImageView) findViewById(res.getIdentifier(
				"back2LastPage", 
				"id", 
				packName));
		flasher_switch = (ImageView) findViewById(res.getIdentifier(
				"flasher_switch", 
				"id", 
				packName));
		rephotograph = (LinearLayout) findViewById(res.getIdentifier(
				"rephotograph", 
				"id", 
				packName));
		rephotograph.setVisibility(View.INVISIBLE);
		scan_hint = (TextView) findViewById(res.getIdentifier(
				"scan_hint", 
				"id", 
				packName));
		result_layout = (RelativeLayout) findViewById(res.getIdentifier(
				"result_layout", 
				"id", 
				packName));
		result_layout.setVisibility(View.GONE);
		// These offsets and sizes are computed once from rectWidth; at a rectWidth of 540 they
		// come to about 20, 100, 550 and 250. parseBitmap crops this region out of the viewfinder
		// bitmap, so x + t_w (about half of rectWidth) and y + t_h (about 1.2 times rectWidth)
		// must fit within the Floating rectangle.
		x = 0.037037037f * floating.rectWidth;
		y = 0.18518518f * floating.rectWidth;
		t_h = 1.0185184f * floating.rectWidth;
		t_w = 0.46296296f * floating.rectWidth;
		// The screen size sets the thumbnail size in parseBitmap, the result image width and the
		// fallback preview size.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setListenners();
		mOCRManager = new OCRManager();
	}
	
	private void setListenners(){
		affirm_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// In the no-result case this button is also shown. It then returns whatever
				// password and serialNumber currently hold, which start as empty strings and
				// rephotograph empties again.
				data.putExtra("password", password);
				data.putExtra("serialNumber", serialNumber);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Going back finishes without setResult, so the caller gets the activity's default
		// RESULT_CANCELED.
		back2LastPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rephotograph.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//重新拍照则隐藏相应视图
				rephotograph.setVisibility(View.INVISIBLE);
				affirm_but.setVisibility(View.GONE);
				floating.setVisibility(View.VISIBLE);
				result_layout.setVisibility(View.GONE);
				// The rejected result is not returned by a later confirm.
				serialNumber = "";
				password = "";
		    	// The loop had stopped when the overlay was hidden. Showing the overlay again and
		    	// scheduling a focus after 200 ms restarts it.
		    	autoHandler.postDelayed(doAutoFocus, 200);
			}
		});
		flasher_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击后更改闪光灯状态
				Camera.Parameters parameters = camera.getParameters();
				List<String> mNewFlasherModes = parameters.getSupportedFlashModes();
				String flashMode = parameters.getFlashMode();
				// If the torch is off, it is turned on when supported; otherwise a toast reports
				// the failure. If the torch is on, it is turned off when FLASH_MODE_OFF is
				// supported.
				if (!Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
					if (mNewFlasherModes!=null && mNewFlasherModes.contains(Parameters.FLASH_MODE_TORCH)) {
						parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
						camera.setParameters(parameters);
					}else{
						Toast.makeText(ScannerActivity.this, "打开闪光灯失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (mNewFlasherModes!=null && mNewFlasherModes.contains(Parameters.FLASH_MODE_OFF)) {
						parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
						camera.setParameters(parameters);
					}
				}
			}
		});
	}
	
	/**
	 * 从相机中获得卡密后在该界面显示取得的卡密图片及密码
	 * @param serialNumber
	 * @param password
	 */
	private void setScannerResult(String serialNumber,String password){
		myImage.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = myImage.getLayoutParams();
		// With a screenWidth of 1080, for example, the image is 1068 pixels wide and its height is
		// 1068 divided by Floating.scale.
		lp.width = screenWidth - 12;
		lp.height = (int)(lp.width / Floating.scale);
		myImage.setLayoutParams(lp);
		Matrix matrix = new Matrix();
		matrix.setScale(0.5f, 0.5f);
		matrix.postRotate(-90);
		// Uses the whole viewfinder crop that parseBitmap has just stored, not the narrower strip
		// given to OCR. It is halved and turned back by 90 degrees, and rectbitmap is recycled
		// afterwards, so each parseBitmap call can feed at most one result display.
		bitmap = Bitmap.createBitmap(rectbitmap, 0, 0,
				rectbitmap.getWidth(), rectbitmap.getHeight(), matrix, true);
		System.out.println("bitmap大小：" + bitmap.getByteCount());
		myImage.setImageBitmap(bitmap);
		rectbitmap.recycle();
		affirm_but.setVisibility(View.VISIBLE);
		floating.setVisibility(View.GONE);
		rephotograph.setVisibility(View.VISIBLE);
		scan_hint.setText(password);
		result_layout.setVisibility(View.VISIBLE);
	}
	
	private void setScannerResult_no(){
		// Frees the image from an earlier hit before the image view is hidden.
		if (bitmap!=null) {
			bitmap.recycle();
		}
		myImage.setVisibility(View.GONE);
		affirm_but.setVisibility(View.VISIBLE);
		floating.setVisibility(View.GONE);
		rephotograph.setVisibility(View.VISIBLE);
		// getIdentifier returns a resource id here, so setText looks up the localized string.
		scan_hint.setText(res.getIdentifier("no_result", "string", packName));
		result_layout.setVisibility(View.VISIBLE);
	}

	public boolean isCameraAvailable(){
		PackageManager pm = getPackageManager();
		// Used in onCreate to decide between cancelling and starting the camera.
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public void cancelRequest(){
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * 加载识别出卡密时播放的提示音
	 * @param context
	 */
	private void initBeepSound(final Context context){
		new Thread(){
			public void run(){
				try{
					// SoundPool with at most 2 streams on the system stream. The sound id stays 0
					// until load returns on this thread.
					mSoundPool = new SoundPool(2,AudioManager.STREAM_SYSTEM,2); 
					sound = mSoundPool.load(context, res.getIdentifier( 
							"beep",
							"raw",
							packName),1);
				}catch (Exception e){
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	protected void onStart() {
		LogUtil.d(TAG, " onStart....");
		try {
			// On a start before startCamera has run, camera_surface is still null. The exception
			// is only logged, and the holder callback is added once permission is granted.
			holder = camera_surface.getHolder();
			holder.setKeepScreenOn(true);
			holder.addCallback(this);
			// The push-buffers type is needed for camera preview on old platforms and is ignored
			// on newer ones.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			previewing = true;
		} catch (Exception e) {
			LogUtil.e(TAG, " onStart :" + e + " --->>>  " + e.getMessage());
		}
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.d(TAG, " onRestart....");
		super.onRestart();
	}

	@Override
	protected void onStop() {
		LogUtil.d(TAG, " onStop....");
		// The camera is released by whichever of onStop and surfaceDestroyed runs first. The null
		// check turns the second call into a no-op. Pending focus steps are dropped; the
		// surface made again on return restarts them.
		previewing = false;
		autoHandler.removeCallbacks(doAutoFocus);
		autoHandler.removeCallbacks(capture);
		if(camera != null){
			try {
				camera.stopPreview();
	            camera.release();
	            camera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, " OnDestroy....");
		// Tears down what may still be held: the surface callback, the sound pool, and the camera
		// if neither onStop nor surfaceDestroyed released it.
		autoHandler.removeCallbacks(doAutoFocus);
		if(holder != null){
			holder.removeCallback(this);
		}
		if(mSoundPool != null){
			mSoundPool.release();
			mSoundPool = null;
		}
		if(camera != null){
			try {
				camera.stopPreview();
	            camera.release();
	            camera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		LogUtil.d(TAG, " onResume....");
		// After onStop the camera is null, so on return the focus loop restarts from
		// surfaceCreated instead of here.
		if(camera != null)
			camera.autoFocus(autoFocusCallback);
		super.onResume();
	}

	private static final Pattern COMMA_PATTERN = Pattern.compile(",");
	/**
	 * Reads the flat parameter string, falling back to the singular key. If no entry parses, both
	 * screen dimensions are rounded down to a multiple of 8; for example, 1917x1080 becomes
	 * 1912x1080.
	 */
	private Point getCameraResolution(Camera.Parameters parameters, Point screenResolution) {

		String previewSizeValueString = parameters.get("preview-size-values");
		if (previewSizeValueString == null) {
			previewSizeValueString = parameters.get("preview-size-value");
		}
		Point cameraResolution = null;
		if (previewSizeValueString != null) {
			LogUtil.d(TAG, "preview-size-values parameter: " + previewSizeValueString);
			cameraResolution = findBestPreviewSizeValue(previewSizeValueString, screenResolution);
		}
		if (cameraResolution == null) {
			cameraResolution = new Point(
					(screenResolution.x >> 3) << 3,
					(screenResolution.y >> 3) << 3);
		}
		return cameraResolution;
	}

	/**
	 * Picks the entry closest to the screen by the sum of the width and height differences. An
	 * exact match stops the search, and on a tie the earlier entry wins. For a target of 1920x1080
	 * and the list "1280x720,1920x1088", the differences are 1000 and 8, so 1920x1088 is chosen.
	 * Returns null when no entry parses with positive sizes.
	 */
	private Point findBestPreviewSizeValue(CharSequence previewSizeValueString, Point screenResolution) {
		int bestX = 0;
		int bestY = 0;
		int diff = Integer.MAX_VALUE;
		for (String previewSize : COMMA_PATTERN.split(previewSizeValueString)) {

			previewSize = previewSize.trim();
			int dimPosition = previewSize.indexOf('x');
			if (dimPosition < 0) {
				LogUtil.w(TAG, "Bad preview-size: " + previewSize);
				continue;
			}
			int newX;
			int newY;
			try {
				newX = Integer.parseInt(previewSize.substring(0, dimPosition));
				newY = Integer.parseInt(previewSize.substring(dimPosition + 1));
			} catch (NumberFormatException nfe) {
				LogUtil.w(TAG, "Bad preview-size: " + previewSize);
				continue;
			}
			int newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y);
			if (newDiff == 0) {
				bestX = newX;
				bestY = newY;
				break;
			} else if (newDiff < diff) {
				bestX = newX;
				bestY = newY;
				diff = newDiff;
			}
		}
		if (bestX > 0 && bestY > 0) {
			return new Point(bestX, bestY);
		}
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.d(TAG, " camera surfaceCreated...");
		// Camera.open() returns null when the device has no back-facing camera. flag is still true
		// then, and the failure shows up in the parameter block below, which also ends with
		// "nocamara".
		boolean flag = false;
		try {
			camera = Camera.open();
			LogUtil.d(TAG, "Camera.open() >>>");
			flag = true;
		} catch (Exception e){
			LogUtil.e(TAG, "获取摄像头异常>>>>");
			if (camera!=null) {
				try{
					camera.release();
					camera = null;
					LogUtil.e(TAG, " 释放摄像头");
				}catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			LogUtil.e(TAG, "flag> " + flag);
			flasher_switch.setVisibility(View.GONE);
			Intent data = new Intent();
			// The caller receives RESULT_OK either way, so it must check these extras to tell a
			// missing camera from a scan.
			data.putExtra("password", "nocamara");
			data.putExtra("serialNumber", "nocamara");
			setResult(RESULT_OK, data);
			finish();
		}
		if (!flag) {
			flasher_switch.setVisibility(View.GONE);
			Intent data = new Intent();
			data.putExtra("password", "nocamara");
			data.putExtra("serialNumber", "nocamara");
			setResult(RESULT_OK, data);
			finish();
			LogUtil.e(TAG, " 无法正常获取摄像头资源");
		} else {
			try{
				if(camera!=null){
					// Display rotation affects only the on-screen preview. Preview-callback frames
					// stay in sensor orientation, which is why parseBitmap rotates them by 90
					// degrees.
					camera.setDisplayOrientation(90);
					camera.setPreviewDisplay(holder);
				}
			}
			catch(Exception e){
				LogUtil.e(TAG, " setDisplayOrientation Exception");
				if (camera!=null) {
					try{
						camera.release();
						camera = null;
						LogUtil.e(TAG, " 释放摄像头");
					}catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				flasher_switch.setVisibility(View.GONE);
				Intent data = new Intent();
				data.putExtra("password", "nocamara");
				data.putExtra("serialNumber", "nocamara");
				setResult(RESULT_OK, data);
				finish();
				e.printStackTrace();
				return;
			}
			if(flag){
				try{
	                parameters = camera.getParameters();
	                
	                List<Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
	                // Asks CameraUtil for a supported size against a 1280x720 target. A null
	                // answer falls back to the screen-based search below.
	                Size fixSize = CameraUtil.getSizeByCompare(new Point(1280, 720), supportedPreviewSizes);
	                LogUtil.d(TAG, "fixSize: " + fixSize);
	                if(fixSize!=null){
	                	parameters.setPreviewSize(fixSize.width, fixSize.height);
	                	LogUtil.d(TAG, " camera预览的大小为:" + fixSize.width + " * " + fixSize.height);
	                }
	                else{
	                	Point screenResolution = new Point(screenWidth, screenHeight);
	                	LogUtil.d(TAG, "Screen resolution: " + screenResolution);
		    			Point cameraResolution = new Point();
		    			cameraResolution.x = screenResolution.x;
		    			cameraResolution.y = screenResolution.y;
		    			// Preview sizes are listed in landscape, so the longer screen side becomes
		    			// x; for example, a 1080x1920 screen gives a target of 1920x1080.
		    			if (screenResolution.x < screenResolution.y) {
		    				cameraResolution.x = screenResolution.y;
		    				cameraResolution.y = screenResolution.x;
		    			}
		    			Point previewResolution = getCameraResolution(parameters, cameraResolution);
		    			LogUtil.d(TAG, "Camera resolution: " + cameraResolution);
		    			parameters.setPreviewSize(previewResolution.x, previewResolution.y);
		    			LogUtil.d(TAG, " 预览的尺寸为:" + previewResolution.x + " * " + previewResolution.y);
	                }
	                parameters.setPictureFormat(ImageFormat.JPEG);
				    parameters.setJpegQuality(100);
				    
				    // The white-balance lock exists only from API 14 and is applied only when the
				    // camera reports support for it.
				    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					    if (parameters.isAutoWhiteBalanceLockSupported()) {
					        parameters.setAutoWhiteBalanceLock(true);
					    }
				    }
				    camera.setParameters(parameters);
				}
				catch(Exception e){
					LogUtil.e(TAG, "設置camera 異常：", e.getMessage());
					flasher_switch.setVisibility(View.GONE);
					Intent data = new Intent();
					data.putExtra("password", "nocamara");
					data.putExtra("serialNumber", "nocamara");
					setResult(RESULT_OK, data);
					finish();
					return;
				}
			}
			try{
				previewing = true;
                camera.startPreview();
                // The first focus comes 3 s after preview starts, and each later one is scheduled
                // by the callbacks.
                autoHandler.postDelayed(doAutoFocus, 3000);
			} catch (Exception e) {
				LogUtil.e(TAG, " startPreview 异常 ：", e + e.getMessage());
				flasher_switch.setVisibility(View.GONE);
				Intent data = new Intent();
				data.putExtra("password", "nocamara");
				data.putExtra("serialNumber", "nocamara");
				setResult(RESULT_OK, data);
				finish();
				return;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtil.d(TAG, " camera surfaceChanged...");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.d(TAG, " camera surfaceDestroy...camera.release();camera=null;");
		// Stops the runnables and focus callback from touching the camera before it is released.
		previewing = false;
		if(camera != null){
			try {
				camera.stopPreview();
	            camera.release();
	            camera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从相机帧提取图片中得到卡密
	 * @param data    原始图片的byte数据
	 * @param context
	 */
	private Result parseBitmap(final byte[] data,final Context context){
		// Turns the JPEG frame into the OCR input. For a 1280x720 frame, it is halved and rotated
		// to 360x640, then scaled and centre-cropped to the screen size. The crop therefore uses
		// the overlay's screen coordinates.
		Bitmap mybitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		Matrix matrix = new Matrix();
		matrix.setScale(0.5f, 0.5f);
		matrix.postRotate(90);
		Bitmap tempbitmap = Bitmap.createBitmap(mybitmap, 0, 0, mybitmap.getWidth(), mybitmap.getHeight(), matrix, true);
		mybitmap.recycle();
		mybitmap = ThumbnailUtils.extractThumbnail(tempbitmap, screenWidth, screenHeight);
		tempbitmap.recycle();
		// 从缩放后的图片中裁切出取景框区域，再截取卡密部分并旋转
		rectbitmap = Bitmap.createBitmap(mybitmap, (int)floating.mLeft, (int)floating.mTop, (int)floating.rectWidth, (int)floating.rectHeight);
		mybitmap.recycle();
		mybitmap = Bitmap.createBitmap(rectbitmap, (int)x, (int)y, (int)t_w, (int)t_h);
		matrix.setScale(0.5f, 0.5f);
		matrix.postRotate(-90);
		// The strip is halved and turned back by 90 degrees; a 250x550 strip becomes 275x125.
		tempbitmap = Bitmap.createBitmap(mybitmap, 0, 0, mybitmap.getWidth(), mybitmap.getHeight(), matrix, true);
		mybitmap.recycle();
		mybitmap = tempbitmap;
		Bitmap mBitmap=null;
		int mybitmapWidth =mybitmap.getWidth();
		int mybitmapHeight=mybitmap.getHeight();
		 // Both sides must be small for doubling; for example, 275x125 becomes 550x250. Any other
		 // size is forced to 1098x500, which can change its aspect ratio.
		 if(mybitmapWidth<549 && mybitmapHeight< 250 ){
			// 对小图片放大两倍
			mBitmap=Bitmap.createScaledBitmap(mybitmap, mybitmap.getWidth()* 2, mybitmap.getHeight() * 2, true);
		}
		else{// 对于大图进行缩小
			mBitmap= Bitmap.createScaledBitmap(mybitmap, 1098, 500, true);	
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		// OCRManager receives JPEG bytes at quality 50, not the bitmap itself.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 50,baos);
		byte[] bt=baos.toByteArray();
		long startT = System.currentTimeMillis();
		OCRItems ocr;
		Result result = null;
		try {
			// If rec throws, result stays null. Both null and an empty password make
			// onPreviewFrame schedule another focus.
			ocr=mOCRManager.rec(bt);
			result = new Result();
			// The first matching entry wins, for the password and for the serial number.
			for (String string : ocr.telephone) {
				if(result.serialNumber.isEmpty() && Pattern.matches(regEx_S, string)){
					result.serialNumber = string;
				}
				if(result.password.isEmpty() && Pattern.matches(regEx_P, string)){
					result.password = string;
					Log.d(TAG, " 已识别出密码");
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
		Log.d(TAG, "识别使用时间：" + (System.currentTimeMillis() - startT));
		// Only the scaled OCR input is recycled here, after OCR is done with its bytes.
		mBitmap.recycle();
		return result;
	}
}
