/*
 * Stand-in for the CIE Bluetooth printer SDK (com.cie.btp), a vendor SDK no registry serves:
 * the barcode symbologies the app prints.
 */
package com.cie.btp;

public enum Barcode {
    CODE_128(73);

    /** ESC/POS symbology code (GS k m). */
    final int code;

    Barcode(int code) {
        this.code = code;
    }
}
