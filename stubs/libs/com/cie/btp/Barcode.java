/*
 * Stand-in for the CIE Bluetooth printer SDK (com.cie.btp), a vendor device library that no
 * registry serves: the barcode symbologies the app prints.
 */
package com.cie.btp;

public enum Barcode {
    CODE_128
}
