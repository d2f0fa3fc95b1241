/*
 * Lists tasks from a JSONArray, showing each task's name and its quoted, used and available hours.
 * Each entry must hold a Task object with TaskName and a TaskTime object with Quoted, Used and
 * Avaliable.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;

import org.json.JSONArray;
import org.json.JSONException;

public class HighAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    JSONArray jsondata;
    /**
     * Shared fields that hold only the values of the row bound last.
     */
    String TaskName;
    String Quoted;
    String Used;
    String Avaliable;

    public HighAdapter(Context ctx,JSONArray jsondata) {
        this.ctx = ctx;
        this.jsondata = jsondata;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prioritylist, null);
        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem itemholder = (ViewHolderItem) holder;
        // A missing nested object or key throws, is only printed, and skips the remaining setText
        // calls for this row.
        try {

            TaskName = jsondata.getJSONObject(position).getJSONObject("Task").getString("TaskName");
            Quoted = jsondata.getJSONObject(position).getJSONObject("TaskTime").getString("Quoted");
            Used = jsondata.getJSONObject(position).getJSONObject("TaskTime").getString("Used");
            Avaliable = jsondata.getJSONObject(position).getJSONObject("TaskTime").getString("Avaliable");

            itemholder.txt_task.setText(TaskName);
            // Each value gets a letter prefix and an hr suffix. For example, Quoted "5" renders as
            // "Q : 5 hr", and Used and Avaliable follow the same pattern with U and A.
            itemholder.txt_q.setText("Q : " + Quoted + " hr");
            itemholder.txt_u.setText("U : " +Used + " hr");
            itemholder.txt_a.setText("A : " +Avaliable + " hr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per task entry in the array.
        return jsondata.length();
    }

    /**
     * Caches the four text views of a row: the task name and the three hour figures.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView txt_task,txt_q,txt_u,txt_a;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);

            txt_task = (TextView)itemView.findViewById(R.id.taskname);
            txt_q = (TextView)itemView.findViewById(R.id.quoted);
            txt_u = (TextView)itemView.findViewById(R.id.used);
            txt_a = (TextView)itemView.findViewById(R.id.avaliable);
        }
    }
}
