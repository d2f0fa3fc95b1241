// A small working replacement of the app's REST server for local runs and tests: part information, options, BOM,
// files, revisions, parts books and iBOMs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part information screens. Reads the core tables parts, bom, users and companies; its own tables (data/partinfo.json):
 * revisions (a part's revisions with their files; the part's current Revision gives its current files), options,
 * bulletins, partbooks (the parts-book PDF), pbookcategories, pbookmodels, pbookdrawings, pbookparts (the parts-book
 * part list), iboms (purchase orders), ibomitems (their tree, by dotted index), ibomprojects, ibomsuppliers.
 */
final class PartInfoApi {

    private static final String[] GENERAL_FILES = {"Pdf", "Xls", "Dwf", "Dxf"};
    private static final String[] INVENTOR_FILES = {"Iam", "Idw", "Ipt", "Stp"};
    private static final String[] SOLIDWORKS_FILES = {"Sldprt", "Sldasm", "Slddrw"};
    private static final String[] REVISION_FILES = {"Pdf", "Xls", "Dwf", "Dxf", "Iam", "Ipt", "Idw", "Stp", "Sldprt",
            "Sldasm", "Slddrw"};
    private static final String[] IBOM_FILES = {"Pdf", "Xls", "Dxf", "Stp", "Sldprt", "Sldasm", "Slddrw", "Stl", "Zip"};

    private PartInfoApi() {
    }

    static void register() {
        StubServer.route("GetPartInfomation", PartInfoApi::partInformation);
        StubServer.route("GetOption", PartInfoApi::option);
        StubServer.route("GetOptionLists", PartInfoApi::optionLists);
        StubServer.route("GetBom", PartInfoApi::bom);
        StubServer.route("GetPartFiles", PartInfoApi::partFiles);
        StubServer.route("GetBulletinLists", PartInfoApi::bulletins);
        StubServer.route("GetRevision", PartInfoApi::revisions);
        StubServer.route("GetRevisionHistory", PartInfoApi::revisionHistory);
        StubServer.route("GetPartBook", PartInfoApi::partBook);
        StubServer.route("GetDropDownPbookModel", PartInfoApi::pbookCategories);
        StubServer.route("GetIBomList", PartInfoApi::ibomList);
        StubServer.route("GetProjectLists", PartInfoApi::projects);
        StubServer.route("GetSupplierLists", PartInfoApi::suppliers);
        StubServer.route("GetIBom", PartInfoApi::ibom);
        StubServer.route("GetIBomSub", PartInfoApi::ibomSub);
    }

    /** The part named by the DrawingID parameter; an unknown one answers 404. */
    private static JsonObject part(Http.Request req) {
        JsonObject p = Db.find("parts", "DrawingID", req.intParam("DrawingID"));
        if (p == null) {
            throw new Http.Fail(404, "No part " + req.param("DrawingID"));
        }
        return p;
    }

