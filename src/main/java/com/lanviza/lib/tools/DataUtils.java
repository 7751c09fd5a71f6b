/*
 * Static numeric and layout helpers. Several overloads round a double or numeric text to a scale
 * through BigDecimal, using half-up, truncation or away-from-zero rounding, and the ruleType
 * variants clamp non-positive results to zero. Other helpers build fixed-decimal strings and
 * percentages, treat null and empty collections alike, and size images from the width and height
 * reported by AppUtils.getDisplayPx. No state is kept, so calls need no order.
 */
package com.lanviza.lib.tools;

import android.content.Context;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class DataUtils {
	
	/**
	 * 保留指定小数，四舍五入
	 * @param numberValue
	 * @param scale
	 * @return
	 */
    public static double FormatDouble(double numberValue,int scale){
        // BigDecimal(double) keeps the exact binary value, so 2.675 (stored just below it) rounds
        // at scale 2 to 2.67; formatDouble(value, scale) goes through Double.toString and yields
        // 2.68.
        BigDecimal b=new BigDecimal(numberValue);
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    //保留两位小数
    public static String formatDouble(double pDouble) {      
   	  // Always two decimals and at least one integer digit, e.g. 3 gives "3.00" and 0.5 gives
   	  // "0.50"; DecimalFormat rounds half-even and uses the default locale's separator.
   	  return new DecimalFormat("0.00").format(pDouble);  
   } 
    
    /**
     * 保留指定小数点
     *
     * 注意: 四舍五入处理扩展 扩展 BigDecimal.ROUND_HALF_UP
     *
     * @param value
     * @param scale
     * @return
     */
	public static double formatDouble(double value, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		// Rounding the shortest decimal text of the value gives 2.68 for 2.675 at scale 2; NaN or
		// infinity makes the BigDecimal constructor throw NumberFormatException.
		BigDecimal bd = new BigDecimal(Double.toString(value));
		return bd.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
    /**
     * 保留指定小数点
     *
     * 注意: ruleType为0时 BigDecimal.ROUND_DOWN，否则 BigDecimal.ROUND_UP；结果不大于0时返回0
     *
     * @param value
     * @param scale
     * @return
     */
    public static double formatDouble(double value, int scale,int ruleType) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal bd = new BigDecimal(Double.toString(value));
        double doubleValue=0;
        // ROUND_DOWN truncates toward zero and ROUND_UP moves away from it, so 1.231 at scale 2
        // gives 1.23 for ruleType 0 and 1.24 for any other value.
        if(ruleType==0){
            doubleValue=bd.setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
        }else{
            doubleValue=bd.setScale(scale, BigDecimal.ROUND_UP).doubleValue();
        }
        // Zero and negative results collapse to 0.0, e.g. -1.5 returns 0.0 under either rule.
        if(doubleValue>0){
            return doubleValue;
        }else{
            return 0.0;
        }
    }

    /**
     * 格式化double 返回字符串
     * ruleType为0时 BigDecimal.ROUND_DOWN，否则 BigDecimal.ROUND_UP
     *
     * @param value
     * @param scale
     * @return
     */
    public static String formatDoubleToString(double value, int scale,int ruleType) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal bd = new BigDecimal(Double.toString(value));
        double doubleValue = 0;
        if (ruleType == 0) {
            doubleValue = bd.setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
        } else {
            doubleValue = bd.setScale(scale, BigDecimal.ROUND_UP).doubleValue();
        }
        if (doubleValue > 0) {
            // Concatenation uses Double.toString, so 1.20 gives "1.2" and values of 1e7 or more
            // use E notation; non-positive results give "0".
            return doubleValue + "";
        } else {
            return "0";
        }
    }

    /**
     * 格式化String 类型的数字为保留指定位数小数，并返回doulbe
     *
     * @param value
     * @param scale
     * @param ruleType
     * @return
     */
    public static double formatStringToDouble(String value, int scale,int ruleType) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // The text is parsed directly, so "12.345" at scale 1 with ruleType 1 gives 12.4;
        // non-numeric text throws NumberFormatException.
        BigDecimal bd = new BigDecimal(value);
        double doubleValue = 0;
        if (ruleType == 0) {
            doubleValue = bd.setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
        } else {
            doubleValue = bd.setScale(scale, BigDecimal.ROUND_UP).doubleValue();
        }
        if (doubleValue > 0) {
            return doubleValue;
        } else {
            return 0.0;
        }
    }
    /**
     * 保留指定位数小数
     *
     * @return
     */
	public static String aboutNumberStr(int NumberScale, double Data) {

		String dataStr = java.lang.Double.toString(Data);
		//第一个小数点出现位置
		int intNum = dataStr.indexOf(".");
		
		// 如果不保留小数位，则直接取整
		if (((Data != 0) && (NumberScale == 0)) || ((Data == 0) && (NumberScale == 0))) {
			return String.valueOf((int)Data);

		} else {
			// A zero Data skips rounding and falls through to String.format, which zero-pads: 0 at
			// scale 2 gives "0.00", as does 1.5 give "1.50".
			if ((Data != 0) || (NumberScale == 0) ) {
				// Only when Double.toString shows more fractional digits than requested is the
				// value rounded half-up and printed by String.valueOf, which drops trailing zeros:
				// 2.999 at scale 2 gives "3.0".
				if (dataStr.substring(intNum + 1).length() > NumberScale) {
					return String.valueOf(new BigDecimal(Data).setScale(
							NumberScale, BigDecimal.ROUND_HALF_UP)
							.doubleValue());
				}
			} 
		}
		
		// 模式化小数显示, %表示要显示位数, .保留几位小数, f是转换为float类型。
		return String.format("%." + NumberScale + "f", new Double(Data));
	}
	/**
	 * 获取图片刻度
	 * @param context
	 * @return 
	 */
	public static String GetImgDisplay(Context context){
		// A zero width or height becomes 720 or 1280 before both are joined as width, "x", height,
		// e.g. "720x1280".
		String wXh = (AppUtils.getDisplayPx(context).getWidth() != 0 ? AppUtils.getDisplayPx(context).getWidth() : 720)
				+ "x"
				+ ((AppUtils.getDisplayPx(context).getHeight() != 0 ? AppUtils.getDisplayPx(context).getHeight() : 1280));
		// Sizes match exactly and in this order, so "1280x720" matches none of them.
		if ("320x480".equals(wXh)) {
			return "1";
		}else if ("480x800".equals(wXh)) {
			return "2";
		} else if ("480x854".equals(wXh)) {
			return "3";
		} else if ("540x960".equals(wXh)) {
			return "4";
		} else if ("640x960".equals(wXh)) {
			return "5";
		} else if ("640x1136".equals(wXh)) {
			return "6";
		} else if ("720x1280".equals(wXh)) {
			return "7";
		} else if ("800x1280".equals(wXh)) {
			return "8";
		} else if ("2048x1536".equals(wXh)) {
			return "9";
		} else {
			// Any unlisted size falls back to "8", the same code as "800x1280".
			return "8";
		}
	}
	/**
	 * 判断数组是否为空
	 *
	 * @param arrays
	 * @return
	 */
	public static boolean isEmptyArray(Object[] arrays) {
		// null counts as empty, the same rule used by isEmptyList and isEmptyMap.
		if (arrays == null || arrays.length <= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断list是否为空
	 * 
	 * @param array
	 * @return
	 */
	public static boolean isEmptyList(List<?> array) {
		if (array == null || array.size() <= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断map是否为空
	 * 
	 * @param map
	 * @return
	 */
	public static boolean isEmptyMap(Map<?, ?> map) {
		if (map == null || map.size() <= 0) {
			return true;
		}
		return false;
	}
	 /**
     * 计算聊天图片宽度
     * <p>
     * Function: getChatImgWidth
     *  
     * @param context
     * @param isFromMeCard
     * @return
     */
    public static float getChatImgWidth(Context context, boolean isFromMeCard){
    	// Unlike getPraiseImgWidth there is no zero-width fallback; the margin of 110 or 90 is
    	// removed and the rest split three ways, e.g. 360 gives about 83.3 or 90.
    	float width = DipUtil.Px2dp(context,
    			AppUtils.getDisplayPx(context).getWidth());
		if(isFromMeCard){
			return (width-110)/3; 
		}else{
			return (width-90)/3;   
		}
    }
    
    /**
     * 计算赞详情列表图片宽度
     * <p>
     * Function: getPraiseImgWidth
     *  
     * @param context
     * @return
     */
    public static float getPraiseImgWidth(Context context){
    	// A zero screen width becomes 480 before DipUtil.Px2dp; the result minus 90 is split eight
    	// ways, e.g. 360 gives 33.75.
    	float width = DipUtil.Px2dp(context,
    			(AppUtils.getDisplayPx(context).getWidth() != 0 ? AppUtils.getDisplayPx(context).getWidth() : 480));
		return (width-90)/8;   
    }
    
    /**
     * 计算百分比
     *
     * @param data 分子
     * @param total 分母
     * @return 百分比
     */
	public static float usedPercentFloat(float data, float value, float total) {
		// Only data and total enter the result, e.g. 25 of 200 gives 12.5; a zero numerator or
		// denominator returns 0.
		if (total != 0 && data != 0) {
			return data/total * 100;
		}
		return 0;
	}
	
	/**
	 * 字符串转整型
	 */
	public static int formatStringToInt(String pString){
		int i = pString.length(); 
		while (--i >= 0)
		{
			if (!Character.isDigit(pString.charAt(i)))
			{
			}
		}
		// parseInt accepts an optional sign and throws NumberFormatException for other non-digits
		// or values beyond int range; null already fails at length().
		return  Integer.parseInt(pString);
	}    
	
	/**
	 * 求百分比
	 * @param x
	 * @param y
	 * @return
	 */
	public static String thePercentage(String x,String y){
		float xx = Float.valueOf(x) ;
		float yy = Float.valueOf(y);
		// A zero denominator gives "0"; otherwise x*100/y is rounded half-up, so "1","3" gives
		// "33" and "2","3" gives "67". Unparsable text throws NumberFormatException first.
		return yy == 0 ? "0" : new BigDecimal((xx*100)/yy).setScale(0, BigDecimal.ROUND_HALF_UP).intValue()+"";
		
	}

	
	
}
