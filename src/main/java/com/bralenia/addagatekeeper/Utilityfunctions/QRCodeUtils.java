/*
 * Builds QR bitmaps and turns scanned QR text back into local records for residents, family
 * members, visitors and staff. Scanned text is split on single spaces into numeric tokens. Each
 * token is divided by a divisor read from preferences, and the quotient names the row to query
 * through the content resolver. That row is then built into a pojo from the cursor. Visitors are
 * matched instead by the last ten characters of a mobile token. Failures are logged, and the
 * method returns null or, for residents, whatever was built before the failure.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.bralenia.addagatekeeper.Pojo.response.FamilyMember;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import harsh.bralenia.database.family.FamilyMemberEntry;
import harsh.bralenia.database.resident.ResidentEntry;
import harsh.bralenia.database.staff.StaffEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import java.util.ArrayList;

import timber.log.Timber;

public class QRCodeUtils {

    private static final String LOG_TAG = "QRCodeUtils";
    /**
     * Three divisors for resident and family codes. They stay 0 unless the encoder preference
     * splits into exactly three parts.
     */
    private final long[] encoders = new long[3];
    private final Context mContext;
    private boolean isEncoderInitialized;

    /**
     * With three comma-separated parts, each must parse as a long, or the constructor throws
     * NumberFormatException. With any other number of parts, the divisors keep their default of 0
     * and isEncoderInitialized stays false.
     */
    public QRCodeUtils(Context context) {
        this.mContext = context;
        String enc = PreferenceHelper.getInstance().getString("encoder");
        String[] encoders = enc.split(",");
        if (encoders.length == 3) {
            this.encoders[0] = Long.parseLong(encoders[0]);
            this.encoders[1] = Long.parseLong(encoders[1]);
            this.encoders[2] = Long.parseLong(encoders[2]);
            isEncoderInitialized = true;
        }
    }

    /**
     * Skips the first two arguments, and the result starts with two spaces. Each later argument is
     * appended after a space, cut to its last ten characters. For example, getQrString(a, b,
     * 919876543210) returns three spaces followed by 9876543210.
     */
    public static String getQrString(String... encoded) {
        StringBuilder encodedString = new StringBuilder("  ");
        for (int i = 2; i < encoded.length; i++) {
            //only pick last 10 digits.
            String str = encoded[i];
            if (str.length() > 10) {
                str = str.substring(str.length() - 10);
            }
            encodedString.append(" ").append(str);
        }
        return encodedString.toString();
    }

    /**
     * Needs exactly three numeric tokens, each divided by the divisor in the same position. Only
     * the second quotient reaches the query. Each row after the first adds its block-flat status
     * after a comma, plus any vehicle not already collected. Two rows A-101 and B-202 give A-101,
     * B-202.
     */
    public Resident scanResidentCode(String text) {
        String[] scannedData = text.split(" ");
        if (scannedData.length != 3)
            return null;
        Cursor resident = null;
        Resident toReturn = null;
        try {
            long[] decoded = {Long.parseLong(scannedData[0]), Long.parseLong(scannedData[1]), Long.parseLong(scannedData[2])};
            resident = getResident(decoded[0] / encoders[0], decoded[1] / encoders[1], decoded[2] / encoders[2]);
            if (resident == null)
                return null;
            StringBuilder block_flat = new StringBuilder();
            JsonArray vehicles = new JsonArray();
            while (resident.moveToNext()) {
                Resident tempResident = new Resident(resident);
                if (toReturn != null) {
                    block_flat.append(", ").append(tempResident.getBlockFlatStatus());
                    if ((tempResident.getVehicles()) != null) {
                        for (JsonElement vehicle : tempResident.getVehicles()) {
                            if (!vehicles.contains(vehicle)) {
                                vehicles.add(vehicle);
                            }
                        }
                    }
                } else {
                    toReturn = tempResident;
                    block_flat.append(tempResident.getBlockFlatStatus());
                    if (tempResident.getVehicles() != null) {
                        vehicles.addAll(tempResident.getVehicles());
                    }
                }
            }
            if (toReturn != null) {
                // copyWith receives the merged vehicle array, so the result carries vehicles from
                // every matching row, not only the first.
                toReturn = toReturn.copyWith(vehicles);
                toReturn.setBlockFlatValues(block_flat.toString());
            }
            resident.close();
            return toReturn;
        } catch (Exception e) {
            Timber.e(e);
        }
        return toReturn;
    }

    /**
     * Uses the same three-token form as residents, but pairs the divisors in rotated order. Token
     * 0 uses the third divisor, token 1 the first, and token 2 the second. The second quotient
     * becomes the family row id, and only the first matching row is read.
     */
    public FamilyMember scanFamilyCode(String text) {
        String[] scannedData = text.split(" ");
        if (scannedData.length != 3)
            return null;
        Cursor family = null;
        try {
            long[] decoded = {Long.parseLong(scannedData[0]), Long.parseLong(scannedData[1]), Long.parseLong(scannedData[2])};
            family = getFamilyMember(decoded[0] / encoders[2], decoded[1] / encoders[0], decoded[2] / encoders[1]);
            if (family != null && family.moveToFirst()) {
                FamilyMember member = new FamilyMember(family);
                family.close();
                return member;
            }
            if (family != null) {
                family.close();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Only owner_id is bound into the selection. The other two parameters do not affect the query.
     */
    private Cursor getResident(Long apt_id, Long owner_id, Long flat_id) {
        return mContext.getContentResolver().query(
                ResidentEntry.CONTENT_URI,
                null,
                "resident._id = ?",
                new String[]{String.valueOf(owner_id)},
                null
        );
    }

    private Cursor getFamilyMember(Long apt_id, Long family_id, Long flat_id) {
        return mContext.getContentResolver().query(
                FamilyMemberEntry.CONTENT_URI,
                null,
                "family._id = ?",
                new String[]{String.valueOf(family_id)},
                null
        );
    }

    /**
     * Expects four tokens and uses only the fourth, cut to its last ten characters and matched as
     * a suffix with LIKE. 919876543210 becomes %9876543210, which matches any stored mobile ending
     * in those digits. The first matching row is returned.
     */
    public Visitor scanVisitorCode(String text) {
        String[] scannedData = text.split(" ");
        if (scannedData.length == 4) {
            Visitor visitor = null;
            try {
                Cursor visitorCursor = null;
                String mobile = scannedData[3].replaceAll(" ", "");
                if (mobile.length() > 10)
                    mobile = mobile.substring(mobile.length() - 10);
                visitorCursor = mContext.getContentResolver().query(
                        VisitorEntry.CONTENT_URI,
                        null,
                        "visitor.mobile LIKE ? ",
                        new String[]{"%" + mobile},
                        null
                );
                if (visitorCursor != null && visitorCursor.moveToFirst())
                    visitor = new Visitor(visitorCursor);
                if (visitorCursor != null)
                    visitorCursor.close();
            } catch (Exception e) {
                Timber.e(e);
            }
            return visitor;
        }
        return null;
    }

    /**
     * Expects two numeric tokens, divided by the first two staff divisors. The second quotient is
     * the staff id, and the row's status must also equal status. If staff_encoder is absent, the
     * divisor list is empty, get throws, and the catch returns null.
     */
    public StaffData scanStaffData(String text, int status) {
        String[] scannedData = text.split(" ");
        if (scannedData.length != 2)
            return null;
        StaffData staffData = null;
        try {
            long[] decoded = {Long.parseLong(scannedData[0]), Long.parseLong(scannedData[1])};
            ArrayList<Long> encoders = getStaffEncoders();
            long apt_id = decoded[0] / encoders.get(0);
            long staff_id = decoded[1] / encoders.get(1);
            String sel = "staff._id = " + staff_id + " AND staff.status = " + status;
            Cursor cursor = mContext.getContentResolver().query(
                    StaffEntry.CONTENT_URI,
                    null,
                    sel,
                    null,
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                staffData = new StaffData(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return staffData;
    }

    /**
     * Reads the preference on every call. A part that is not a long throws NumberFormatException,
     * which the caller's catch turns into null.
     */
    private ArrayList<Long> getStaffEncoders() {
        ArrayList<Long> staffEncoders = new ArrayList<>();
        String key = "staff_encoder";
        if (PreferenceHelper.getInstance().hasKey(key)) {
            String encoders = PreferenceHelper.getInstance().getString(key);
            String[] split = encoders.split(",");
            for (String s : split) {
                staffEncoders.add(Long.parseLong(s));
            }
        }
        return staffEncoders;
    }

    public Bitmap generateQRCode(String content) throws WriterException {
        return generateQRCode(content, Color.BLACK);
    }

    /**
     * Requests a 640 by 640 matrix and sizes the bitmap from the matrix itself. Set modules are
     * drawn in the given color and all others in opaque white. RGB_565 has no alpha channel, so
     * transparency in the color is lost.
     */
    public Bitmap generateQRCode(String content, int color) throws WriterException {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, 640, 640);
        int matrixWidth = bitMatrix.getWidth();
        int matrixHeight = bitMatrix.getHeight();
        Bitmap bmpQRCode = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.RGB_565);

        for (int x = 0; x < matrixWidth; x++)
            for (int y = 0; y < matrixHeight; y++) {
                //Set pixel color
                bmpQRCode.setPixel(x, y, bitMatrix.get(x, y) ? color : 0xffffffff);
            }

        return bmpQRCode;
    }
}
