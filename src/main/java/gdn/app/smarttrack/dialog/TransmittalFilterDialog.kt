/*
 * Shows a full-screen, non-cancelable filter dialog with toggles for read state and four priority
 * levels, and returns the filtered list to the fragment that opened it. newInstance stores the
 * list in the fragment arguments. onCreate then requires the target fragment to implement
 * OnTdItemClickListener. onViewCreated wires each toggle to an Int field that filterTdItem reads
 * when the close button is tapped. The close button runs the filter and then dismisses the dialog.
 */
package gdn.app.smarttrack.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ToggleButton
import androidx.fragment.app.DialogFragment
import gdn.app.smarttrack.R
import gdn.app.smarttrack.models.MbTDDocInfoLists

class TransmittalFilterDialog : DialogFragment() {

    private var onTdItemClickListener: OnTdItemClickListener? = null
    /**
     * Read and unread flags are 1 while enabled and 0 while disabled, and both start enabled.
     */
    private var unRead: Int = 1
    /**
     * Each priority field holds the level number it matches while its toggle is on and 0 while
     * off, so all four levels start enabled.
     */
    private var priorityCritical: Int = 1
    private var priorityHigh: Int = 2
    private var priorityMedium: Int = 3
    private var priorityLow: Int = 4
    private var read: Int = 1

    interface OnTdItemClickListener {
        fun onTdItemClick(listMbTDDoc: ArrayList<MbTDDocInfoLists>)
    }

    /**
     * The new fragment, not the receiver, gets the list under the key "listMbTDDoc", which
     * onViewCreated reads back.
     */
    fun newInstance(listMbTDDoc: ArrayList<MbTDDocInfoLists>): TransmittalFilterDialog {
        val fragment = TransmittalFilterDialog()
        var args = Bundle()
        args.putParcelableArrayList("listMbTDDoc", listMbTDDoc)
        fragment.arguments = args
        return fragment
    }

    // The no-title feature has to be requested before the dialog gets its content view.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    /**
     * The window is stretched to fill the screen here and again in onViewCreated.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.filter_dialog, container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Results go back only through targetFragment. Showing the dialog without a target that
        // implements the interface makes onCreate throw ClassCastException.
        onTdItemClickListener =
            targetFragment as? OnTdItemClickListener ?: throw ClassCastException("Calling Fragment must implement OnTdItemClickListener")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCancelable(false);

        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawableResource(R.color.bg_popup_transparent)

        setStyle(STYLE_NO_INPUT, android.R.style.Theme)

        // This is null when the arguments hold no list under that key.
        var listMbTDDoc = arguments?.getParcelableArrayList<MbTDDocInfoLists>("listMbTDDoc")
        Log.d("array", listMbTDDoc.toString())

        // The preview is shown through fragmentManager, and the !! throws if the fragment is not
        // attached.
        view.findViewById<ImageView>(R.id.img).setOnClickListener {
            var dialog = ImagePreviewDialog().newInstance("table")
            dialog.show(fragmentManager!!, "ImagePreview")
        }

        // When both read toggles end up off, both are switched back on
        view.findViewById<ToggleButton>(R.id.btnRead).setOnClickListener {
            if (view.findViewById<ToggleButton>(R.id.btnRead).isChecked) {
                read = 1
            } else if (!view.findViewById<ToggleButton>(R.id.btnRead).isChecked && !view.findViewById<ToggleButton>(
                    R.id.btnUnRead
                ).isChecked
            ) {
                view.findViewById<ToggleButton>(R.id.btnUnRead).isChecked = true
                view.findViewById<ToggleButton>(R.id.btnRead).isChecked = true
                read = 1
                unRead = 1
            } else {
                read = 0
            }
        }

        // This mirrors the read toggle. For example, with read already off, unchecking unread
        // turns both toggles back on and sets both flags to 1, so at least one read state always
        // stays enabled.
        view.findViewById<ToggleButton>(R.id.btnUnRead).setOnClickListener {
            if (view.findViewById<ToggleButton>(R.id.btnUnRead).isChecked) {
                unRead = 1
            } else if (!view.findViewById<ToggleButton>(R.id.btnUnRead).isChecked && !view.findViewById<ToggleButton>(
                    R.id.btnRead
                ).isChecked
            ) {
                view.findViewById<ToggleButton>(R.id.btnUnRead).isChecked = true
                view.findViewById<ToggleButton>(R.id.btnRead).isChecked = true
                unRead = 1
                read = 1
            } else {
                unRead = 0
            }
        }

        // A checked toggle stores its level (1 to 4), so the filter's equality test matches that
        // priority, and an unchecked one stores 0.
        view.findViewById<ToggleButton>(R.id.btnCritical).setOnClickListener {
            priorityCritical = if (view.findViewById<ToggleButton>(R.id.btnCritical).isChecked) {
                1
            } else {
                0
            }
        }

        view.findViewById<ToggleButton>(R.id.btnHigh).setOnClickListener {
            priorityHigh = if (view.findViewById<ToggleButton>(R.id.btnHigh).isChecked) {
                2
            } else {
                0
            }
        }

        view.findViewById<ToggleButton>(R.id.btnMedium).setOnClickListener {
            priorityMedium = if (view.findViewById<ToggleButton>(R.id.btnMedium).isChecked) {
                3
            } else {
                0
            }
        }

        view.findViewById<ToggleButton>(R.id.btnLow).setOnClickListener {
            priorityLow = if (view.findViewById<ToggleButton>(R.id.btnLow).isChecked) {
                4
            } else {
                0
            }
        }

        view.findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            // An empty or null list sends no callback; the dialog closes either way.
            if (listMbTDDoc?.size != 0) {
                filterTdItem(listMbTDDoc)
            }
            dialog?.dismiss()
        }
    }

    /**
     * Keeps an item whose priority equals any enabled level and whose read state is enabled: read
     * (readReceive 1 and up) while read is 1, unread (readReceive 0) while unRead is 1.
     */
    private fun filterTdItem(listMbTDDoc: ArrayList<MbTDDocInfoLists>?) {
        var array = arrayListOf<MbTDDocInfoLists>()
        // Every item must have a non-null tdDoc or the !! throws. A readReceive of 1 or more tests
        // the read flag, otherwise the unread flag, and a flag of 0 skips the item before any
        // priority check.
        listMbTDDoc?.forEach { temp ->
            if ((if (temp.tdDoc!!.readReceive >= 1) read else unRead) == 0) {
                return@forEach
            } else if (temp.priority == priorityCritical) {
                // For example, an unread item with priority 3 is kept when unRead is 1 and
                // priorityMedium is 3. A priority-2 item is dropped when priorityHigh is 0 because
                // no branch matches.
                array.add(temp)
            } else if (temp.priority == priorityHigh) {
                array.add(temp)
            } else if (temp.priority == priorityMedium) {
                array.add(temp)
            } else if (temp.priority == priorityLow) {
                array.add(temp)
            }
        }

        // When every item is filtered out, the target gets no callback, yet the close handler
        // still dismisses the dialog.
        if (array.size != 0) {
            onTdItemClickListener?.onTdItemClick(array)
            Log.d("array", array.toString())
        }
    }
}
