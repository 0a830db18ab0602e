/*
 * Stand-in for the Analogics 2-inch Bluetooth thermal printer SDK (com.analogics.thermalAPI), a
 * vendor device library that no registry serves. Like the SDK class it only builds the command
 * string that the app then writes to the printer's Bluetooth socket: the text of each call with
 * plain ESC/POS control codes (ESC ! for double height, ESC J / ESC j for paper feed in dots,
 * GS k for a CODE 128 barcode). Written for this project; the fonts are not told apart.
 */
package com.analogics.thermalAPI;

public class Bluetooth_Printer_2inch_ThermalAPI {

    private static final char ESC = 0x1B;
    private static final char GS = 0x1D;

    public String font_Double_Height_On() {
        return "" + ESC + '!' + (char) 0x10;
    }

    public String font_Double_Height_Off() {
        return "" + ESC + '!' + (char) 0x00;
    }

    public String font_Courier_19(String text) {
        return text + "\n";
    }

    public String font_SansSerif_32(String text) {
        return text + "\n";
    }

    public String font_SansSerif_38(String text) {
        return text + "\n";
    }

    public String variable_Size_Line_Feed(int dots) {
        return "" + ESC + 'J' + (char) Math.max(0, Math.min(255, dots));
    }

    public String variable_Size_Reverse_Line_Feed(int dots) {
        return "" + ESC + 'j' + (char) Math.max(0, Math.min(255, dots));
    }

    /** A CODE 128 barcode (code set B) of the digits. */
    public String barcode_Code_128_Only_Numerics(String digits) {
        String data = "{B" + digits;
        return "" + GS + 'k' + (char) 73 + (char) data.length() + data + "\n";
    }
}
