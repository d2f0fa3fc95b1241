package gdn.app.smarttrack.models

data class DrawingRegis(var DrawingRegisID:String
                        ,var PartNumberStart:String
                        ,var PartNumberEnd:String)
