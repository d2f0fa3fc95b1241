// A small working replacement of the app's REST server for local runs and tests: messages, transmittal documents, drawing register.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Messages (feed and detail), transmittal documents (list, info, items, from/to companies, new document with its
 * suppliers, users and parts) and the drawing register. Tables (stubs/server/data/docs.json): messages,
 * messagefiles, tddocs, tditems, tdfiles, tdreads, suppliers, userprofiles, drawingregis, drawingreserved; core
 * users, companies and parts are read as they are.
 */
final class DocsApi {

    /** The file types a transmittal item can carry, as the keys GetTDItemLists answers with. */
    private static final String[] FILE_TYPES = {"Pdf", "Dxf", "Step", "Sldprt", "Sldasm", "Slddrw", "Xls", "Stl", "Zip"};

    private DocsApi() {
    }

    static void register() {
        StubServer.route("GetFeed", DocsApi::feed);
        StubServer.route("GetMessage", DocsApi::message);
        StubServer.route("GetTDLists", DocsApi::tdLists);
        StubServer.route("GetTDInfo", DocsApi::tdInfo);
        StubServer.route("GetTDItemLists", DocsApi::tdItems);
        StubServer.route("GetTDCompany", DocsApi::tdCompany);
        StubServer.route("GetSupplyLists", DocsApi::supplyLists);
        StubServer.route("GetUsersLists", DocsApi::usersLists);
        StubServer.route("GetPartList", DocsApi::partList);
        StubServer.route("PostTransmittalDoc", DocsApi::postTransmittalDoc);
        StubServer.route("GetDrawingRegisGroupLists", DocsApi::drawingRegisGroups);
        StubServer.route("GetDrawingRegisReservedLists", DocsApi::drawingRegisReserved);
    }

    /** Newest first by create_date (the dates are yyyy-MM-ddTHH:mm:ss, so text order is time order). */
    private static final Comparator<JsonObject> NEWEST_FIRST =
            (a, b) -> Db.str(b, "create_date").compareTo(Db.str(a, "create_date"));

    // ---- users ----

    private static String userImage(int userID) {
        return CoreApi.url(Db.str(Db.find("userprofiles", "UserID", userID), "ImageProfile"));
    }

    /** The first word of the user's Name; the rest is the LastName. */
    private static String firstName(JsonObject user) {
        String name = Db.str(user, "Name").trim();
        int sp = name.indexOf(' ');
        return sp < 0 ? name : name.substring(0, sp);
    }

    private static String lastName(JsonObject user) {
        String name = Db.str(user, "Name").trim();
        int sp = name.indexOf(' ');
        return sp < 0 ? "" : name.substring(sp + 1).trim();
    }

    // ---- messages ----

