package gdn.app.smarttrack.models

/**
 * The DrawingRegis property has the same name as its nested type.
 */
data class DrawingRegister(var DrawingRegis: DrawingRegis
                           , var CategoryName: String
                           , var ProjectName: String)
