/*
 * Shows the company's product list from the server and offers ways to start a part search.
 * onViewCreated binds the widgets and calls getPartinfo, which posts the saved login values from
 * the "userlogin" preferences to the product URL. The JSON array in the reply becomes Product
 * objects that setRecyclerView puts into a FindListAdapter. The search fields and buttons open
 * SearchPartListActivity with different extras, the QR button opens the scanner, and the loading
 * view covers the list until the reply arrives.
 */
package gdn.app.smarttrack.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.Toast
import androidx.fragment.app.Fragment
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
import gdn.app.smarttrack.activity.SearchPartListActivity
import gdn.app.smarttrack.activity.SimpleScannerActivity
import gdn.app.smarttrack.adapter.FindListAdapter
import gdn.app.smarttrack.models.Product
import gdn.app.smarttrack.util.AsynchttpClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * The lateinit views and pref are set in onViewCreated, so touching them earlier throws
 * UninitializedPropertyAccessException.
 */
@Suppress("DEPRECATION", "NAME_SHADOWING")
class Findlist : Fragment() {
    lateinit var pref: SharedPreferences
    private var api_token: String? = null
    private var url_getproduct: String? = null
    private var url_searchpartlist: String? = null
    lateinit var layout_loading: EmptyView
    lateinit var recyclerView: RecyclerView
    var adapter: FindListAdapter? = null
    lateinit var searchViewPart: SearchView
    lateinit var searchViewDesc: SearchView
    lateinit var img_search: ImageButton
    lateinit var img_qr: ImageButton
    lateinit var img_all: ImageButton
    private var user_id = 0
    private var company_id = 0
    private var keyword: String? = null
    private var ProductNameID = 0
    private var lang_id = 0

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_findlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        url_getproduct = resources.getString(R.string.url_getproduct)
        url_searchpartlist = resources.getString(R.string.url_searchpartlist)
        // activity!! throws if the fragment is not attached; during onViewCreated it is attached.
        pref = activity!!.getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        // A value of 0, also the default when unset, means no configured company, and getPartinfo
        // then sends the user's own company_id.
        val company_idConfig = pref.getInt("company_idConfig", 0)
        layout_loading = view.findViewById(R.id.layout_loading)
        recyclerView = view.findViewById(R.id.recycler_view)
        searchViewPart = view.findViewById(R.id.searchViewPart)
        searchViewDesc = view.findViewById(R.id.searchViewDesc)
        img_search = view.findViewById(R.id.img_search)
        img_qr = view.findViewById(R.id.img_qr)
        img_all = view.findViewById(R.id.img_all)
        searchViewPart.queryHint = "Part Number"
        searchViewDesc.queryHint = "Description"
        // The request starts before the listeners below are set, and its reply arrives later on
        // the callback.
        getPartinfo(company_idConfig)
        // Sends the text of both fields, even when empty, unlike the submit listeners below, which
        // send only their own field.
        img_search.setOnClickListener(View.OnClickListener {
            keyword = searchViewPart.query.toString()
            val intent = Intent(activity, SearchPartListActivity::class.java)
            intent.putExtra("PartNumber", searchViewPart.query.toString())
            intent.putExtra("Desc", searchViewDesc.query.toString())
            startActivity(intent)
        })
        img_qr.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, SimpleScannerActivity::class.java)
            startActivity(intent)
        })
        // Opens the same search screen with only an empty "text" extra and no PartNumber or Desc.
        img_all.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, SearchPartListActivity::class.java)
            intent.putExtra("text", "")
            startActivity(intent)
        })
        searchViewPart.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves the SearchView free to run its default submit handling after
            // this launch.
            override fun onQueryTextSubmit(query: String): Boolean {
                val intent = Intent(activity, SearchPartListActivity::class.java)
                intent.putExtra("PartNumber", query)
                startActivity(intent)
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                return false
            }


        })
        searchViewDesc.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                val intent = Intent(activity, SearchPartListActivity::class.java)
                intent.putExtra("Desc", query)
                startActivity(intent)
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                return false
            }


        })
    }

    /**
     * Sends the saved user, token and company to the product endpoint, and missing preferences go
     * as 0 or an empty token. For example, a configured company 7 with company_id 3 sends
     * CompanyID 7, while a configured 0 sends 3.
     */
    private fun getPartinfo(company_idConfig: Int) {
        // Stays in the loading state until the reply, success or failure, calls showContent.
        layout_loading!!.showLoading()
        user_id = pref.getInt("UserID", 0)
        company_id = pref.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        // A configured company overrides the user's own company
        if (company_idConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", company_idConfig)
        }
        AsynchttpClient.post(url_getproduct, params, object : JsonHttpResponseHandler() {
            // A JSONArray success fills the list; a failure shows the error and takes the loading
            // view down.
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONArray?) {
                super.onSuccess(statusCode, headers, response)
                try {
                    // A null body skips building the list, and the line after the if still removes
                    // the loading view.
                    if (null != response) {
                        // The TypeToken keeps the ArrayList<Product> element type, which Gson
                        // would otherwise lose to erasure and map each entry as a plain map.
                        val listType = object : TypeToken<ArrayList<Product>>() {}.type
                        val list = Gson().fromJson<ArrayList<Product>>(response.toString(), listType)
                        // The empty action picks the divider branch in setRecyclerView.
                        setRecyclerView(list, "")
                        layout_loading!!.showContent()
                    }
                    layout_loading!!.showContent()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable?) {
                super.onFailure(statusCode, headers, responseString, throwable)
                // activity?.let skips the toast when the fragment is no longer attached, so a late
                // reply does not crash.
                activity?.let { Toast.makeText(it, "Error : $throwable", Toast.LENGTH_SHORT).show() }
                layout_loading.showContent()
            }

            // A JSON error body is turned into text and passed to the string overload, so both
            // failure kinds are handled the same way.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })
    }

    /**
     * Replaces the adapter with a new FindListAdapter over list on every call. With action
     * "search" it also notifies the new adapter; any other action, such as the "" from
     * getPartinfo, adds a vertical divider instead.
     */
    private fun setRecyclerView(list: ArrayList<Product>, action: String) {
        recyclerView.setHasFixedSize(true)
        adapter = FindListAdapter(activity, list)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        if (action == "search") {
            adapter?.notifyDataSetChanged()
        } else {
            recyclerView.addItemDecoration(DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL))
        }
    }

    companion object {
        private const val ARG_SECTION_NUMBER = "section_number"

        /**
         * Returns a fragment with no arguments set; its data comes from preferences and the
         * server.
         */
        fun newInstance(): Findlist {
            return Findlist()
        }
    }
}
