/*
 * Shows a full-screen dialog listing where one drawing is used. newInstance stores the DrawingID
 * argument. onViewCreated loads the preferences and companyIdConfig, then calls getWhereUsed,
 * which posts to "PartRegisTopWhereused". A JSON array response is parsed into WhereUsed items and
 * shown through FollowingProductAdapter in the RecyclerView. The layout_loading EmptyView is then
 * switched to its content. The preferences must be read before getWhereUsed runs, because it reads
 * pref and companyIdConfig.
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
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.santalu.emptyview.EmptyView
import cz.msebera.android.httpclient.Header
import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.FollowingProductAdapter
import gdn.app.smarttrack.models.WhereUsed
import gdn.app.smarttrack.util.AsynchttpClient
import kotlinx.android.synthetic.main.following_product_dialog.*
import org.json.JSONArray

class FollowingProductDialog : DialogFragment() {

    /**
     * 0 when the argument bundle has no DrawingID.
     */
    private var drawingId: Int = 0
    private var user_id = 0
    private var company_id: Int = 0
    private var companyIdConfig: Int = 0
    private var api_token: String? = ""
    lateinit var pref: SharedPreferences
    lateinit var adapter: FollowingProductAdapter


    /**
     * Runs on an existing instance but returns a new fragment; without this argument bundle
     * onViewCreated sends no request.
     */
    fun newInstance(drawrinID: Int): FollowingProductDialog {

        val frag = FollowingProductDialog()
        val args = Bundle()
        args.putInt("DrawingID", drawrinID)
        frag.arguments = args
        return frag
    }


    // The no-title feature has to be requested before the dialog gets its content view.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    override fun onStart() {
        super.onStart()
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


        return inflater.inflate(R.layout.following_product_dialog, container)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activity!! throws if the fragment is not attached; pref has to be set before
        // getWhereUsed reads from it.
        pref = activity!!.getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawableResource(R.color.bg_popup_transparent)
        setStyle(STYLE_NO_INPUT, android.R.style.Theme)

        arguments?.let {
            // A missing key gives 0, and that 0 is still sent as the DrawingID.
            drawingId = it.getInt("DrawingID", 0)
            getWhereUsed(drawingId)
        }


    }

    private fun getWhereUsed(drawingId: Int) {
        api_token = pref.getString("api_token", "")
        company_id = pref.getInt("company_id", 0)
        user_id = pref.getInt("UserID", 0)



        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        // Same fallback as elsewhere: 0 means use company_id, e.g. config 0 with company_id 7
        // sends 7, config 12 sends 12.
        if (companyIdConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", companyIdConfig)

        }
        params.put("DrawingID", drawingId)

        // Asynchronous: the list and the loading view change only when onSuccess runs.
        AsynchttpClient.post("PartRegisTopWhereused",
            params,
            object : JsonHttpResponseHandler() {

                override fun onSuccess(
                    statusCode: Int, headers:
                    Array<Header>?,
                    response: JSONArray?
                ) {
                    super.onSuccess(statusCode, headers, response)
                    // A failed request or a null body leaves the dialog in its loading state. Only
                    // a non-null array reaches setRecyclerView, and only while the dialog still
                    // has its view.
                    if (response != null && view != null) {

                        // The TypeToken keeps the WhereUsed element type through Gson's generic
                        // parsing.
                        val listType = object : TypeToken<ArrayList<WhereUsed>>() {}.type
                        val whereUsedList = Gson().fromJson<ArrayList<WhereUsed>>(
                            response.toString(),
                            listType
                        )
                        // The adapter is attached before the loading view switches to content, so
                        // the list appears already filled.
                        setRecyclerView(whereUsedList!!)
                        view!!.findViewById<EmptyView>(R.id.layout_loading).showContent()


                    }
                }

            })


    }

    /**
     * Builds a new adapter and adds a divider each time it runs; it runs once per successful
     * response.
     */
    private fun setRecyclerView(response: ArrayList<WhereUsed>) {
        //set adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // context!! throws if the fragment has been detached when the response arrives.
        adapter = FollowingProductAdapter(context!!, response)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
    }


}