    /**
     * The user's messages in the company, in the sent Language (the user's stored language when none is sent),
     * newest first.
     */
    private static Http.Reply feed(Http.Request req) {
        JsonObject user = req.user();
        String language = req.param("Language").isEmpty() ? Db.str(user, "Language") : req.param("Language");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : Db.where("messages", "UserID", req.intParam("UserID"))) {
            if (Db.num(m, "CompanyID") == req.intParam("CompanyID") && Db.str(m, "Language").equals(language)) {
                found.add(m);
            }
        }
        found.sort(NEWEST_FIRST);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : found) {
            rows.add(Http.obj(
                    "MessageID", Db.str(m, "MessageID"),
                    "Subject", Db.str(m, "Subject"),
                    "Message", Db.str(m, "Message"),
                    "create_date", Db.str(m, "create_date"),
                    "Image", CoreApi.url(Db.str(m, "Image"))));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /**
     * One message of the user with its sender and attached files; {} when the user has no message of that id.
     * The files come in the rows of the feed (Subject, Message, create_date, Image, MessageID), plus the file.
     */
    private static Http.Reply message(Http.Request req) {
        req.user();
        JsonObject m = Db.find("messages", "MessageID", req.param("messageID").trim());
        if (m == null || Db.num(m, "UserID") != req.intParam("UserID")) {
            return Http.Reply.json(new JsonObject());
        }
        JsonObject sender = Db.find("users", "UserID", Db.num(m, "SenderID"));
        JsonObject company = Db.find("companies", "CompanyID", Db.num(sender, "CompanyID"));
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject f : Db.where("messagefiles", "MessageID", Db.num(m, "MessageID"))) {
            files.add(Http.obj(
                    "MessageFileID", Db.num(f, "MessageFileID"),
                    "MessageID", Db.str(m, "MessageID"),
                    "Subject", Db.str(f, "Title"),
                    "Message", Db.str(f, "Description"),
                    "create_date", Db.str(f, "create_date"),
                    "Image", CoreApi.url(Db.str(f, "Image")),
                    "File", CoreApi.url(Db.str(f, "File"))));
        }
        return Http.Reply.json(Http.obj(
                "Message", Http.obj(
                        "MessageID", Db.num(m, "MessageID"),
                        "Type", Db.str(m, "Type"),
                        "Subject", Db.str(m, "Subject"),
                        "Detail", Db.str(m, "Detail"),
                        "PageKey", Db.str(m, "PageKey"),
                        "PageParam", Db.str(m, "PageParam"),
                        "create_date", Db.str(m, "create_date")),
                "Sender", Http.obj(
                        "UserID", Db.num(sender, "UserID"),
                        "CompanyName", Db.str(company, "CompanyName"),
                        "Name", firstName(sender),
                        "LastName", lastName(sender),
                        "ImageProfile", userImage(Db.num(sender, "UserID"))),
                "MessageFileList", Http.arr(files)));
    }

    // ---- transmittal documents ----

    /** Priority 1 (critical) to 4 (low) from urgency and impact (each 1 to 4): their mean, rounded down. */
    private static int priority(JsonObject doc) {
        int p = (Db.num(doc, "UrgencyID") + Db.num(doc, "ImpactID")) / 2;
        return Math.max(1, Math.min(4, p));
    }

    /** The document by TDDocID when the company sent or received it; else 404. */
    private static JsonObject docOf(Http.Request req) {
        JsonObject doc = Db.find("tddocs", "TDDocID", req.param("TDDocID").trim());
        int company = req.intParam("CompanyID");
        if (doc == null || (Db.num(doc, "FromCompanyID") != company && Db.num(doc, "ToCompanyID") != company)) {
            throw new Http.Fail(404, "No transmittal document " + req.param("TDDocID") + " for company " + company);
        }
        return doc;
    }

    /** The TDDoc object; the read counts come from its tdreads rows. */
    private static JsonObject tdDoc(JsonObject doc) {
        int total = 0;
        int read = 0;
        for (JsonObject r : Db.where("tdreads", "TDDocID", Db.num(doc, "TDDocID"))) {
            total++;
            if (Db.bool(r, "IsRead")) {
                read++;
            }
        }
        return Http.obj(
                "TDDocID", Db.str(doc, "TDDocID"),
                "ImpactID", Db.str(doc, "ImpactID"),
                "UrgencyID", Db.str(doc, "UrgencyID"),
                "DTNumber", Db.str(doc, "DTNumber"),
                "create_date", Db.str(doc, "create_date"),
                "update_date", Db.str(doc, "update_date"),
                "Title", Db.str(doc, "Title"),
                "FromCompanyID", Db.str(doc, "FromCompanyID"),
                "ToCompanyID", Db.str(doc, "ToCompanyID"),
                "TotalReceive", total,
                "ReadReceive", read,
                "Comments", Db.str(doc, "Comments"),
                "ReasonforIssued", Db.str(doc, "ReasonforIssued"),
                "CreateBy", Db.str(doc, "CreateBy"),
                "Enabled", Db.str(doc, "Enabled"));
    }

    /** The sending company's logo. */
    private static String docImage(JsonObject doc) {
        return CoreApi.url(Db.str(Db.find("companies", "CompanyID", Db.num(doc, "FromCompanyID")), "ImageProfile"));
    }

    /** The documents the company sent or received, newest first. */
    private static Http.Reply tdLists(Http.Request req) {
        req.user();
        int company = req.intParam("CompanyID");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : Db.table("tddocs")) {
            if (Db.num(d, "FromCompanyID") == company || Db.num(d, "ToCompanyID") == company) {
                found.add(d);
            }
        }
        found.sort(NEWEST_FIRST);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : found) {
            rows.add(Http.obj("TDDoc", tdDoc(d), "Priority", priority(d), "ImageProfile", docImage(d)));
        }
        return Http.Reply.json(Http.obj("MbTDDocInfoLists", Http.arr(rows)));
    }

    /** One document; here Priority is text ("1" to "4") and the counts are text too. */
    private static Http.Reply tdInfo(Http.Request req) {
        req.user();
        JsonObject doc = docOf(req);
        JsonObject info = tdDoc(doc);
        info.addProperty("TotalReceive", Db.str(info, "TotalReceive"));
        info.addProperty("ReadReceive", Db.str(info, "ReadReceive"));
        return Http.Reply.json(Http.obj(
                "TDDoc", info,
                "Priority", String.valueOf(priority(doc)),
                "ImageProfile", docImage(doc)));
    }

    /** The document's parts with the part's files by type (null where the part has no such file). */
    private static Http.Reply tdItems(Http.Request req) {
        req.user();
        JsonObject doc = docOf(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : Db.where("tditems", "TDDocID", Db.num(doc, "TDDocID"))) {
            JsonObject part = Db.find("parts", "DrawingID", Db.num(item, "DrawingID"));
            JsonObject row = Http.obj(
                    "TDItemID", Db.str(item, "TDItemID"),
                    "TDDocID", Db.str(item, "TDDocID"),
                    "DrawingID", Db.num(item, "DrawingID"),
                    "create_date", Db.str(item, "create_date"),
                    "update_date", Db.str(item, "create_date"),
                    "ImageProfile", CoreApi.url(Db.str(part, "ImageProfile")),
                    "PartNumber", Db.str(part, "PartNumber"),
                    "Description", Db.str(part, "Description"),
                    "Revision", Db.str(part, "Revision"));
            for (String type : FILE_TYPES) {
                row.add(type, JsonNull.INSTANCE);
            }
            for (JsonObject f : Db.where("tdfiles", "DrawingID", Db.num(item, "DrawingID"))) {
                row.addProperty(Db.str(f, "Type"), CoreApi.url(Db.str(f, "File")));
            }
            rows.add(row);
        }
        return Http.Reply.json(Http.obj("TDItemLists", Http.arr(rows)));
    }

    /** A company with every field as text, as the Company model reads it. */
    private static JsonObject company(int companyID) {
        JsonObject c = Db.find("companies", "CompanyID", companyID);
        JsonObject row = new JsonObject();
        for (String key : new String[]{"CompanyID", "CompanyName", "create_date", "update_date", "Enabled",
                "ImageProfile", "Address", "PhoneFirst", "PhoneSecond", "Fax", "Email", "Website", "About",
                "CodeForQrcode", "A4_3x10", "A4_3x7", "A4_2x7", "A4_2x2", "Letter_3x10", "CountryID", "Customer"}) {
            row.addProperty(key, Db.str(c, key));
        }
        row.addProperty("ImageProfile", CoreApi.url(Db.str(c, "ImageProfile")));
        return row;
    }

    private static JsonObject userRow(int userID, JsonElement tdRead) {
        JsonObject user = Db.find("users", "UserID", userID);
        return Http.obj("UserID", userID, "Name", Db.str(user, "Name"), "ImageProfile", userImage(userID), "TDRead", tdRead);
    }

    /** Sender: the sending company and the user who made the document. Receivers: the company and each reader. */
    private static Http.Reply tdCompany(Http.Request req) {
        req.user();
        JsonObject doc = docOf(req);
        List<JsonObject> from = new ArrayList<>();
        from.add(userRow(Db.num(doc, "CreateBy"), null));
        List<JsonObject> to = new ArrayList<>();
        for (JsonObject r : Db.where("tdreads", "TDDocID", Db.num(doc, "TDDocID"))) {
            to.add(userRow(Db.num(r, "UserID"), Http.obj(
                    "TDReadID", Db.str(r, "TDReadID"),
                    "TDDocID", Db.str(r, "TDDocID"),
                    "UserID", Db.str(r, "UserID"),
                    "IsRead", Db.bool(r, "IsRead"),
                    "create_date", Db.str(r, "create_date"),
                    "update_date", Db.str(r, "update_date"),
                    "Attention", Db.str(r, "Attention"))));
        }
        return Http.Reply.json(Http.obj(
                "FromCompany", Http.obj("Company", company(Db.num(doc, "FromCompanyID")), "MbTDUserslist", Http.arr(from)),
                "ToCompany", Http.obj("Company", company(Db.num(doc, "ToCompanyID")), "MbTDUserslist", Http.arr(to))));
    }

    /** The companies the company sends documents to (suppliers rows). */
    private static Http.Reply supplyLists(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : Db.where("suppliers", "CompanyID", req.intParam("CompanyID"))) {
            JsonObject c = Db.find("companies", "CompanyID", Db.num(s, "SupplyCompanyID"));
            rows.add(Http.obj("SupplyCompanyID", Db.num(s, "SupplyCompanyID"), "CompanyName", Db.str(c, "CompanyName")));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** The users of the chosen company (DropDownCompanyID). */
    private static Http.Reply usersLists(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : Db.where("users", "CompanyID", req.intParam("DropDownCompanyID"))) {
            rows.add(Http.obj("UserID", Db.num(u, "UserID"), "Name", Db.str(u, "Name"),
                    "ImageProfile", userImage(Db.num(u, "UserID"))));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** The company's parts, to put on a new document. */
    private static Http.Reply partList(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Db.where("parts", "CompanyID", req.intParam("CompanyID"))) {
            rows.add(CoreApi.partRow(p));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /**
     * A new document from the JSON body (Title, Comments, ReasonforIssued, Urgency, Impact, TDCompanyID,
     * DrawingIDLists [{DrawingID}], UserTDLists [{UserID, Attention}]) from CompanyID to TDCompanyID, numbered
     * TD-company-nnnn, with an item per drawing and an unread receipt per user. Without a Title nothing is stored and
     * the result names the refusal (the app reads only "result").
     */
    private static Http.Reply postTransmittalDoc(Http.Request req) {
        JsonObject user = req.user();
        if (req.param("Title").trim().isEmpty()) {
            return Http.Reply.json(Http.obj("result", "Title is required"));
        }
        int company = req.intParam("CompanyID");
        int sent = Db.where("tddocs", "FromCompanyID", company).size();
        int id = nextId("tddocs", "TDDocID");
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        JsonObject doc = Http.obj(
                "TDDocID", id,
                "DTNumber", String.format(Locale.US, "TD-%d-%04d", company, sent + 1),
                "FromCompanyID", company,
                "ToCompanyID", req.intParam("TDCompanyID"),
                "CreateBy", Db.num(user, "UserID"),
                "UrgencyID", req.intParam("Urgency"),
                "ImpactID", req.intParam("Impact"),
                "Title", req.param("Title").trim(),
                "Comments", req.param("Comments"),
                "ReasonforIssued", req.param("ReasonforIssued"),
                "create_date", now,
                "update_date", now,
                "Enabled", true);
        Db.table("tddocs").add(doc);
        JsonObject body = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
        for (JsonElement e : list(body, "DrawingIDLists")) {
            Db.table("tditems").add(Http.obj(
                    "TDItemID", nextId("tditems", "TDItemID"),
                    "TDDocID", id,
                    "DrawingID", Db.num(e.getAsJsonObject(), "DrawingID"),
                    "create_date", now));
        }
        for (JsonElement e : list(body, "UserTDLists")) {
            Db.table("tdreads").add(Http.obj(
                    "TDReadID", nextId("tdreads", "TDReadID"),
                    "TDDocID", id,
                    "UserID", Integer.parseInt(Db.str(e.getAsJsonObject(), "UserID").trim()),
                    "IsRead", false,
                    "Attention", Db.str(e.getAsJsonObject(), "Attention"),
                    "create_date", now,
                    "update_date", now));
        }
        return Http.Reply.json(Http.obj("result", "success", "TDDocID", id));
    }

    private static JsonArray list(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
    }

    private static int nextId(String table, String key) {
        int max = 0;
        for (JsonObject r : Db.table(table)) {
            max = Math.max(max, Db.num(r, key));
        }
        return max + 1;
    }

    // ---- drawing register ----

    /** The company's part-number ranges with category and project. */
    private static Http.Reply drawingRegisGroups(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : Db.where("drawingregis", "CompanyID", req.intParam("CompanyID"))) {
            rows.add(Http.obj(
                    "DrawingRegis", regis(g),
                    "CategoryName", Db.str(g, "CategoryName"),
                    "ProjectName", Db.str(g, "ProjectName")));
        }
        return Http.Reply.json(Http.obj("DrawingRegisItemLists", Http.arr(rows)));
    }

    private static JsonObject regis(JsonObject g) {
        return Http.obj(
                "DrawingRegisID", Db.num(g, "DrawingRegisID"),
                "PartNumberStart", Db.str(g, "PartNumberStart"),
                "PartNumberEnd", Db.str(g, "PartNumberEnd"));
    }

    /** One range of the company and the part numbers reserved in it, by part number, with who reserved them. */
    private static Http.Reply drawingRegisReserved(Http.Request req) {
        req.user();
        JsonObject g = Db.find("drawingregis", "DrawingRegisID", req.param("DrawingRegisID").trim());
        if (g == null || Db.num(g, "CompanyID") != req.intParam("CompanyID")) {
            throw new Http.Fail(404, "No drawing register " + req.param("DrawingRegisID"));
        }
        List<JsonObject> found = Db.where("drawingreserved", "DrawingRegisID", Db.num(g, "DrawingRegisID"));
        found.sort(Comparator.comparing(r -> Db.str(r, "PartNumber")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : found) {
            JsonObject user = Db.find("users", "UserID", Db.num(r, "UserID"));
            rows.add(Http.obj(
                    "PartNumber", Db.str(r, "PartNumber"),
                    "DrawingRegisDescription", Db.str(r, "DrawingRegisDescription"),
                    "create_date", Db.str(r, "create_date"),
                    "Name", firstName(user),
                    "LastName", lastName(user),
                    "ImageProfiles", userImage(Db.num(r, "UserID"))));
        }
        return Http.Reply.json(Http.obj("DrawingRegis", regis(g), "DrawingRegisReversedLists", Http.arr(rows)));
    }
}
