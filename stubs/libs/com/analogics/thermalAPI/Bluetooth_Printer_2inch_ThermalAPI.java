/*
 * Stand-in for the Analogics 2-inch thermal printer API (com.analogics.thermalAPI), a vendor SDK
 * no registry serves. Like the SDK, each method returns the text wrapped in the printer's ESC/POS
 * commands, to be sent to the printer as one string.
 */
package com.analogics.thermalAPI;

public class Bluetooth_Printer_2inch_ThermalAPI {

    private static final String ESC = "\u001B";
    private static final String GS = "\u001D";

    /** ESC ! 16: double height on. */
    public String font_Double_Height_On() {
        return ESC + "!" + (char) 16;
    }

    /** ESC ! 0: back to normal size. */
    public String font_Double_Height_Off() {
        return ESC + "!" + (char) 0;
    }

    /** Font A (ESC M 0), one line. */
    public String font_Courier_19(String text) {
        return ESC + "M" + (char) 0 + text + "\n";
    }

    /** Font B (ESC M 1), one line. */
    public String font_SansSerif_32(String text) {
        return ESC + "M" + (char) 1 + text + "\n";
    }

    /** Font B emphasised (ESC M 1, ESC E 1), one line. */
    public String font_SansSerif_38(String text) {
        return ESC + "M" + (char) 1 + ESC + "E" + (char) 1 + text + ESC + "E" + (char) 0 + "\n";
    }

    /** CODE 128 (GS k 73) of data (meant for digits), 80 dots high, text printed below. */
    public String barcode_Code_128_Only_Numerics(String data) {
        String content = "{B" + data;
        return GS + "h" + (char) 80 + GS + "H" + (char) 2 + GS + "k" + (char) 73
                + (char) content.length() + content + "\n";
    }

    /** ESC J n: feeds n dots. */
    public String variable_Size_Line_Feed(int dots) {
        return ESC + "J" + (char) Math.min(dots, 255);
    }

    /** ESC j n: feeds n dots back. */
    public String variable_Size_Reverse_Line_Feed(int dots) {
        return ESC + "j" + (char) Math.min(dots, 255);
    }
}
