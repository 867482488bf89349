/*
 * Declares callbacks for login, logout, data-post and input results, each with an int result code,
 * plus login-type and exit constants.
 */
package com.zm.ccreg;

public interface ILoginLogout {
	public final static int LOGIN_TYPE_QQ = 0;
	
	public final static int LOGIN_TYPE_WX = 1;
	
	public final static int CANCEL_EXIT = 0;
	
	public final static int CONFIRM_EXIT = 1;
	
	public void loginResp(int resultCode, String strLogin);
	
	public void logoutResp(int resultCode);
	
	public void postDataResp(int resultCode, String strResult);
	
	public void inputResp(int resultCode, String strInput);
}
