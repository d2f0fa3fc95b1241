/*
 * Exercises the drawing register screens reached through the navigation drawer: the register's
 * group list, a group's reserved-number screen, and how the register handles a session token the
 * server refuses. Each test logs in and fires the drawer item. It then reads rows of the resulting
 * RecyclerView by child index after forcing a layout, so every assertion depends on the row order
 * of the stub data.
 */
package gdn.app.smarttrack

import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import gdn.app.smarttrack.activity.DrawingRegisterActivity
import gdn.app.smarttrack.activity.DrawingReservedActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class DrawingRegisterTest : AppTest() {
    /**
     * Waits for at least one adapter item, then measures and lays the list out in a 1000 by 4000
     * box so that bound rows exist as children; without the layout, getChildAt would return null.
     */
    private fun list(rv: RecyclerView): RecyclerView {
        waitUntil("list") { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return rv
    }

    /**
     * Returns the text of each given TextView id inside the child at index i, in the same order as
     * the ids.
     */
    private fun row(rv: RecyclerView, i: Int, vararg ids: Int) =
        ids.map { rv.getChildAt(i).findViewById<TextView>(it).text.toString() }

    private fun register(): RecyclerView {
        login().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_drawing, 0)
        return list(next(DrawingRegisterActivity::class.java).findViewById(R.id.recycler))
    }

    @Test
    fun drawerOpensTheCompanysRegisterGroupsWithTheirRanges() {
        val rv = register()
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals(listOf("NP series 2024", "Pumps", "NP-300 to NP-399"),
            row(rv, 0, R.id.txt_project, R.id.txt_cate, R.id.txt_part))
        assertEquals(listOf("Harbour valve upgrade", "GV-100 to GV-149"), row(rv, 1, R.id.txt_project, R.id.txt_part))
    }

    @Test
    fun aGroupOpensItsRangeAndReservedNumbers() {
        val groups = register()
        groups.getChildAt(0).performClick()
        val reserved = next(DrawingReservedActivity::class.java)
        val rv = list(reserved.findViewById(R.id.recycler))
        assertEquals("NP-300 to NP-399", reserved.findViewById<TextView>(R.id.txtPart).text.toString())
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals(listOf("NP-300", "Pump casing NP-300", "Anna Berg"),
            row(rv, 0, R.id.txtPart, R.id.txtDesc, R.id.txtCreate))
        assertEquals(listOf("NP-301", "Ben Holm"), row(rv, 1, R.id.txtPart, R.id.txtCreate))
    }

    @Test
    fun typingWhenTheGroupsCannotLoadDoesNotCrashAndTheScreenCloses() {
        val home = login()
        // Overwrites the stored token after login, so the register's group request goes out with a
        // token the server rejects.
        app.getSharedPreferences("userlogin", 0).edit().putString("api_token", "expired").commit()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_drawing, 0)
        val register = next(DrawingRegisterActivity::class.java)
        // Typing a query must not crash even though no groups were loaded; the test then only
        // waits for the activity to finish.
        register.findViewById<SearchView>(R.id.searchView).setQuery("NP", false)
        waitUntil("closed") { register.isFinishing }
    }
}
