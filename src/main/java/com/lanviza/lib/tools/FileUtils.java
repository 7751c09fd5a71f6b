/*
 * Static helpers for files on device storage: MD5 hex digests, a local image cache fed by
 * downloads, stream-to-file copying, recursive deletion, storage state and sizes, and appending
 * text logs. Both getBitmapFromUrl methods take the cache name from the URL and return the decoded
 * cached file when one exists. Otherwise they download the image, record the reported length
 * through SharedDbUitls, write it with writeFileStream or write2SDFromInput, and decode the
 * written file. Most paths are joined by plain string concatenation, so folder arguments must
 * already end with a separator.
 */
package com.lanviza.lib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

	
	/**
	 * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, two
	 * characters per digest byte. Any failure, including a null argument, is logged and gives
	 * null.
	 */
	public final static String MD5(String pwd) {
		// 用于加密的字符  
		char[] md5String = { '0', '1', '2', '3', '4', '5',  
		       '6', '7', '8', '9', 'a', 'b', 'c',  
		       'd', 'e', 'f' };  
		try {  
		 // 使用平台的默认字符集将此 String 编码为 byte序列，并将结果存储到一个新的 byte数组中  
		 byte[] btInput = pwd.getBytes();  
		 // 信息摘要是安全的单向哈希函数，它接收任意大小的数据，并输出固定长度的哈希值。  
		 MessageDigest mdInst = MessageDigest.getInstance("MD5");  
		 // MessageDigest对象通过使用 update方法处理数据， 使用指定的byte数组更新摘要  
		 mdInst.update(btInput);  
		 // 摘要更新之后，通过调用digest（）执行哈希计算，获得密文  
		 byte[] md = mdInst.digest();  
		 // 把密文转换成十六进制的字符串形式  
		 int j = md.length;  
		 char[] str = new char[j * 2];  
		 int k = 0;  
		 for (int i = 0; i < j; i++) { // 处理成十六进制的字符串(通常)  
		  byte byte0 = md[i];  
		  // The byte is sign-extended to int before the shift, so the mask is required: byte 0xA7
		  // becomes 0xFFFFFFA7, >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 0xA, which maps to 'a'.
		  str[k++] = md5String[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
		  str[k++] = md5String[byte0 & 0xf]; // 取字节中低 4 位的数字转换  
		 }  
		 return new String(str); // 换后的结果转换为字符串  
		} catch (Exception e) {  
		 MyLog.printlnException(e);  
		 return null;  
		}  
	}
	

	/**
	 * 从url中获取图片
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static Bitmap getBitmapFromUrl(Context context,String url) { 
		// The cache file is named after the URL's last path segment, so URLs that end in the same
		// segment share one file. A null or empty URL returns null without touching the cache.
		BufferedInputStream entry = null;
		Bitmap bitmap = null;
		try {
			if(url != null){
				if("".equals(url)){
					return null;
				}
				// split drops trailing empty strings, so a URL ending in "/" uses the segment
				// before that slash. A URL made only of slashes gives an empty array, its index -1
				// throws, and the method returns null.
				String[] urlElements = url.split("/");
				String imageName = urlElements[urlElements.length - 1];
				
				String cacheImagePath = AppUtils.getCachePath(context) + "image/"+imageName ;
				File imageFile = FileUtils.isExistFile(cacheImagePath);
				if(imageFile.exists()){
					bitmap = MyBitmapFactory.decodeFile(cacheImagePath);
					return bitmap;
				}
				URL httpUrl = new URL(url);
				
				URLConnection huc = httpUrl.openConnection();
				huc.setConnectTimeout(5* 1000);
				// getContentLength returns -1 when the server sends no length, and that value is
				// stored unchanged.
				int fileSize = huc.getContentLength();
				InputStream in = huc.getInputStream();
				entry = new BufferedInputStream(in);
				if(imageName != null && !"".equals(imageName)){
					SharedDbUitls.getInstance().setPreInt(imageName,fileSize);
					FileUtils.writeFileStream(AppUtils.getCachePath(context)+"image/",imageName, entry);
				}
				bitmap = MyBitmapFactory.decodeFile(cacheImagePath);
			}
		}catch(Exception e){
			MyLog.printlnException(e);
		} finally {
			try {
				if (entry != null) {
					entry.close();
				}
			} catch (Exception e) {
				MyLog.printlnException(e);
			}
		}
		return bitmap;
	}

	/**
	 * 从url中获取图片
	 * 
	 * @param nativeUrlPath
	 * @param url
	 * @param context
	 * @param name
	 * @return
	 */
	public static Bitmap getBitmapFromUrl(String nativeUrlPath,String url,Context context,String name) { 

		// Runs the same cache-then-download flow under a root the caller chooses. A non-empty name
		// replaces the file name but keeps the URL's extension, so name "avatar" with a URL ending
		// in "a.b.png" is stored as avatar.png.
		BufferedInputStream  bis  =  null ;
		Bitmap bitmap = null;
		
		try{
	
			String[] urlElements = url.split("/");
			String imageName = urlElements[urlElements.length - 1];
			// lastIndexOf keeps only the final extension, and a segment without a dot gets no
			// extension.
			String houzhui = imageName.contains(".") ? imageName.substring(imageName.lastIndexOf(".")) : ""; //判断后缀名
			String cacheImagePath = nativeUrlPath + "image/"+(name!=null&&!"".equals(name) ? name + houzhui : imageName) ;
			File imageFile = FileUtils.isExistFile(cacheImagePath);
			if(imageFile.exists()){
				bitmap = MyBitmapFactory.decodeFile(cacheImagePath);
				return bitmap;
			}
			URL httpUrl = new URL(url);
			
			URLConnection huc = httpUrl.openConnection();
			huc.setConnectTimeout(5* 1000);
			int fileSize = huc.getContentLength();
			InputStream in = huc.getInputStream();
           	bis  =   new  BufferedInputStream (in);  
           	
           	 // name is extended with the suffix so that the stored key and the written file match
           	 // the cacheImagePath checked on a later call.
           	 if(name!=null&&!"".equals(name)){
           		 name = name + houzhui; 
                	 SharedDbUitls.getInstance().setPreInt(name,fileSize);
                	 FileUtils.write2SDFromInput(nativeUrlPath,"image/",name, bis);
                 }else{
                   
           	 SharedDbUitls.getInstance().setPreInt(imageName,fileSize);
            	 FileUtils.write2SDFromInput(nativeUrlPath,"image/",imageName, bis);
                  }

           	bitmap = MyBitmapFactory.decodeFile(cacheImagePath);
		}catch(MalformedURLException e){
			MyLog.printlnException(e);
		}catch(Exception e){
			MyLog.printlnException(e);
			 
		}finally{
			try {
				if(bis != null){
					bis.close();
				}
			} catch (Exception e) {
				MyLog.printlnException(e);
			}
		}
		return bitmap;
	}


	
	/**
	 * 写入文件
	 * @param filePath
	 * @param fileName
	 * @param input
	 */
	public static File writeFileStream(String filePath, String fileName, InputStream input)
	{
		// Creates the folder and copies the stream to filePath + fileName, returning the file, or
		// deletes the partial file and returns null on failure. The input stream stays open for
		// the caller to close.
		OutputStream output = null;
		File file =null;
		try{
			FileUtils.createDir(filePath);
			file = new File(filePath + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4*1024];
			int len;
			// Only len bytes are written because the final read usually fills just part of the 4
			// KB buffer.
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		}catch (Exception e) {
			MyLog.printlnException(e);
			FileUtils.delete(file);
			return null;
		}finally{
			try {
				output.close();
			} catch (Exception e2) {
				MyLog.printlnException(e2);
			}
		}
		return file;
	}
	
	/**
	 * 新建目录
	 * @param dir
	 */
	public static void createDir(String dir)
	{
		// A null or empty path does nothing. mkdirs also creates missing parents, and its result
		// is not checked, so a failure shows up only when a later write fails.
		if(null==dir || "".equals(dir)){
			return ;
		}
		File file = new File(dir);
		if (!file.exists()){
			file.mkdirs();
		}
	}

	public static void writeLogToSdcard(String fileName, String content) {
		MyLog.i();
		// The content is written only while external storage is mounted.
		if (isSdCardExist()) {
			String path = AppUtils.getSDCardPath();
			createDir(path);
			path += fileName;
			// 写入系统日志
			File file = new File(path);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				if (file != null) {
					// Append mode adds content to the end of the file instead of replacing earlier
					// logs.
					FileWriter writer = new FileWriter(path, true);
					writer.write(content);
					writer.close();
				}
			} catch (IOException e) {
				MyLog.printlnException(e);
			}
		}
	}
	
	/**
	 * 将dip转换为像素
	 * 
	 * @param context
	 * @param size
	 * @return
	 */
	public static int dip2px(Context context, int size) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The cast truncates toward zero: 10 dp at density 1.5 gives 15, but 3 dp gives 4.5, which
		// becomes 4.
		return (int) (size * scale);
	}


	/**
	 * bitmap转换成drawable
	 * 
	 * @param data
	 * @return
	 */
	public static Drawable convertBitmap2Drawable(Bitmap data) {
		Drawable drawable = null;

		// 将位图转化为静态显示图片
		drawable = new BitmapDrawable(data);

		return drawable;
	}
	
	/**
	 * drawable转换成bitmap
	 * 
	 * @param data
	 * @return
	 */
	public static Bitmap convertDrawable2BitmapSimple(Drawable data) {
		// Throws ClassCastException when the drawable is not a BitmapDrawable.
		BitmapDrawable bmpDrawable = (BitmapDrawable) data;
		return bmpDrawable.getBitmap();
	}
	
	/**
	 * 判断指定的文件是否存在
	 * 
	 * @param fullDir
	 * @return
	 */
	public static File isExistFile(String fullDir) {
		// Only wraps the path in a File, so callers must still call exists() themselves.
		return new File(fullDir);
	}
	
	public static long getFileSize(String fullDir)
	{
		if (null==fullDir || "".equals(fullDir))
		{
			return 0;
		}
		File file = new File(fullDir);
		if (null==file || !file.isFile())
		{
			return 0;
		}
		// The size is in whole kilobytes, rounded down. 1500 bytes gives 1, and anything under
		// 1024 bytes gives 0, the same result as a missing path or a directory.
		return file.length()/1024;
	}

	/**
	 * 将输入流写入指定目录的文件
	 * 
	 * @param inInput
	 */
	public static File write2SDFromInput(String root, String typeImage, String imageName, InputStream inInput) {
		// The target path is root + typeImage + imageName, so root must end with a separator and
		// typeImage must carry its own, as "image/" does in the callers. The empty file is created
		// before copying; on failure it is deleted and null is returned.
		OutputStream output = null;
		File file = null;
		try {
			creatSDDir(root,typeImage);

			file = creatSDFile(root, typeImage + imageName);

			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = inInput.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			MyLog.printlnException(e);
			FileUtils.delete(file);
			return null;
		} finally {
			try {
				output.close();
			} catch (Exception e2) {
				MyLog.printlnException(e2);
			}
		}
		return file;
	}
	
	
	/**
	 * 判断指定的文件是否存在
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean isFolderExist(String dir, String folderName) {
		File file = new File(dir + folderName);
		return file.exists();
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean fileExists(String strFile) {
		// True only when the path is a directory with at least one entry. A regular file or a
		// missing path cannot be listed, so it gives false.
		MyLog.i();
		File dirs = new File(strFile);
		File[] files = dirs.listFiles();
		if(files!=null&&files.length>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Deletes only regular files directly inside path and leaves subfolders alone. It stops at the
	 * first failed delete and returns false, and it also returns false when path cannot be listed.
	 * An empty folder, or one holding only subfolders, gives true.
	 */
	public static boolean delectAllfile(String path) {
		MyLog.i();
		boolean flag = true;
		File file = new File(path);
		File[] tempList = file.listFiles();
		if (tempList == null) {
			return false;
		}
        for (int i = 0; i < tempList.length; i++) {
            if (tempList[i].isFile()) {
            	MyLog.i("logOut delete file:: FileName:" + tempList[i].getName());
            	File myFile = new File(path, tempList[i].getName());
            	flag=myFile.delete();
                if(!flag){
                	break;
                }
            }
         }
		return flag;
	}
	
	  /**  
   * 删除文件以及文件夹  
   * @param file  
   */  
  public static boolean delete(File file) {  
      // Deletes depth-first, children before their folder, because a non-empty folder cannot be
      // deleted. For a folder or a missing path, the result is whether the path is gone
      // afterwards, so a path that never existed returns true.
      boolean isDelete = false;  
      if(file.isFile()) {  
          isDelete = file.delete();  
      } else {  
          if (file.isDirectory()) {  
              File[] files = file.listFiles();  
              if (files == null || files.length == 0) {  
                  isDelete = file.delete();  
                  return isDelete;  
              }  
              for(int i = 0; i < files.length; i++) {  
                  delete(files[i]);  
              }  
              file.delete();  
          }  
          isDelete = !file.exists();  
      }  
      return isDelete;  
  }  
	

	/**
	 * 删除目录
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean deleteFolder(String dir, String folderName) {
		MyLog.i();
		try {
			File file = new File(dir + folderName);
			boolean isSuccess = false;
			// A missing folder returns false rather than counting as already deleted.
			if (file.exists()) {
				isSuccess = delete(file);
				MyLog.i("目录存在，已删除!"+isSuccess);
			}
			return isSuccess;
		} catch (Exception e) {
			MyLog.printlnException(e);
			MyLog.i("deleteFolder is error:" + e);
		}
		return false;
	}

	/**
	 * 判断SDCard是否存在
	 * 
	 * @return true or false
	 */
	public static boolean isSdCardExist() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	/**
	 * 获取SD卡的可用空间
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		// Sizes are held in long before multiplying so large volumes do not overflow int:
		// 4096-byte blocks times 1,000,000 blocks is 4,096,000,000.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获取SD卡的总空间
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long getAllSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * 获取SD卡的根目录路径
	 * 
	 * @return
	 */
	public static String getFileUtils() {
		return Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 写入文件
	 * 
	 * @param text
	 * @param fileFolder
	 * @param folderName
	 * @param fileName
	 */
	public static void writeLog(String text, String fileFolder,
			String folderName, String fileName) {
		MyLog.i();
		// This checks the file's full path. When the file is missing, its folder is created.
		// createSDFile only prepares the folder, so FileWriter creates the file itself on the
		// first append.
		if (!FileUtils.isFolderExist(fileFolder + folderName, fileName)) {
			FileUtils.createSDDir(fileFolder, folderName);
		}
		boolean isExists = FileUtils.fileExists(fileFolder + folderName,
				fileName);
		try {
			if (!isExists) {
				FileUtils.createSDFile(fileFolder + folderName, fileName);
			}
			FileUtils.writeFile(fileFolder + folderName, fileName, text);
		} catch (IOException e) {
			MyLog.printlnException(e);
		}
	}

	/**
	 * 创建目录，并返回目录是否存在
	 * 
	 * @param fileFolder
	 * @param folderName
	 * @return
	 */
	public static boolean createSDDir(String fileFolder, String folderName) {
		File dirs = new File(fileFolder + folderName);
		dirs.mkdirs();
		// Returns whether the folder exists afterwards, so a folder that was already there also
		// gives true.
		return dirs.exists();
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean fileExists(String fileFolder, String fileName) {
		boolean isSuc = false;
		try {
			// The two-argument File constructor inserts the separator, unlike the concatenating
			// helpers in this class.
			File file = new File(fileFolder, fileName);
			if (file.exists()) {
				isSuc = true;
				MyLog.i("file is Exists");
			} else {
				MyLog.i("file is not Exists");
			}
		} catch (Exception e) {
			MyLog.printlnException(e);
		}
		return isSuc;
	}

	public static File createSDFile(String fileFolder, String fileName)
			throws IOException {
		FileUtils.createDir(fileFolder);
		return new File(fileFolder + fileName);
	}

	public static File creatSDFile(String fileFolder, String fileName)
			throws IOException {
		File file = null;
		// Both branches build the same File, and the missing case also creates it empty.
		// createNewFile throws IOException when the parent folder is missing.
		if (FileUtils.isExistFile(fileFolder + fileName).exists()) {
			file = new File(fileFolder + fileName);
		} else {
			file = new File(fileFolder + fileName);
			file.createNewFile();
		}
		return file;
	}

	public static File creatSDDir(String filePath, String folderName) {
		File dir = new File(filePath + folderName);
		dir.mkdirs();
		return dir;
	}

	public static void writeFile(String fileFolder, String fileName, String text)
			throws IOException {
		FileWriter fw = new FileWriter(fileFolder + fileName, true);
		fw.write(text);
		fw.close();
	}

	public static String getFileNameFromDate(Context context) {
		// The timestamp has 17 digits down to the millisecond, so two calls in the same
		// millisecond give the same name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String date = format.format(new Date());
		return AppUtils.getIMEI(context) + date;
	}

	/**
	 * Reads to the end of the stream into memory and leaves iStream open. Closing a
	 * ByteArrayOutputStream has no effect, so toByteArray still works after it.
	 */
	public byte[] readStream(InputStream iStream) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = iStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.close();
		return bos.toByteArray();
	}



}
