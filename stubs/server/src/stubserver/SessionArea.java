/*
 * Stands in for the app's server: login, forgot password and logout of the stand-in
 * (stubs/server), as login/LoginProvider and helpers/LogoutHelper call them.
 *
 *   login_ver3     form userinfo = {email, password, device, registrationId, version},
 *                  gatekeeper = true  ->  data.login (login/pojo/LoginData) with a new auth_cookie;
 *                  wrong credentials -> status "error", statusCode 401.
 *   forgotPassword form email -> a message for a guard's e-mail, an error for any other.
 *   logOut         (auth) form info = {} -> ends the session.
 */
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.Store.num;
import static stubserver.Store.str;

final class SessionArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.postOpen("login_ver3", this::login);
        server.postOpen("forgotPassword", this::forgotPassword);
        server.post("logOut", this::logOut);
    }

    private Reply login(Call call) {
        JsonObject userinfo = call.jsonObject("userinfo");
        String email = str(userinfo, "email").trim();
        String password = str(userinfo, "password");
        if (email.isEmpty() || password.isEmpty()) {
            return Reply.error(400, "Please enter your e-mail id and password.");
        }
        Store store = call.store();
        JsonObject guard = store.guardByEmail(email);
        if (guard == null || !password.equals(str(guard, "password"))) {
            return Reply.error(401, "The e-mail id or password is incorrect.");
        }
        String authKey = call.server().newSession(guard, str(userinfo, "device"), str(userinfo, "registrationId"));

        JsonObject login = new JsonObject();
        login.addProperty("auth_cookie", authKey);
        login.addProperty("addaname", str(store.section("apartment"), "name"));
        login.addProperty("ownername", str(guard, "name"));
        login.addProperty("owner_id", num(guard, "owner_id", 0));
        login.addProperty("apt_id", store.aptId());
        login.addProperty("flat_id", num(guard, "flat_id", 0));
        login.addProperty("email", str(guard, "email"));
        login.addProperty("phone", str(guard, "phone"));
        login.addProperty("base_url", call.baseUrl);
        JsonObject version = Shapes.versionDetail(store, num(userinfo, "version", 0), call.baseUrl);
        login.addProperty("gatekeeper_update_interval", num(version, "askUpdateInterval", 24));
        login.add("versionDetail", version);

        JsonObject data = new JsonObject();
        data.add("login", login);
        return Reply.ok(data, "Welcome, " + str(guard, "name"));
    }

    private Reply forgotPassword(Call call) {
        String email = call.field("email") == null ? "" : call.field("email").trim();
        if (email.isEmpty()) {
            return Reply.error(400, "Please enter your e-mail id.");
        }
        Store store = call.store();
        JsonObject guard = store.guardByEmail(email);
        if (guard == null) {
            return Reply.error(404, "No gatekeeper account is registered with " + email + ".");
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", store.nextId("password_reset_requests"));
        request.addProperty("email", str(guard, "email"));
        request.addProperty("time", Shapes.timestamp(System.currentTimeMillis()));
        store.add("password_reset_requests", request);
        return Reply.ok(new JsonObject(),
                "A link to reset your password has been sent to <b>" + str(guard, "email") + "</b>.");
    }

    private Reply logOut(Call call) {
        call.session.addProperty("ended", true);
        return Reply.ok(new JsonObject(), "You have been logged out.");
    }
}
