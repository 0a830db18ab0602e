/*
 * Prints a gate pass for one visitor off the main thread and, when printing fails, may send the
 * pass details to the server instead. doInBackground builds a QR string and the formatted pass
 * text, hands the text to the shared printer and returns its result. onPostExecute runs on the
 * main thread; on a false result it checks the "send_gatepass" preference before calling
 * sendGatePass.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.form;

import android.content.Context;
import android.os.AsyncTask;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.QRCodeUtils;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.PrinterHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.service.NetworkService;
import com.bralenia.addagatekeeper.tasks.PrinterSingleton;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GatePassPrinterTask extends AsyncTask<Void, Void, Boolean> {
    private final Visitor visitor;

    public GatePassPrinterTask(Visitor visitor) {
        this.visitor = visitor;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Only the first comma-separated entry of toVisit is used, e.g. "A-101,B-202" gives
            // "A-101". The middle argument is an empty string.
            String qrText = QRCodeUtils.getQrString(visitor.getToVisit().split(",")[0], "", visitor.getMobile());
            // The printed time is the current moment: a UTC timestamp in "yyyy-MM-dd HH:mm:ss"
            // reformatted to local time as "dd MMM yy, hh:mm aa".
            String gatePass = PrinterHelper.generateGatePassString(UserDataHelper.getAddaName(), visitor.getName(), visitor.getReason(), visitor.getNotes(), visitor.getFlatValue(), visitor.getVehicle(), DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm aa", DateUtils.Timezone.UTC, DateUtils.Timezone.LOCAL, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC)), qrText);
            return PrinterSingleton.getInstance().print(gatePass);
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result) {
            int val = PreferenceHelper.getInstance().getInt("send_gatepass", -1);
            // -1 is the default for an absent preference, so the server fallback runs only when
            // some value has been stored under "send_gatepass".
            if (val != -1) {
                sendGatePass(GatekeeperApplication.getInstance(), visitor);
            }
        }
    }

    private void sendGatePass(Context context, Visitor visitor) {
        try {
            JSONObject object = new JSONObject();
            object.put("name", visitor.getName());
            object.put("mobile", visitor.getMobile());
            object.put("reason", visitor.getReason());
            object.put("toVisit", visitor.getToVisit());
            object.put("timeIn", visitor.getTimeIn());
            object.put("vehicle", visitor.getVehicle());

            HashMap<String, String> data = new HashMap<>();
            // All the visitor fields travel together as one JSON string under the single key
            // "info".
            data.put("info", object.toString());
            Timber.d("Gatepass SMS %s", data.toString());
            // Request code 1010 and the action string are passed along with the request; this
            // class does not handle the response.
            NetworkService.request(context, UrlHelper.getInstance().gatePass, data, 1010, "ACTION_GATE_PASS");
        } catch (JSONException e) {
            Timber.e(e);
        }
    }
}
