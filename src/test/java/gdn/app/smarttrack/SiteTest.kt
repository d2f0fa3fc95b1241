package gdn.app.smarttrack

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import gdn.app.smarttrack.activity.SitePlanActivity
import gdn.app.smarttrack.activity.SitePlanDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class SiteTest : AppTest() {
    private fun list(rv: RecyclerView): RecyclerView {
        waitUntil("list") { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return rv
    }

    @Test
    fun drawerOpensTheCompanysSitePlansAndAPlanOpens() {
        val home = login()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_siteplan, 0)
        val plans = next(SitePlanActivity::class.java)
        val rv = list(plans.findViewById(R.id.recyclerView))
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals("Harbour pump house", rv.getChildAt(0).findViewById<TextView>(R.id.txtPlanTitle).text.toString())
        rv.getChildAt(1).findViewById<Button>(R.id.btnView).performClick()
        val plan = next(SitePlanDetailActivity::class.java)
        assertEquals("2", plan.intent.getStringExtra("projectId"))
    }
}
