/*
 * Answers two connectivity questions through ConnectivityManager. Any exception, such as a null
 * manager in isWifiConnected, is printed and the answer is false.
 */
package app.download.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import text.codec.core.StringDecoder;

public class NetworkUtils {
	public static boolean isAnyNetworkConnected(Context context){
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(StringDecoder.decode(""));

			if (cm != null) {

				// Every known network is scanned, and the first one that reports connected returns
				// true, whatever its type.
				Network[] networks = cm.getAllNetworks();
				
				if(networks != null) {
					for(int j=0; j<networks.length; j++){
						NetworkInfo networkInfo = cm.getNetworkInfo(networks[j]);
						if ( networkInfo != null && networkInfo.isConnected()) {
							return true;
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""));
			NetworkInfo activeInfo = connManager.getActiveNetworkInfo();

			if (activeInfo != null && activeInfo.isAvailable()) {
				NetworkInfo wifiInfo = connManager.getActiveNetworkInfo();
				// True only when the active network is of TYPE_WIFI and connected. If Wi-Fi is up
				// but another network is active, the answer is false.
				if (wifiInfo != null && wifiInfo.getType() == ConnectivityManager.TYPE_WIFI && wifiInfo.isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
