/*
 * Lists tasks from a JSON array, one row per element, showing the task name with its quoted, used
 * and available hours. These come from each element's nested "Task" and "TaskTime" objects. The
 * page string given at construction decides where a tap leads: "TimeSheet" opens
 * TimeSheetDetailActivity, and any other value opens TimingActivity. Either way, the whole row
 * object is passed as a JSON string under "tasklist", together with the task's OwnerCompanyID as
 * an int.
 */
package gdn.app.smarttrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.TimeSheetDetailActivity;
import gdn.app.smarttrack.activity.TimingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskPriorityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    JSONArray jsondata;
    JSONObject Task;
    /**
     * Compared with "TimeSheet" on every bind, so it must not be null.
     */
    String page;
    /**
     * Shared scratch fields; each bind overwrites them before building that row's texts.
     */
    String TaskName, Avaliable, Used, Quoted;
    int OwnerCompanyID;

    public TaskPriorityAdapter(Context ctx, JSONArray jsondata, String page) {
        this.ctx = ctx;
        this.jsondata = jsondata;
        this.page = page;
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView txt_task, txt_q, txt_u, txt_a;
        ConstraintLayout task_item;
        public ViewHolderItem(View view) {
            super(view);
            task_item = view.findViewById(R.id.task_item);
            txt_task = view.findViewById(R.id.taskname);
            txt_q = view.findViewById(R.id.quoted);
            txt_u = view.findViewById(R.id.used);
            txt_a = view.findViewById(R.id.avaliable);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prioritylist, null);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderItem holderItem = (ViewHolderItem) holder;
        try{
            // Each element needs a "Task" object with TaskName and a "TaskTime" object with
            // Quoted, Used and Avaliable (spelled that way). If any is missing, the call throws,
            // the exception is printed and the row's texts stay as they were.
            TaskName = jsondata.getJSONObject(position).getJSONObject("Task").getString("TaskName");
            Quoted = jsondata.getJSONObject(position).getJSONObject("TaskTime").getString("Quoted");
            Used = jsondata.getJSONObject(position).getJSONObject("TaskTime").getString("Used");
            Avaliable = jsondata.getJSONObject(position).getJSONObject("TaskTime").getString("Avaliable");

            holderItem.txt_task.setText(TaskName);
            // Hours get a one-letter prefix and a unit; for example, a Quoted value of "2.5" is
            // shown as "Q : 2.5 hr".
            holderItem.txt_q.setText("Q : " + Quoted + " hr");
            holderItem.txt_u.setText("U : " + Used + " hr");
            holderItem.txt_a.setText("A : " + Avaliable + " hr");

            if(page.equals("TimeSheet")){
                holderItem.task_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx,TimeSheetDetailActivity.class);
                        try {
                            // The row object and OwnerCompanyID are read at click time.
                            // OwnerCompanyID here is a local variable, so the field of that name
                            // is not written on this path.
                            Task = jsondata.getJSONObject(position);
                            int OwnerCompanyID = jsondata.getJSONObject(position).getJSONObject("Task").getInt("OwnerCompanyID");

                            intent.putExtra("tasklist", Task.toString());
                            intent.putExtra("OwnerCompanyID", OwnerCompanyID);
                            ctx.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                holderItem.task_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // On this path the OwnerCompanyID field is written. If the key is
                            // missing or not an int, the exception is printed and TimingActivity
                            // is not started.
                            Task = jsondata.getJSONObject(position);
                            OwnerCompanyID = jsondata.getJSONObject(position).getJSONObject("Task").getInt("OwnerCompanyID");

                            Intent intent = new Intent(ctx,TimingActivity.class);
                            intent.putExtra("OwnerCompanyID",OwnerCompanyID);
                            intent.putExtra("tasklist",Task.toString());
                            ctx.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (JSONException js){
            js.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsondata.length();
    }
}
