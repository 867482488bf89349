/*
 * Holds the system vibrator obtained in init and starts or cancels a fixed pattern. Both calls do
 * nothing before init, while vibrator is still null.
 */
package com.app.tools.vibrator;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

public class VibratorUtils {

	private static Context ctx;
	static public VibratorUtils instance = null;
	
	static public VibratorUtils getInst() {
		if (instance == null) {
			synchronized (VibratorUtils.class) {
				if (instance == null) {
					instance = new VibratorUtils();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context){
		ctx = context;
		vibrator=(Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
		
	}
    private Vibrator vibrator;
    
    public void vibratorOpen(){
    	
    	
    	  if(vibrator != null){
          	// With this pattern and a repeat index of -1, it waits 100 ms, then vibrates for 1000
          	// ms once.
          	long[] pattern={100,1000};
          	/*
           * 第一个参数为等待指定时间后开始震动， 震动时间为第二个参数。后边的参数是重复次数，以0为开始值的下标。 例如{
           * 100,400,100,400 }，重复 0，1，2 ...... 次，-1为不重复震动。
       	   * 
           */
          	//第二个参数表示重复开始的下标，-1表示不重复
          	vibrator.vibrate(pattern,-1);
              Log.d("aee", "vibratorOpen");
          }
    }
    
    public void vibratorCancel(){
    	 if(vibrator != null){
    		 vibrator.cancel();
    		 Log.d("aee", "vibratorCancel");
         }
    }
    
}
