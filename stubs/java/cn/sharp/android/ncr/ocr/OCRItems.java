/*
 * Stand-in for the result object of the native card OCR engine (cn.sharp.android.ncr.ocr):
 * the text lines it read from one image.
 */
package cn.sharp.android.ncr.ocr;

public class OCRItems {

	public String[] telephone = new String[0];
}
