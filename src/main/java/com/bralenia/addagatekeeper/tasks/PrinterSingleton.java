/*
 * Keeps one shared Bluetooth serial connection to a printer and writes text to it. scanPrinter
 * starts discovery with a caller's receiver. establishConnection opens an RFCOMM socket on a
 * background task and reports 1 or -1. print writes to the open stream. The socket and its stream
 * are set together in openConnection and cleared together in releaseConnection, both under this
 * object's lock, and a failed write drops the connection until the next establishConnection.
 */
package com.bralenia.addagatekeeper.tasks;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Interfaces.PrinterConnectionCallbacks;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.UUID;

import timber.log.Timber;

public class PrinterSingleton {

    private final String LOG_TAG = getClass().getSimpleName();
    private static PrinterSingleton mPrinter;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket mmSocket;
    private OutputStream mmOutputStream;
    private GatekeeperApplication gatekeeperApplication;

    private PrinterSingleton() {
    }

    /**
     * Lazily creates the one instance; synchronized so that two threads calling it for the first
     * time at once get the same object.
     */
    public static synchronized PrinterSingleton getInstance() {
        if (mPrinter == null) {
            mPrinter = new PrinterSingleton();
        }
        return mPrinter;
    }

    public void init(GatekeeperApplication gatekeeperApplication) {
        this.gatekeeperApplication = gatekeeperApplication;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    public boolean isBluetoothEnabled() {
        return (getBluetoothAdapter() != null && getBluetoothAdapter().isEnabled());
    }

    /**
     * The receiver gets device-found, discovery-started and discovery-finished broadcasts; the
     * caller keeps it and must unregister it from the same context.
     */
    public void scanPrinter(Context context, BroadcastReceiver broadcastReceiver) {
        Timber.d("in the start searching method");
        context.registerReceiver(broadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        context.registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        context.registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Only starting the task is under the lock, and the connect itself runs on a background
     * thread. onStarted and onCompleted run on the main thread. onCompleted gets 1 after a
     * successful connect, or -1 after an IOException or a NullPointerException such as one from a
     * missing adapter, in which case any partial connection is released.
     */
    public synchronized void establishConnection(String address, PrinterConnectionCallbacks connectionCallbacks) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                connectionCallbacks.onStarted();
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    openConnection(address);
                    // Stored only after the connect succeeds, so a failed address never replaces
                    // the saved one.
                    PreferenceHelper.getInstance().saveString("printer_address", address);
                    return 1;
                } catch (NullPointerException e) {
                    releaseConnection();
                    return -1;
                } catch (IOException e) {
                    releaseConnection();
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer responseCode) {
                connectionCallbacks.onCompleted(responseCode);
            }
        }.execute();
    }

    /**
     * Throws NullPointerException when no connection was opened or it has been released. The bytes
     * use the platform default charset. A socket reporting not connected, or a write error,
     * releases the connection and returns false.
     */
    public synchronized boolean print(String message) throws NullPointerException {
        Objects.requireNonNull(mmSocket, "Connection cannot be null");
        try {
            if (mmSocket.isConnected() && mmOutputStream != null) {
                mmOutputStream.write(message.getBytes());
                mmOutputStream.flush();
                return true;
            } else {
                releaseConnection();
                return false;
            }
        } catch (
                IOException e) {
            releaseConnection();
            return false;
        }
    }

    /**
     * Any earlier connection is closed first, so at most one socket is held. Discovery is
     * cancelled before connecting because an active scan slows the connection. The fields are set
     * only after connect and getOutputStream succeed; on failure the new socket is closed and the
     * exception is rethrown.
     */
    private void openConnection(String address) throws IOException, NullPointerException {
        releaseConnection();
        BluetoothDevice mmDevice = getBluetoothAdapter().getRemoteDevice(address);
        // createBond exists from API 19, so older devices skip the bonding request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mmDevice.createBond();
        }
        getBluetoothAdapter().cancelDiscovery();
        // Serial port profile (SPP) service UUID
        BluetoothSocket socket = mmDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        try {
            socket.connect();
            OutputStream outputStream = socket.getOutputStream();
            synchronized (this) {
                mmSocket = socket;
                mmOutputStream = outputStream;
            }
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }

    /**
     * Closes the stream before the socket and nulls both, so print and isConnected then see no
     * connection; close errors are ignored.
     */
    private synchronized void releaseConnection() {
        try {
            if (mmSocket != null) {
                if (mmOutputStream != null) {
                    mmOutputStream.close();
                }
                mmOutputStream = null;
                mmSocket.close();
                mmSocket = null;
            }
        } catch (IOException ignored) {

        }
    }

    /**
     * A zero-length print acts as a liveness probe: it returns false, and releases the connection,
     * when the socket reports disconnected or the write fails.
     */
    public synchronized boolean isConnected() {
        return (mmSocket != null && print(""));
    }
}
