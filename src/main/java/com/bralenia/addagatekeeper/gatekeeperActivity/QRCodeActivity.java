/*
 * Camera barcode scanner that turns one scan into an activity result. The start helpers launch it
 * for a result with a scan type and, optionally, a camera. onResume and onPause open and release
 * the camera, and handleResult decodes the text through QRCodeUtils. Visitor scans return at once;
 * other types try resident, then family member, then the staff check-in or check-out list. A match
 * finishes with RESULT_OK and a typed extra; no match shows an alert whose dismissal finishes with
 * RESULT_CANCELED.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.bralenia.addagatekeeper.Pojo.response.FamilyMember;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.QRCodeUtils;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import timber.log.Timber;

public class QRCodeActivity extends ApartmentAddaActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;

    private int scanType;  //0 - Resident QR Code;   1 - Visitor QR Code 2 - staff CHECK IN QR code  3 - staff CHECK OUT QR code
    private int cameraId = 0;
    private ImageView ivTorch;

    /**
     * Launched from a fragment, the result returns to that fragment's onActivityResult, and the
     * default camera 0 is used.
     */
    public static void start(Fragment fragment, int scan_type, int request_code) {
        Intent in = new Intent(fragment.getContext(), QRCodeActivity.class);
        in.putExtra("qr_scan_type", scan_type);
        fragment.startActivityForResult(in, request_code);
    }

    /**
     * This activity variant always scans as type 0 (resident) but lets the caller pick the camera.
     */
    public static void start(Activity activity, int camera_id, int request_code) {
        Intent in = new Intent(activity, QRCodeActivity.class);
        in.putExtra("qr_scan_type", 0);
        in.putExtra("camera_id", camera_id);
        activity.startActivityForResult(in, request_code);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_qr_code_scan);
        if (getIntent() == null) {
            finish();
            return;
        }

        scanType = getIntent().getIntExtra("qr_scan_type", 0);
        // Selects which camera startCamera opens in onResume; 0 when the extra is absent.
        cameraId = getIntent().getIntExtra("camera_id", 0);

        mScannerView = findViewById(R.id.scanner_view);
        mScannerView.setAspectTolerance(0.3f);
        mScannerView.setResultHandler(this);
        ivTorch = findViewById(R.id.iv_torch);
        ivTorch.setOnClickListener(view -> toggleFlash());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume and released in onPause, so another app or screen
        // can use it while this one is in the background.
        mScannerView.startCamera(cameraId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();           // Stop camera on pause
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        String code = rawResult.getText();
        String format = rawResult.getBarcodeFormat().toString();
        Timber.d(code);
        Timber.d(format);

        QRCodeUtils utils = new QRCodeUtils(this);
        // Visitor scans skip the fallback chain: whatever scanVisitorCode returns is sent back
        // with RESULT_OK.
        if ((scanType == 1)) {
            //Visitor QR Code
            Visitor visitor = utils.scanVisitorCode(code);
            Intent intent = new Intent();
            intent.putExtra("visitor_data", visitor);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Resident and family codes are accepted for every non-visitor type, so a staff-check
            // scan of a resident's code still returns resident_data.
            Resident resident = utils.scanResidentCode(code);
            if (resident != null) {
                Intent intent = new Intent();
                intent.putExtra("resident_data", resident);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            FamilyMember familyMember = utils.scanFamilyCode(code);
            if (familyMember != null) {
                Intent intent = new Intent();
                intent.putExtra("family_data", familyMember);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            if (scanType == 2) {
                //Staff Check In QR Code
                StaffData inData = utils.scanStaffData(code, 1);
                if (inData != null) {
                    Intent intent = new Intent();
                    intent.putExtra("staff_in_data", inData);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            }
            if (scanType == 3) {
                //Staff Check Out QR Code
                StaffData outData = utils.scanStaffData(code, 0);
                if (outData != null) {
                    Intent intent = new Intent();
                    intent.putExtra("staff_out_data", outData);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            }
            // Example: scanType 2 with a code that matches no resident, family member or check-in
            // entry reaches here and shows "Staff not found in Check In List". A scanType outside
            // 0 to 3 gets no alert, and the scanner screen stays open.
            if (scanType == 1) {
                displayAlert(getString(R.string.visitor_not_found));
            } else if (scanType == 0) {
                displayAlert(getString(R.string.resident_not_found));
            } else if (scanType == 2) {
                displayAlert("Staff not found in Check In List");
            } else if (scanType == 3) {
                displayAlert("Staff not found in Check Out List");
            }
        }
    }

    private void toggleFlash() {
        // Reads the current flash state and inverts it, then swaps the torch icon to match.
        boolean isFlashOn = !mScannerView.getFlash();
        mScannerView.setFlash(isFlashOn);
        ivTorch.setImageResource(isFlashOn ? R.drawable.ic_flash_on_black_24dp : R.drawable.ic_flash_off_black_24dp);
    }

    public void displayAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(QRCodeActivity.this);
        builder.setTitle("Scan Result");
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        // Any dismissal, including tapping outside or pressing back, ends the scan with
        // RESULT_CANCELED.
        dialog.setOnDismissListener(dialogInterface -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Sets the cancel result before super finishes the activity, so the caller sees
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
