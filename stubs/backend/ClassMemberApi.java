// Stand-in backend's class membership removal: a member taken out of a class, or leaving it.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * GroupService.removeUser: DELETE SocialServiceBaseUrl/group/User/{groupId}/{userId}?reason, on
 * GroupApi's "groupMembers" records. A member may leave; others are removed by a teacher or admin
 * of the institution. Each removal is kept in "memberRemovals" with its reason.
 * On the caller's institution's own group (institution.groupId; UserManageView's delete) the user leaves it: his "instIds".
 */
public class ClassMemberApi implements StandIn.Part {
    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("DELETE", GroupApi.GROUP + "/User/{groupId}/{userId}", true, this::removeUser);
    }

    private Object removeUser(StandIn.Call c) {
        String me = c.session.userId();
        String userId = c.var("userId");
        if (!userId.equals(me) && !"groupAdmin".equals(c.session.role) && !"groupTeacher".equals(c.session.role)
                && !"groupHeadTeacher".equals(c.session.role)) {
            return error(-2, "not allowed");
        }
        JsonObject inst = store.institutions.get(c.session.instId);
        JsonObject user = store.findUser(userId);
        boolean removed = inst != null && c.var("groupId").equals(str(inst, "groupId")) && user != null
                && user.getAsJsonArray("instIds").remove(new JsonPrimitive(c.session.instId));
        Iterator<JsonObject> it = store.collection("groupMembers").values().iterator();
        while (!removed && it.hasNext()) {
            JsonObject m = it.next();
            if (c.var("groupId").equals(str(m, "groupId")) && userId.equals(str(m, "userId"))) {
                it.remove();
                removed = true;
            }
        }
        if (!removed) {
            return error(-2, "not in this class");
        }
        JsonObject removal = new JsonObject();
        removal.addProperty("id", store.newId());
        removal.addProperty("groupId", c.var("groupId"));
        removal.addProperty("userId", userId);
        removal.addProperty("byUserId", me);
        removal.addProperty("reason", c.param("reason"));
        store.collection("memberRemovals").put(str(removal, "id"), removal);
        return ok();
    }
}
