/*
 * Shows a full-screen, non-cancelable PIN pad that checks the entered digits against passcodes
 * stored as JSON in preferences. setUp loads the list, blurs the host's screen view into the
 * background image, and wires the buttons and a text watcher. Every button click edits the pin_tv
 * text through type or deleteLastDigit and then runs processPinEntry. A match reports the passcode
 * to the host and dismisses the dialog, while six unmatched digits clear the field and report an
 * error. The host is reached only through OnFragmentInteractionListener, which is set in onAttach
 * and cleared in onDetach.
 */
package com.bralenia.addagatekeeper.apartmentaddafragments

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.Pojo.response.SecurityPasscode
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.baseElements.BaseDialog
import com.bralenia.addagatekeeper.helpers.PreferenceHelper

import jp.wasabeef.blurry.Blurry

/**
 * Use the [LockScreenFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class LockScreenFragment : BaseDialog(), View.OnClickListener {

    /**
     * Stays null until setUp runs; while it is null, processPinEntry finds no match for any input.
     */
    private var securityPasscodes: List<SecurityPasscode>? = null
    /**
     * Null when the host context does not implement the interface; the blur and every callback are
     * then skipped.
     */
    private var listener: OnFragmentInteractionListener? = null
    private var hintErrorColor = Color.parseColor("#ffe94e00")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_lock_screen, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // Widens the dialog window to fill the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun setUp(view: View) {
        val securityCodes = PreferenceHelper.getInstance().getString(
                "pref_security_codes", "")
        securityPasscodes = Gson().fromJson(
                securityCodes,
                object : TypeToken<List<SecurityPasscode>>() {}.type)
        // Back presses and outside touches cannot close the dialog, so within this class it closes
        // only through dismiss() after a match.
        isCancelable = false

        listener?.let {
            Blurry.with(context)
                    .async()
                    .capture(it.getScreenView())
                    .into(requireView().findViewById(R.id.lock_screen_iv))

        }

        setDigitClickListenersFor(
                requireView().findViewById(R.id.btn_one),
                requireView().findViewById(R.id.btn_two),
                requireView().findViewById(R.id.btn_three),
                requireView().findViewById(R.id.btn_four),
                requireView().findViewById(R.id.btn_five),
                requireView().findViewById(R.id.btn_six),
                requireView().findViewById(R.id.btn_seven),
                requireView().findViewById(R.id.btn_eight),
                requireView().findViewById(R.id.btn_nine),
                requireView().findViewById(R.id.btn_zero),
                requireView().findViewById(R.id.delete_iv)
        )

        // An empty field shows the hint in small normal type with the delete icon hidden; any
        // entered digits switch to large bold type with the icon shown.
        requireView().findViewById<TextView>(R.id.pin_tv).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.pin_tv).setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    requireView().findViewById<TextView>(R.id.pin_tv).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    requireView().findViewById<ImageView>(R.id.delete_iv).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.pin_tv).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                    requireView().findViewById<TextView>(R.id.pin_tv).setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f)
                    requireView().findViewById<ImageView>(R.id.delete_iv).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {
            }

        })

    }

    private fun showPinError() {
        // Clearing the text triggers the watcher's empty branch, so the error hint appears in
        // small normal type with the delete icon hidden.
        requireView().findViewById<TextView>(R.id.pin_tv).text = ""
        requireView().findViewById<TextView>(R.id.pin_tv).hint = "Try Again"
        requireView().findViewById<TextView>(R.id.pin_tv).setHintTextColor(hintErrorColor)
    }

    private fun setDigitClickListenersFor(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_zero -> type("0")
            R.id.btn_one -> type("1")
            R.id.btn_two -> type("2")
            R.id.btn_three -> type("3")
            R.id.btn_four -> type("4")
            R.id.btn_five -> type("5")
            R.id.btn_six -> type("6")
            R.id.btn_seven -> type("7")
            R.id.btn_eight -> type("8")
            R.id.btn_nine -> type("9")
            R.id.delete_iv -> deleteLastDigit()
        }
        // Runs after every click, including deletes and unknown ids, so the check always sees the
        // current text.
        processPinEntry()
    }

    private fun type(digit: String) {
        val pin = requireView().findViewById<TextView>(R.id.pin_tv).text
        // Caps the entry at six characters; further digit presses are ignored.
        if (pin.length >= 6) return
        requireView().findViewById<TextView>(R.id.pin_tv).append(digit)
    }

    private fun deleteLastDigit() {
        val pin = requireView().findViewById<TextView>(R.id.pin_tv)
        // dropLast on empty text returns empty text, so deleting with nothing typed changes
        // nothing.
        pin.text = requireView().findViewById<TextView>(R.id.pin_tv).text.dropLast(1)
    }

    private fun processPinEntry() {
        val code = requireView().findViewById<TextView>(R.id.pin_tv).text.toString()
        // find returns the first passcode equal to the entry, so with duplicates the earlier one
        // wins. A shorter passcode matches as soon as it is typed: for example, a stored "1234" is
        // accepted on the fourth digit.
        val securityPasscode = securityPasscodes?.find {
            it.passcode == code
        }
        if (securityPasscode != null) {
            listener?.onPassCodeVerified(securityPasscode)
            dismiss()
        } else if (code.length == 6) {
            showPinError()
            listener?.onPassCodeError()
        }
    }

    interface OnFragmentInteractionListener {
        fun getScreenView(): View?
        fun onPassCodeVerified(passcode: SecurityPasscode)
        fun onPassCodeError()
    }

    companion object {
        @JvmStatic
        fun newInstance() = LockScreenFragment()
    }
}
