/*
 * Stand-in for the native card OCR engine (cn.sharp.android.ncr.ocr.OCRManager). It reads no
 * text itself: each setNextResult call queues the text lines for one coming image, and rec hands
 * them out in order (no lines when none is queued). Bytes that do not decode as an image are
 * refused with an exception, as the engine refuses a broken frame.
 */
package cn.sharp.android.ncr.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayDeque;

public class OCRManager {

	private static final ArrayDeque<String[]> nextResults = new ArrayDeque<String[]>();

	public static synchronized void setNextResult(String... lines) {
		nextResults.add(lines);
	}

	private static synchronized String[] takeNextResult() {
		String[] lines = nextResults.poll();
		return lines != null ? lines : new String[0];
	}

	public OCRManager() {
	}

	public OCRItems rec(byte[] jpeg) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (bitmap == null) {
			throw new Exception("OCR: image cannot be decoded");
		}
		bitmap.recycle();
		OCRItems items = new OCRItems();
		items.telephone = takeNextResult();
		return items;
	}
}
