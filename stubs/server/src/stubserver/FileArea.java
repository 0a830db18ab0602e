/*
 * Stands in for the app's server: file upload and download of the stand-in (stubs/server).
 *
 *   uploadFile (multipart, auth part) parts auth, page, type, <id field by page>, index, file
 *     (Utilityfunctions/Utilities.getFileData; id field: visitor_id, staff_id, gift_staff_id,
 *     package_id, parcel_id, moveinout_id, incident_id or queued_visitor_server_id; none for the
 *     page log_report, which is the guard's) -> stores the
 *     file and answers data.file {s3url, index, id, file_index[, queued_visitor_server_id]}
 *     (service/FileUploadService). The upload is listed in the store's "uploaded_files"; a
 *     staff photo also becomes that staff member's image.
 *   GET <base>/files/<id>/<name> serves an uploaded file.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.str;

final class FileArea implements GateServer.Area {

    /** Page (FileUploadService.FileUploadPageType) -> the part that carries the record's id. */
    static final Map<String, String> ID_FIELDS = Map.ofEntries(
            Map.entry("visitor", "visitor_id"),
            Map.entry("visitor_checkout", "visitor_id"),
            Map.entry("staff", "staff_id"),
            Map.entry("staff_check_in", "gift_staff_id"),
            Map.entry("staff_check_out", "gift_staff_id"),
            Map.entry("parcel", "package_id"),
            Map.entry("parcel_image", "parcel_id"),
            Map.entry("gk_movein", "moveinout_id"),
            Map.entry("gk_moveout", "moveinout_id"),
            Map.entry("incident_image", "incident_id"),
            Map.entry("incident_file", "incident_id"),
            Map.entry("upload_queued_visitor_image", "queued_visitor_server_id"),
            Map.entry("log_report", ""));

    @Override
    public void register(GateServer server) {
        server.post("uploadFile", this::upload);
        server.get("files", this::serve);
    }

    private Reply upload(Call call) throws IOException {
        String page = call.require("page");
        String idField = ID_FIELDS.get(page);
        if (idField == null) {
            throw new Reply.Failure(400, "Unknown page " + page);
        }
        // A log report (workers/LogsUploadWorker) names no record: it belongs to the guard.
        long refId = idField.isEmpty() ? call.ownerId() : call.longField(idField, Long.MIN_VALUE);
        if (refId == Long.MIN_VALUE) {
            throw new Reply.Failure(400, "Missing field " + idField);
        }
        long index = call.longField("index", 0);
        Call.FilePart file = call.files.get("file");
        if (file == null || file.bytes.length == 0) {
            throw new Reply.Failure(400, "No file received");
        }

        Store store = call.store();
        long id = store.nextId("uploaded_files");
        String name = safeName(file.filename);
        Path target = call.server().filesDir().resolve(id + "-" + name);
        Files.write(target, file.bytes);
        String url = call.baseUrl + "/files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");

        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("page", page);
        record.addProperty("type", call.field("type") == null ? "" : call.field("type"));
        record.addProperty("ref_field", idField);
        record.addProperty("ref_id", refId);
        record.addProperty("index", index);
        record.addProperty("name", name);
        record.addProperty("content_type", contentType(file));
        record.addProperty("size", file.bytes.length);
        record.addProperty("path", target.toString());
        record.addProperty("url", url);
        record.addProperty("owner_id", call.ownerId());
        record.addProperty("time", Shapes.timestamp(System.currentTimeMillis()));
        store.add("uploaded_files", record);

        if ("staff".equals(page)) {
            JsonObject staff = store.staff(refId);
            if (staff != null) {
                staff.addProperty("image", url);
            }
        }

        JsonObject reply = new JsonObject();
        reply.addProperty("s3url", url);
        reply.addProperty("index", index);
        reply.addProperty("id", id);
        reply.addProperty("file_index", index);
        if ("upload_queued_visitor_image".equals(page)) {
            reply.addProperty("queued_visitor_server_id", refId);
        }
        JsonObject data = new JsonObject();
        data.add("file", reply);
        return Reply.ok(data, "File uploaded");
    }

    /** GET files/<id>/<name>. */
    private GateServer.RawBody serve(Call call) throws IOException {
        String[] parts = call.name.split("/");
        if (parts.length < 2) {
            return null;
        }
        long id;
        try {
            id = Long.parseLong(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        JsonObject record = call.store().byId("uploaded_files", id);
        if (record == null) {
            return null;
        }
        Path path = Path.of(str(record, "path"));
        if (!Files.exists(path)) {
            return null;
        }
        return new GateServer.RawBody(str(record, "content_type"), Files.readAllBytes(path));
    }

    private static String safeName(String filename) {
        String name = filename == null ? "" : filename.replaceAll(".*[/\\\\]", "");
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return name.isEmpty() || name.startsWith(".") ? "file" + name : name;
    }

    /** By the file name's extension (the app declares every part image/jpeg), else as declared. */
    private static String contentType(Call.FilePart file) {
        String lower = file.filename == null ? "" : file.filename.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".m4a") || lower.endsWith(".aac")) return "audio/aac";
        if (lower.endsWith(".3gp")) return "audio/3gpp";
        if (lower.endsWith(".txt") || lower.endsWith(".log")) return "text/plain";
        if (lower.endsWith(".zip")) return "application/zip";
        String declared = file.contentType == null ? "" : file.contentType.trim();
        return declared.isEmpty() ? "application/octet-stream" : declared;
    }
}
