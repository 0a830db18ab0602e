/*
 * Stand-in for the CIE Bluetooth printer SDK (com.cie.btp), a vendor device library that no
 * registry serves: the paper widths the app sets.
 */
package com.cie.btp;

public enum PrinterWidth {
    PRINT_WIDTH_48MM
}
