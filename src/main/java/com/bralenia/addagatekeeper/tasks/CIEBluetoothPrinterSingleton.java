/*
 * Wraps the CIE printer library's shared instance in a lazily created singleton that prints
 * visitor gate passes and reports printer status. print starts the printer service and connects to
 * the saved printer address when the library reports status 0, then lays out the pass on an
 * AsyncTask. To pair a printer, initBroadcast registers a local receiver for printer status
 * messages, initPrinter stores the device and callback and connects, and the receiver turns status
 * codes into callback calls. The receiver reads the device and callback stored by initPrinter, so
 * initPrinter must run before any status message arrives. releaseReceiver unregisters the
 * receiver.
 */
package com.bralenia.addagatekeeper.tasks;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cie.btp.Barcode;
import com.cie.btp.CieBluetoothPrinter;
import com.cie.btp.PrinterWidth;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.QRCodeUtils;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.Set;

public class CIEBluetoothPrinterSingleton {

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static CIEBluetoothPrinterSingleton instance;
    private final CieBluetoothPrinter cieBluetoothPrinter;
    private BluetoothDevice bluetoothDevice;
    private boolean isConnected = false;
    private OnCIEPrinterInterface onCIEPrinterInterface;
    private CIEBluetoothPrinterSingleton() {
        cieBluetoothPrinter = CieBluetoothPrinter.INSTANCE;
    }
    public static CIEBluetoothPrinterSingleton getInstance() {
        if(instance == null) {
            instance = new CIEBluetoothPrinterSingleton();
        }
        return instance;
    }

