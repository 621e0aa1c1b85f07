/*
 * Static helpers: one builds error objects in the shape the response handler parses, and the other
 * hashes device identifiers into a string ID. getLocalIPAddress returns null when no ID can be
 * built or hashing fails.
 */
package com.dorratix.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class OhUtils {
	
	/**
	 * Builds {"error": {"status": n, "desc": text}}, the same shape DorratixResponseHandler reads
	 * from server responses.
	 */
	public static JSONObject getErrorObject(DorratixStatus status, String desc) {
		JSONObject obj = new JSONObject();
		JSONObject ret = new JSONObject();
		
		try {
			obj.put("status", status.getValue());
			obj.put("desc", desc);
			ret.put("error", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static String getLocalIPAddress(Context context) {

	    try {
	     TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
	     String mStrIMEI = TelephonyMgr.getDeviceId();
	     // Each Build field adds the last digit of its length, so a BRAND of "abcde" would add 5.
	     String mStrDeviceID = "35" + 
	         Build.BOARD.length()%10 + Build.BRAND.length()%10 + 
	         Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + 
	         Build.DISPLAY.length()%10 + Build.HOST.length()%10 + 
	         Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + 
	         Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +       
	         Build.TAGS.length()%10 + Build.TYPE.length()%10 + 
	         Build.USER.length()%10 ; //13 digits 

	     String mStrAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
	       
	     String mStrResultID, mStrUsimID;
	     
	     // With a device ID, the SIM serial is added too, and a null serial is concatenated as the
	     // text "null".
	     if (mStrIMEI != null) {
		     mStrUsimID = TelephonyMgr.getSimSerialNumber();
	    	 mStrResultID = mStrIMEI  + mStrDeviceID + mStrAndroidID + mStrUsimID;
	     } else {
	    	 mStrResultID = mStrDeviceID + mStrAndroidID;
	    	 if ((mStrAndroidID == null) || (mStrDeviceID == null))
	    		 return null;
	     }
	     
	     // The UTF-16LE bytes are hashed with MD5, and signum 1 keeps the 128-bit value
	     // non-negative.
	     byte[] mIdBytes = mStrResultID.getBytes("UTF-16LE");
	     MessageDigest mMd5 = MessageDigest.getInstance("MD5");
	     byte[] mDeviceID = mMd5.digest(mIdBytes);
	   
	     BigInteger mIdNumber = new BigInteger(1,mDeviceID);
	     String strDeviceID_16 = mIdNumber.toString(16);
	     strDeviceID_16 = strDeviceID_16.toLowerCase();
	     
	     String strDeviceID_8 = mIdNumber.toString(8);
	     strDeviceID_8 = strDeviceID_8.toLowerCase();
	     
	     // Prepends "16" until the length is at least 32, so 30 hex digits become 32 but 31 become
	     // 33.
	     while(strDeviceID_16.length() < 32){
	         strDeviceID_16 = "16" + strDeviceID_16;
	     }
	     
	     // A 128-bit value usually has 42 or 43 octal digits, so only small hashes get padded
	     // here.
	     while(strDeviceID_8.length() < 32) {
	         strDeviceID_8 = "8" + strDeviceID_8;
	     }
	     // "A" comes first, then the hex part and the octal part, with no separator.
	     return "A" + strDeviceID_16 + strDeviceID_8; 
	     
	    } catch (UnsupportedEncodingException e) {
	 e.printStackTrace(); 
	    } catch (NoSuchAlgorithmException e) { 
	 e.printStackTrace(); 
	    } 
	    // Reached only after a caught encoding or digest exception.
	    return null; 
	   } 
}
