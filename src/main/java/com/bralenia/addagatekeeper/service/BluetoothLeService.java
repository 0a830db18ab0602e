/*
 * Bound Android service that keeps one BLE GATT connection, turns its callbacks into broadcasts
 * and saved preferences, and sends byte commands to the device. A client binds through
 * LocalBinder, calls initialize() to get the adapter, then connect(address). The system then
 * drives mGattCallback: on connect it saves the device address and name and starts service
 * discovery, and once services are found it turns on notifications for the data characteristic.
 * mBluetoothGatt is the shared connection state: disconnect() keeps it for reuse, while close()
 * releases and clears it, and unbinding calls close().
 */
package com.bralenia.addagatekeeper.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bralenia.addagatekeeper.helpers.PreferenceHelper;

import java.util.UUID;

import timber.log.Timber;

public class BluetoothLeService extends Service {

    private final String LOG_TAG = BluetoothLeService.class.getSimpleName();
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Service and characteristic that the device exchanges data through; the same characteristic
     * receives notifications and takes writes from writeCustomCharacteristic.
     */
    private final static UUID GET_SERVICE_UUID = UUID.fromString("0000bbb0-0000-1000-8000-00805f9b34fb");
    private final static UUID GET_DATA_CHAR = UUID.fromString("0000bbb2-0000-1000-8000-00805f9b34fb");
    /**
     * Descriptor written with ENABLE_NOTIFICATION_VALUE so the device starts sending
     * notifications.
     */
    private final static UUID CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Public static flag for other classes to read; it starts at 0 and this class only ever sets
     * it to 1, when a notification matches the 0x01 0x02 pattern.
     */
    public static long RECEIVE_BYTE_COUNT = 0;
    private final String DEVICE_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Single connection handle shared by connect, the callback, writes, disconnect and close; null
     * means no connection object exists, so the next connect() creates one.
     */
    private BluetoothGatt mBluetoothGatt;

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Puts the characteristic value into EXTRA_DATA: the bytes decoded as a string in the platform
     * charset, a newline, then each byte as two uppercase hex digits and a space. For bytes 0x48
     * 0x69 the extra is "Hi\n48 69 ". A null or empty value is broadcast without the extra.
     */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for(byte byteChar : data)
                stringBuilder.append(String.format("%02X ", byteChar));
            intent.putExtra("com.bralenia.addagatekeeper.bluetooth.le.EXTRA_DATA", new String(data) + "\n" +
                    stringBuilder.toString());

        }
        sendBroadcast(intent);
    }

    /**
     * Returned from onBind so clients in the same process can call this service's methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.
        close();
        return super.onUnbind(intent);
    }

    private final IBinder mBinder = new LocalBinder();

    private byte[] bytes = null;

    /**
     * Must succeed before connect, writeCustomCharacteristic or disconnect, which all return early
     * while mBluetoothAdapter is null. The manager is cached, but the adapter is fetched again on
     * every call.
     */
    public boolean initialize() {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Timber.e("Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Timber.e("Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * True means a connection attempt was started, not that the link is up; the outcome arrives
     * later in onConnectionStateChange. False means the adapter is not set up, the address is
     * null, or a reconnect failed.
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Timber.w("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // An existing GATT object is reconnected as it is, so the address argument is ignored on
        // this path; close() must run first to reach a different device.
        if (mBluetoothGatt != null) {
            Timber.d("ADDA Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Timber.w("ADDA Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        Timber.d("ADDA Trying to create a new connection.");
        return true;
    }

    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                    int newState) {

                    String intentAction;
                    // On connect the device address and name are saved, then service discovery
                    // starts and its result arrives in onServicesDiscovered. The name can be null
                    // for a device that reports none.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        intentAction = "com.bralenia.addagatekeeper.bluetooth.le.ACTION_GATT_CONNECTED";
                        broadcastUpdate(intentAction);
                        PreferenceHelper.getInstance()
                                .saveString("pref_ble_device_address", gatt
                                        .getDevice().getAddress());
                        PreferenceHelper.getInstance()
                                .saveString("pref_ble_device_name", gatt.getDevice()
                                        .getName());
                        // Attempts to discover services after successful connection.
                        mBluetoothGatt.discoverServices();

                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // The address and name are saved again on disconnect, and the GATT object
                        // is kept so that connect() can reuse it.
                        intentAction = "com.bralenia.addagatekeeper.bluetooth.le.ACTION_GATT_DISCONNECTED";
                        broadcastUpdate(intentAction);
                        PreferenceHelper.getInstance()
                                .saveString("pref_ble_device_address", gatt
                                        .getDevice().getAddress());
                        PreferenceHelper.getInstance()
                                .saveString("pref_ble_device_name", gatt.getDevice()
                                        .getName());
                    }
                }

                @Override
                // New services discovered
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    // Only a successful discovery with a live mBluetoothGatt enables
                    // notifications; any other status is only logged.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if(mBluetoothGatt != null) {
                            Timber.v("mConnectedGatt not null");

                            final BluetoothGattService CustomService = mBluetoothGatt.getService(GET_SERVICE_UUID);
                            // Without the custom service no notification subscription is made and
                            // the connection stays silent.
                            if (CustomService == null) {
                                Timber.w("Custom BLE Service not found");
                                return;
                            }
                            final BluetoothGattCharacteristic Common2Read = CustomService.getCharacteristic(GET_DATA_CHAR);

                            //characteristic found, then enable notifications
                            gatt.setCharacteristicNotification(Common2Read, true);

                            // Notifications need both the local setCharacteristicNotification call
                            // and this descriptor write to the device; either one alone produces
                            // no onCharacteristicChanged calls.
                            final BluetoothGattDescriptor config1 = Common2Read.getDescriptor(CONFIG_DESCRIPTOR);
                            config1.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                            gatt.writeDescriptor(config1);

                            BluetoothGattDescriptor descriptor = Common2Read.getDescriptor(UUID.fromString(DEVICE_UUID));
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            mBluetoothGatt.writeDescriptor(descriptor);
                        }
                    } else {
                        Timber.w("onServicesDiscovered received: " + status);
                    }
                }

                @Override
                // Characteristic notification
                public void onCharacteristicChanged(BluetoothGatt gatt,
                                                    BluetoothGattCharacteristic characteristic) {
                    Timber.v("ADDA  DEVICE COMMUNICATION ***** onCharacteristicChanged");
                    // Keeps the latest value in the bytes field and builds a lowercase,
                    // colon-separated hex string for the log, so bytes 0x01 0xAB give "01:ab".
                    bytes = characteristic.getValue();
                    final StringBuilder stringBuilder = new StringBuilder();
                    for (byte byteChar : bytes) {
                        if (stringBuilder.length() > 0)
                            stringBuilder.append(':');
                        stringBuilder.append(String.format("%02x", byteChar));
                    }
                    String MyData = stringBuilder.toString();

                        Timber
                                .v("ADDA DEVICE COMMUNICATION ***** Received Value from DEVICE : " +
                                        MyData);

                        // Bytes 2 and 3 are checked only when the payload has at least four bytes;
                        // shorter notifications are ignored.
                        if(bytes.length >= 4 && bytes[2] == 0x01 && bytes[3] == 0x02){
                            Timber.v("ADDA DEVICE COMMUNICATION " + "Receive 12...");
                            // Example: the payload 00 00 01 02 sets the flag, while 00 00 01 03 or
                            // a three-byte payload leaves it as it was.
                            RECEIVE_BYTE_COUNT = 1;
                        }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    // Successful reads are broadcast as ACTION_DATA_AVAILABLE with the value
                    // attached; failed reads are dropped.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        broadcastUpdate("com.bralenia.addagatekeeper.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
                    }
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    // Write results are not checked, so callers of writeCustomCharacteristic get
                    // no success or failure signal.
                    super.onCharacteristicWrite(gatt, characteristic, status);
                }
            };

    /**
     * Returns silently when the service is not initialized or has no connection, or when the
     * custom service is not known yet. Service lookups only find it after discovery has finished.
     */
    public void writeCustomCharacteristic(byte[] byte_send_log_request) {
        if (mBluetoothAdapter == null || null == mBluetoothGatt) {
            Timber.w("ADDA BluetoothAdapter not initialized");
            return;
        }
        BluetoothGattService mCustomService = mBluetoothGatt.getService(GET_SERVICE_UUID);
        if (mCustomService == null) {
            Timber.w("Custom BLE Service not found");
            return;
        }

        BluetoothGattCharacteristic mWriteCharacteristic = mCustomService.getCharacteristic(GET_DATA_CHAR);
        // The write runs asynchronously, and its result goes to onCharacteristicWrite.
        mWriteCharacteristic.setValue(byte_send_log_request);
        mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int,
     * int)}
     * callback.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Timber.w("ADDA BluetoothAdapter not initialized");
            return;
        }
        // mBluetoothGatt stays set after this call, so only close() releases the connection
        // object.
        mBluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        // Clearing the field makes the next connect() open a fresh connection through connectGatt.
        mBluetoothGatt = null;
    }
}
