/*
 * Static helpers that write an input stream or a Bitmap to a file, pick a storage directory and
 * turn a Base64 string into a Bitmap.
 */
package com.lanviza.lib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * 流复制工具类
 *
 *
 */
public class CopyFileUtil {

    /**
     * Copies in 4096-byte chunks. Errors are logged here and rethrown. The input stream is left
     * open for the caller to close.
     */
    public static void copyFile(InputStream in, File file) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int readNum = 0;
            // read returns -1 at end of stream and may fill only part of the buffer, so just
            // readNum bytes are written; 10000 bytes go out as 4096, 4096 and 1808.
            while ((readNum = in.read(buffer)) != -1) {
                fos.write(buffer, 0, readNum);
            }
            fos.flush();
        } catch (Exception e) {
            MyLog.printlnException(e);
            // The exception is rethrown after logging so the caller still sees the failure.
            throw e;
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                MyLog.printlnException(e);
            }
        }
    }

    public static void compressToFile(Bitmap bmp, String path, String fileName) throws IOException {
        FileOutputStream fos = null;
        try {
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            File file = new File(path, fileName);
            // Any old file is removed so the PNG starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            if (fos != null) {
                // PNG is lossless, so the quality value 90 has no effect here.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
        } finally {
            // Closing in finally releases the file even if compress throws.
            if (fos != null) {
                fos.close();
            }
        }
    }


    public static String getSaveDir(Context context)
    {
        // External storage is used only when mounted, else the app's internal files directory;
        // either path ends with a separator, ready for a file name.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gm" + File.separator;
        return context.getFilesDir().getAbsolutePath() + File.separator + "gm" + File.separator;
    }

    public static Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            // A malformed Base64 string throws and is logged here; bytes that are not an image
            // make decodeByteArray return null.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            MyLog.printlnException(e);
        }
        // The result is null on any failure, so callers must check it.
        return bitmap;
    }
}
