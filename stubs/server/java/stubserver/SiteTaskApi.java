// A small working replacement of the app's REST server for local runs and tests: site plans, tasks and time sheets.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Site plans (plan, its categories and their parts, each with an optional linked drawing = a core part's
 * DrawingID) and tasks with time sheets (quoted hours on the task, used hours = the sum of its time entries).
 * Tables: siteplans, siteplancategories, siteplanparts, tasks (UserIDs = the users working on it), timeentries
 * (one user, one task, one day, Hours; Date as yyyy-MM-dd) in stubs/server/data/sitetask.json.
 * The site plan calls send api_token and are checked; the task calls send none, only userID.
 * Weeks of a year: week 1 runs from 1 January to the first Sunday, then Monday to Sunday, the last one ends on
 * 31 December.
 */
final class SiteTaskApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US);
    /** The day screen parses this as month/day/year. */
    private static final DateTimeFormatter US_DAY = DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US);
    /** What TimingActivity sends as startdate and enddate. */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss", Locale.US);

    private SiteTaskApi() {
    }

    static void register() {
        StubServer.route("GetSitePlanLists", SiteTaskApi::sitePlanLists);
        StubServer.route("GetSitePlanProjInfo", SiteTaskApi::sitePlanProjInfo);
        StubServer.route("GetSitePlanCateInfo", SiteTaskApi::sitePlanCateInfo);
        StubServer.route("GetSitePlanPartInfo", SiteTaskApi::sitePlanPartInfo);
        StubServer.route("GetTaskCompanyLists", SiteTaskApi::taskCompanyLists);
        StubServer.route("GetTaskInfoLists", SiteTaskApi::taskInfoLists);
        StubServer.route("GetTaskInfoCompanyLists", SiteTaskApi::taskInfoCompanyLists);
        StubServer.route("GetCompany", SiteTaskApi::company);
        StubServer.route("GetTimeSheet", SiteTaskApi::timeSheet);
        StubServer.route("PUTTime", SiteTaskApi::putTime);
        StubServer.route("GetWeek", SiteTaskApi::weeks);
        StubServer.route("GetTaskSummaryInfoByWeek", SiteTaskApi::summaryByWeek);
        StubServer.route("GetTaskSummaryInfo", SiteTaskApi::summaryOfDay);
    }

    // ---- site plans ----

    /** The company's site plans; an empty list for a company without any. */
    private static Http.Reply sitePlanLists(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Db.where("siteplans", "CompanyID", req.intParam("CompanyID"))) {
            rows.add(Http.obj(
                    "SitePlanProjID", Db.str(p, "SitePlanProjID"),
                    "SitePlanTitle", Db.str(p, "SitePlanTitle"),
                    "DrawingID", Db.num(p, "DrawingID") == 0 ? "" : Db.str(p, "DrawingID"),
                    "Image", CoreApi.url(Db.str(p, "Image")),
                    "CompanyID", Db.str(p, "CompanyID")));
        }
        return Http.Reply.json(Http.obj("SitePlanLists", Http.arr(rows)));
    }

    /**
     * One plan of the company with its linked drawing and a button per category. A plan that is not the
     * company's answers its objects as null (the screen says "No data Found").
     */
    private static Http.Reply sitePlanProjInfo(Http.Request req) {
        req.user();
        JsonObject plan = plan(req);
        if (plan == null) {
            return Http.Reply.json(Http.obj("SitePlanInfo", null, "SitePlanDrawingInfo", null,
                    "SitePlanButtonLists", new JsonArray()));
        }
        JsonObject part = Db.find("parts", "DrawingID", Db.num(plan, "DrawingID"));
        List<JsonObject> buttons = new ArrayList<>();
        for (JsonObject c : Db.where("siteplancategories", "SitePlanID", Db.str(plan, "SitePlanProjID"))) {
            buttons.add(Http.obj("ButtonID", Db.str(c, "CategoryID"), "Title", Db.str(c, "CategoryName")));
        }
        JsonObject info = Http.obj(
                "ID", Db.str(plan, "SitePlanProjID"),
                "ProjID", Db.str(plan, "SitePlanProjID"),
                "CompanyID", Db.str(plan, "CompanyID"),
                "PartNumberID", part == null ? "" : Db.str(part, "DrawingID"),
                "Image", CoreApi.url(Db.str(plan, "Image")),
                "create_date", Db.str(plan, "create_date"),
                "update_date", Db.str(plan, "update_date"),
                "PartID", part == null ? "" : Db.str(part, "DrawingID"),
                "PartNumber", Db.str(part, "PartNumber"),
                "Revision", Db.str(part, "Revision"),
                "Description", Db.str(part, "Description"),
                "ProjName", Db.str(plan, "ProjName"),
                "ProjDescription", Db.str(plan, "ProjDescription"));
        return Http.Reply.json(Http.obj(
                "SitePlanInfo", info,
                "SitePlanDrawingInfo", drawingInfo(plan),
                "SitePlanButtonLists", Http.arr(buttons)));
    }

    /** One category of the plan with its linked drawing and a button per part. */
    private static Http.Reply sitePlanCateInfo(Http.Request req) {
        req.user();
        JsonObject cate = category(req);
        if (cate == null) {
            return Http.Reply.json(Http.obj("SitePlanCate", null, "SitePlanDrawingInfo", null,
                    "SitePlanButtonLists", new JsonArray()));
        }
        List<JsonObject> buttons = new ArrayList<>();
        for (JsonObject p : Db.where("siteplanparts", "CategoryID", Db.str(cate, "CategoryID"))) {
            buttons.add(Http.obj("ButtonID", Db.str(p, "PartID"), "Title", Db.str(p, "PartName")));
        }
        return Http.Reply.json(Http.obj(
                "SitePlanCate", Http.obj(
                        "SitePlanID", Db.str(cate, "SitePlanID"),
                        "CategoryID", Db.str(cate, "CategoryID"),
                        "CategoryName", Db.str(cate, "CategoryName"),
                        "Image", CoreApi.url(Db.str(cate, "Image"))),
                "SitePlanDrawingInfo", drawingInfo(cate),
                "SitePlanButtonLists", Http.arr(buttons)));
    }

    /** One part of the category with its linked drawing. */
    private static Http.Reply sitePlanPartInfo(Http.Request req) {
        req.user();
        JsonObject cate = category(req);
        JsonObject part = null;
        for (JsonObject p : Db.where("siteplanparts", "PartID", req.param("SitePartID").trim())) {
            if (cate != null && Db.str(p, "CategoryID").equals(Db.str(cate, "CategoryID"))) {
                part = p;
            }
        }
        if (part == null) {
            return Http.Reply.json(Http.obj("SitePlanPart", null, "SitePlanDrawingInfo", null));
        }
        return Http.Reply.json(Http.obj(
                "SitePlanPart", Http.obj(
                        "SitePlanID", Db.str(part, "SitePlanID"),
                        "CategoryID", Db.str(part, "CategoryID"),
                        "PartID", Db.str(part, "PartID"),
                        "PartName", Db.str(part, "PartName"),
                        "Descritpion", Db.str(part, "Descritpion"),
                        "Image", CoreApi.url(Db.str(part, "Image"))),
                "SitePlanDrawingInfo", drawingInfo(part)));
    }

    /** The plan SiteProjID when it belongs to CompanyID, else null. */
    private static JsonObject plan(Http.Request req) {
        JsonObject plan = Db.find("siteplans", "SitePlanProjID", req.param("SiteProjID").trim());
        return plan != null && Db.num(plan, "CompanyID") == req.intParam("CompanyID") ? plan : null;
    }

    /** The category SiteCateID when it belongs to that plan, else null. */
    private static JsonObject category(Http.Request req) {
        JsonObject plan = plan(req);
        JsonObject cate = Db.find("siteplancategories", "CategoryID", req.param("SiteCateID").trim());
        return plan != null && cate != null && Db.str(cate, "SitePlanID").equals(Db.str(plan, "SitePlanProjID"))
                ? cate : null;
    }

    /** The core part the record links (DrawingID); no link gives DrawingID null and an empty PartNumber. */
    private static JsonObject drawingInfo(JsonObject record) {
        JsonObject part = Db.num(record, "DrawingID") == 0 ? null : Db.find("parts", "DrawingID", Db.num(record, "DrawingID"));
        if (part == null) {
            return Http.obj("DrawingID", null, "PartNumber", "", "Description", "", "ImageProfile", "");
        }
        return Http.obj(
                "DrawingID", Db.num(part, "DrawingID"),
                "PartNumber", Db.str(part, "PartNumber"),
                "Description", Db.str(part, "Description"),
                "ImageProfile", CoreApi.url(Db.str(part, "ImageProfile")));
    }

    // ---- tasks ----

    /** Companies owning a task the user may see (head office users see every task). */
    private static Http.Reply taskCompanyLists(Http.Request req) {
        JsonObject user = taskUser(req);
        Map<Integer, JsonObject> companies = new LinkedHashMap<>();
        for (JsonObject t : Db.table("tasks")) {
            int owner = Db.num(t, "OwnerCompanyID");
            if (maySee(user, t) && !companies.containsKey(owner)) {
                JsonObject c = Db.find("companies", "CompanyID", owner);
                companies.put(owner, Http.obj("CompanyName", Db.str(c, "CompanyName"), "CompanyID", owner));
            }
        }
        return Http.Reply.json(Http.arr(companies.values()));
    }

    /** The user's own tasks (the ones whose UserIDs hold the user), all priorities. */
    private static Http.Reply taskInfoLists(Http.Request req) {
        JsonObject user = taskUser(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : Db.table("tasks")) {
            if (worksOn(user, t)) {
                rows.add(taskRow(t));
            }
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /**
     * The tasks of one company that the user may see. The fragments send companyID, the activity CompanyID;
     * an unknown company (e.g. 0) has no tasks.
     */
    private static Http.Reply taskInfoCompanyLists(Http.Request req) {
        JsonObject user = taskUser(req);
        int companyId = companyParam(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : Db.where("tasks", "OwnerCompanyID", companyId)) {
            if (maySee(user, t)) {
                rows.add(taskRow(t));
            }
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** The company's name as a JSON string (the screens strip the quotes). */
    private static Http.Reply company(Http.Request req) {
        JsonObject c = Db.find("companies", "CompanyID", companyParam(req));
        if (c == null) {
            throw new Http.Fail(404, "No company " + req.param("companyID"));
        }
        return Http.Reply.json(new JsonPrimitive(Db.str(c, "CompanyName")));
    }

    /**
     * The user's time on the task, one row per day: that day's hours, and the task's hours still available
     * after that day (quoted minus everyone's time up to that day).
     */
    private static Http.Reply timeSheet(Http.Request req) {
        JsonObject user = taskUser(req);
        JsonObject task = task(req.intParam("taskID"), companyParam(req));
        Map<LocalDate, Double> mine = new TreeMap<>();
        for (JsonObject e : Db.where("timeentries", "TaskID", Db.num(task, "TaskID"))) {
            if (Db.num(e, "UserID") == Db.num(user, "UserID")) {
                mine.merge(LocalDate.parse(Db.str(e, "Date")), hours(e, "Hours"), Double::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<LocalDate, Double> day : mine.entrySet()) {
            double usedUpTo = 0;
            for (JsonObject e : Db.where("timeentries", "TaskID", Db.num(task, "TaskID"))) {
                if (!LocalDate.parse(Db.str(e, "Date")).isAfter(day.getKey())) {
                    usedUpTo += hours(e, "Hours");
                }
            }
            rows.add(Http.obj(
                    "Date", day.getKey().format(DAY),
                    "Used", fmt(day.getValue()),
                    "Avaliable", fmt(hours(task, "Quoted") - usedUpTo)));
        }
        return Http.Reply.json(Http.obj("TimeSheetLists", Http.arr(rows), "Task", taskRow(task).get("Task")));
    }

    /**
     * Stores the user's time on the task (a time entry on the day of startdate, or of enddate when startdate
     * is empty), which adds it to the task's used hours. Answers the text success; a bad request answers an
     * error status with text.
     */
    private static Http.Reply putTime(Http.Request req) {
        JsonObject user = taskUser(req);
        JsonObject task = task(req.intParam("taskID"), companyParam(req));
        if (!maySee(user, task)) {
            throw new Http.Fail(403, "User " + req.param("userID") + " does not work on task " + req.param("taskID"));
        }
        double time;
        try {
            time = Double.parseDouble(req.param("time").trim());
        } catch (NumberFormatException e) {
            throw new Http.Fail(400, "time is not a number: " + req.param("time"));
        }
        if (time < 0 || Double.isNaN(time) || Double.isInfinite(time)) {
            throw new Http.Fail(400, "time must be 0 or more: " + req.param("time"));
        }
        String stamp = req.param("startdate").trim().isEmpty() ? req.param("enddate").trim() : req.param("startdate").trim();
        LocalDate day;
        try {
            day = LocalDateTime.parse(stamp, STAMP).toLocalDate();
        } catch (DateTimeParseException e) {
            throw new Http.Fail(400, "startdate/enddate must be dd/MM/yyyy HH:mm:ss: " + stamp);
        }
        int id = 0;
        for (JsonObject e : Db.table("timeentries")) {
            id = Math.max(id, Db.num(e, "EntryID"));
        }
        JsonObject entry = Http.obj(
                "EntryID", id + 1,
                "TaskID", Db.num(task, "TaskID"),
                "UserID", Db.num(user, "UserID"),
                "Date", day.toString(),
                "Hours", time,
                "StartDate", req.param("startdate"),
                "EndDate", req.param("enddate"));
        Db.table("timeentries").add(entry);
        return Http.Reply.text(200, "success");
    }

    // ---- weeks and summaries ----

    private static Http.Reply weeks(Http.Request req) {
        int year = year(req);
        List<JsonObject> rows = new ArrayList<>();
        List<LocalDate[]> weeks = weeksOf(year);
        for (int i = 0; i < weeks.size(); i++) {
            String first = weeks.get(i)[0].format(DAY);
            String last = weeks.get(i)[1].format(DAY);
            rows.add(Http.obj(
                    "FirstDayOfWeek", first,
                    "LastDayOfWeek", last,
                    "WeekNumber", i + 1,
                    "Text", "Week " + (i + 1) + " : " + first + " - " + last));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** One row per day of the week with the user's hours that day (0 on days without time), and the total. */
    private static Http.Reply summaryByWeek(Http.Request req) {
        JsonObject user = taskUser(req);
        List<LocalDate[]> weeks = weeksOf(year(req));
        int week = req.intParam("week");
        if (week < 1 || week > weeks.size()) {
            throw new Http.Fail(400, "No week " + req.param("week") + " in " + req.param("year"));
        }
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        for (LocalDate d = weeks.get(week - 1)[0]; !d.isAfter(weeks.get(week - 1)[1]); d = d.plusDays(1)) {
            double day = 0;
            for (JsonObject e : Db.where("timeentries", "UserID", Db.num(user, "UserID"))) {
                if (Db.str(e, "Date").equals(d.toString())) {
                    day += hours(e, "Hours");
                }
            }
            total += day;
            rows.add(Http.obj(
                    "Text", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US) + " " + d.format(DAY),
                    "Time", fmt(day),
                    "Date", d.format(US_DAY)));
        }
        return Http.Reply.json(Http.obj("Totaltime", fmt(total), "TaskSummaryWeek", Http.arr(rows)));
    }

    /** The user's tasks with time on the day (date as yyyy-M-d), hours per task, and the day's total. */
    private static Http.Reply summaryOfDay(Http.Request req) {
        JsonObject user = taskUser(req);
        LocalDate day;
        try {
            String[] ymd = req.param("date").trim().split("-");
            day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        } catch (RuntimeException e) {
            throw new Http.Fail(400, "date must be yyyy-M-d: " + req.param("date"));
        }
        Map<Integer, Double> perTask = new LinkedHashMap<>();
        for (JsonObject e : Db.where("timeentries", "UserID", Db.num(user, "UserID"))) {
            if (Db.str(e, "Date").equals(day.toString())) {
                perTask.merge(Db.num(e, "TaskID"), hours(e, "Hours"), Double::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        for (Map.Entry<Integer, Double> t : perTask.entrySet()) {
            JsonObject task = Db.find("tasks", "TaskID", t.getKey());
            total += t.getValue();
            rows.add(Http.obj("Task", taskRow(task).get("Task"), "Time", fmt(t.getValue())));
        }
        return Http.Reply.json(Http.obj("TaskSummaryLists", Http.arr(rows), "Totaltime", fmt(total)));
    }

    // ---- helpers ----

    /** The user named by userID; the task calls carry no token. */
    private static JsonObject taskUser(Http.Request req) {
        JsonObject user = Db.find("users", "UserID", req.intParam("userID"));
        if (user == null) {
            throw new Http.Fail(404, "No user " + req.param("userID"));
        }
        return user;
    }

    /** companyID as the fragments and the time screens send it, or CompanyID as TaskInfoCompanyListActivity does. */
    private static int companyParam(Http.Request req) {
        return req.params.containsKey("companyID") ? req.intParam("companyID") : req.intParam("CompanyID");
    }

    private static JsonObject task(int taskId, int companyId) {
        JsonObject task = Db.find("tasks", "TaskID", taskId);
        if (task == null || Db.num(task, "OwnerCompanyID") != companyId) {
            throw new Http.Fail(404, "No task " + taskId + " of company " + companyId);
        }
        return task;
    }

    private static boolean worksOn(JsonObject user, JsonObject task) {
        for (JsonElement id : task.getAsJsonArray("UserIDs")) {
            if (id.getAsInt() == Db.num(user, "UserID")) {
                return true;
            }
        }
        return false;
    }

    /** Head office (company 1) sees every task; anyone else the tasks they work on. */
    private static boolean maySee(JsonObject user, JsonObject task) {
        return Db.num(user, "CompanyID") == 1 || worksOn(user, task);
    }

    /** A task element as the lists hand it out: {Task:{...}, TaskTime:{Quoted, Used, Avaliable}}. */
    private static JsonObject taskRow(JsonObject t) {
        double used = 0;
        for (JsonObject e : Db.where("timeentries", "TaskID", Db.num(t, "TaskID"))) {
            used += hours(e, "Hours");
        }
        JsonObject owner = Db.find("companies", "CompanyID", Db.num(t, "OwnerCompanyID"));
        return Http.obj(
                "Task", Http.obj(
                        "TaskID", Db.num(t, "TaskID"),
                        "TaskName", Db.str(t, "TaskName"),
                        "Information", Db.str(t, "Information"),
                        "DueDate", Db.str(t, "DueDate"),
                        "Priority", Db.str(t, "Priority"),
                        "OwnerCompanyID", Db.num(t, "OwnerCompanyID"),
                        "CompanyName", Db.str(owner, "CompanyName")),
                "TaskTime", Http.obj(
                        "Quoted", fmt(hours(t, "Quoted")),
                        "Used", fmt(used),
                        "Avaliable", fmt(hours(t, "Quoted") - used)));
    }

    private static double hours(JsonObject r, String key) {
        String s = Db.str(r, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** Hours as text, at most two decimals and no trailing zeros: 40, 12.5, 1.25. */
    private static String fmt(double h) {
        BigDecimal d = BigDecimal.valueOf(h).setScale(2, RoundingMode.HALF_UP);
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    private static int year(Http.Request req) {
        int year = req.intParam("year");
        if (year < 1900 || year > 9999) {
            throw new Http.Fail(400, "year must be a year: " + req.param("year"));
        }
        return year;
    }

    /** Week 1 from 1 January to the first Sunday, then Monday to Sunday, the last cut at 31 December. */
    private static List<LocalDate[]> weeksOf(int year) {
        List<LocalDate[]> weeks = new ArrayList<>();
        LocalDate end = LocalDate.of(year, 12, 31);
        LocalDate first = LocalDate.of(year, 1, 1);
        while (!first.isAfter(end)) {
            LocalDate last = first;
            while (last.getDayOfWeek() != DayOfWeek.SUNDAY && last.isBefore(end)) {
                last = last.plusDays(1);
            }
            weeks.add(new LocalDate[]{first, last});
            first = last.plusDays(1);
        }
        return weeks;
    }
}
