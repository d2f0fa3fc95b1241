package gdn.app.smarttrack.models

data class SupplierList(
    var SupplyCompanyID: String,
    var CompanyName: String)
