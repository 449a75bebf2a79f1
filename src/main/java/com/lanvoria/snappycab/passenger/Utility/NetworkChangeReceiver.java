/*
 * Listens for connectivity broadcasts and passes the current online state to HomeFragment's static
 * network-error dialog: true when ConnectionUtility reports a connection, false otherwise.
 */
package com.lanvoria.snappycab.passenger.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvoria.snappycab.passenger.Fragment.HomeFragment;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public ConnectionUtility connectionUtility;
    @Override
    public void onReceive(final Context context, final Intent intent) {
        connectionUtility=new ConnectionUtility(context);

        // A NullPointerException from either call is only logged, so the broadcast ends without
        // updating the dialog.
        try {
            if (ConnectionUtility.isConnectingToInternet() ){
                HomeFragment.dialogNetworkError(true);
            }
            else
            {
                HomeFragment.dialogNetworkError(false);
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

    }
}
