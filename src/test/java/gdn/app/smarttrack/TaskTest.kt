/*
 * Robolectric tests of task lists, timesheets, the timing stopwatch and the weekly and daily
 * summaries. Priority tabs live in a ViewPager filled by a SectionsPagerAdapter: tab() selects a
 * TabLayout tab, waits for that page's recycler_task adapter and returns each row as its list of
 * texts, using rows() to lay the list out. runStopwatch and save drive the timing screen's start,
 * stop, finish and save buttons while the Robolectric clock is advanced, and the results are
 * checked on screen and in the stub Db's timeentries table. Expectations that depend on the day
 * are computed from today.
 */
package gdn.app.smarttrack

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import gdn.app.smarttrack.activity.FindActivity
import gdn.app.smarttrack.activity.TaskInfoCompanyListActivity
import gdn.app.smarttrack.activity.TaskSummaryActivity
import gdn.app.smarttrack.activity.TaskSummaryDayActivity
import gdn.app.smarttrack.activity.TimeSheetActivity
import gdn.app.smarttrack.activity.TimeSheetDetailActivity
import gdn.app.smarttrack.activity.TimingActivity
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import stubserver.Db
import stubserver.StubServer
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class TaskTest : AppTest() {
    /**
     * Read once per test instance, so every date expectation within a test uses the same day.
     */
    private val today = LocalDate.now()

    /** The rows of the priority tab [i] (0 = High), as lists of their texts. */
    private fun tab(a: Activity, i: Int): List<List<String>> {
        val pager = a.findViewById<ViewPager>(R.id.item_task)
        waitUntil("tabs") { pager.adapter != null }
        a.findViewById<TabLayout>(R.id.tabstask).getTabAt(i)!!.select()
        // page(a, i) is expected to return the fragment the pager shows, so the wait only passes
        // once that fragment has a view holding a list with an adapter.
        waitUntil("tab $i") { page(a, i).view?.findViewById<RecyclerView>(R.id.recycler_task)?.adapter != null }
        return rows(taskList(a, i))
    }

    private fun page(a: Activity, i: Int) = (a.findViewById<ViewPager>(R.id.item_task).adapter as SectionsPagerAdapter).getItem(i)

    private fun taskList(a: Activity, i: Int): RecyclerView = page(a, i).requireView().findViewById(R.id.recycler_task)

    private fun rows(rv: RecyclerView): List<List<String>> {
        // Rows only exist after measure and layout; only the children that fit the 1000 by 4000
        // box are returned.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Runs the stopwatch of [timing] for [d] of the main clock, then stops it. */
    private fun runStopwatch(timing: Activity, d: Duration) {
        timing.findViewById<View>(R.id.btn_start).performClick()
        // The clock is moved before the first tick is handled, so the first update already shows
        // the whole duration, e.g. 90 min 5 s as "01 : 30 : 05".
        ShadowSystemClock.advanceBy(d)
        // the running stopwatch re-posts itself at once, so the looper is stepped, not idled
        for (n in 0 until 50) {
            // The loop runs at most 50 single tasks and stops as soon as the display leaves all
            // zeros.
            if (text(timing, R.id.txt_time) != "00 : 00 : 00") break
            shadowOf(Looper.getMainLooper()).runOneTask()
        }
        timing.findViewById<View>(R.id.btn_stop).performClick()
    }

    private fun save(timing: Activity) {
        // The save button is used after finish, in that order.
        timing.findViewById<View>(R.id.btn_finish).performClick()
        timing.findViewById<View>(R.id.btn_save).performClick()
    }

    /**
     * Builds the intent the timing screen is given: a "tasklist" JSON string whose Task has TaskID
     * [taskId], name "T" plus the id and empty Information and DueDate, a TaskTime with every
     * field "0", and an int OwnerCompanyID.
     */
    private fun taskExtras(taskId: Int, company: Int) = Intent()
        .putExtra("tasklist", JSONObject().put("Task", JSONObject().put("TaskID", taskId).put("TaskName", "T$taskId")
            .put("Information", "").put("DueDate", "")).put("TaskTime", JSONObject().put("Quoted", "0")
            .put("Used", "0").put("Avaliable", "0")).toString())
        .putExtra("OwnerCompanyID", company)

    /** The home screen's Task page, shown by its tab. */
    private fun taskPage(home: Activity): View {
        // Tab 1 must be labelled "Task" before it is selected.
        home.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.apply { assertEquals("Task", text) }.select()
        // The Task page is taken from the home pager's adapter as item 1, matching the selected
        // tab.
        val page = (home.findViewById<ViewPager>(R.id.container).adapter as SectionsPagerAdapter).getItem(1)
        waitUntil("task page") { page.view?.isShown == true }
        return page.requireView()
    }

    @Test
    fun homeTaskPageListsCompaniesForType1AndTheUsersTasksForOthers() {
        val companies = list(taskPage(login("admin@smarttrack.test", "admin1")), R.id.recycler_view, 6)
        // Intents started during login are cleared, so the check below sees the one started by the
        // row tap.
        shadowOf(app as android.app.Application).clearNextStartedActivities()
        row(companies, 1).findViewById<View>(R.id.layout_task).performClick()
        // This login's task page lists companies; row 1 opens the task list of company 1078.
        assertEquals(1078, started(TaskInfoCompanyListActivity::class.java).getIntExtra("CompanyID", 0))
        val user = taskPage(login())
        val tabs = user.findViewById<ViewPager>(R.id.container)
        // For a regular user the Task page instead holds a pager of four priority tabs.
        waitUntil("tabs") { tabs.adapter?.count == 4 }
        val high = (tabs.adapter as SectionsPagerAdapter).getItem(0)
        assertEquals(listOf("Pump house commissioning", "Seal replacement line 2"),
            rows(list(high.requireView(), R.id.recycler_task, 2)).map { it[0] })
        user.findViewById<View>(R.id.btn_timesheet).performClick()
        // The timesheet button of a user's Task page opens the timesheets with type "User".
        assertEquals("User", started(TimeSheetActivity::class.java).getStringExtra("type"))
    }

    @Test
    fun homeLeftBeforeItsTaskListsArriveDoesNotCrash() {
        login()
        whileRequestsWait {
            // The home screen is built directly so that the test can drive its lifecycle itself.
            val home = Robolectric.buildActivity(FindActivity::class.java).setup()
            val tabs = taskPage(home.get()).findViewById<ViewPager>(R.id.container)
            waitUntil("priority pages") { (tabs.adapter as SectionsPagerAdapter?)?.getItem(0)?.view != null }
            // The screen is paused, stopped and destroyed while its task list replies are still
            // pending.
            home.pause().stop().destroy()
        }
        // The late replies must then arrive with no crash.
        waitUntil("replies") { answered() }
    }

    @Test
    fun companyTasksSplitByPriorityOpenTimingAndTheButtonsLeadOn() {
        login("admin@smarttrack.test", "admin1")
        val list = start(TaskInfoCompanyListActivity::class.java, Intent().putExtra("CompanyID", 1088))
        // Each row reads name, Q, U and A; in these rows A equals Q minus U, e.g. 12 minus 7 gives
        // 5.
        assertEquals(listOf(listOf("Belt alignment", "Q : 12 hr", "U : 7 hr", "A : 5 hr")), tab(list, 0))
        assertEquals(listOf(listOf("Roller inspection", "Q : 10 hr", "U : 4 hr", "A : 6 hr")), tab(list, 1))
        // Tapping a task row starts TimingActivity, read from the raw next started intent.
        taskList(list, 1).getChildAt(0).performClick()
        val timing = shadowOf(app as android.app.Application).nextStartedActivity
        assertEquals(TimingActivity::class.java.name, timing.component!!.className)
        // The timing screen gets the list's own company, 1088, as OwnerCompanyID.
        assertEquals(1088, timing.getIntExtra("OwnerCompanyID", 0))
        assertEquals(emptyList<List<String>>(), tab(list, 2))
        assertEquals(emptyList<List<String>>(), tab(list, 3))
        list.findViewById<Button>(R.id.btn_tasksum).performClick()
        next(TaskSummaryActivity::class.java)
        list.findViewById<Button>(R.id.btn_timesheet).performClick()
        val sheets = next(TimeSheetActivity::class.java)
        // From the company task list the timesheets open as type "Admin", carrying that company's
        // id.
        assertEquals(listOf("Admin", 1088), listOf(sheets.intent.getStringExtra("type"), sheets.intent.getIntExtra("CompanyID", 0)))
    }

    @Test
    fun timeSheetTabsShowTheNamedCompanysTasksAndOpenTheirSheet() {
        login("admin@smarttrack.test", "admin1")
        val sheets = start(TimeSheetActivity::class.java, Intent().putExtra("type", "Admin").putExtra("CompanyID", 1088))
        assertEquals(listOf("Belt alignment"), tab(sheets, 0).map { it[0] })
        assertEquals(listOf("Roller inspection"), tab(sheets, 1).map { it[0] })
        taskList(sheets, 1).getChildAt(0).performClick()
        val detail = next(TimeSheetDetailActivity::class.java)
        // The timesheet row passes its task as JSON text; the task in tab 1 is 507.
        assertEquals(507, JSONObject(detail.intent.getStringExtra("tasklist")!!).getJSONObject("Task").getInt("TaskID"))
    }

    @Test
    fun timeSheetDetailShowsTheUsersEntriesAndTheCompany() {
        login()
        // Without a CompanyID extra, the "User" type lists the logged-in user's own tasks.
        val sheets = start(TimeSheetActivity::class.java, Intent().putExtra("type", "User"))
        assertEquals("Pump house commissioning", tab(sheets, 0)[0][0])
        taskList(sheets, 0).getChildAt(0).performClick()
        val detail = next(TimeSheetDetailActivity::class.java)
        val rv = detail.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("entries") { rv.adapter != null }
        assertEquals("Company : Nordic Pumps", text(detail, R.id.txt_company))
        assertEquals("Task : Pump house commissioning", text(detail, R.id.txt_task))
        // Each entry reads date, hours and a balance that falls by the hours of its own row: 34.5
        // minus 2 gives 32.5, then minus 4 gives 28.5.
        assertEquals(listOf(listOf("02/01/2026", "3.5", "34.5"), listOf("03/01/2026", "2", "32.5"),
            listOf("05/01/2026", "4", "28.5")), rows(rv))
    }

    @Test
    fun timingShowsHoursMinutesSecondsAndSavesTheTimeToTheTask() {
        login()
        val list = start(TaskInfoCompanyListActivity::class.java, Intent().putExtra("CompanyID", 1078))
        // Row 1 of company 1078's High tab is the task being timed.
        assertEquals("Seal replacement line 2", tab(list, 0)[1][0])
        taskList(list, 0).getChildAt(1).performClick()
        val timing = next(TimingActivity::class.java)
        waitUntil("task") { text(timing, R.id.txt_task).isNotEmpty() }
        assertEquals("Company : Nordic Pumps", text(timing, R.id.txt_company))
        runStopwatch(timing, Duration.ofMinutes(90).plusSeconds(5))
        assertEquals("01 : 30 : 05", text(timing, R.id.txt_time))
        save(timing)
        waitUntil("saved") { timing.isFinishing }
        assertEquals("Save Time Success", ShadowToast.getTextOfLatestToast())
        val saved = Db.table("timeentries").last()
        // The new entry records task 502, user 11 and today's date in ISO form.
        assertEquals(listOf("502", "11", today.toString()), listOf("TaskID", "UserID", "Date").map { saved.get(it).asString })
        // 90 min 5 s is 5405 s, and 5405 / 3600 = 1.50139 hours, within 0.0001 of 1.5014.
        assertEquals(1.5014, saved.get("Hours").asDouble, 0.0001)
        // A copy of the timing intent opens the timesheet detail for the same task and company.
        val detail = start(TimeSheetDetailActivity::class.java, Intent(timing.intent))
        val rv = detail.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("entries") { rv.adapter != null }
        // The new entry is listed under today's date with its hours shown as "1.5".
        assertTrue(rows(rv).any { it.take(2) == listOf(today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "1.5") })
    }

    @Test
    fun refusedSaveShowsTheFailureToast() {
        login()
        // The entry count is taken before the save, so that the refusal can be shown to add
        // nothing.
        val entries = Db.table("timeentries").size
        val timing = start(TimingActivity::class.java, taskExtras(506, 1088))
        runStopwatch(timing, Duration.ofMinutes(5))
        save(timing)
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Save Time Failed Please Try Again", ShadowToast.getTextOfLatestToast())
        // A refused save leaves the timing screen open.
        assertFalse(timing.isFinishing)
        assertEquals(entries, Db.table("timeentries").size)
        // The screen is left with back after the check.
        timing.onBackPressed()
    }

    @Test
    fun leavingWhileTheStopwatchRunsStopsIt() {
        login()
        // taskExtras carries no component, so setClass is needed for buildActivity to create
        // TimingActivity.
        val c = Robolectric.buildActivity(TimingActivity::class.java, taskExtras(506, 1088).setClass(app, TimingActivity::class.java)).setup()
        waitUntil("task") { answered() }
        c.get().findViewById<View>(R.id.btn_start).performClick()
        // The screen is left with back and then torn down while its stopwatch is running.
        c.get().onBackPressed()
        c.pause().stop().destroy()
        val looper = shadowOf(Looper.getMainLooper())
        // At most 50 queued tasks are run; the looper must then be idle, which a stopwatch still
        // posting its ticks would prevent.
        for (n in 0 until 50) if (!looper.isIdle) looper.runOneTask()
        assertTrue(looper.isIdle)
    }

    /** Eli saves time on his task through the timing screen, today. */
    private fun eliWorksToday() {
        login("eli@smarttrack.test", "secret5")
        // Task 509 of company 1089 is timed for 45 min, i.e. 0.75 hours.
        val timing = start(TimingActivity::class.java, taskExtras(509, 1089))
        runStopwatch(timing, Duration.ofMinutes(45))
        save(timing)
        waitUntil("saved") { timing.isFinishing }
    }

    @Test
    fun weeklySummaryShowsTheYearsWeeksAndAPickedWeeksDays() {
        eliWorksToday()
        val summary = start(TaskSummaryActivity::class.java)
        val rv = summary.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("week 1") { rv.adapter != null && text(summary, R.id.txt_date).isNotEmpty() }
        assertEquals("Week 1", text(summary, R.id.txt_week))
        // The summary opens on week 1, whose range starts on the first of January of this year.
        assertTrue(text(summary, R.id.txt_date).startsWith("01/01/${today.year} - "))
        summary.findViewById<View>(R.id.txt_week).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val spinner = dialog.findViewById<Spinner>(R.id.spin_week)
        val dmy = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        val weeks = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
        // Each spinner item holds a range after " : ", as two dd/MM/yyyy dates joined by " - ";
        // the week chosen is the one whose range contains today, both ends included.
        val current = weeks.indexOfFirst { w -> w.substringAfter(" : ").split(" - ").map { LocalDate.parse(it, dmy) }
            .let { !today.isBefore(it[0]) && !today.isAfter(it[1]) } }
        spinner.setSelection(current)
        // The dialog's txt_dayweek shows the range of the picked week.
        waitUntil("picked") { dialog.findViewById<TextView>(R.id.txt_dayweek).text == weeks[current].substringAfter(" : ") }
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // After OK the summary shows the picked week's number, its index plus one.
        assertEquals("Week ${current + 1}", text(summary, R.id.txt_week))
        val day = today.format(dmy)
        waitUntil("week") { rows(rv).any { it[0].endsWith(day) } }
        val shown = rows(rv)
        val todayRow = shown.first { it[0].endsWith(day) }
        // The last row holds the week total, which here equals today's row.
        assertEquals("Total Hours : " + todayRow[1], shown.last()[0])
        // Today's hours are checked only against 0.75 as a lower bound.
        assertTrue(todayRow[1].toDouble() >= 0.75)
        rv.getChildAt(shown.indexOf(todayRow)).findViewById<View>(R.id.con_task).performClick()
        val daily = next(TaskSummaryDayActivity::class.java)
        // The daily screen gets the date as M/d/yyyy without zero padding, e.g. "3/7/" and the
        // year for the seventh of March.
        assertEquals("${today.monthValue}/${today.dayOfMonth}/${today.year}", daily.intent.getStringExtra("date"))
    }

    @Test
    fun cancelledWeekDialogKeepsTheShownWeek() {
        login("eli@smarttrack.test", "secret5")
        val summary = start(TaskSummaryActivity::class.java)
        waitUntil("week 1") { summary.findViewById<RecyclerView>(R.id.recycler).adapter != null && text(summary, R.id.txt_date).isNotEmpty() }
        val week1 = text(summary, R.id.txt_date)
        summary.findViewById<View>(R.id.txt_week).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Index 9 picks the tenth week; the wait also covers that week's reply.
        dialog.findViewById<Spinner>(R.id.spin_week).setSelection(9)
        waitUntil("picked") { dialog.findViewById<TextView>(R.id.txt_dayweek).text.isNotEmpty() && answered() }
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        // Cancel keeps both the week label and the date range that were shown before.
        assertEquals(listOf("Week 1", week1), listOf(text(summary, R.id.txt_week), text(summary, R.id.txt_date)))
        summary.findViewById<View>(R.id.btn_next).performClick()
        // btn_next steps from the kept week 1 to week 2, so the cancelled pick was not applied.
        assertEquals("Week 2", text(summary, R.id.txt_week))
    }

    @Test
    fun dailySummaryShowsTheDaysTasksStepsAndPicksADate() {
        eliWorksToday()
        val daily = start(TaskSummaryDayActivity::class.java,
            Intent().putExtra("date", "${today.monthValue}/${today.dayOfMonth}/${today.year}"))
        val rv = daily.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("day") { rv.adapter != null }
        // The day label shows d/M/yyyy without padding, while the picked date below is shown as
        // dd/MM/yyyy.
        assertEquals("${today.dayOfMonth}/${today.monthValue}/${today.year}", text(daily, R.id.txt_day))
        val shown = rows(rv)
        assertEquals(listOf("Belt stock count", "Count spare belts in the Bangkok store"), shown[0].take(2))
        // The day's list ends with a total row that repeats the single task's hours.
        assertEquals("Total Hours : " + shown[0][2], shown[1][0])
        // The other day stays in the same month: the next day before the 28th, else the previous
        // day, and the button tapped matches that direction.
        val other = if (today.dayOfMonth < 28) today.plusDays(1) else today.minusDays(1)
        daily.findViewById<View>(if (other.isAfter(today)) R.id.btn_next else R.id.btn_prev).performClick()
        assertEquals("${other.dayOfMonth}/${other.monthValue}/${other.year}", text(daily, R.id.txt_day))
        // A day without tasks leaves one row in the list and shows this toast.
        waitUntil("empty day") { rv.adapter!!.itemCount == 1 }
        assertEquals("No TaskInfomation Data", ShadowToast.getTextOfLatestToast())
        daily.findViewById<View>(R.id.txt_day).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The picker takes a zero-based month, hence monthValue - 1.
        picker.updateDate(today.year, today.monthValue - 1, today.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("picked day") { text(daily, R.id.txt_day) == today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) }
        // Going back to today shows its task row and total again.
        waitUntil("day's task") { rv.adapter!!.itemCount == 2 }
    }

    @Test
    fun weekButtonsBeforeTheWeeksArriveDoNothing() {
        login()
        // With the outage, the weeks never arrive.
        StubServer.outage = "{\"error\":\"down\"}"
        val summary = start(TaskSummaryActivity::class.java)
        waitUntil("replies") { answered() }
        summary.findViewById<View>(R.id.btn_next).performClick()
        summary.findViewById<View>(R.id.txt_week).performClick()
        // btn_next and the week dialog do nothing before the weeks arrive, so the label stays
        // "Week 1".
        assertEquals("Week 1", text(summary, R.id.txt_week))
    }
}
