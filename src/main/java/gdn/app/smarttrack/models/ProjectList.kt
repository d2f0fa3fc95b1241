package gdn.app.smarttrack.models

data class ProjectList (
    var ProjID: String,
    var ProjName: String)
