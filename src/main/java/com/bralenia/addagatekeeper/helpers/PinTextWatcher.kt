/*
 * Each of the four pin fields gets its own watcher, and only afterTextChanged does any work: the
 * field's new length decides whether focus goes forward or back. The fields and the checkout
 * button are looked up in parentView on every change, so pin_1 to pin_4 and checkout must all be
 * in that view.
 */
package com.bralenia.addagatekeeper.helpers

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities

/**
 * Moves focus across the pin fields as digits are typed or deleted.
 */
class PinTextWatcher(private val parentView: View, private val view: EditText) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // Only lengths 1 and 0 act, so a paste that leaves two or more characters moves nothing.
        // In pin_4, one typed digit sends focus to checkout and hides the keyboard.
        if (editable != null && editable.length == 1) {
            when (view.id) {
                R.id.pin_1->parentView.findViewById<EditText>(R.id.pin_2).requestFocus()
                R.id.pin_2->parentView.findViewById<EditText>(R.id.pin_3).requestFocus()
                R.id.pin_3->parentView.findViewById<EditText>(R.id.pin_4).requestFocus()
                R.id.pin_4-> {
                    parentView.findViewById<Button>(R.id.checkout).requestFocus()
                    Utilities.hideKeyboard(view.context,view)
                }
            }
        }
        else if(editable!=null && editable.length==0){
            // pin_1 has no branch, since there is no earlier field to go back to.
            when(view.id){
                R.id.pin_4->parentView.findViewById<EditText>(R.id.pin_3).requestFocus()
                R.id.pin_3->parentView.findViewById<EditText>(R.id.pin_2).requestFocus()
                R.id.pin_2->parentView.findViewById<EditText>(R.id.pin_1).requestFocus()
            }
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
