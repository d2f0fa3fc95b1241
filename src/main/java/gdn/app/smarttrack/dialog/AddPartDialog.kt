/*
 * Shows a full-screen dialog that loads a company's parts from the "GetPartList" endpoint, lists
 * their part numbers in a spinner, and shows the chosen part's description, revision and image.
 * onViewCreated reads the login preferences and calls getPartLists. The async success handler
 * parses the array with Gson into listPart and passes it to setPartSpinner. Each spinner selection
 * goes through setInformation, which stores that part in listAdd. The Add button hands listAdd to
 * the host activity through OnAddClickListener, clears listPart and closes the dialog.
 */
package gdn.app.smarttrack.dialog

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import cz.msebera.android.httpclient.Header
import gdn.app.smarttrack.R
import gdn.app.smarttrack.models.PartList
import gdn.app.smarttrack.util.AsynchttpClient
import kotlinx.android.synthetic.main.add_part_dialog.*
import org.json.JSONArray

class AddPartDialog : DialogFragment() {

    /**
     * Replaced wholesale by the parsed response; the spinner callback indexes its own parts
     * parameter rather than this field.
     */
    var listPart = ArrayList<PartList>()
    /**
     * Part handed to the listener on Add; it stays a default PartList until setInformation stores
     * a selected one.
     */
    var listAdd = PartList()
    private val url_image = ""

    private var user_id = 0
    private var company_id: Int = 0
    private var api_token: String? = ""
    lateinit var pref: SharedPreferences
    private var onAddClickListener: OnAddClickListener? = null


    /**
     * Runs on an existing instance but returns a fresh fragment carrying the url under the "url"
     * argument key.
     */
    fun newInstance(url: String): AddPartDialog {

        val frag = AddPartDialog()
        val args = Bundle()
        args.putString("url", url)
        frag.arguments = args
        return frag
    }


    // The no-title feature has to be requested before the dialog gets its content view.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    override fun onStart() {
        super.onStart()
        // Applied again on every start so the window fills the screen each time the dialog is
        // shown.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.add_part_dialog, container)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException unless the host activity implements
        // OnAddClickListener, so every host must implement it.
        onAddClickListener = activity as OnAddClickListener
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawableResource(R.color.bg_popup_transparent)
        setStyle(STYLE_NO_INPUT, android.R.style.Theme)
        pref = activity!!.getSharedPreferences("userlogin", Context.MODE_PRIVATE)


        // 0 stands for "no configured company"; getPartLists then falls back to the stored
        // company_id.
        val companyIdConfig = pref.getInt("company_idConfig", 0)

        getPartLists(companyIdConfig)

        // The listener receives the part before the list is cleared and the dialog dismissed.
        btnAdd.setOnClickListener {
            onAddClickListener?.onAddClick(listAdd)
            listPart.clear()
            dialog?.dismiss()
        }


    }

    interface OnAddClickListener {
        fun onAddClick(listPart: PartList)
    }

    /**
     * CompanyID choice, e.g. companyIdConfig 0 and company_id 7 sends 7, while companyIdConfig 12
     * sends 12 whatever company_id holds.
     */
    private fun getPartLists(companyIdConfig: Int) {
        user_id = pref.getInt("UserID", 0)
        company_id = pref.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")


        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        if (companyIdConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", companyIdConfig)

        }


        // The post returns at once; the spinner is filled only later, from onSuccess, and only for
        // a JSON array body.
        AsynchttpClient.post("GetPartList",
            params,
            object : JsonHttpResponseHandler() {

                override fun onSuccess(
                    statusCode: Int, headers:
                    Array<Header>?,
                    response: JSONArray?
                ) {
                    super.onSuccess(statusCode, headers, response)
                    if (response != null) {

                        try {

                            // The TypeToken keeps the generic element type, which Gson needs to
                            // build PartList items rather than untyped maps.
                            val listType = object : TypeToken<ArrayList<PartList>>() {}.type
                            listPart = Gson().fromJson(response.toString(), listType)

                            setPartSpinner(listPart)


                        } catch (e: Exception) {
                            // A parse failure is only logged, so the spinner stays empty and
                            // listAdd keeps its default.
                            e.printStackTrace()

                        }


                    }
                }

            })

    }

    private fun setPartSpinner(parts: ArrayList<PartList>) {
        // Entries are added in list order, so spinner position i always matches parts[i]; null
        // part numbers are kept as entries.
        val part_arr = ArrayList<String?>()
        for (part in parts) {
            part_arr.add(part.partNumber)

        }
        val opted_adapter = ArrayAdapter(
            activity!!, android.R.layout.simple_dropdown_item_1line,
            part_arr
        )

        // view!! throws if the dialog's view is gone by the time the response arrives.
        val opt_list = view!!.findViewById<Spinner>(R.id.spinner)
        opt_list.adapter = opted_adapter

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?, position: Int, id: Long
            ) {

                // Safe indexing because the adapter was built from this same list in the same
                // order.
                setInformation(position, parts[position])

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

    }

    private fun setInformation(
        position: Int, listPart: PartList
    ) {
        this.listAdd = listPart

        // String concatenation turns a null description into the text "null" rather than failing.
        txtDesc.text = getString(R.string.description) + " " + listPart.description
        txtRevision.text = getString(R.string.add_part_revision) + " " + listPart.revision

        // The noimg drawable is shown while the image loads.
        Glide.with(activity!!)
            .load(listPart.imageProfile)
            .placeholder(R.drawable.noimg)
            .into(image)
    }


}
