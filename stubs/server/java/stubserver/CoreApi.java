// A small working replacement of the app's REST server for local runs and tests: login, companies, parts, categories.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Core screens: login and token, company chooser, products, part lists and search, where used, categories,
 * spare parts, part detail, permission check, language. Tables: users, companies, sections, parts, bom,
 * spareparts, permissions (stubs/server/data/core.json).
 */
final class CoreApi {

    private CoreApi() {
    }

    static void register() {
        StubServer.route("Login", CoreApi::login);
        StubServer.route("CheckApiToken", CoreApi::checkApiToken);
        StubServer.route("UpdateToken", CoreApi::updateToken);
        StubServer.route("GetCompanyLists", CoreApi::companyLists);
        StubServer.route("GetProduct", CoreApi::products);
        StubServer.route("PartList", CoreApi::partList);
        StubServer.route("SearchPartList", CoreApi::searchPartList);
        StubServer.route("PartRegisTopWhereused", CoreApi::whereUsed);
        StubServer.route("GetCategory", CoreApi::categories);
        StubServer.route("GetSparePartLists", CoreApi::spareParts);
        StubServer.route("GetPart", CoreApi::part);
        StubServer.route("CheckPermission", CoreApi::checkPermission);
        StubServer.route("PostUpdateLanguage", CoreApi::updateLanguage);
    }

    /** A file name of a record as the URL this server serves it under; "" stays "". */
    static String url(String name) {
        return name.isEmpty() ? "" : StubServer.fileUrl(name);
    }

    /** The part as the part lists show it (GetProduct, PartList, SearchPartList). */
    static JsonObject partRow(JsonObject p) {
        return Http.obj(
                "DrawingID", Db.num(p, "DrawingID"),
                "PartNumber", Db.str(p, "PartNumber"),
                "StockNumber", Db.str(p, "StockNumber"),
                "Description", Db.str(p, "Description"),
                "ImageProfile", url(Db.str(p, "ImageProfile")),
                "Revision", Db.str(p, "Revision"),
                "Revision_StockNumber", Db.str(p, "Revision_StockNumber"),
                "SectionID", Db.str(p, "SectionID"));
    }

    /** email + password; wrong ones answer 401 with text. Keeps the sent Language and device token. */
    private static Http.Reply login(Http.Request req) {
        JsonObject user = null;
        for (JsonObject u : Db.table("users")) {
            if (Db.str(u, "email").equalsIgnoreCase(req.param("email").trim())
                    && Db.str(u, "password").equals(req.param("password"))) {
                user = u;
            }
        }
        if (user == null) {
            throw new Http.Fail(401, "Invalid email or password");
        }
        if (!req.param("Language").isEmpty()) {
            user.addProperty("Language", req.param("Language"));
        }
        if (!req.param("device_token").isEmpty()) {
            user.addProperty("device_token", req.param("device_token"));
            user.addProperty("device_type", req.param("device_type"));
        }
        JsonObject company = Db.find("companies", "CompanyID", Db.num(user, "CompanyID"));
        return Http.Reply.json(Http.obj(
                "CompanyID", Db.num(user, "CompanyID"),
                "UserInCompanyID", Db.num(user, "UserInCompanyID"),
                "UserID", Db.num(user, "UserID"),
                "Type", Db.num(user, "Type"),
                "api_token", Db.tokenOf(user),
                "Name", Db.str(user, "Name"),
                "CompanyName", Db.str(company, "CompanyName"),
                "CompanyImage", url(Db.str(company, "ImageProfile"))));
    }

    /** Check is false for an unknown token; the reply names the token's company as "companyID". */
    private static Http.Reply checkApiToken(Http.Request req) {
        JsonObject user = Db.userByToken(req.param("api_token"));
        if (user == null) {
            return Http.Reply.json(Http.obj("Check", false));
        }
        return Http.Reply.json(Http.obj("Check", true, "companyID", Db.num(user, "CompanyID")));
    }

    private static Http.Reply updateToken(Http.Request req) {
        req.user().addProperty("device_token", req.param("device_token"));
        return Http.Reply.json(Http.obj("response", "success"));
    }

    /** Every enabled company; the app's chooser keeps the 1078/1079 and 1088/1089 pairs itself. */
    private static Http.Reply companyLists(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Db.table("companies")) {
            if (Db.bool(c, "Enabled")) {
                JsonObject row = Http.obj("CompanyID", Db.num(c, "CompanyID"), "Enabled", Db.bool(c, "Enabled"));
                for (String key : new String[]{"CompanyName", "create_date", "update_date"}) {
                    row.addProperty(key, Db.str(c, key));
                }
                row.addProperty("ImageProfile", url(Db.str(c, "ImageProfile")));
                for (String key : new String[]{"Address", "PhoneFirst", "PhoneSecond", "Fax", "Email", "Website",
                        "About", "CodeForQrcode", "A4_3x10", "A4_3x7", "A4_2x7", "A4_2x2", "Letter_3x10", "CountryID",
                        "Customer"}) {
                    row.addProperty(key, Db.str(c, key));
                }
                rows.add(row);
            }
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** The company's products: its parts marked IsProduct, with their website. */
    private static Http.Reply products(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Db.where("parts", "CompanyID", req.intParam("CompanyID"))) {
            if (Db.bool(p, "IsProduct")) {
                JsonObject row = partRow(p);
                row.addProperty("Urlwebsite", Db.str(p, "Urlwebsite"));
                rows.add(row);
            }
        }
        return Http.Reply.json(Http.arr(rows));
    }

