/*
 * Declares JNI entry points whose bodies are in native code; this class holds only the signatures,
 * so each call throws UnsatisfiedLinkError unless the matching native library has been loaded.
 * Most methods are instance methods and need a brasaria_android_SdkJni object, while
 * EncryptGameData and DecryptGameData are static.
 */
package brasaria.android.sdkjni;

import android.content.Context;

public class brasaria_android_SdkJni 
{
	 public native String getPublicKey();
     
	 public native String getPublicKey_local();
	 
	 public native String SmsDataParse(String SmsData, String key);
	 
	 public native String SmsSendSuccess(int phone_flag);

	 public native String SmsSendFail(int phone_flag);
	 
	 public native String sendSms(int phone_position);
	 
	 public native String EncryptToDESFromKey(String data, String key);
	 
	 public native String DecryptByDESFromKey(String data);
	 
	 public native String RunSign(Context mContext);
	 
	 /**
	  * Takes eleven strings, so callers must pass every order field in exactly this order; the
	  * native side sees only positions, not names.
	  */
	 public native String CreateToMD5(String uuid,String orderId,String userId,String price, String propId, String currencyType, 
				String virtualCoin, String virtualCoinUnit, String issds, String sdkchannel, String sdkappcode); 
	 
	 public native String CreateToMD5To3C(String uuid,String orderId,String userId,
			 String price, String virtualCoin, String virtualCoinUnit); 
	 
	 /**
	  * Takes ten strings in a fixed order; swapping two of them still compiles because all share
	  * the String type.
	  */
	 public native String CreateToMD5ToScore(String pendTableNo, String contactId, 
			 String channelCode,String receiptPrivateKey, String userId, String proKey, String propId, 
			 String propName, String propAmount, String propPrice);
	 
	 /**
	 * <li>Function:从Android Manifest.xml 读取key</li>
	 * @param context 上下文
	 * @return String 加密串
	 */
	public native String GetKeystore(Context context);
	
	/**
	 * <li>Function:从Android Manifest.xml 读取ds</li>
	 * @param context 上下文
	 * @return String 加密串
	 */
	public native String GetKeystoredes(Context context);
	
	
	/**
	 * <li>Function:用于计费点编码加密</li>
	 * @param data 数据
	 * @return String 加密串
	 */
	public static native String EncryptGameData(float data);
	
	
	/**
	 * <li>Function:用于计费点编码解密</li>
	 * @param data 加密串
	 * @return float 解密后的数值
	 */
	public static native float DecryptGameData(String data);
		
}
