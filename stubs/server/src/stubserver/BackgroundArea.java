/*
 * Stands in for the app's server: the at-home numbers the background jobs pull
 * (service/sync/*), answered by the stand-in (stubs/server) from its store. The visitor pull and the
 * staff upload of the same jobs are VisitorPullArea's and StaffArea's.
 *
 *   getAtHomeNumbers (auth) form info = {md5_device_athome_numbers} (MD5 of the device's at-home
 *     numbers, by flat id, joined with ",") -> data = AtHomeNumberResponse
 *     {athome_primary_numbers:[{flat_id, flat_primary_number}]}: every flat's number when the hash
 *     differs from the server's, none when it matches (service/sync/FetchAtHomeNumberService).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.num;
import static stubserver.Store.str;

final class BackgroundArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.post("getAtHomeNumbers", this::atHomeNumbers);
    }

    private Reply atHomeNumbers(Call call) throws NoSuchAlgorithmException {
        List<String> numbers = new ArrayList<>();
        JsonArray list = new JsonArray();
        for (JsonObject flat : call.store().objects("flats")) {
            String number = str(flat, "at_home_number");
            if (number.isEmpty()) {
                continue;
            }
            numbers.add(number);
            JsonObject entry = new JsonObject();
            entry.addProperty("flat_id", num(flat, "id", 0));
            entry.addProperty("flat_primary_number", number);
            list.add(entry);
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.join(",", numbers).getBytes(StandardCharsets.UTF_8));
        String hash = String.format("%032x", new BigInteger(1, digest));
        JsonObject data = new JsonObject();
        data.add("athome_primary_numbers", hash.equals(str(call.jsonObject("info"), "md5_device_athome_numbers")) ? new JsonArray() : list);
        return Reply.ok(data);
    }
}