    public void print(Visitor visitorToBeSent, Context context) {

            // Falls back to an empty address when no printer has been saved.
            String lastConnectedBluetoothAddress = PreferenceHelper.getInstance().getString("printer_address", "");
            // Status 0 is treated as not started, so the service is set up and a connection
            // requested. The print task starts right after, without waiting for any connection
            // status.
            if (cieBluetoothPrinter.getPrinterStatus() == 0) {
                cieBluetoothPrinter.initService(context);
                cieBluetoothPrinter.connectToPrinter(lastConnectedBluetoothAddress);
            }
            new AsyncPrint().execute(visitorToBeSent);
    }
    private class AsyncPrint extends AsyncTask<Visitor, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Visitor... visitors) {

            Visitor mVisitor = visitors[0];

            // Uses only the first comma-separated part of getToVisit: "A-101,B-202" gives "A-101".
            // That part is combined with the visitor's mobile number.
            String qrString = QRCodeUtils.getQrString(mVisitor.getToVisit().split(",")[0], "", mVisitor.getMobile());
            String purpose = mVisitor.getReason();

            // Puts non-empty notes in parentheses after the reason: reason "Delivery" with notes
            // "Food" prints "Delivery(Food)".
            if (!TextUtils.isEmpty(mVisitor.getNotes()))
                purpose = mVisitor.getReason() + "(" + mVisitor.getNotes() + ")";

            // Converts the current UTC time to local time in the form "dd MMM yy, hh:mm aa". This
            // is the time the pass is printed, not a check-in time read from the visitor.
            String checkInTime = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm aa",
                    DateUtils.Timezone.UTC, DateUtils.Timezone.LOCAL, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));

            // Width and reset are applied on every print, before any text is sent.
            cieBluetoothPrinter.setPrinterWidth(PrinterWidth.PRINT_WIDTH_48MM);
            cieBluetoothPrinter.resetPrinter();

            cieBluetoothPrinter.setAlignmentCenter();
            cieBluetoothPrinter.printTextLine("GATEPASS\n");
            cieBluetoothPrinter.printLineFeed();

            cieBluetoothPrinter.printTextLine(UserDataHelper.getAddaName());
            cieBluetoothPrinter.printLineFeed();

            cieBluetoothPrinter.printTextLine("Check In Time");
            cieBluetoothPrinter.printLineFeed();

            cieBluetoothPrinter.printTextLine(checkInTime);
            cieBluetoothPrinter.printLineFeed();

            // The string is printed as a Code 128 barcode.
            cieBluetoothPrinter.printBarcode(qrString, Barcode.CODE_128, 384, 100);
            cieBluetoothPrinter.printLineFeed();

            cieBluetoothPrinter.printTextLine("Flat Visiting" + " : " + mVisitor.getFlatValue());
            cieBluetoothPrinter.printLineFeed();
            cieBluetoothPrinter.printTextLine("Purpose" + " : " + purpose);
            cieBluetoothPrinter.printLineFeed();
            // getName must not be null, because it is upper-cased here.
            cieBluetoothPrinter.printTextLine("Name" + " : " + mVisitor.getName().toUpperCase());
            cieBluetoothPrinter.printLineFeed();
            // The vehicle line is printed only when a vehicle is given.
            if (!TextUtils.isEmpty(mVisitor.getVehicle())) {
                cieBluetoothPrinter.printTextLine("Vehicle" + " : " + mVisitor.getVehicle().toUpperCase());
                cieBluetoothPrinter.printLineFeed();
            }
            cieBluetoothPrinter.printLineFeed();
            cieBluetoothPrinter.setAlignmentCenter();
            cieBluetoothPrinter.printTextLine("Visitor Management by");
            cieBluetoothPrinter.printLineFeed();
            cieBluetoothPrinter.printTextLine("ADDA Gatekeeper");
            cieBluetoothPrinter.printLineFeed();
            // Extra line feeds after the footer push the printed pass out past the paper edge.
            cieBluetoothPrinter.printLineFeed();
            cieBluetoothPrinter.printLineFeed();
            cieBluetoothPrinter.printLineFeed();
            cieBluetoothPrinter.printLineFeed();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Any exception is printed and swallowed, so the caller learns the outcome only through the
     * callback sent by the broadcast receiver.
     */
    public void initPrinter(Context context, BluetoothDevice device, OnCIEPrinterInterface onCIEPrinterInterface) {
        try{
            cieBluetoothPrinter.initService(context);
            bluetoothDevice = device;
            this.onCIEPrinterInterface = onCIEPrinterInterface;
            connectToCIEPrinter();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void initBroadcast(Context context){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.loopedlabs.receiptprintermessages");
        // Listens only on LocalBroadcastManager, not on system-wide broadcasts. Call
        // releaseReceiver with a matching context to stop listening.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiptPrinterMessageReceiver, new IntentFilter(intentFilter));
    }
    BroadcastReceiver receiptPrinterMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Maps each printer status code to a callback. Codes not listed are ignored.
            int printerStatus = extras.getInt("RECEIPT_PRINTER_STATUS");
            switch (printerStatus) {
                // Codes 0, 80 and 95 are all reported as "Printer Not found".
                case 0:
                case 80:
                case 95:
                    onCIEPrinterInterface.onErrorResponse("Printer Not found");
                    break;
                // Code 97 saves the device straight away, with no bond check.
                case 97:
                    onCIEPrinterInterface.onSaveBluetoothDevice(bluetoothDevice);
                    break;
                // Code 3 marks the printer as connected. A device already in the bonded set is
                // saved. Otherwise the caller gets onCIEPrinterResponse with status 3 and decides
                // what to do.
                case 3:
                    isConnected = true;
                    Set<BluetoothDevice> bonded = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                    if(bonded.contains(bluetoothDevice)) {
                        onCIEPrinterInterface.onSaveBluetoothDevice(bluetoothDevice);
                    } else {
                        onCIEPrinterInterface.onCIEPrinterResponse(bluetoothDevice, 3);
                    }
                    break;
                case 99:
                    onCIEPrinterInterface.onErrorResponse("Printer not connected");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Connects without an address, unlike print, which passes the saved address.
     */
    public void connectToCIEPrinter() {
        if (cieBluetoothPrinter != null) {
            cieBluetoothPrinter.connectToPrinter();
        }
    }
    public void releaseReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiptPrinterMessageReceiver);
    }
    /**
     * Callbacks through which the receiver reports printer status back to whoever called
     * initPrinter.
     */
    public interface OnCIEPrinterInterface{
        void onCIEPrinterResponse(BluetoothDevice bluetoothDevice, int status);
        void onSaveBluetoothDevice(BluetoothDevice bluetoothDevice);
        void onErrorResponse(String message);
    }
}
