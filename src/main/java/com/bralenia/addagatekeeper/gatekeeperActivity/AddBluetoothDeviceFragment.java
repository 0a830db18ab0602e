/*
 * Lets the user pick a Bluetooth printer, either from bonded devices or from a new discovery scan,
 * and connect to it. onCreate gets the adapter, asks for scan and connect permissions where
 * PermissionUtils says they are needed, and fills pairedDevices. onViewCreated binds the views and
 * sets up two RecyclerViews whose adapters share the availableDevices and pairedDevices lists held
 * here. The toolbar scan action starts discovery through PrinterSingleton, and
 * activeDeviceListener collects the results. A tapped row goes through onItemClick to
 * connectDevice, which chooses PrinterSingleton or CIEBluetoothPrinterSingleton by the device
 * name. isConnectingToDevice blocks scans and taps while a connection runs, and the result
 * callbacks clear it.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Interfaces.PrinterConnectionCallbacks;
import com.bralenia.addagatekeeper.Utilityfunctions.PermissionUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.PrinterHelper;
import com.bralenia.addagatekeeper.listadapters.BluetoothDeviceAdapter;
import com.bralenia.addagatekeeper.tasks.CIEBluetoothPrinterSingleton;
import com.bralenia.addagatekeeper.tasks.PrinterSingleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import timber.log.Timber;

public class AddBluetoothDeviceFragment extends Fragment
        implements CIEBluetoothPrinterSingleton.OnCIEPrinterInterface {

    private final int REQUEST_ENABLE_BLUETOOTH = 0;
    private final int REQUEST_PERM_BT_ANDROID_12 = 12;

    /**
     * Shows availableDevices, the discovery results; it is created in onViewCreated, so it is null
     * until the view exists.
     */
    BluetoothDeviceAdapter deviceAdapter;
    /**
     * Shows pairedDevices; it is created in onCreate, before any view exists.
     */
    BluetoothDeviceAdapter pairedDeviceAdapter;

    private BluetoothAdapter bluetoothAdapter;

    PrinterSingleton printer;
    CIEBluetoothPrinterSingleton cieBluetoothPrinterSingleton;

    /**
     * True while a connection attempt runs; while it is set, the scan action and row taps are
     * ignored.
     */
    boolean isConnectingToDevice = false;

    /**
     * These lists are shared by reference with the adapters, so each change to them is followed by
     * a notify call on the matching adapter.
     */
    ArrayList<BluetoothDevice> availableDevices = new ArrayList<>();
    ArrayList<BluetoothDevice> pairedDevices = new ArrayList<>();

    @BindView(R.id.myPNR_text) TextView emptyText;
    @BindView(R.id.loading_pnr) ProgressBar loader;
    @BindView(R.id.toggleBluetoothSwitch) SwitchCompat toggleBluetoothSwitch;

    Unbinder unbinder;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment reaches the created state; the result map holds one grant flag per requested
     * permission.
     */
    private ActivityResultLauncher<String[]> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts
                            .RequestMultiplePermissions(), permissions -> {

                        // pairedDeviceAdapter exists by the time this runs, because onCreate
                        // builds it right after launching the request and the result arrives
                        // later.
                        if (allTrue(permissions.values())) {
                            addPairedPrinters();
                            pairedDeviceAdapter.notifyDataSetChanged();
                        } else {
                            Timber.d("Nearby devices permissions not granted");
                            Utilities.snackBar(getActivity().findViewById(android.R.id.content), "App needs nearby devices permission to connect to the printer", R.color.errorcolor);
                        }
            });

    public AddBluetoothDeviceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getAdapter returns null on hardware without Bluetooth, which the null checks throughout
        // this class depend on.
        final BluetoothManager bluetoothManager = (BluetoothManager) requireActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        printer = PrinterSingleton.getInstance();

        // With no adapter the fragment pops itself, but onCreate still runs to the end.
        if (bluetoothAdapter == null && getActivity() != null) {
            Utilities.snackBar(getActivity().findViewById(android.R.id.content), getString(R.string.no_bluetooth_error), R.color.errorcolor);
            getActivity().getSupportFragmentManager().popBackStack();
        }

        // When runtime permissions are needed, bonded printers load in the permission callback;
        // otherwise they load here, and only when an adapter exists.
        if (PermissionUtils.needBluetoothPermissionForAndroid12(getContext())) {
            Timber.d("Requesting bluetooth scan and connect devices permission");
            requestPermissionLauncher.launch(new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            });
        } else if (bluetoothAdapter != null) {
            Timber.d("App already has scan and connect permission");
            addPairedPrinters();
        }

        // Wraps the same pairedDevices instance, so printers loaded above or later in the
        // permission callback appear without copying.
        pairedDeviceAdapter = new BluetoothDeviceAdapter(getActivity(), pairedDevices);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bluetooth_device_add, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding fills emptyText, loader and toggleBluetoothSwitch and wires onBluetoothToggled;
        // a non-null unbinder also tells the callbacks below that the views are alive.
        unbinder = ButterKnife.bind(this, view);
        setUpToolbar(view);

        emptyText.setText(getString(R.string.search_bluetooth_devices));
        // If this changes the switch state, the bound listener calls onBluetoothToggled(true),
        // which enables the adapter.
        toggleBluetoothSwitch.setChecked(true);

        RecyclerView pairedRecyclerview =  view.findViewById(R.id.recycler_view_devices_paired);
        pairedRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        pairedRecyclerview.setAdapter(pairedDeviceAdapter);
        // Both lists send taps to the same onItemClick.
        pairedDeviceAdapter.setItemClickListener(this::onItemClick);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        deviceAdapter = new BluetoothDeviceAdapter(getActivity(), availableDevices);
        recyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setItemClickListener(this::onItemClick);

        loader.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Checking the switch enables the adapter and unchecking disables it; with no adapter, only a
     * snackbar appears.
     */
    @OnCheckedChanged(R.id.toggleBluetoothSwitch)
    public void onBluetoothToggled(boolean checked) {
        if (bluetoothAdapter != null) {
            if (checked) {
                Timber.d("Bluetooth enabled");
                bluetoothAdapter.enable();
            } else {
                Timber.d("Bluetooth disabled");
                bluetoothAdapter.disable();
            }
        } else {
            Utilities.snackBar(getView(), getString(R.string.no_bluetooth_error), R.color.errorcolor);
        }
    }

    @Override
    public void onDestroyView() {
        // Setting unbinder to null is what the connection and discovery callbacks test to learn
        // that the views are gone.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    void setUpToolbar(View rootView) {

        Toolbar mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.titlebtprinter);
        mToolbar.inflateMenu(R.menu.menu_add_bluetooth);

        // Tints the back arrow white; if the drawable cannot be created, a null icon is set.
        Drawable upArrow = VectorDrawableCompat.create(getResources(), R.drawable.abc_ic_ab_back_material,null);
        if(upArrow != null) {
            upArrow.setColorFilter(new
                    PorterDuffColorFilter(ContextCompat.getColor(rootView.getContext(),R.color.white),
                    PorterDuff.Mode.SRC_IN));
        }
        mToolbar.setNavigationIcon(upArrow);

        mToolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Scan is ignored while a connection runs; returning false leaves normal menu handling in
        // place.
        mToolbar.getMenu().findItem(R.id.action_scan).setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_scan && !isConnectingToDevice) {
                scan();
            }
            return false;
        });

    }

    /**
     * Rebuilds pairedDevices from the bonded devices that PrinterHelper.isDevicePrinter accepts;
     * callers notify the adapter themselves, and bluetoothAdapter must be non-null.
     */
    private void addPairedPrinters() {
        pairedDevices.clear();

        Timber.d("Adding paired printers");
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            if (PrinterHelper.isDevicePrinter(device)) {
                Timber.d("%s: %s", device.getName(), device);
                pairedDevices.add(device);
            }
        }
    }

    void scan() {
        if (bluetoothAdapter != null) {
            // When printer.isBluetoothEnabled() reports off, this only checks the switch, which
            // enables the adapter; the scan itself needs a later tap.
            if (!printer.isBluetoothEnabled()) {
                toggleBluetoothSwitch.setChecked(true);
            } else {
                // Old results are dropped and deviceAdapter is notified right away.
                availableDevices.clear();
                // Old results are cleared and the adapter is told before the new scan begins.
                deviceAdapter.notifyDataSetChanged();
                // activeDeviceListener is passed in to receive the discovery broadcasts.
                printer.scanPrinter(getActivity(), activeDeviceListener);
                Timber.d("Scanning for bluetooth printers");
            }
        } else if (getView() != null) {
            Utilities.snackBar(getView().findViewById(android.R.id.content), "", R.color.errorcolor);
        }
    }

    /**
     * Stops at the first false value; an empty collection gives true. Example: for [true, false,
     * true] the loop ends after the second value and returns false.
     */
    private boolean allTrue(Collection<Boolean> c) {
        boolean result = true;
        Iterator<Boolean> iter = c.iterator();
        while (iter.hasNext() && result) {
            result &= iter.next();
        }
        return result;
    }

    /**
     * A running discovery is cancelled first and the connection follows 500 ms later; otherwise it
     * connects at once. Taps during a connection do nothing.
     */
    public void onItemClick(final BluetoothDevice device) {
        if (!isConnectingToDevice) {
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
                // new Handler() binds to the calling thread's looper, here the UI thread that
                // delivered the tap.
                new Handler().postDelayed(() -> connectDevice(device),500);
            } else {
                connectDevice(device);
            }
        }
    }

    void connectDevice(final BluetoothDevice device) {

        // A null device is ignored with no message.
        if (device != null) {
            Timber.d("Connecting to %s: %s", device.getName(), device);
            // Type 2 takes the CIE flow through CIEBluetoothPrinterSingleton; type 1 uses
            // PrinterSingleton.
            if (getPrinterType(device) == 2) {
                connectToCIEPrinter(device);
            } else {
                connectToNormalPrinter(device);
            }
        }
    }

    /**
     * Connects by MAC address. All UI changes happen in the callbacks, and each callback returns
     * early once the views are unbound.
     */
    private void connectToNormalPrinter(final BluetoothDevice device) {
        printer.establishConnection(device.getAddress(), new PrinterConnectionCallbacks() {
            @Override
            public void onStarted() {
                if (unbinder == null) return;
                loader.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.connect_to_printer));
                isConnectingToDevice = true;
            }

            @Override
            public void onCompleted(int connectionState) {
                if (unbinder == null) return;
                isConnectingToDevice = false;
                loader.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                emptyText.setText("");
                // State 1 counts as success. The name is saved, and the row is refreshed in the
                // list that holds the device; any other state shows the failure dialog.
                if (connectionState == 1) {
                    PreferenceHelper.getInstance().saveString("printer_name", device.getName());
                    if (availableDevices.contains(device)) {
                        deviceAdapter.notifyItemChanged(availableDevices.indexOf(device));
                    } else {
                        pairedDeviceAdapter.notifyItemChanged(pairedDevices.indexOf(device));
                    }

                    new ConfirmationWindow(getActivity(), "", getString(R.string.printer_connection_success), getString(R.string.ok), "");
                } else {
                    new ConfirmationWindow(getActivity(), "", getString(R.string.printer_connection_failed), getString(R.string.ok), "");
                }
            }
        });
    }

    /**
     * Unlike the normal path, the loading state is set here directly. The result arrives through
     * onCIEPrinterResponse, onSaveBluetoothDevice or onErrorResponse, and each of these clears the
     * flag and releases the receiver.
     */
    private void connectToCIEPrinter(final BluetoothDevice device) {
        isConnectingToDevice = true;

        loader.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(getString(R.string.connect_to_printer));

        cieBluetoothPrinterSingleton = CIEBluetoothPrinterSingleton.getInstance();
        cieBluetoothPrinterSingleton.initPrinter(getContext(), device, this);
        cieBluetoothPrinterSingleton.initBroadcast(getContext());
    }




    // Devices named with the "CIE" prefix use the CIE printer flow (2), all others the normal one (1)
    private int getPrinterType(BluetoothDevice device) {
        if (device.getName() != null && device.getName().startsWith("CIE")) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Needs an address and a name. It starts bonding, lists the device as paired, and stores the
     * address under both pref_door_mac_address and printer_address, along with the name.
     */
    void saveBluetoothDevice(BluetoothDevice device) {
        boolean success;

        if (device != null && device.getAddress() != null && device.getName() != null) {
            success = true;

            device.createBond();

            // Removing before adding keeps a single entry and moves the device to the end.
            pairedDevices.remove(device);
            pairedDevices.add(device);
            pairedDeviceAdapter.notifyDataSetChanged();

            PreferenceHelper.getInstance().saveString("pref_door_mac_address", device.getAddress());
            PreferenceHelper.getInstance().saveString("printer_address", device.getAddress());
            PreferenceHelper.getInstance().saveString("printer_name", device.getName());
        } else {
            success = false;
        }

        if (success) {
            // The success dialog appears only while the fragment is attached; the failure dialog
            // appears without that check.
            if (isAdded()) new ConfirmationWindow(getActivity(), "", getString(R.string.printer_connection_success), getString(R.string.ok), "");
        } else {
            new ConfirmationWindow(getActivity(), "", getString(R.string.printer_connection_failed), getString(R.string.ok), "");
        }
    }

    @Override
    public void onCIEPrinterResponse(BluetoothDevice device, int status) {
        // The connection state and the broadcast receiver are released before the status is looked
        // at, so both success and failure end the attempt.
        isConnectingToDevice = false;

        hideLoading();
        cieBluetoothPrinterSingleton.releaseReceiver(getContext());

        // Only status 3 with a named device counts as success. Any other value shows the failure
        // dialog.
        if (status == 3 && device != null && device.getName()!=null) {

            PreferenceHelper.getInstance().saveString("printer_name", device.getName());

            // The device moves from the discovered list to the end of the paired list, then
            // bonding starts.
            availableDevices.remove(device);
            pairedDevices.remove(device);
            pairedDevices.add(device);
            deviceAdapter.notifyDataSetChanged();
            pairedDeviceAdapter.notifyDataSetChanged();

            device.createBond();

            if (isAdded()) new ConfirmationWindow(getActivity(), "", getString(R.string.printer_connection_success), getString(R.string.ok), "");
        } else {
            if (isAdded()) new ConfirmationWindow(getActivity(), "", getString(R.string.printer_connection_failed), getString(R.string.ok), "");
        }
    }

    @Override
    public void onSaveBluetoothDevice(BluetoothDevice selectedDevice) {
        isConnectingToDevice = false;

        hideLoading();
        cieBluetoothPrinterSingleton.releaseReceiver(getContext());

        if (selectedDevice != null) {
            saveBluetoothDevice(selectedDevice);
        }
    }

    @Override
    public void onErrorResponse(String errorMsg) {
        isConnectingToDevice = false;
        hideLoading();
        cieBluetoothPrinterSingleton.releaseReceiver(getContext());

        if (isAdded()) new ConfirmationWindow(getActivity(), "", getString(R.string.printer_connection_failed), getString(R.string.ok), "");

    }

    public void hideLoading() {
        // Returns early when the fragment is detached, since the bound views may be gone.
        if (!isAdded()) {
            return;
        }

        loader.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyText.setText("");
    }

    /**
     * Handles discovery broadcasts. Found printers that are not already in pairedDevices go to the
     * end of availableDevices, and a repeated find moves that device instead of adding it twice.
     * When discovery finishes, the loader is hidden and the receiver unregisters itself. After
     * unbind, any broadcast just unregisters the receiver.
     */
    private final BroadcastReceiver activeDeviceListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (unbinder != null) {
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Timber.d("Device found %s: %s", device.getName(), device);
                    if (!pairedDevices.contains(device) && PrinterHelper.isDevicePrinter(device)) {
                        Timber.d("Found a printer");
                        availableDevices.remove(device);
                        availableDevices.add(device);
                        deviceAdapter.notifyDataSetChanged();
                    }

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    Timber.d("Device discovery finished");
                    loader.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    context.unregisterReceiver(this);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    Timber.d("Device discovery started");
                    emptyText.setText(getString(R.string.search_bluetooth_devices));
                    emptyText.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.VISIBLE);
                }
            } else {
                context.unregisterReceiver(this);
            }

        }
    };

    /**
     * A generic one-method callback that receives the clicked item.
     */
    public interface OnItemClickListener<T> {
        void onClick(T data);
    }

}
