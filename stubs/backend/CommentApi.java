// Stand-in backend's reviews of works (comment/Appraise, comment/Reviews) and a work's achievements (scores, flowers).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are CommentService's (SocialServiceBaseUrl + "/comment") and SocialService's Content/Achv
 * (+ "/achievements"). POST Appraise {MessageArgu} keeps a text review (textReview) and an audio review
 * (audioReview, audioReviewType, breakpoint) of a work in "reviews", notes their ids on the handed-in
 * answers and contents of that work (HomeworkApi's "answers", AgcApi's "agcs", "contents") and its scores in
 * "contentAchvs"; GET Reviews/{reviewId}[?userId] reads one back (with userId: that user's latest review of
 * the work {reviewId}). GET Content/Achv/{type}/{id}: the work's scores (an exam result's, HomeworkApi's "examResults",
 * scores it automatically unless one was set) and its flowers (PointsApi's "flowers", given to it or to its shares);
 * POST Content/Achv {ContentAchvArgu} sets its automatic score.
 */
public class CommentApi implements StandIn.Part {
    static final String COMMENT = GroupApi.SOCIAL + "/comment";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("POST", COMMENT + "/Appraise", true, this::appraise);
        server.route("GET", COMMENT + "/Reviews/{reviewId}", true, this::review);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Content/Achv/{type}/{id}", true, this::achievements);
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/Content/Achv", true, this::setAutoScore);
    }

    private Object appraise(StandIn.Call c) {
        JsonObject argu = c.wrapped("MessageArgu");
        String contentId = str(argu, "contentId");
        if (contentId == null || contentId.isEmpty()) {
            return error(-1, "no work to review");
        }
        if (str(argu, "textReview") != null) {
            JsonObject review = newReview(c, argu, "text");
            review.addProperty("comment", str(argu, "textReview"));
            noteReview(contentId, "textReviewId", str(review, "id"));
        }
        if (str(argu, "audioReview") != null) {
            JsonObject review = newReview(c, argu, str(argu, "audioReviewType") != null ? str(argu, "audioReviewType") : "audio");
            review.addProperty("commentUrl", str(argu, "audioReview"));
            review.addProperty("breakpoint", str(argu, "breakpoint"));
            noteReview(contentId, "audioReviewId", str(review, "id"));
        }
        JsonObject achv = achv(contentId, str(argu, "contentType"));
        for (String key : new String[]{"scoreTeacher", "homeworkScore", "scoreFlower", "scoreAuto"}) {
            if (str(argu, key) != null && !str(argu, key).isEmpty()) {
                achv.addProperty(key, str(argu, key));
            }
        }
        return ok();
    }

    private JsonObject newReview(StandIn.Call c, JsonObject argu, String type) {
        JsonObject review = new JsonObject();
        review.addProperty("id", store.newId());
        review.addProperty("contentId", str(argu, "contentId"));
        review.addProperty("contentType", str(argu, "contentType"));
        review.addProperty("reviewType", type);
        review.add("user", store.publicUser(c.session));
        review.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String score = str(argu, "scoreTeacher");
        review.addProperty("scoreTeacher", score != null && score.matches("\\d+") ? Integer.parseInt(score) : 0);
        for (String key : new String[]{"reviewPhotos", "userIds", "appraiseToType"}) {
            if (argu.has(key)) {
                review.add(key, argu.get(key));
            }
        }
        store.collection("reviews").put(str(review, "id"), review);
        return review;
    }

    /** The work's answers, answer contents and contents now name this review. */
    private void noteReview(String contentId, String field, String reviewId) {
        for (JsonObject kept : store.collection("answers").values()) {
            JsonElement answer = kept.get("answer");
            if (answer != null && answer.isJsonObject() && contentId.equals(str(answer.getAsJsonObject(), "contentId"))) {
                answer.getAsJsonObject().addProperty(field, reviewId);
            }
        }
        for (String name : new String[]{"agcs", "contents"}) {
            JsonObject work = store.collection(name).get(contentId);
            if (work != null) {
                work.addProperty(field, reviewId);
            }
        }
    }

    private Object review(StandIn.Call c) {
        JsonObject review = store.collection("reviews").get(c.var("reviewId"));
        String userId = c.param("userId");
        if (review == null && userId != null) {
            for (JsonObject r : store.collection("reviews").values()) {
                boolean toUser = "all".equals(str(r, "appraiseToType")) || r.has("userIds") && r.get("userIds").toString().contains("\"" + userId + "\"");
                if (c.var("reviewId").equals(str(r, "contentId")) && toUser
                        && (review == null || Long.parseLong(str(r, "id")) > Long.parseLong(str(review, "id")))) {
                    review = r;
                }
            }
        }
        if (review == null) {
            return error(-2, "no such review");
        }
        JsonObject out = ok();
        out.add("review", review);
        return out;
    }

    private JsonObject achv(String contentId, String contentType) {
        return store.collection("contentAchvs").computeIfAbsent(contentId, k -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", contentId);
            a.addProperty("contentId", contentId);
            a.addProperty("contentType", contentType);
            return a;
        });
    }

    private Object achievements(StandIn.Call c) {
        JsonObject achv = store.collection("contentAchvs").get(c.var("id"));
        JsonObject out = achv == null ? new JsonObject() : achv.deepCopy();
        out.remove("id");
        JsonObject result = store.collection("examResults").get(c.var("id"));
        if (!out.has("scoreAuto") && result != null && result.has("score")) {
            // An exam answer's content is the result the exam pages recorded: its score is the work's automatic score.
            out.addProperty("scoreAuto", str(result, "score"));
        }
        int flowers = 0;
        for (JsonObject f : store.collection("flowers").values()) {
            flowers += PointsApi.forWork(store, f, c.var("id")) ? f.get("point").getAsInt() : 0;
        }
        out.addProperty("code", 0);
        out.addProperty("contentId", c.var("id"));
        out.addProperty("contentType", c.var("type"));
        out.addProperty("flower", String.valueOf(flowers));
        return out;
    }

    private Object setAutoScore(StandIn.Call c) {
        JsonObject argu = c.wrapped("ContentAchvArgu");
        if (str(argu, "contentId") == null || !argu.has("scoreAuto")) {
            return error(-1, "no work or score");
        }
        achv(str(argu, "contentId"), str(argu, "contentType")).addProperty("scoreAuto", str(argu, "scoreAuto"));
        return ok();
    }
}
