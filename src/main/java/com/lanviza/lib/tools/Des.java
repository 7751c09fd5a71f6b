/*
 * Encrypts and decrypts short strings with DES under a key the caller supplies, carrying the
 * ciphertext as Base64 text. decodeValue undoes encode by chaining Base64 decoding, decode and
 * byte-to-string conversion. isValidDate is a separate date-format check.
 */
package com.lanviza.lib.tools;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des {

	/**
	 * ECB with PKCS5 padding rounds the output up to whole 8-byte blocks, and adds a full block
	 * when the input already fills one: 11 input bytes become 16, which Base64 writes as 24
	 * characters.
	 */
	public static final String ALGORITHM_DES = "DES/ECB/PKCS5Padding";

	public static final String KEY = "YOUR_DES_KEY";


	public static String encode(String key, String data) throws Exception{
		return encode(key, data.getBytes());
	}

	/**  
	* 加密数据 
	* @param key  加密秘钥
	* @param data 待加密数据 
	* @return String 加密后的数据，base64编码表示
	*/  
	public static String encode(String key, byte[] data)
	        throws Exception {  
		try {
			// DESKeySpec reads only the first 8 bytes of the key, so keys that share those bytes
			// behave the same. A key shorter than 8 bytes throws, and that error is rewrapped
			// below.
			DESKeySpec dks = new DESKeySpec(key.getBytes());

			// 生成一个DES密钥对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);

			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			IvParameterSpec iv = new IvParameterSpec("********".getBytes());

			// 用密钥初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, new SecureRandom());

			return Base64.encode(cipher.doFinal(data));
		}catch(Exception e) {
			// Every failure reaches callers as a plain Exception whose cause holds the original
			// error, such as an invalid key or bad padding.
			throw new Exception(e) ;
		}
	}  

	/**  
	* 解密数据  
	* @param key  解密秘钥
	* @param data 待解密数据
	* @return byte[] 解密后的数据  
	*/  
	public static byte[] decode(String key, byte[] data)
	        throws Exception {  
		try {
			SecureRandom sr = new SecureRandom();  

			// 从原始密匙数据创建DESKeySpec对象  
			DESKeySpec dks = new DESKeySpec(key.getBytes());  

			// 创建一个密匙工厂，然后用它把DESKeySpec转换成  
			// 一个SecretKey对象  
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  
			SecretKey securekey = keyFactory.generateSecret(dks);  

			// Cipher对象实际完成解密操作  
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);

			IvParameterSpec iv = new IvParameterSpec("********".getBytes()); 

			// 用密匙初始化Cipher对象  
			cipher.init(Cipher.DECRYPT_MODE, securekey, new SecureRandom());  
			return cipher.doFinal(data);  
		} catch (Exception e) {  
			throw new Exception(e);  
		}  
	}  

	/**  
	* 解密数据  
	* @param key  解密秘钥
	* @param data 待解密数据，base64编码表示
	* @return String 解密并转换成可读取的字符串  
	* @throws Exception
	*/  
	public static String decodeValue(String key, String data)
				throws Exception{
		String value = new String(decode(key, Base64.decode(data)));
		// An empty plaintext counts as failure, so the encrypted form of an empty string never
		// decodes successfully here.
		if(value.equals("")) {
			throw new Exception();
		}
		return value;
	}

	public static  void main(String args[]) throws Exception{
		System.out.println(encode(KEY, "13800000000"));
		System.out.println(decodeValue(KEY ,"yli3yrDjUqg/pzi672lZVQ=="));

	}


	/**
	 * Accepts only text that comes back unchanged after parsing and reformatting with yyyy-MM-dd.
	 * Day 30 of month 02 is rolled forward by the lenient parser, and a month written without its
	 * leading zero is reformatted with one, so both give false; null gives false too.
	 */
	public static boolean isValidDate(String str) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		boolean convertSuccess=false;
		try {
			// 解析后再格式化，与原字符串一致才算有效
			convertSuccess = str.equals(format.format(format.parse(str)));
		} catch (Exception e) {
        // 如果throw java.text.ParseException或者NullPointerException，就说明格式不对
        } 

    return convertSuccess;
	}
	
}