    /** The header fields the part screens show. */
    private static JsonObject partInfo(JsonObject p) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"PartNumber", "Description", "StockNumber", "DrawingNumber", "OEMNumber",
                "SpareNumber", "Revision"}) {
            info.addProperty(key, Db.str(p, key));
        }
        info.addProperty("ImageProfile", CoreApi.url(Db.str(p, "ImageProfile")));
        return info;
    }

    private static JsonObject revision(int drawingId, String name) {
        for (JsonObject r : Db.where("revisions", "DrawingID", drawingId)) {
            if (Db.str(r, "RevisionName").equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** The part's current files: those of the revision named by the part's Revision (none: all ""). */
    private static JsonObject currentRevision(JsonObject p) {
        return revision(Db.num(p, "DrawingID"), Db.str(p, "Revision"));
    }

    /** Each key's file of the record as its URL, "" for none. */
    private static JsonObject files(JsonObject record, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, CoreApi.url(Db.str(record, key)));
        }
        return o;
    }

    /** Where the part sits in a BOM: its structure number under its first assembly, "1" for a top part. */
    private static String bomStructure(JsonObject p) {
        List<JsonObject> uses = Db.where("bom", "SubID", Db.num(p, "DrawingID"));
        return uses.isEmpty() ? "1" : Db.str(uses.get(0), "BOMStructure");
    }

    private static Http.Reply partInformation(Http.Request req) {
        req.user();
        JsonObject p = part(req);
        JsonObject general = Http.obj(
                "PartNumber", Db.str(p, "PartNumber"),
                "Description", Db.str(p, "Description"),
                "Revision", Db.str(p, "Revision"),
                "StockNumber", Db.str(p, "StockNumber"),
                "StockRevision", Db.str(p, "Revision_StockNumber"),
                "BOMStructure", bomStructure(p));
        return Http.Reply.json(Http.obj("General", general, "PartInfo", partInfo(p)));
    }

    /** The part's option parts (options rows with DrawingID = the part, OptionID = the option). */
    private static JsonArray optionRows(int drawingId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Db.where("options", "DrawingID", drawingId)) {
            JsonObject opt = Db.find("parts", "DrawingID", Db.num(o, "OptionID"));
            rows.add(Http.obj(
                    "PartNumber", Db.str(opt, "PartNumber"),
                    "Description", Db.str(opt, "Description"),
                    "Quantity", Db.str(o, "Quantity"),
                    "ImageProfiles", CoreApi.url(Db.str(opt, "ImageProfile")),
                    "DrawingID", Db.num(opt, "DrawingID"),
                    "Revision", Db.str(opt, "Revision")));
        }
        return Http.arr(rows);
    }

    private static Http.Reply option(Http.Request req) {
        req.user();
        return Http.Reply.json(Http.obj("OptionsLists", optionRows(req.intParam("DrawingID"))));
    }

    private static Http.Reply optionLists(Http.Request req) {
        req.user();
        JsonObject p = part(req);
        JsonObject info = partInfo(p);
        info.addProperty("DrawingID", Db.num(p, "DrawingID"));
        return Http.Reply.json(Http.obj("PartInfo", info, "OptionsLists", optionRows(Db.num(p, "DrawingID"))));
    }

    private static JsonObject bomRow(JsonObject p, JsonObject b) {
        return Http.obj(
                "PartNumber", Db.str(p, "PartNumber"),
                "StockNumber", Db.str(p, "StockNumber"),
                "Description", Db.str(p, "Description"),
                "Quantity", Db.num(b, "Quantity"),
                "ImageProfile", CoreApi.url(Db.str(p, "ImageProfile")),
                "DrawingID", Db.num(p, "DrawingID"));
    }

    /** Lower: the parts in the part's BOM (bom rows with MajorID = the part); upper: the assemblies using it. */
    private static Http.Reply bom(Http.Request req) {
        req.user();
        JsonObject p = part(req);
        int id = Db.num(p, "DrawingID");
        List<JsonObject> lower = new ArrayList<>();
        for (JsonObject b : Db.where("bom", "MajorID", id)) {
            lower.add(bomRow(Db.find("parts", "DrawingID", Db.num(b, "SubID")), b));
        }
        List<JsonObject> upper = new ArrayList<>();
        for (JsonObject b : Db.where("bom", "SubID", id)) {
            upper.add(bomRow(Db.find("parts", "DrawingID", Db.num(b, "MajorID")), b));
        }
        return Http.Reply.json(Http.obj(
                "Pdf", CoreApi.url(Db.str(currentRevision(p), "Pdf")),
                "BomLower", Http.arr(lower),
                "BomUpper", Http.arr(upper),
                "PartInfo", partInfo(p)));
    }

    private static Http.Reply partFiles(Http.Request req) {
        req.user();
        JsonObject p = part(req);
        JsonObject rev = currentRevision(p);
        return Http.Reply.json(Http.obj(
                "GeneralFiles", files(rev, GENERAL_FILES),
                "InventorFiles", files(rev, INVENTOR_FILES),
                "SolidworksFiles", files(rev, SOLIDWORKS_FILES),
                "PartInfo", partInfo(p)));
    }

    private static Http.Reply bulletins(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : Db.where("bulletins", "DrawingID", req.intParam("DrawingID"))) {
            rows.add(Http.obj("AbuDocID", Db.str(b, "AbuDocID"), "Title", Db.str(b, "Title")));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** A user's name by UserID, "" when there is none (a revision not approved yet). */
    private static String userName(JsonObject r, String key) {
        return Db.str(r, key).isEmpty() ? "" : Db.str(Db.find("users", "UserID", Db.num(r, key)), "Name");
    }

    /** The part's revisions, newest first. */
    private static Http.Reply revisions(Http.Request req) {
        req.user();
        List<JsonObject> revs = new ArrayList<>(Db.where("revisions", "DrawingID", req.intParam("DrawingID")));
        revs.sort(Comparator.comparing((JsonObject r) -> Db.str(r, "ReviseDate")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : revs) {
            rows.add(Http.obj(
                    "Revision", Http.obj("RevisionName", Db.str(r, "RevisionName"), "Remarks", Db.str(r, "Remarks")),
                    "ReviseBy", Http.obj("Name", userName(r, "ReviseByUserID"), "Date", Db.str(r, "ReviseDate")),
                    "ApproveBy", Http.obj("Name", userName(r, "ApproveByUserID"), "Date", Db.str(r, "ApproveDate"))));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** One revision (DrawingID + RevisionName) with its files and parts-book page; an unknown one answers 404. */
    private static Http.Reply revisionHistory(Http.Request req) {
        req.user();
        JsonObject p = part(req);
        JsonObject r = revision(Db.num(p, "DrawingID"), req.param("RevisionName"));
        if (r == null) {
            throw new Http.Fail(404, "No revision " + req.param("RevisionName") + " of part " + req.param("DrawingID"));
        }
        JsonObject reply = Http.obj(
                "PartNumber", Db.str(p, "PartNumber"),
                "Revision", Db.str(r, "RevisionName"),
                "StockNumber", Db.str(p, "StockNumber"),
                "RevisionStock", Db.str(p, "StockNumber") + "-" + Db.str(r, "RevisionName"),
                "Description", Db.str(p, "Description"),
                "BOMStructure", bomStructure(p));
        for (String key : REVISION_FILES) {
            reply.addProperty(key, CoreApi.url(Db.str(r, key)));
        }
        reply.addProperty("PartBooks", CoreApi.url(Db.str(r, "PartBooks")));
        return Http.Reply.json(reply);
    }

    /**
     * The part's parts book, read by three screens: the old list (Pdf, PartBooksList), the Model tab
     * (PbookModelLists) and the Drawing tab (PbookDrawingLists, PbookPartListLists).
     */
    private static Http.Reply partBook(Http.Request req) {
        req.user();
        JsonObject p = part(req);
        int id = Db.num(p, "DrawingID");
        JsonObject info = partInfo(p);
        info.addProperty("DrawingID", id);
        info.addProperty("Url", CoreApi.url(Db.str(p, "Url")));

        List<JsonObject> models = new ArrayList<>();
        for (JsonObject m : Db.where("pbookmodels", "DrawingID", id)) {
            String file = CoreApi.url(Db.str(m, "FileName"));
            models.add(Http.obj(
                    "PbooksModelID", Db.num(m, "PbooksModelID"),
                    "CompanyID", Db.num(m, "CompanyID"),
                    "DrawingID", id,
                    "PbookCateID", Db.num(m, "PbookCateID"),
                    "FileName", file,
                    "Path", file,
                    "Extiension", Db.str(m, "FileName").substring(Db.str(m, "FileName").lastIndexOf('.') + 1),
                    "create_date", Db.str(m, "create_date"),
                    "update_date", Db.str(m, "update_date")));
        }
        List<JsonObject> drawings = new ArrayList<>();
        for (JsonObject d : Db.where("pbookdrawings", "DrawingID", id)) {
            drawings.add(Http.obj(
                    "PbookDrawingID", Db.num(d, "PbookDrawingID"),
                    "FileName", CoreApi.url(Db.str(d, "FileName"))));
        }
        List<JsonObject> parts = new ArrayList<>();
        List<JsonObject> bookList = new ArrayList<>();
        for (JsonObject row : Db.where("pbookparts", "DrawingID", id)) {
            JsonObject sub = Db.find("parts", "DrawingID", Db.num(row, "SubID"));
            JsonObject item = Http.obj(
                    "PbookPartListID", Db.num(row, "PbookPartListID"),
                    "CompanyID", Db.num(p, "CompanyID"),
                    "DrawingID", id,
                    "SubID", Db.num(row, "SubID"),
                    "PartNumber", Db.str(sub, "PartNumber"),
                    "StockNumber", Db.str(sub, "StockNumber"),
                    "Description", Db.str(sub, "Description"),
                    "ImageProfiles", CoreApi.url(Db.str(sub, "ImageProfile")));
            for (String key : new String[]{"Item", "Quantity", "Sheet", "Material", "Height", "Width", "Thickness",
                    "Weight", "create_date", "update_date"}) {
                item.addProperty(key, Db.str(row, key));
            }
            parts.add(item);
            bookList.add(Http.obj("PartBooksData", Http.obj(
                    "Index", Db.str(row, "Item"),
                    "PartNumber", Db.str(sub, "PartNumber"),
                    "StockNumber", Db.str(sub, "StockNumber"),
                    "Description", Db.str(sub, "Description"),
                    "Pdf", CoreApi.url(Db.str(currentRevision(sub), "Pdf")),
                    "DrawingID", Db.num(sub, "DrawingID"))));
        }
        return Http.Reply.json(Http.obj(
                "PartInfo", info,
                "Pdf", CoreApi.url(Db.str(Db.find("partbooks", "DrawingID", id), "Pdf")),
                "PartBooksList", Http.arr(bookList),
                "PbookModelLists", Http.arr(models),
                "PbookDrawingLists", Http.arr(drawings),
                "PbookPartListLists", Http.arr(parts)));
    }

    /** The company's parts-book model categories. */
    private static Http.Reply pbookCategories(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Db.where("pbookcategories", "CompanyID", req.intParam("CompanyID"))) {
            rows.add(Http.obj("Value", Db.num(c, "Value"), "Text", Db.str(c, "Text")));
        }
        return Http.Reply.json(Http.obj("PbookModelLists", Http.arr(rows)));
    }

    /** The iBOMs a company sees: those it ordered and those it supplies. */
    private static List<JsonObject> visibleIboms(int companyId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject po : Db.table("iboms")) {
            if (Db.num(po, "CompanyID") == companyId || Db.str(po, "SupplierID").equals(String.valueOf(companyId))) {
                found.add(po);
            }
        }
        return found;
    }

    /** A supplier's name: the one on its ibomsuppliers row, else the company's. */
    private static String supplierName(String supplyCompanyId) {
        JsonObject s = Db.find("ibomsuppliers", "SupplyCompanyID", supplyCompanyId);
        if (!Db.str(s, "CompanyName").isEmpty()) {
            return Db.str(s, "CompanyName");
        }
        return Db.str(Db.find("companies", "CompanyID", supplyCompanyId), "CompanyName");
    }

    private static Http.Reply ibomList(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject po : visibleIboms(req.intParam("CompanyID"))) {
            rows.add(Http.obj(
                    "PurchaseOrderID", Db.str(po, "PurchaseOrderID"),
                    "Title", Db.str(po, "Title"),
                    "PurchaseOrderStatusID", Db.str(po, "PurchaseOrderStatusID"),
                    "OwnerCompany", Db.str(Db.find("companies", "CompanyID", Db.num(po, "CompanyID")), "CompanyName"),
                    "ProjID", Db.str(po, "ProjID"),
                    "ProjectName", Db.str(Db.find("ibomprojects", "ProjID", Db.str(po, "ProjID")), "ProjName"),
                    "SupplierID", Db.str(po, "SupplierID"),
                    "CompanyName", supplierName(Db.str(po, "SupplierID"))));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** The company's own projects and those of the iBOMs it supplies. */
    private static Http.Reply projects(Http.Request req) {
        req.user();
        int companyId = req.intParam("CompanyID");
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject pr : Db.where("ibomprojects", "CompanyID", companyId)) {
            ids.add(Db.str(pr, "ProjID"));
        }
        for (JsonObject po : visibleIboms(companyId)) {
            ids.add(Db.str(po, "ProjID"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            rows.add(Http.obj("ProjID", id, "ProjName", Db.str(Db.find("ibomprojects", "ProjID", id), "ProjName")));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    private static Http.Reply suppliers(Http.Request req) {
        req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : Db.where("ibomsuppliers", "CompanyID", req.intParam("CompanyID"))) {
            String id = Db.str(s, "SupplyCompanyID");
            rows.add(Http.obj("SupplyCompanyID", id, "CompanyName", supplierName(id)));
        }
        return Http.Reply.json(Http.arr(rows));
    }

    /** The order's items one level below parent ("" = the top level), each with its own items nested. */
    private static JsonArray ibomItems(String purchaseOrderId, String parent) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject it : Db.where("ibomitems", "PurchaseOrderID", purchaseOrderId)) {
            String index = Db.str(it, "index");
            String prefix = parent.isEmpty() ? "" : parent + ".";
            if (!index.startsWith(prefix) || index.substring(prefix.length()).contains(".")) {
                continue;
            }
            JsonObject p = Db.find("parts", "DrawingID", Db.num(it, "DrawingID"));
            JsonObject row = Http.obj(
                    "index", index,
                    "type", Db.str(it, "type"),
                    "Bom", Http.obj(
                            "PartNumber", Db.str(p, "PartNumber"),
                            "ImageProfile", CoreApi.url(Db.str(p, "ImageProfile")),
                            "Description", Db.str(p, "Description"),
                            "StockNumber", Db.str(p, "StockNumber"),
                            "Quantity", Db.str(it, "Quantity"),
                            "DrawingID", Db.num(p, "DrawingID")),
                    "iBomList", ibomItems(purchaseOrderId, index));
            for (String key : IBOM_FILES) {
                row.addProperty(key, CoreApi.url(Db.str(it, key)));
            }
            rows.add(row);
        }
        return Http.arr(rows);
    }

    private static JsonObject purchaseOrder(Http.Request req) {
        JsonObject po = Db.find("iboms", "PurchaseOrderID", req.param("PurchaseOrderID").trim());
        if (po == null) {
            throw new Http.Fail(404, "No iBOM " + req.param("PurchaseOrderID"));
        }
        return po;
    }

    private static Http.Reply ibom(Http.Request req) {
        req.user();
        JsonObject po = purchaseOrder(req);
        return Http.Reply.json(Http.obj("iBomList", ibomItems(Db.str(po, "PurchaseOrderID"), "")));
    }

    /** The items under the order's item Index (the sub-assembly whose BOM button was tapped). */
    private static Http.Reply ibomSub(Http.Request req) {
        req.user();
        JsonObject po = purchaseOrder(req);
        String index = req.param("Index").trim();
        if (Db.where("ibomitems", "PurchaseOrderID", Db.str(po, "PurchaseOrderID")).stream()
                .noneMatch(it -> Db.str(it, "index").equals(index))) {
            throw new Http.Fail(404, "No item " + index + " in iBOM " + Db.str(po, "PurchaseOrderID"));
        }
        return Http.Reply.json(Http.obj("iBomList", ibomItems(Db.str(po, "PurchaseOrderID"), index)));
    }
}
