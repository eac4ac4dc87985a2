/*
 * Static helpers shared by the activities: a connectivity check that is true only when the active
 * network is Wi-Fi or mobile, an alert telling the user no connection is available, and a
 * process-wide tap counter that HomeActivity increments.
 */
package com.et.ebc.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

public class Utils {
	public static String appUrl="http://www.streamapp.example/";
	
	public static int clickCount=0;
	
	
	/**
	 * With no active network, getActiveNetworkInfo returns null, so the call throws and the catch
	 * returns false. Other network types, such as Ethernet, also give false.
	 */
	public static boolean isConnected(Context mContext) {
		ConnectivityManager conMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected = true;
		try {
			if (conMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI
					|| conMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE)
				isConnected = true;
			else
				isConnected = false;
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
		}
		return isConnected;
	}

	public static void showAlertDialog(Context context) {
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
	    alertDialog.setTitle("Turn-On data connection!");
	    alertDialog.setMessage("No Internet Connection Available!");
	    // The Ok listener does nothing beyond the default dismissal, so the dialog only informs.
	    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	
	        }
	    });
	    alertDialog.show();
	}
	
}
