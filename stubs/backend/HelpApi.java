// Stand-in backend's help documents: the school's help lessons for each role (MediaApi.getHelperMedias).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Store.ok;
import static backend.Store.str;

/**
 * GET MediaServiceBaseUrl/media/Helpers/{type} (eMediaType help_student, help_teacher, help_admin
 * ...): the "helpMedias" records (SMedia fields plus helpType) of that type, in id order. They come
 * from outside the app (the seed's collections), as the school's catalogue does.
 */
public class HelpApi implements StandIn.Part {
    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("GET", ShowApi.MEDIA + "/Helpers/{type}", false, this::helpers);
    }

    private Object helpers(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject media : store.collection("helpMedias").values()) {
            if (c.var("type").equals(str(media, "helpType"))) {
                found.add(media);
            }
        }
        found.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "id")), Integer.parseInt(str(b, "id"))));
        JsonArray medias = new JsonArray();
        found.forEach(medias::add);
        JsonObject out = ok();
        out.addProperty("startPos", "0");
        out.addProperty("count", String.valueOf(found.size()));
        out.add("medias", medias);
        return out;
    }
}
