/*
 * Shows a JSONArray of task entries as RecyclerView rows, one per element, each with the task name
 * and its quoted, used and available hours. onCreateViewHolder inflates a row, ViewHolderItem
 * looks up its four TextViews once, and onBindViewHolder fills them from the element at the given
 * position. The String fields are rewritten on every bind, so they hold only the last bound row.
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

public class LowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each element needs a Task object with TaskName and a TaskTime object with Quoted, Used and
     * Avaliable.
     */
    JSONArray jsondata;
    Context ctx;
    String TaskName,Quoted,Used,Avaliable;

    public LowAdapter(Context context, JSONArray data){
        ctx = context;
        jsondata = data;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prioritylist,null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem viewHolderItem = (ViewHolderItem)holder;
        // All four reads finish before any setText, so a missing key changes none of the row's
        // views and only logs the error.
        try {
            TaskName = jsondata.getJSONObject(position).getJSONObject("Task").getString("TaskName");
            Quoted = jsondata.getJSONObject(position).getJSONObject("TaskTime").getString("Quoted");
            Used = jsondata.getJSONObject(position).getJSONObject("TaskTime").getString("Used");
            Avaliable = jsondata.getJSONObject(position).getJSONObject("TaskTime").getString("Avaliable");

            viewHolderItem.txt_task.setText(TaskName);
            // TaskTime {Quoted "8", Used "3", Avaliable "5"} shows as "Q : 8 hr", "U : 3 hr" and
            // "A : 5 hr".
            viewHolderItem.txt_q.setText("Q : "+Quoted+" hr");
            viewHolderItem.txt_u.setText("U : "+Used+" hr");
            viewHolderItem.txt_a.setText("A : "+Avaliable+" hr");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsondata.length();
    }


    private class ViewHolderItem extends RecyclerView.ViewHolder{
        TextView txt_task,txt_q,txt_u,txt_a;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);

            txt_task=(TextView)itemView.findViewById(R.id.taskname);
            txt_q=(TextView)itemView.findViewById(R.id.quoted);
            txt_u=(TextView)itemView.findViewById(R.id.used);
            txt_a=(TextView)itemView.findViewById(R.id.avaliable);
        }
    }
}
