/*
 * Groups the barcode formats by family as shared lists. CaptureActivityHandler joins all three
 * into its decoding hints when it is given no formats of its own.
 */
package com.lanviza.core.zxing.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Vector;

/**
 * The barcode formats the scanner looks for, by family.
 */
public final class DecodeFormatManager
{
	/**
	 * The one-dimensional product and industrial symbologies; the two lists below hold one format
	 * each.
	 */
	public static final Vector<BarcodeFormat> ONE_D_FORMATS = new Vector<BarcodeFormat>(Arrays.asList(
			BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
			BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
			BarcodeFormat.ITF));
	public static final Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>(
			Arrays.asList(BarcodeFormat.QR_CODE));
	public static final Vector<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(
			Arrays.asList(BarcodeFormat.DATA_MATRIX));

	private DecodeFormatManager()
	{
	}
}
