/*
 * Static helpers built around one Android Context that saveContext stores. They read device
 * identifiers from the connectivity, telephony and Wi-Fi services, read named string resources to
 * get channel, version and key values, launch a package install, build external-storage paths, and
 * clear the app's internal files directory. saveContext must run first. Several methods use
 * mContext directly, while the getters that check it return an empty string when it is null. The
 * nested MMChannel class looks up resources by name and builds a sub-channel from an mm_prefix
 * string plus a channel ID that it parses from an XML file on the class path and caches.
 */
package com.zm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZCocos2dxHelper {
    
    /**
     * Shared by every method and null until saveContext is called.
     */
    private static Context   mContext = null;
    
    public static void saveContext(final Context context){
        mContext = context;
    }
    
    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * available; getActiveNetworkInfo is queried twice, once for the null check and once for
     * isAvailable.
     */
    public static boolean is_NetWork_Available() {
        boolean is_Available = false;
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {
            is_Available = true;
        }
        return is_Available;
    }
     
    // 读取IMEI,即手机串号
    public static String getImei(){
        Context context = mContext;
        
        // Stays empty when the context, the service or the ID is null, or when any exception is
        // thrown, because the catch block swallows it.
        String imei = "";
        
        try{
            if(null != context){
                TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
                
                if (null != tm) {
                    String deviceid = tm.getDeviceId();
                    if (null != deviceid) {
                        imei = deviceid;
                    }
                }
            }
        }catch(Exception e){
            
        }
        
        return imei;
    }
    
    // 读取IMSI,获取SIM卡的IMSI码
    public static String getImsi(){
        Context context = mContext;
        
        String imsi = "";
        
        try{
            if(null != context){
                TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
                
                if (null != tm) {
                    String subscriberid = tm.getSubscriberId();
                    if (null != subscriberid) {
                        imsi = subscriberid;
                    }
                }
            }
        }catch(Exception e){
            
        }
        
        return imsi;
    }
    
    // 读取SIM卡串号
    public static String getIccid(){ 
        String iccid = "";
        
        try{
            if(null != mContext){
                TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
                
                // There is no null check on tm here, so a missing service throws inside the try
                // and the method still returns an empty string.
                String simserialnumber = tm.getSimSerialNumber();
                if(null != simserialnumber){
                    iccid = simserialnumber;
                }
            }
        } catch(Exception e){
            
        }
        
        return iccid;
    }
    
    public static String getMacAddress(){
        String strMac = "";
        
        if(null == mContext){
            return strMac;
        }
        
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Returns empty whenever Wi-Fi is switched off, without reading the connection info.
        if (null == wifi || !wifi.isWifiEnabled()) {
            return strMac;
        }
        
        WifiInfo winf = wifi.getConnectionInfo();
        if (null != winf) {
            // The value from WifiInfo is returned as is, without the null-to-empty replacement the
            // other getters use.
            strMac = winf.getMacAddress();
        }
        
        return strMac;
    }
    
    public static String getChannel(){
        String channel = "";
        if(null != mContext){
            String tmp = MMChannel.GetResourceString(mContext, "channel");
            if (!TextUtils.isEmpty(tmp)) {
                // A channel resource starting with this prefix is replaced by the MM sub-channel
                // (prefix resource plus parsed ID); any other value, e.g. "abc", is returned
                // verbatim.
                if(tmp.startsWith("CMCC_MM")){
                    channel = MMChannel.getMMSubChannel(mContext);
                }
                else{
                    channel = tmp;
                }
            }
        }
        return channel;
    }
    
    public static String getOtherChannel(){
        String otherchannel = "";
        
        if(null != mContext){
            String tmp = MMChannel.GetResourceString(mContext, "otherchannel");
            if (!TextUtils.isEmpty(tmp)) {
                otherchannel = tmp;
            }
        }
        
        return otherchannel;
    }
    
    public static String getApkVersion(){
        String apkVersion = "";
        if(null != mContext){
            String tmp = MMChannel.GetResourceString(mContext, "apkversion");
            if (!TextUtils.isEmpty(tmp)) {
                apkVersion = tmp;
            }
        }
        return apkVersion;
    }
    
    public static String getApkKey(){
        String apkKey = "";
        if(null != mContext){
            String tmp = MMChannel.GetResourceString(mContext, "mz_appkey");
            if (!TextUtils.isEmpty(tmp)) {
                apkKey = tmp;
            }
        }
        return apkKey;
    }
    
    public static void installApk(String Url){
        Log.w("cocos","installApk" + Url);
        // Does nothing if the path does not exist; otherwise it hands a file Uri with the
        // package-archive MIME type to a VIEW intent.
        File file = new File(Url);  
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);  
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");   
            mContext.startActivity(intent);
        } 
    }

	//useless function
	@SuppressLint("NewApi")
    public static String getClipboard() {
		return "";
    }
    
    public static String getSDpath() {
    	// Joins the external storage root, "//" and the package name; mkdir creates only the last
    	// level, and the absolute path is returned whether or not it succeeded.
    	String SDPATH = Environment.getExternalStorageDirectory().getPath() + "//" +mContext.getPackageName();
    	File destDir = new File(SDPATH);
	    if (!destDir.exists()) {
	    	destDir.mkdir();
	    }
	    return destDir.getAbsolutePath();
    }
    
    public static String getSDCardPath() {
    	return Environment.getExternalStorageDirectory().getPath();
    }
    
    public static String getPackageName() {
    	return mContext.getPackageName();
    }
    
    public static void DeleteFolder(){
    	// Clears the app's internal files directory; deleteDirectory keeps that directory itself
    	// and any file whose path contains account.dat.
    	String sPath = mContext.getFilesDir().getAbsolutePath();
    	    File file = new File(sPath);
    	    if (!file.exists()) {
    	        return;
    	    }
    	    if (file.isFile()) {
    	        deleteFile(sPath);
    	    } else {
    	        deleteDirectory(sPath);
    	    }
    }
    
    public static boolean deleteFile(String sPath) {
    	    boolean flag = false;
    	    // Such a file is reported as deleted but left in place, so the caller's loop keeps
    	    // going. Its parent directory then stays non-empty, its delete fails, and that
    	    // deleteDirectory call returns false.
    	    if (sPath.contains("account.dat")) {
    	    	return true;
    	    }
    	    File file = new File(sPath);
    	    // 路径为文件且不为空则进行删除
    	    if (file.isFile() && file.exists()) {
    	        // The result of delete is ignored, so flag is true whenever a regular file
    	        // existed.
    	        file.delete();
    	        flag = true;
    	    }
    	    return flag;
    }
    
    public static boolean deleteDirectory(String sPath) {
    	    // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
    	    if (!sPath.endsWith(File.separator)) {
    	        sPath = sPath + File.separator;
    	    }
    	    File dirFile = new File(sPath);
    	    // 如果dir对应的文件不存在，或者不是一个目录，则退出
    	    if (!dirFile.exists() || !dirFile.isDirectory()) {
    	        return false;
    	    }
    	    boolean flag = true;
    	    // 删除文件夹下的所有文件(包括子目录)
    	    File[] files = dirFile.listFiles();
    	    // Recurses depth-first and stops at the first entry that fails, leaving the remaining
    	    // entries untouched.
    	    for (int i = 0; i < files.length; i++) {
    	        // 删除子文件
    	        if (files[i].isFile()) {
    	            flag = deleteFile(files[i].getAbsolutePath());
    	            if (!flag) {
    	                break;
    	            }
    	        } // 删除子目录
    	        else {
    	            flag = deleteDirectory(files[i].getAbsolutePath());
    	            if (!flag) {
    	                break;
    	            }
    	        }
    	    }
    	    if (!flag) {
    	        return false;
    	    }
    	    // the app's files directory itself is kept
    	    if(dirFile.getAbsolutePath().equals(mContext.getFilesDir().getAbsolutePath())){
    	    	return true;
    	    }
    	    // 删除当前目录
    	    if (dirFile.delete()) {
    	        return true;
    	    } else {
    	        return false;
    	    }
    }
    
    
	public static class MMChannel {
		/**
		 * Once this holds a non-empty ID, LoadChannelID returns it without reading the file again.
		 * A parse error sets it back to empty, so the next call retries.
		 */
		private static String mMMChannelID = ""; // 保存读取MM渠道ID，加快下次调用时间
		/**
		 * Name of the class-path resource that LoadChannelID reads.
		 */
		private static final String CHANNEL_FILE = "mmiap.xml"; // 从XML获取mmchannel
																// 的名字

		public static String getMMSubChannel(Context ctx) {
			String mmprefix = getMMPrefix(ctx);
			String mmchannel = LoadChannelID(ctx);

			// Either part may be empty; e.g. prefix "P" with no channel file gives "P".
			return mmprefix + mmchannel;
		}

		private static String getMMPrefix(Context ctx) {
			if (ctx == null)
				return "";

			Resources rc = ctx.getResources();
			if (rc == null)
				return "";

			// getIdentifier returns 0 when no resource has that name, hence the positive check.
			int rcid = rc.getIdentifier("mm_prefix", "string",
					ctx.getPackageName());
			if (rcid > 0) {
				return rc.getString(rcid);
			}

			return "";
		}

		private static String LoadChannelID(Context context) {
			// The file is read only while the cache is empty; an empty or missing file returns ""
			// without caching, so the next call tries again.
			if (TextUtils.isEmpty(mMMChannelID) && context != null) {
				String channleStr = getResFileContent(context, CHANNEL_FILE);
				if (TextUtils.isEmpty(channleStr)) {
					return "";
				}

				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					XmlPullParser parser = factory.newPullParser();
					// Encoded with the platform default charset, then declared to the parser as
					// utf-8.
					byte[] data = channleStr.getBytes();
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					parser.setInput(bais, "utf-8");
					int event = parser.getEventType();
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
						case XmlPullParser.START_TAG:
							String tag = parser.getName();
							if ("channel".equals(tag)) {
								// nextText reads the element's text; if several channel tags
								// exist, the last one wins.
								mMMChannelID = parser.nextText();
							}
							break;
						}
						event = parser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					mMMChannelID = "";
				} catch (IOException e) {
					e.printStackTrace();
					mMMChannelID = "";
				}
			}
			return mMMChannelID;
		}

		private static String getResFileContent(Context context, String filename) {
			// Searches the class loader of the context's class, so the file must be a class-path
			// resource.
			InputStream is = context.getClass().getClassLoader()
					.getResourceAsStream(filename);
			if (null != is) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(is));
				try {
					// Lines are joined without separators, e.g. "a" and "b" become "ab"; an
					// IOException yields null, which callers treat like empty through
					// TextUtils.isEmpty.
					while (bufferedReader.ready()) {
						String content = bufferedReader.readLine();
						builder.append(content);
					}

					bufferedReader.close();

				} catch (IOException e) {
					return null;
				}
				return builder.toString();
			}

			return null;
		}

		public static String GetResourceString(Context ctx, String name) {
			if (ctx == null)
				return "";
			Resources rc = ctx.getResources();
			// Resolves the name at runtime in the app's own package; an unknown name returns "".
			int rcID = rc.getIdentifier(name, "string", ctx.getPackageName());
			if (rcID > 0) {
				return rc.getString(rcID);
			}

			return "";
		}

	}
}
