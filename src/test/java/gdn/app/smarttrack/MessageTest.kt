package gdn.app.smarttrack

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import gdn.app.smarttrack.activity.MessageActivity
import gdn.app.smarttrack.activity.MessageDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class MessageTest : AppTest() {
    private fun list(rv: RecyclerView, count: Int = 1): RecyclerView {
        waitUntil("list") { (rv.adapter?.itemCount ?: 0) >= count }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return rv
    }

    private fun row(rv: RecyclerView, i: Int, id: Int) = rv.getChildAt(i).findViewById<TextView>(id).text.toString()

    private fun messages(): MessageActivity {
        login().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_msg, 0)
        return next(MessageActivity::class.java)
    }

    @Test
    fun drawerOpensTheUsersMessagesNewestFirstAndARowOpensIt() {
        val rv = list(messages().findViewById(R.id.message_list))
        assertEquals(5, rv.adapter!!.itemCount)
        assertEquals("NP-100 revision C released", row(rv, 0, R.id.txt_subject))
        assertEquals("Welcome to SmartTrack", row(rv, 4, R.id.txt_subject))
        rv.getChildAt(0).performClick()
        assertEquals("502", next(MessageDetailActivity::class.java).intent.getStringExtra("MessageID"))
    }
}
