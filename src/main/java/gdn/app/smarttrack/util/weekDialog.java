/*
 * Lets the user pick a week from a list of week entries, then loads that week's task summary into
 * a RecyclerView owned by the calling screen. showDialog reads the week number from the screen's
 * "Week N" label and fills the spinner. OK copies the picked week to the screen labels and fetches
 * the summary. showDialog also rewires the screen's next and prev buttons to step WeekNumber one
 * at a time, each step refetching and relabelling. Fetches go through AsynchttpClient, and the
 * response rebuilds the list adapter.
 */
package gdn.app.smarttrack.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.adapter.TaskSummaryWeekAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class weekDialog {

    private Context ctx;

    /**
     * txt_dayweek lives in the dialog. txt_date, txt_week, btn_next and btn_prev belong to the
     * calling screen and outlive the dialog.
     */
    TextView txt_dayweek, txt_date, txt_week;
    Spinner spin_week;

    Button btn_ok, btn_cancel, btn_next, btn_prev;

    /**
     * Written by the spinner listener and setFirstLastDay, then read by the OK handler.
     */
    String FirstDayOfWeek, LastDayOfWeek, Text, Totaltime;
    int WeekNumber;

    SharedPreferences pref;
    int userID;

    String url_GetTaskSummaryInfoByWeek;
    JSONArray TaskSummaryWeek;

    RecyclerView recycler;

    /**
     * Only references are stored; nothing is read until showDialog runs.
     */
    public weekDialog(Context ctx, RecyclerView recycler, TextView txt_date, TextView txt_week, Button btn_next, Button btn_prev) {

        this.ctx = ctx;
        this.txt_date = txt_date;
        this.txt_week = txt_week;
        this.btn_next = btn_next;
        this.btn_prev = btn_prev;

        this.recycler = recycler;

    }

    // The week picked in the spinner; it becomes WeekNumber on OK.
    int pickedWeek = 0;
    int year;

    public void showDialog(JSONArray jsonWeek) {

        // A missing "UserID" key gives 0, which is then sent as the userID parameter.
        pref = ctx.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        // next and prev go on from the week the screen shows until another is picked with OK
        WeekNumber = Integer.parseInt(txt_week.getText().toString().replace("Week ", ""));
        // The year always comes from the device clock, never from the week entries, so every
        // request pairs the week with the current year.
        year = Calendar.getInstance().get(Calendar.YEAR);
        userID = pref.getInt("UserID", 0);

        Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.week_dialog);
        dialog.setCancelable(true);

        btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_cancel = dialog.findViewById(R.id.btn_cancel);
        spin_week = dialog.findViewById(R.id.spin_week);
        txt_dayweek = dialog.findViewById(R.id.txt_dayweek);

        // The dialog is shown before the spinner is filled, so its views exist when setSpinner
        // uses them.
        dialog.show();

        // Setting the adapter makes the spinner select its first item, which sets the dialog's
        // label and the picked week; the screen keeps its week until OK.
        setSpinner(jsonWeek, txt_date, txt_week, btn_next);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pickedWeek holds the WeekNumber field of the selected entry; it stays 0 until a
                // selection has fired.
                WeekNumber = pickedWeek;
                txt_date.setText(FirstDayOfWeek + " - " + LastDayOfWeek);
                txt_week.setText("Week " + WeekNumber);
                // Passing true means setRecyclerView adds no divider.
                getTaskSummaryInfoByWeek(true, userID, year, WeekNumber);
                dialog.dismiss();

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The upper bound is the number of entries: with 52 entries, stepping stops at
                // Week 52.
                if (WeekNumber < jsonWeek.length()) {
                    WeekNumber += 1;

                    txt_week.setText("Week " + WeekNumber);

                    getTaskSummaryInfoByWeek(true, userID, year, WeekNumber);

                    // Index WeekNumber - 1 assumes entry k holds week k + 1, for example week 5 at
                    // index 4.
                    setFirstLastDay(WeekNumber - 1, jsonWeek);
                }

            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Week 1 is the lower bound; prev does nothing there.
                if (WeekNumber > 1) {
                    WeekNumber -= 1;

                    txt_week.setText("Week " + WeekNumber);

                    getTaskSummaryInfoByWeek(true, userID, year, WeekNumber);

                    setFirstLastDay(WeekNumber - 1, jsonWeek);
                }

            }
        });

    }

    /**
     * w is a zero-based index into week. On a JSON error the date label keeps its old text, though
     * FirstDayOfWeek may already be overwritten.
     */
    private void setFirstLastDay(int w, JSONArray week) {
        try {
            FirstDayOfWeek = week.getJSONObject(w).getString("FirstDayOfWeek");
            LastDayOfWeek = week.getJSONObject(w).getString("LastDayOfWeek");

            txt_date.setText(FirstDayOfWeek + " - " + LastDayOfWeek);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner positions match jsonWeek indexes only while every entry has "Text", since an entry
     * that fails here is skipped from the list.
     */
    private void setSpinner(final JSONArray jsonWeek, TextView txt_date, TextView txt_week, Button btn_next) {

        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < jsonWeek.length(); i++) {
            try {
                // Text is overwritten on each pass and ends as the last entry's label.
                Text = jsonWeek.getJSONObject(i).getString("Text");

                list.add(Text);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This listener has an empty body, and showDialog replaces it right after setSpinner
        // returns.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pickedWeek < jsonWeek.length()) {

                }

            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_dropdown_item_1line, list);
        // Setting the adapter leads the spinner to select position 0, which fires onItemSelected
        // below.
        spin_week.setAdapter(adapter);
        spin_week.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {

                    // The position i indexes jsonWeek directly, which relies on the one-to-one
                    // list built above.
                    FirstDayOfWeek = jsonWeek.getJSONObject(i).getString("FirstDayOfWeek");
                    LastDayOfWeek = jsonWeek.getJSONObject(i).getString("LastDayOfWeek");
                    // The week comes from the entry itself, not from the position i.
                    pickedWeek = jsonWeek.getJSONObject(i).getInt("WeekNumber");
                    Text = jsonWeek.getJSONObject(i).getString("Text");

                    txt_dayweek.setText(FirstDayOfWeek + " - " + LastDayOfWeek);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The path comes from a string resource and is prefixed by AsynchttpClient. Only a JSON-object
     * success is handled, so a failed request leaves the list as it was.
     */
    public void getTaskSummaryInfoByWeek(final boolean isDayWeek, int userID, int year, int weekNumber) {

        url_GetTaskSummaryInfoByWeek = ctx.getResources().getString(R.string.url_GetTaskSummaryInfoByWeek);

        RequestParams params = new RequestParams();

        params.put("userID", userID);
        params.put("year", year);
        params.put("week", weekNumber);

        AsynchttpClient.get(url_GetTaskSummaryInfoByWeek, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // Both keys must be present; if either is missing the catch below skips the
                    // list update.
                    Totaltime = response.getString("Totaltime");

                    TaskSummaryWeek = response.getJSONArray("TaskSummaryWeek");

                    setRecyclerView(recycler, TaskSummaryWeek, Totaltime, isDayWeek);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * A new adapter replaces the old one on every call, and a divider is added only when isDayWeek
     * is false.
     */
    public void setRecyclerView(RecyclerView recyclerView, JSONArray jsonArray, String total, boolean isDayWeek) {

        recyclerView.setHasFixedSize(true);

        if (!isDayWeek) {
            recyclerView.addItemDecoration(new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL));
        }

        TaskSummaryWeekAdapter adapter = new TaskSummaryWeekAdapter(ctx, jsonArray, total);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Takes the day-of-year of 31 December and divides it by 7: 365 / 7 and 366 / 7 both give 52.
     * The first-day-of-week setting does not affect this count.
     */
    private int getTotalWeeksInYear(int year) {

        Calendar cal = new GregorianCalendar(TimeZone.getDefault());
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(year, Calendar.DECEMBER, 31);
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        System.out.println(dayOfYear);
        return dayOfYear / 7;
    }
}
