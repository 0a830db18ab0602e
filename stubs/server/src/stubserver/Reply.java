/*
 * Stands in for the app's server: the reply envelope of the stand-in (stubs/server),
 * {"status":"success"|"error","statusCode":...,"message":...,"data":{...}}, as Pojo/BaseResponse
 * reads it. Every error carries a message (network/interceptor/ServerErrorInterceptor trims it).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {

    /** Thrown by handlers (or Call helpers) to answer with an error envelope. */
    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final int statusCode;

        public Failure(int statusCode, String message) {
            super(message);
            this.statusCode = statusCode;
        }
    }

    public final String status;
    public final int statusCode;
    public final String message;
    public final JsonElement data;

    private Reply(String status, int statusCode, String message, JsonElement data) {
        this.status = status;
        this.statusCode = statusCode;
        this.message = message;
        this.data = data;
    }

    public static Reply ok(JsonElement data) {
        return ok(data, "Success");
    }

    public static Reply ok(JsonElement data, String message) {
        return new Reply("success", 200, message, data == null ? new JsonObject() : data);
    }

    public static Reply error(int statusCode, String message) {
        return new Reply("error", statusCode, message, new JsonObject());
    }

    JsonElement toJson() {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("statusCode", statusCode);
        envelope.addProperty("message", message == null ? "" : message);
        envelope.add("data", data);
        return envelope;
    }

    @Override
    public String toString() {
        return GateServer.GSON.toJson(toJson());
    }
}
