// Stand-in backend's web pages that the app opens in its web view: the mall, the institution's home page, the annual report, the renewal page, the exam-paper pages, a moment's detail, a shared work and a teacher's bill.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static backend.Store.str;

/**
 * Plain HTML pages computed from the store. The app reaches them through the start-up's StoreServiceUrl
 * (web/store?username=&password=&token=&origin=) and AppDownloadPageUrl (web/download), and the institution's homeUrl, tytyPaymentAdUrl and
 * annualReportUrl (paths of this server in the seed: InstitutionApi and CourseApi's proxy/Init make them
 * whole; the report gets &userId=&instId=&token= from the app), and assignment/getUrl's exam entrances
 * (web/exam/{all,punch,classroom,amend}?instId=, HomeworkApi; the app adds &token=&role=...). The exam pages call
 * the app back through its "exercise" JavaScript interface (ExamJsBridge / SolventJsBridge). The start-up's MomentDetailUrl
 * (web/moment?from=app, the app adds &token=&cmid=&instId=...) shows a moment (MomentApi's "moments"), and a share link
 * (web/share/{key}, BookApi) the shared work.
 * ShowBillActivity downloads a teacher's monthly bill from the start-up server
 * (social/ta/ci_bill.do?c={institution code}&d={date}&t={token}).
 */
