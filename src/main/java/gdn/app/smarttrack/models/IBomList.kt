package gdn.app.smarttrack.models

/**
 * Data model class for IBomList.
 *
 * @property OwnerCompany This is a property for the owner company.
 * @property Title This is a property for the title.
 * @property PurchaseOrderID This is a property for the purchase order ID.
 * @property PurchaseOrderStatusID This is a property for the purchase order status ID.
 * @property ProjectName This is a property for the project name.
 * @property ProjID This is a property for the project ID.
 * @property SupplierID This is a property for the supplier ID.
 * @property CompanyName This is a property for the company name.
 */
data class IBomList(
    var OwnerCompany: String,
    var Title: String,
    var PurchaseOrderID: String,
    var PurchaseOrderStatusID: String,
    var ProjectName: String,
    var ProjID: String,
    var SupplierID: String,
    var CompanyName: String
)
