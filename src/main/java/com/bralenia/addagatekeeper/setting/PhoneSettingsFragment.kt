/*
 * Shows a phone settings screen with Wi-Fi and Bluetooth switches and a screen brightness control,
 * and keeps their status labels current. onViewCreated wires each row: the switches write straight
 * to WifiManager and BluetoothAdapter, while the application's network observable and the
 * RxReceiver stream of Bluetooth ACL connect and disconnect actions update the labels through
 * setStatus. Both subscriptions share one CompositeDisposable that onDestroyView clears, so their
 * callbacks, which call requireView, stop once the view is gone. Brightness is stored by the
 * system as 0-255 and shown as a 0-100 percentage, and a tap first asks for write-settings
 * permission where it is needed.
 */
package com.bralenia.addagatekeeper.setting

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.customViews.SettingSwitchView
import com.bralenia.addagatekeeper.customWidgets.SettingItemView
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.helpers.PrinterHelper
import com.bralenia.addagatekeeper.receiver.RxReceiver
import io.reactivex.disposables.CompositeDisposable

class PhoneSettingsFragment: Fragment() {
    /**
     * Set in onAttach only when the host is a GatekeeperLandingActivity and cleared in onDetach;
     * while it is null the toolbar back button does nothing.
     */
    private var landingActivity: GatekeeperLandingActivity? = null
    /**
     * Holds the Wi-Fi and Bluetooth subscriptions; clear() rather than dispose() leaves it able to
     * take new subscriptions if the view is created again.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpToolbar(view)

        // Without a context, setup stops after the toolbar.
        val context = context ?: return

        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        requireView().findViewById<SettingSwitchView>(R.id.option_wifi).setChecked(wifiManager.isWifiEnabled)
        requireView().findViewById<SettingSwitchView>(R.id.option_wifi).setSwitchListener { _, isChecked ->
            wifiManager.isWifiEnabled = isChecked
        }
        // On each network event the Wi-Fi label is refreshed; the SSID is passed even when not
        // connected, where setStatus ignores it.
        compositeDisposable.add(GatekeeperApplication.getInstance().networkObservable.subscribe {
            val wifiView = requireView().findViewById<SettingSwitchView>(R.id.option_wifi)
            val isConnectedWifi = NetworkUtils.isConnectedWifi(context)
            var ssid: String = wifiManager.connectionInfo.ssid
            setStatus(wifiView, isConnectedWifi, ssid)
        })

        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A device without Bluetooth gives a null adapter, so the switch starts off and the
        // listener below does nothing.
        requireView().findViewById<SettingSwitchView>(R.id.option_bluetooth).setChecked(adapter != null && adapter.isEnabled)
        requireView().findViewById<SettingSwitchView>(R.id.option_bluetooth).setSwitchListener { _, isChecked ->
            if (isChecked) adapter?.enable()
            else adapter?.disable()
        }
        val bluetoothView = requireView().findViewById<SettingSwitchView>(R.id.option_bluetooth)
        // The label starts as not connected and changes only when an ACL event arrives after this
        // point.
        setStatus(bluetoothView, false)
        val filter = object : IntentFilter() { init {
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        } }
        compositeDisposable.add(RxReceiver.receives(context, filter).subscribe { intent ->
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return@subscribe
            val deviceView = requireView().findViewById<SettingSwitchView>(R.id.option_bluetooth)
            // Shows connected only for a connect event from a device that PrinterHelper reports as
            // a printer; any disconnect event resets the label to not connected.
            setStatus(deviceView, intent.action == BluetoothDevice.ACTION_ACL_CONNECTED && PrinterHelper.isDevicePrinter(device))
        })

        // System brightness ranges 0-255; it is shown as a percentage
        val brightness = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        val brightnessView = requireView().findViewById<SettingItemView>(R.id.option_brightness)
        // Integer division truncates, e.g. 128 * 100 / 255 = 50.
        setStatus(brightnessView, brightness * 100 / 255)
        requireView().findViewById<SettingItemView>(R.id.option_brightness).setOnClickListener {
            // From API 23, Settings.System.canWrite must be true before the brightness can be
            // written, so the first tap sends the user to grant it and a later tap opens the
            // dialog.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                requestSystemWritePermission(context)
            } else {
                showBrightnessChanger(context)
            }

        }
    }

    override fun onDestroyView() {
        // Clearing before super stops subscribers from calling requireView after the view is
        // destroyed.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    private fun requestSystemWritePermission(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        // The package URI opens the write-settings page for this app.
        intent.data = Uri.parse("package:" + context.packageName)
        startActivity(intent)
    }

    private fun setStatus(view: SettingSwitchView,isConnected: Boolean, ssid: String = "") {
        val context = context?: return
        if (isConnected) {
            // Removes the double quotes WifiManager puts around a readable SSID, e.g. "Office"
            // becomes Office.
            view.setInfo("Connected (${ssid.trim('"')})")
            view.setInfoColor(ContextCompat.getColor(context, R.color.green))
        } else {
            view.setInfo("Not Connected")
            view.setInfoColor(ContextCompat.getColor(context, R.color.red_error))
        }
    }

    @SuppressLint("InflateParams")
    private fun showBrightnessChanger(context: Context) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_brightness, null)
        val seekBar = dialogView.findViewById<AppCompatSeekBar>(R.id.seekbar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Each slider move writes the brightness at once, so the change shows while
                // dragging; 50 gives 50 * 255 / 100 = 127.
                setBrightness(progress * 255 / 100)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        // Seeds the slider with the current brightness in percent; since the listener is already
        // attached, a value other than 0 also triggers onProgressChanged, which writes that value
        // back converted to 0-255.
        seekBar.progress = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS) * 100 / 255
        AlertDialog.Builder(context)
                .setTitle(R.string.set_brightness)
                .setView(dialogView)
                .setPositiveButton("Set") { dialog, _ ->
                    val brightness = seekBar.progress
                    // The row label is updated from the percentage directly rather than by reading
                    // the system setting again; closing without Set keeps whatever the slider last
                    // wrote.
                    setBrightness( brightness* 255 / 100)
                    val brightnessView = requireView().findViewById<SettingItemView>(R.id.option_brightness)
                    setStatus(brightnessView, brightness)
                    dialog?.dismiss()
                }.show()

    }

    private fun setBrightness(newBrightness: Int) {
        Settings.System.putInt(context?.contentResolver, Settings.System.SCREEN_BRIGHTNESS, newBrightness)
    }

    private fun setStatus(view: SettingItemView, brightness: Int) {
        // Expects a percentage, not the raw 0-255 value.
        view.setSubHeaderText("$brightness %")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast leaves the field null for any other host activity.
        landingActivity = context as? GatekeeperLandingActivity
    }

    override fun onDetach() {
        super.onDetach()
        landingActivity = null
    }

    private fun setUpToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = "Phone Setting"
        val drawable = VectorDrawableCompat.create(view.context.resources, R.drawable.ic_arrow_back_24dp,null)
        // Tints the back arrow with the whiteText color using SRC_IN.
        drawable?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.whiteText), PorterDuff.Mode.SRC_IN)
        toolbar.setNavigationIcon(drawable)
        toolbar.setNavigationOnClickListener {
            // Back pops the host activity's fragment back stack instead of finishing the activity.
            landingActivity?.supportFragmentManager?.popBackStack()
        }
    }


}
