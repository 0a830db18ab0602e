/*
 * Stands in for the app's server: the app-update download of the stand-in (stubs/server), as the
 * landing's update (Utilityfunctions/DownloadUtil) fetches it.
 *
 *   GET <base>/downloads/<name>  the APK that versionDetail.updateUrl names (app_version.update_path):
 *                                an archive built from app_version (latest_version, features);
 *                                any other name is not found.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.Store.num;
import static stubserver.Store.str;

final class ShellArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.get("downloads", this::apk);
    }

    private GateServer.RawBody apk(Call call) throws IOException {
        JsonObject version = call.store().section("app_version");
        if (!call.name.equals(str(version, "update_path"))) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Code: " + num(version, "latest_version", 0)
                    + "\nFeatures: " + str(version, "features") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new GateServer.RawBody("application/vnd.android.package-archive", bytes.toByteArray());
    }
}
