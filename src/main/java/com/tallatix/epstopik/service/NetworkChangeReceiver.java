package com.tallatix.epstopik.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {



        /**
         * Holds the last reported state, so a connect is only reported on a change from
         * disconnected.
         */
        private boolean connected = false;
    private ConnectivityListener listener;

    /**
     * interface for the network related callback.
     */
    public interface ConnectivityListener {
        /**
         * to will be called when the network is connected
         */
        void onNetworkConnected();

        /**
         * to will be called when the network is not connected
         */
        void onNetworkDisconnected();
    }

    /**
     * Connected when any network reports CONNECTED. onNetworkConnected fires only on a change, but
     * onNetworkDisconnected fires on every check that finds nothing connected. A listener must be
     * set before the first broadcast arrives.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager ConnectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ConnectionManager != null) {
            NetworkInfo[] allNetworks = ConnectionManager.getAllNetworkInfo();
            if (allNetworks != null) {
                for (int i = 0; i < allNetworks.length; i++) {
                    if (allNetworks[i].getState() == NetworkInfo.State.CONNECTED){
                        if (!connected) {
                            connected = true;
                            listener.onNetworkConnected();
                        }
                        return true;
                    }
                }
            }
        }
        connected = false;
        listener.onNetworkDisconnected();
        return false;
    }

    /**
     * set a listener for this broadcast receiver
     *
     * @param l listener
     */
    public void setListener(ConnectivityListener l) {
        listener = l;
    }

    int checkCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The return value is unused; results reach callers only through the listener.
        isNetworkConnected(context);
    }
}