public class WebPages implements StandIn.Part {
    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("GET", "/web/store", false, this::mall);
        server.route("GET", "/web/home/{instId}", false, this::home);
        server.route("GET", "/web/renewal/{instId}", false, this::renewal);
        server.route("GET", "/web/report", false, this::report);
        server.route("*", "/web/download", false, this::download);
        server.route("GET", "/web/exam/{entrance}", false, c -> exams(c, server.baseUrl));
        server.route("GET", "/web/exam/paper/{paperId}", false, this::examPaper);
        server.route("GET", "/web/moment", false, this::moment);
        server.route("GET", "/web/share/{key}", false, this::sharedWork);
        server.route("GET", "/social/ta/ci_bill.do", false, this::bill);
    }

    /** A moment of the reader's institution: its author, date, title and text, pictures and likes. */
    private Object moment(StandIn.Call c) {
        Store.Session session = store.session(c.param("token"));
        JsonObject moment = store.collection("moments").get(String.valueOf(c.param("cmid")));
        if (session == null || moment == null || !session.instId.equals(str(moment, "instId"))) {
            return page("Moment", "<p>No such moment.</p>");
        }
        JsonObject author = store.findUser(str(moment, "authorId"));
        StringBuilder body = new StringBuilder("<p>").append(esc(author == null ? null : str(author, "nickname"))).append(" - ")
                .append(esc(str(moment, "date"))).append("</p><p>").append(esc(str(moment, "content"))).append("</p>");
        if (moment.has("pictures") && moment.get("pictures").isJsonArray()) {
            for (JsonElement picture : moment.getAsJsonArray("pictures")) {
                body.append("<img src=\"").append(esc(picture.getAsString())).append("\">");
            }
        }
        body.append("<p>Likes: ").append(moment.getAsJsonArray("likes").size()).append("</p>");
        return page(esc(str(moment, "title")), body.toString());
    }

    /** A shared work's page: its title, kind and maker. */
    private Object sharedWork(StandIn.Call c) {
        JsonObject work = BookApi.sharedWork(store, c.var("key"));
        if (work == null) {
            return page("Not found", "<p>No such work.</p>");
        }
        JsonObject owner = store.findUser(BookApi.ownerOf(work));
        return page(esc(str(work, "title")), "<p>" + esc(str(work, "contentType")) + "</p>"
                + (owner == null ? "" : "<p>By " + esc(str(owner, "nickname")) + "</p>"));
    }

    /** A paper's page (SShare.examUrl): on this server, with a query for the app to add its parameters to. */
    static String examUrl(String baseUrl, String paperId, String instId) {
        return baseUrl + "web/exam/paper/" + paperId + "?instId=" + instId;
    }

    /** The exam papers of the user's institution ("books" of content type ExaminationPaper), in catalogue order. */
    static List<JsonObject> examPapers(Store store, String instId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject book : store.collection("books").values()) {
            if ("ExaminationPaper".equals(str(book, "contentType")) && instId.equals(str(book, "instId"))) {
                out.add(book);
            }
        }
        return out;
    }

    /**
     * An exam entrance: the institution's papers. From "all" a learner does one and a teacher previews it or
     * assigns it to a class or to students; the homework entrances (punch, classroom, amend) choose one.
     */
    private Object exams(StandIn.Call c, String baseUrl) {
        Store.Session session = store.session(c.param("token"));
        if (session == null) {
            return page("Exam papers", "<p>Please log in to the app again.</p>");
        }
        boolean learner = "groupMember".equals(c.param("role"));
        StringBuilder body = new StringBuilder("<p><button onclick=\"exercise.exercisesBack()\">Back</button></p><ul>");
        for (JsonObject paper : examPapers(store, session.instId)) {
            String id = str(paper, "id");
            String url = examUrl(baseUrl, id, session.instId);
            body.append("<li>").append(esc(str(paper, "title"))).append(' ');
            if ("all".equals(c.var("entrance"))) {
                body.append(button("examDoExercise", url, "Do it"));
                if (!learner) {
                    body.append(button("previewQuestion", url, "Preview")).append(button("examAssignToClass", id, "Assign to a class"))
                            .append(button("examAssignToStudent", id, "Assign to students"));
                }
            } else {
                body.append(button("amend".equals(c.var("entrance")) ? "amendExamAssignClickItem" : "exercisesComplete", id, "Choose"));
            }
            body.append("</li>");
        }
        return page("Exam papers", body.append("</ul>").toString());
    }

    /** A paper (or a lesson's quiz): its title and questions (the "questions" of its record); back closes it. */
    private Object examPaper(StandIn.Call c) {
        JsonObject paper = store.collection("books").get(c.var("paperId"));
        // A lesson's quiz (a quiz task's page) is shown as a paper of its book's institution.
        JsonObject lesson = paper == null ? store.collection("lessons").get(c.var("paperId")) : null;
        JsonObject book = lesson == null ? paper : store.collection("books").get(String.valueOf(str(lesson, "mediaId")));
        paper = lesson == null ? paper : lesson;
        Store.Session session = store.session(c.param("token"));
        if (session == null || book == null || !session.instId.equals(str(book, "instId"))) {
            return page("Exam paper", "<p>No such paper.</p>");
        }
        StringBuilder body = new StringBuilder("<ol>");
        if (paper.has("questions")) {
            for (JsonElement q : paper.getAsJsonArray("questions")) {
                body.append("<li>").append(esc(q.getAsString())).append("</li>");
            }
        }
        return page(esc(str(paper, "title")), body.append("</ol><p><button onclick=\"exercise.onGoBack()\">Back</button></p>").toString());
    }

    private static String button(String call, String argument, String label) {
        return "<button onclick=\"exercise." + call + "('" + argument + "')\">" + label + "</button> ";
    }

    /** The app's download page (AppDownloadPageUrl): the latest release and its note, from the seed's "appVersions". */
    private Object download(StandIn.Call c) {
        JsonObject latest = store.collection("appVersions").get("android");
        return page("Download", latest == null ? "<p>No release yet.</p>"
                : "<p>Version " + esc(str(latest, "version")) + "</p><p>" + esc(str(latest, "note")) + "</p>");
    }

    /** The prizes on the shelf of the user's institution and the points the user has to spend. */
    private Object mall(StandIn.Call c) {
        Store.Session session = store.session(c.param("token"));
        if (session == null || !session.user.equals(store.findUser(c.param("username")))) {
            return page("Store", "<p>Please log in to the app again.</p>");
        }
        JsonObject points = PointsApi.totals(store, session.userId());
        StringBuilder body = new StringBuilder();
        body.append("<p>").append(esc(str(session.user, "nickname"))).append(": ")
                .append(points.get("totalPoints").getAsInt() - points.get("consumedPoints").getAsInt()).append(" points to spend</p><ul>");
        for (JsonObject mdse : store.collection("mdses").values()) {
            if (session.instId.equals(str(mdse, "instId")) && "shelve".equals(str(mdse, "status"))) {
                JsonObject sku = mdse.has("sku") ? mdse.getAsJsonObject("sku") : new JsonObject();
                body.append("<li>").append(esc(str(mdse, "title"))).append(" - ").append(str(sku, "points")).append(" points</li>");
            }
        }
        return page("Store of " + esc(title(session.instId)), body.append("</ul>").toString());
    }

    /** The institution's home page: its name, description and classes. */
    private Object home(StandIn.Call c) {
        JsonObject inst = store.institutions.get(c.var("instId"));
        if (inst == null) {
            return page("Not found", "<p>No such school.</p>");
        }
        StringBuilder body = new StringBuilder("<p>").append(esc(str(inst, "desc"))).append("</p><ul>");
        for (JsonObject group : store.collection("groups").values()) {
            if (c.var("instId").equals(str(group, "instId")) && "inst_class".equals(str(group, "groupType"))) {
                body.append("<li>").append(esc(str(group, "title"))).append("</li>");
            }
        }
        return page(esc(str(inst, "title")), body.append("</ul>").toString());
    }

    /** Renewal: how many of the institution's accounts have expired or end within 30 days. */
    private Object renewal(StandIn.Call c) {
        if (!store.institutions.containsKey(c.var("instId"))) {
            return page("Not found", "<p>No such school.</p>");
        }
        int expired = 0;
        int ending = 0;
        for (JsonObject user : store.usersOf(c.var("instId"))) {
            String end = str(user, "endDate");
            if (end != null && end.length() >= 10) {
                LocalDate day = LocalDate.parse(end.substring(0, 10));
                expired += day.isBefore(LocalDate.now()) ? 1 : 0;
                ending += !day.isBefore(LocalDate.now()) && !day.isAfter(LocalDate.now().plusDays(30)) ? 1 : 0;
            }
        }
        return page("Renew " + esc(title(c.var("instId"))), "<p>Expired accounts: " + expired + "</p><p>Accounts ending within 30 days: "
                + ending + "</p><p>Ask your school's manager to renew them.</p>");
    }

    /** The user's year so far: days studied, stars earned, lectures attended. */
    private Object report(StandIn.Call c) {
        Store.Session session = store.session(c.param("token"));
        JsonObject user = store.findUser(c.param("userId"));
        if (session == null || user == null || !store.belongsTo(user, session.instId)) {
            return page("Annual report", "<p>Please log in to the app again.</p>");
        }
        String id = str(user, "userId");
        String year = String.valueOf(LocalDate.now().getYear());
        Set<String> days = new TreeSet<>();
        for (JsonObject u : store.collection("usages").values()) {
            if (id.equals(str(u, "userId")) && str(u, "date").startsWith(year)) {
                days.add(str(u, "date"));
            }
        }
        int stars = 0;
        for (JsonObject s : store.collection("stars").values()) {
            stars += id.equals(str(s, "userId")) && str(s, "date").startsWith(year) ? s.get("star").getAsInt() : 0;
        }
        int attended = 0;
        for (JsonObject a : store.collection("lectureAttendance").values()) {
            attended += id.equals(str(a, "userId")) && "done".equals(str(a, "lectureStatus")) ? 1 : 0;
        }
        return page(esc(str(user, "nickname")) + "'s " + year, "<p>Days studied: " + days.size() + "</p><p>Stars: " + stars
                + "</p><p>Lectures attended: " + attended + "</p>");
    }

    /**
     * A teacher's bill for the month of d (year-month-day, the month counted from 0 as the app's Calendar gives it):
     * the lectures the teacher gave that month, each with its students' periods consumed.
     */
    private Object bill(StandIn.Call c) {
        Store.Session session = store.session(c.param("t"));
        JsonObject inst = session == null ? null : store.institutions.get(session.instId);
        String[] day = String.valueOf(c.param("d")).split("-");
        if (inst == null || !str(inst, "code").equals(c.param("c")) || day.length != 3) {
            return page("Bill", "<p>Please log in to the app again.</p>");
        }
        String month = LocalDate.of(Integer.parseInt(day[0]), 1, 1).plusMonths(Integer.parseInt(day[1])).toString().substring(0, 7);
        List<JsonObject> lectures = new ArrayList<>();
        for (JsonObject lecture : store.collection("lectures").values()) {
            JsonObject teacher = lecture.has("teacher") && lecture.get("teacher").isJsonObject() ? lecture.getAsJsonObject("teacher") : null;
            if (session.userId().equals(str(teacher, "userId")) && String.valueOf(str(lecture, "startTime")).startsWith(month)) {
                lectures.add(lecture);
            }
        }
        lectures.sort((x, y) -> str(x, "startTime").compareTo(str(y, "startTime")));
        StringBuilder body = new StringBuilder("<p>").append(esc(str(session.user, "nickname"))).append(", ").append(esc(str(inst, "title")))
                .append("</p><table><tr><th>Time</th><th>Lesson</th><th>Class</th><th>Students</th><th>Periods</th></tr>");
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject lecture : lectures) {
            int students = 0;
            BigDecimal periods = BigDecimal.ZERO;
            for (JsonObject a : store.collection("lectureAttendance").values()) {
                if (str(lecture, "id").equals(str(a, "lectureId"))) {
                    students++;
                    periods = periods.add(new BigDecimal(str(a, "consumedPeriod")));
                }
            }
            total = total.add(periods);
            body.append("<tr><td>").append(esc(str(lecture, "startTime"))).append("</td><td>").append(esc(str(lecture, "title")))
                    .append("</td><td>").append(esc(str(lecture, "groupName"))).append("</td><td>").append(students)
                    .append("</td><td>").append(periods.toPlainString()).append("</td></tr>");
        }
        return page("Bill " + month, body.append("</table><p>Lectures: ").append(lectures.size()).append("</p><p>Periods consumed: ")
                .append(total.toPlainString()).append("</p>").toString());
    }

    private String title(String instId) {
        return str(store.institutions.get(instId), "title");
    }

    private static StandIn.Page page(String title, String body) {
        return new StandIn.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
