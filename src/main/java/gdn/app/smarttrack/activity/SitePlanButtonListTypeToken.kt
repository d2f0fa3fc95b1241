/*
 * Captures ArrayList<SitePlanButtonList> as a runtime type for Gson deserialization.
 */
package gdn.app.smarttrack.activity

import com.google.gson.reflect.TypeToken

import gdn.app.smarttrack.models.SitePlanButtonList

class SitePlanButtonListTypeToken : TypeToken<ArrayList<SitePlanButtonList>>()