    private static Http.Reply partList(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Db.where("parts", "CompanyID", req.intParam("CompanyID"))) {
            rows.add(partRow(p));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** The company's parts whose part number, stock number or description holds Text (any case). */
    private static Http.Reply searchPartList(Http.Request req) {
        req.user();
        String text = req.param("Text").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Db.where("parts", "CompanyID", req.intParam("CompanyID"))) {
            String hay = (Db.str(p, "PartNumber") + "\n" + Db.str(p, "StockNumber") + "\n"
                    + Db.str(p, "Description")).toLowerCase(Locale.ROOT);
            if (hay.contains(text)) {
                rows.add(partRow(p));
            }
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** The company's assemblies whose BOM holds the part (bom rows with SubID = DrawingID). */
    private static Http.Reply whereUsed(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : Db.where("bom", "SubID", req.intParam("DrawingID"))) {
            JsonObject major = Db.find("parts", "DrawingID", Db.num(b, "MajorID"));
            if (major == null || Db.num(major, "CompanyID") != req.intParam("CompanyID")) {
                continue;
            }
            JsonObject row = Http.obj(
                    "BomID", Db.str(b, "BomID"),
                    "CompanyID", Db.str(major, "CompanyID"),
                    "MajorID", Db.str(b, "MajorID"),
                    "SubID", Db.str(b, "SubID"),
                    "Quantity", Db.str(b, "Quantity"),
                    "DrawingID", Db.num(major, "DrawingID"),
                    "Description", Db.str(major, "Description"),
                    "PartNumber", Db.str(major, "PartNumber"),
                    "StockNumber", Db.str(major, "StockNumber"),
                    "ImageProfiles", url(Db.str(major, "ImageProfile")),
                    "Revision", Db.str(major, "Revision"),
                    "BOMStructure", Db.str(b, "BOMStructure"),
                    "OEMSupplier", Db.str(b, "OEMSupplier"));
            rows.add(row);
        }
        return Http.Reply.json(Http.arr(rows));
    }

    private static Http.Reply categories(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : Db.where("sections", "CompanyID", req.intParam("CompanyID"))) {
            rows.add(Http.obj(
                    "SectionID", Db.str(s, "SectionID"),
                    "SectionName", Db.str(s, "SectionName"),
                    "Image", url(Db.str(s, "Image"))));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** The part and its spare parts (spareparts rows with DrawingID = the part, SubID = the spare). */
    private static Http.Reply spareParts(Http.Request req) {
        req.user();
        JsonObject part = Db.find("parts", "DrawingID", req.intParam("DrawingID"));
        if (part == null) {
            throw new Http.Fail(404, "No part " + req.param("DrawingID"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : Db.where("spareparts", "DrawingID", Db.num(part, "DrawingID"))) {
            JsonObject spare = Db.find("parts", "DrawingID", Db.num(s, "SubID"));
            rows.add(Http.obj(
                    "PartNumber", Db.str(spare, "PartNumber"),
                    "ImageProfiles", url(Db.str(spare, "ImageProfile")),
                    "Description", Db.str(spare, "Description"),
                    "SubID", Db.num(s, "SubID")));
        }
        return Http.Reply.json(Http.obj(
                "PartInfo", Http.obj(
                        "PartNumber", Db.str(part, "PartNumber"),
                        "ImageProfile", url(Db.str(part, "ImageProfile")),
                        "Description", Db.str(part, "Description"),
                        "DrawingID", Db.num(part, "DrawingID")),
                "SparePartLists", Http.arr(rows)));
    }

    /**
     * The part by DrawingID. On the QR/NFC path DrawingID is the code text: the drawing id written on the tag, or
     * a part or stock number.
     */
    private static Http.Reply part(Http.Request req) {
        req.user();
        String code = req.param("DrawingID").trim();
        JsonObject p = Db.find("parts", "DrawingID", code);
        for (JsonObject q : Db.table("parts")) {
            if (p == null && (Db.str(q, "PartNumber").equalsIgnoreCase(code) || Db.str(q, "StockNumber").equalsIgnoreCase(code))) {
                p = q;
            }
        }
        if (p == null) {
            throw new Http.Fail(404, "No part " + code);
        }
        return Http.Reply.json(Http.obj(
                "DrawingID", Db.num(p, "DrawingID"),
                "Url", url(Db.str(p, "Url")),
                "PartNumber", Db.str(p, "PartNumber"),
                "ImageProfile", url(Db.str(p, "ImageProfile")),
                "Description", Db.str(p, "Description"),
                "StockNumber", Db.str(p, "StockNumber"),
                "DrawingNumber", Db.str(p, "DrawingNumber"),
                "OEMNumber", Db.str(p, "OEMNumber"),
                "SpareNumber", Db.str(p, "SpareNumber"),
                "Revision", Db.str(p, "Revision")));
    }

    /**
     * Refused when a permissions row matches: its ScreenName and each of UserID / CompanyID it has equal the
     * request's. Everything else is allowed.
     */
    private static Http.Reply checkPermission(Http.Request req) {
        req.user();
        for (JsonObject rule : Db.where("permissions", "ScreenName", req.param("ScreenName"))) {
            if ((!rule.has("UserID") || Db.num(rule, "UserID") == req.intParam("UserID"))
                    && (!rule.has("CompanyID") || Db.num(rule, "CompanyID") == req.intParam("CompanyID"))) {
                return Http.Reply.json(Http.obj("permission", false, "msg", Db.str(rule, "msg")));
            }
        }
        return Http.Reply.json(Http.obj("permission", true, "msg", ""));
    }

    private static Http.Reply updateLanguage(Http.Request req) {
        req.user().addProperty("Language", req.param("Language"));
        return Http.Reply.json(Http.obj("response", "success"));
    }
}
