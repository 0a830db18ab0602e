/*
 * Builds gate pass print data for a two-inch Bluetooth thermal printer and decides which Bluetooth
 * devices count as printers. generateGatePassString joins the printer library's formatting
 * commands with the text for the title, timestamp, wrapped ADDA name, optional numeric barcode,
 * flat, purpose, visitor name and optional vehicle. beautifulADDAName splits long names into lines
 * for that layout.
 */
package com.bralenia.addagatekeeper.helpers;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.analogics.thermalAPI.Bluetooth_Printer_2inch_ThermalAPI;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;

import java.util.ArrayList;

import timber.log.Timber;

public class PrinterHelper {
    public static String generateGatePassString(String addaName, String visitorName, String reason,
                                         String notes, String houseNumbers, String vehicles,
                                         String timeStamp, String qrString) {
        Bluetooth_Printer_2inch_ThermalAPI printerAPI = new Bluetooth_Printer_2inch_ThermalAPI();

        StringBuilder gatePassString = new StringBuilder();

        // An empty ADDA name falls back to the app name resource, so the header line is never
        // blank.
        addaName = TextUtils.isEmpty(addaName) ?
                GatekeeperApplication.getInstance().getString(R.string.app_name) : addaName;

        gatePassString.append(printerAPI.font_Double_Height_On());
        gatePassString.append(printerAPI.font_SansSerif_32("             GATEPASS"));
        gatePassString.append(printerAPI.font_Double_Height_Off());
        gatePassString.append("\n\n");

        gatePassString.append(printerAPI.font_Double_Height_On());
        gatePassString.append(printerAPI.font_Courier_19(timeStamp));
        // Each wrapped line of the name is printed separately in Courier 19 at double height.
        String[] nameParts = beautifulADDAName(addaName);
        for (String namePart : nameParts)
            gatePassString.append(printerAPI.font_Courier_19(namePart));
        gatePassString.append(printerAPI.font_Double_Height_Off());

        // The barcode is added only when qrString is non-empty, and the library call encodes it as
        // Code 128 restricted to digits.
        if (!TextUtils.isEmpty(qrString)) {
            gatePassString.append("\n\n");
            gatePassString.append(printerAPI.barcode_Code_128_Only_Numerics(qrString));
            gatePassString.append("\n\n");
        }
        gatePassString.append(printerAPI.font_Double_Height_On());
        gatePassString.append(printerAPI.font_Double_Height_Off());
        gatePassString.append(printerAPI.font_SansSerif_38("Flat Visiting:"));
        // A reverse feed of 128 after each label moves the paper back before the value is printed.
        gatePassString.append(printerAPI.variable_Size_Reverse_Line_Feed(128));
        gatePassString.append(printerAPI.font_Double_Height_On());
        gatePassString.append(printerAPI.font_SansSerif_32("            " + houseNumbers));
        gatePassString.append(printerAPI.font_Double_Height_Off());
        gatePassString.append("\n\n");

        gatePassString.append(printerAPI.font_SansSerif_38("Purpose:"));
        gatePassString.append(printerAPI.variable_Size_Reverse_Line_Feed(128));
        gatePassString.append(printerAPI.font_Double_Height_On());

        // When reason and notes differ ignoring case, non-empty notes are appended in brackets and
        // the result is upper-cased, so "Delivery" with "Parcel" prints "DELIVERY (PARCEL)". When
        // they match, for example both "Delivery", the reason prints unchanged and is not
        // upper-cased.
        if (!reason.equalsIgnoreCase(notes)) {
            if (!TextUtils.isEmpty(notes)) reason += " (" + notes + ")";
            reason = reason.toUpperCase();
        }

        gatePassString.append(printerAPI.font_SansSerif_32("         " + reason));
        gatePassString.append(printerAPI.font_Double_Height_Off());
        gatePassString.append(printerAPI.variable_Size_Line_Feed(64));
        gatePassString.append(printerAPI.font_SansSerif_38("Name:"));
        gatePassString.append(printerAPI.variable_Size_Reverse_Line_Feed(128));
        gatePassString.append(printerAPI.font_Double_Height_On());
        gatePassString.append(printerAPI.font_SansSerif_32("         " + visitorName.toUpperCase()));
        gatePassString.append(printerAPI.font_Double_Height_Off());
        gatePassString.append(printerAPI.variable_Size_Line_Feed(64));
        // The vehicle line is printed only when vehicles is non-empty.
        if (!TextUtils.isEmpty(vehicles)) {
            gatePassString.append(printerAPI.font_SansSerif_38("Vehicle:"));
            gatePassString.append(printerAPI.variable_Size_Reverse_Line_Feed(128));
            gatePassString.append(printerAPI.font_Double_Height_On());
            gatePassString.append(printerAPI.font_SansSerif_32("         " + vehicles.toUpperCase()));
            gatePassString.append(printerAPI.font_Double_Height_Off());
        }
        gatePassString.append(printerAPI.font_Double_Height_Off());
        gatePassString.append(printerAPI.font_SansSerif_32("      Visitor Management by"));
        gatePassString.append(printerAPI.font_SansSerif_32("          ADDA Security"));
        gatePassString.append("\n\n");
        // A final feed of 150 leaves blank paper after the footer.
        gatePassString.append(printerAPI.variable_Size_Line_Feed(150));

        return gatePassString.toString();
    }

    /**
     * Treats a device as a printer if its name starts with "CIE-DYNO" or its major Bluetooth class
     * is imaging, peripheral or audio/video. A null name falls through to the class checks.
     */
    public static boolean isDevicePrinter(BluetoothDevice device) {
        String deviceName = device.getName();
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        Timber.d("Device Class %s", bluetoothClass);
        return (deviceName != null && deviceName.startsWith("CIE-DYNO")) ||
                bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING ||
                bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL ||
                bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO;
    }

    /**
     * Names of 18 characters or fewer come back as a single line. Longer names are split on
     * spaces, and words are joined until adding the next word would push the line, counted with
     * its leading space, past 18 characters. For example, "Green Valley Residency Phase" gives
     * "Green Valley" and "Residency Phase", because " Green Valley Residency" is 23 characters. A
     * single word longer than 18 stays whole on its own line.
     */
    public static String[] beautifulADDAName(String name) {
        ArrayList<String> nameList = new ArrayList<>();

        if (name.length() > 18) {
            String[] nameParts = name.split(" ");
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < nameParts.length; ) {
                line.append(" ");
                line.append(nameParts[i]);
                i++;
                if (i != nameParts.length) {
                    String candidate = line + " " + nameParts[i];
                    if (candidate.length() > 18) {
                        nameList.add(line.toString().trim());
                        line = new StringBuilder();
                    }
                } else
                    nameList.add(line.toString().trim());
            }
        } else
            nameList.add(name);
        String[] nameParts = new String[nameList.size()];
        for (int i = 0; i < nameList.size(); i++)
            nameParts[i] = nameList.get(i);

        return nameParts;
    }
}
