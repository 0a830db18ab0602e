/*
 * Immutable value for one spinner row: the label text, a left-hand drawable resource id and a text
 * colour resource id, which ParcelSpinnerAdapter reads when it binds the row.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.adapter;

public class ParcelSpinnerItems {

    private final String spinnerText;
    private final int spinnerImage, textColor;

    public ParcelSpinnerItems(String text, int spinnerImage, int textColor){
        this.spinnerText = text;
        this.spinnerImage = spinnerImage;
        this.textColor = textColor;
    }

    public String getSpinnerText() {
        return spinnerText;
    }

    public int getSpinnerImage() {
        return spinnerImage;
    }

    public int getTextColor() {
        return textColor;
    }
}
