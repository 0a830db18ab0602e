/*
 * Stand-in for the CIE Bluetooth printer SDK (com.cie.btp): paper widths, as dots per line.
 */
package com.cie.btp;

public enum PrinterWidth {
    PRINT_WIDTH_48MM(384),
    PRINT_WIDTH_72MM(576);

    final int dots;

    PrinterWidth(int dots) {
        this.dots = dots;
    }
}
