/*
 * Stand-in for the CIE Bluetooth printer SDK (com.cie.btp), a vendor SDK no registry serves. It
 * keeps the SDK's shape: one shared printer, a status code, and status broadcasts on the local
 * broadcast action "com.loopedlabs.receiptprintermessages" (extra RECEIPT_PRINTER_STATUS: 3
 * connected, 80 printer not found, 99 not connected). It talks to the printer over a Bluetooth
 * serial (SPP) socket and sends ESC/POS commands.
 */
package com.cie.btp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CieBluetoothPrinter {

    public static final CieBluetoothPrinter INSTANCE = new CieBluetoothPrinter();

    private static final String ACTION_STATUS = "com.loopedlabs.receiptprintermessages";
    private static final String EXTRA_STATUS = "RECEIPT_PRINTER_STATUS";
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    private Context context;
    private String lastAddress = "";
    private BluetoothSocket socket;
    private OutputStream out;
    private int status = 0;

    private CieBluetoothPrinter() {
    }

    public void initService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 0 while no printer is connected, 3 once connected. */
    public int getPrinterStatus() {
        return status;
    }

    /** Connects to the printer last asked for. */
    public void connectToPrinter() {
        connectToPrinter(lastAddress);
    }

    /** Connects on a background thread and reports the outcome as a status broadcast. */
    public void connectToPrinter(String address) {
        lastAddress = address == null ? "" : address;
        new Thread(() -> {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(lastAddress)) {
                setStatus(80);
                return;
            }
            try {
                BluetoothDevice device = adapter.getRemoteDevice(lastAddress);
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP);
                s.connect();
                socket = s;
                out = s.getOutputStream();
                setStatus(3);
            } catch (IOException | SecurityException e) {
                disconnect();
                setStatus(99);
            }
        }).start();
    }

    private void setStatus(int newStatus) {
        if (newStatus != 3) {
            status = 0;
        } else {
            status = 3;
        }
        if (context != null) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent(ACTION_STATUS).putExtra(EXTRA_STATUS, newStatus));
        }
    }

    private void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
        out = null;
        status = 0;
    }

    private void write(byte[] bytes) {
        if (out == null) {
            return;
        }
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            disconnect();
        }
    }

    private void write(String text) {
        write(text.getBytes(StandardCharsets.UTF_8));
    }

    public void setPrinterWidth(PrinterWidth width) {
        int dots = width.dots;
        // GS W nL nH: printing area width
        write(new byte[]{0x1D, 'W', (byte) (dots & 0xFF), (byte) (dots >> 8)});
    }

    public void resetPrinter() {
        write(new byte[]{0x1B, '@'});
    }

    public void setAlignmentCenter() {
        write(new byte[]{0x1B, 'a', 1});
    }

    public void printTextLine(String text) {
        write(text == null ? "" : text);
    }

    public void printLineFeed() {
        write(new byte[]{'\n'});
    }

    public void printBarcode(String data, Barcode barcode, int width, int height) {
        byte[] content = ("{B" + data).getBytes(StandardCharsets.US_ASCII);
        // GS h n: height; GS k m n d1..dn: the barcode
        write(new byte[]{0x1D, 'h', (byte) Math.min(height, 255)});
        byte[] command = new byte[4 + content.length];
        command[0] = 0x1D;
        command[1] = 'k';
        command[2] = (byte) barcode.code;
        command[3] = (byte) content.length;
        System.arraycopy(content, 0, command, 4, content.length);
        write(command);
    }
}
