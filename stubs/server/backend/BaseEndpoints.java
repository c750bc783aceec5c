/*
 * Backend stand-in: the endpoints of the base library part. Files sent to the EDM upload
 * (/edm/fileupload) and the picture upload (/api/picture/upload/v1) are kept in the table
 * base_files and served back by /edm/filedownload/{id} and by /base/resource/d?fileUrl=...
 * Uploads need the session of a signed-in user (header sessionID). The reference pictures that the
 * data names by a path of this server (/web/banner/b1.png) are files below stubs/server/data, served
 * there and by /base/resource/d, which answers 404 for a file or picture that isn't there.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class BaseEndpoints {
    static final String FILES = "base_files";

    private BaseEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("/edm/fileupload", r -> {
            List<JsonObject> files = store(r);
            if (files == null) {
                return Envelope.fail("E_INACTIVE", "session expired");
            }
            Map<String, Object> answer = Envelope.ok(files);
            answer.put("returnValue", files);
            return answer;
        });
        routes.add("/api/picture/upload/v1", r -> {
            List<JsonObject> files = store(r);
            if (files == null) {
                return Envelope.fail("E_INACTIVE", "session expired");
            }
            List<JsonObject> pics = new ArrayList<>();
            for (JsonObject file : files) {
                JsonObject pic = new JsonObject();
                pic.addProperty("pic", "<img src=\"" + Store.str(file, "fileUrl") + "\"/>");
                pics.add(pic);
            }
            return Envelope.ok(pics);
        });
        routes.add("/edm/filedownload/*", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            return serve(id, Envelope.fail("E_NOT_FOUND", "no such file: " + id));
        });
        routes.add("/base/resource/d", r -> {
            String url = r.param("fileUrl", "");
            String path = url.replaceFirst("^\\w+://[^/]*", "");
            return path.startsWith("/web/") ? picture(path) : serve(url.substring(url.lastIndexOf('/') + 1), Routes.notFound(url));
        });
        routes.add("/web/banner/*", r -> picture(r.path));
    }

    /** A reference picture that the data names by its path on this server (/web/...), from stubs/server/data. */
    private static Object picture(String path) throws IOException {
        byte[] data = Store.file(path);
        return data == null ? Routes.notFound(path) : new Routes.Raw("image/png", data, null);
    }

    /** Keeps each uploaded file; null when the session is unknown. */
    private static List<JsonObject> store(Request r) {
        if (AccountEndpoints.bySession(r.header("sessionID")) == null) {
            return null;
        }
        List<JsonObject> answer = new ArrayList<>();
        for (Request.Upload upload : r.files.values()) {
            long id = Store.nextId();
            JsonObject file = new JsonObject();
            file.addProperty("id", String.valueOf(id));
            file.addProperty("fileName", upload.fileName);
            file.addProperty("fileUrl", "http://" + r.header("Host") + "/edm/filedownload/" + id);
            answer.add(file.deepCopy());
            file.addProperty("userID", r.header("userID"));
            file.addProperty("data", Base64.getEncoder().encodeToString(upload.data));
            Store.insert(FILES, file);
        }
        return answer;
    }

    /** The uploaded file of that id, else the answer for a missing file. */
    private static Object serve(String id, Object missing) {
        JsonObject file = Store.first(FILES, row -> Store.str(row, "id").equals(id));
        if (file == null) {
            return missing;
        }
        return new Routes.Raw("application/octet-stream", Base64.getDecoder().decode(Store.str(file, "data")),
                Collections.singletonMap("Content-Disposition", "attachment; filename=" + Store.str(file, "fileName")));
    }
}
