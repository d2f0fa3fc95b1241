/*
 * Lists users, each with a checkbox, and collects the checked ones as UserListRequest entries with
 * an optional attention note. The checked state is kept on each UserList item, and userListRequest
 * holds the selected users' IDs and notes. A text watcher attached once per holder writes edits
 * into the matching entry. Every checkbox click hands the whole userListRequest list to
 * onUserClickListener, which must be assigned before the first click.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gdn.app.smarttrack.R
import gdn.app.smarttrack.models.UserList
import gdn.app.smarttrack.models.UserListRequest

class UserListAdapter(
    val context: Context,
    private val listUser: ArrayList<UserList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries are matched by userID. The same list object is passed to the listener each time, so
     * the receiver sees later additions and removals.
     */
    private val userListRequest = ArrayList<UserListRequest>()
    lateinit var onUserClickListener: OnUserClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false)
        val holder = ViewHolderItem(view)
        // the note typed after checking is kept on that user's selection
        holder.edtAttention.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {
                // adapterPosition gives the row now bound to this recycled holder. find returns
                // null for users who are not selected, so their text is not stored.
                userListRequest.find { it.userID == listUser[holder.adapterPosition].userID }?.attention = text.toString()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as ViewHolderItem

        // The hint joins the attention string and the user's name, separated by a space.
        item.edtAttention.hint = context.getString(R.string.attension_to) + " " + listUser[position].name

        Glide.with(context)
            .load(listUser[position].imageProfile)
            .placeholder(R.drawable.noimg)
            .into(item.imgFrom)

        item.txtFrom.text = listUser[position].name

        // isChecked is kept on the model, so a recycled row gets the right highlight, box and
        // note when it is bound again.
        if (listUser[position].isChecked) {
            item.userItem.setBackgroundResource(R.drawable.border_click)
        } else {
            item.userItem.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_popup_transparent))
        }
        item.checkBox.isChecked = listUser[position].isChecked
        item.edtAttention.visibility = if (listUser[position].isChecked) View.VISIBLE else View.GONE
        // Restores the stored note, or an empty string for users without an entry. This setText
        // also fires the watcher, which writes the same value back.
        item.edtAttention.setText(userListRequest.find { it.userID == listUser[position].userID }?.attention ?: "")

        item.checkBox.setOnClickListener {
            // The model is updated first, so the state survives later rebinding.
            listUser[position].isChecked = item.checkBox.isChecked
            if (item.checkBox.isChecked) {
                item.edtAttention.visibility = View.VISIBLE
                // The note is normally empty here because unchecking clears the text below.
                userListRequest.add(UserListRequest(listUser[position].userID, item.edtAttention.text.toString()))
                if (userListRequest.size != 0)
                    onUserClickListener.onUserClick(userListRequest)
            }
            else {
                item.edtAttention.visibility = View.GONE
                item.edtAttention.setText("")
                // Removes every entry with this userID, so the user's note is dropped along with
                // the selection.
                userListRequest.removeAll { it.userID == listUser[position].userID }
                if (userListRequest.size >= 0)
                    onUserClickListener.onUserClick(userListRequest)
            }
        }

    }

    override fun getItemCount(): Int {
        return listUser.size
    }

    interface OnUserClickListener{
        fun onUserClick(userList: ArrayList<UserListRequest>)
    }

    /**
     * Caches the row's child views once at inflation so binding does not search the view tree.
     */
    private class ViewHolderItem(item: View) : RecyclerView.ViewHolder(item) {

        val userItem: ConstraintLayout = item.findViewById(R.id.userItem)
        val imgFrom: ImageView = item.findViewById(R.id.imgFrom)
        val txtFrom: TextView = item.findViewById(R.id.txtFrom)
        val checkBox: CheckBox = item.findViewById(R.id.checkBox)
        val edtAttention: EditText = item.findViewById(R.id.edtAttention)
    }
}
