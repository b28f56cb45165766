/*
 * A single check: it fetches the active network from the platform's connectivity service and
 * returns true only when one exists and reports itself connected, otherwise false.
 */
package prirabex.cadcom.com.tr.prirabex.widgets;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    /**
     * Whether the device has a connected network now.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
