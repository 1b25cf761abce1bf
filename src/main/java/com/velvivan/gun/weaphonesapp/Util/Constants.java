/*
 * Collects the server endpoint URLs and the form parameter names used in requests, as public
 * static strings shared across the app.
 */
package com.velvivan.gun.weaphonesapp.Util;

/**
 * Each URL is built once when the class loads, so changing MainUrl later does not update the
 * others. The system property "mainUrl" replaces the default server when it is set before then.
 */
public class Constants
{
	public static String	 MainUrl=System.getProperty("mainUrl", "https://backend.example/");
	public static String	 Login    	        			  			 =MainUrl+"userlogin";
	public static String	 Registration    	        			     =MainUrl+"register";
	public static String	 OTP    	        			   =MainUrl+"registerVerify";
	public static String	 GetBalance    	        			   =MainUrl+"getBalance";
	/**
	 * Like GetAllWallet, this endpoint ends with "/" so that callers can append an id straight
	 * onto it, as callAPITransfer does with the stored user id.
	 */
	public static String	 RealClickReport    	        			   =MainUrl+"real_click_report/";
	public static String	 credit    	        			 =MainUrl+"credit";
	public static String	 GetAllTask    	        	       =MainUrl+"get_all_task";
	public static String	 EarningReport    	            =MainUrl+"earning_report";
	public static String	 WalletCreate    	        		   =MainUrl+"walletCreate";
	public static String	 GetAllWallet    	            =MainUrl+"getAllWallets/";
	public static String	 Notification    	        		   =MainUrl+"admin/activeNotifications";
	public static String	 getDownLine    =MainUrl+"getDownLine";
	public static String	 CheckTaskForBonus    	          =MainUrl+"check_task_for_bonus";
	public static String	 AddBonus    	      =MainUrl+"add_bonus";
	public static String Sender_ID="YOUR_SENDER_ID";

	/**
	 * Every field here except the last is a non-final public static, so any class can reassign it
	 * at run time; code that reads it later sees the new value.
	 */
	public static String	 user_name    	        				  =	"user_name";
	public static String	 mobile_no    	        				  =	"mobile_no";
	public static String	 password    	        				  =	"password";
	public static String	 c_pass    	        				  =	"c_pass";
	public static String	 mob_imei    	        			  =	"mob_imei";
	public static String	 mob_imei2    	        			  =	"mob_imei2";
	public static String	 refrell_code    	        		  =	"refrell_code";
	public static String	 gcm_id    	        				  =	"gcm_id";
	public static String	 mac_address    	        		  =	"mac_address";
	public static String	 serial    	        		      =	"serial";
	public static String	 hardware    	        		      =	"hardware";
	public static String	 device_name    	        		  =	"device_name";
	public static String	 device_id    	        		  =	"device_id";
	public static String	 advertising_id    	        	  =	"advertising_id";
	public static String	 otp    	        	              =	"otp";
    public static String	 type    	        	              =	"type";
    /**
     * Named packg because package is a reserved word in Java; the value sent is still "package".
     */
    public static String	 packg    	        	              =	"package";
    public static String	 timestamp    	        	          =	"timestamp";
    public static String	 tab_id    	        	              =	"tab_id";
    public static String	 amount    	        	              =	"amount";
    public static String	 pending    	        	              =	"pending";
    public static String	 transfer    	        	              =	"transfer";
    public static String	 status    	        	              =	"status";
    public static String	 user_id    	        	              =	"user_id";


    public static String	 google    	        				  =	"google";

	/**
	 * The only final constant in the class, an int request code rather than a URL or a key.
	 */
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST=9000;
}
