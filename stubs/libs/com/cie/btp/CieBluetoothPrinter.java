/*
 * Stand-in for the CIE Bluetooth printer SDK (com.cie.btp, CieBluetoothPrinter.INSTANCE), a vendor
 * device library that no registry serves. There is no printer here: the stand-in keeps a
 * connection state, answers a connect with the SDK's status broadcast
 * ("com.loopedlabs.receiptprintermessages", extra RECEIPT_PRINTER_STATUS: 3 connected, 99 not
 * connected) and records what it was asked to print while connected, one entry per line
 * (getPrintedLines). getPrinterStatus: 0 no connection, 1 connected. Printing is silent: nothing
 * is drawn or sent anywhere.
 */
package com.cie.btp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum CieBluetoothPrinter {
    INSTANCE;

    public static final String PRINTER_MESSAGES = "com.loopedlabs.receiptprintermessages";
    public static final String PRINTER_STATUS = "RECEIPT_PRINTER_STATUS";

    private Context context;
    private int status = 0;
    private String address = "";
    private final List<String> printed = Collections.synchronizedList(new ArrayList<>());

    public void initService(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getPrinterStatus() {
        return status;
    }

    /** Connects to the printer being paired (the SDK's own choice of device): always succeeds here. */
    public void connectToPrinter() {
        setStatus(1);
    }

    /** Connects to the printer of this Bluetooth address; an empty address finds no printer. */
    public void connectToPrinter(String address) {
        this.address = address == null ? "" : address;
        setStatus(TextUtils.isEmpty(this.address) ? 0 : 1);
    }

    private void setStatus(int status) {
        this.status = status;
        if (context != null) {
            Intent intent = new Intent(PRINTER_MESSAGES);
            intent.putExtra(PRINTER_STATUS, status == 1 ? 3 : 99);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void disconnectFromPrinter() {
        status = 0;
    }

    /** The paper width, the reset and the alignment shape the paper only: nothing to record. */
    public void setPrinterWidth(PrinterWidth width) {
    }

    public void resetPrinter() {
    }

    public void setAlignmentCenter() {
    }

    public void printTextLine(String text) {
        record(text);
    }

    public void printLineFeed() {
        record("");
    }

    public void printBarcode(String data, Barcode type, int width, int height) {
        record("[" + type + " " + width + "x" + height + "] " + data);
    }

    private void record(String line) {
        if (status == 1) {
            printed.add(line);
        }
    }

    /** What the printer was asked to print so far, one entry per line or feed. */
    public List<String> getPrintedLines() {
        synchronized (printed) {
            return new ArrayList<>(printed);
        }
    }

    public void clearPrintedLines() {
        printed.clear();
    }
}
