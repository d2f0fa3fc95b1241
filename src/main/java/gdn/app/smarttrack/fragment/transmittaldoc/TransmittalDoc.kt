/*
 * Shows the user's transmittal documents from the server, with search, a filter dialog, an add
 * button and a detail screen for each row. onViewCreated reads login values from the "userlogin"
 * preferences and calls getTDLists, and onResume calls it again, so the list is fetched twice when
 * the fragment first appears. getTDLists posts to GetTDLists and parses the reply into two
 * separate lists. setRecyclerView then builds a fresh adapter for the display list. The search box
 * and filter dialog narrow whichever adapter is current, and a row click opens the detail activity
 * with its TDDocID.
 */
package gdn.app.smarttrack.fragment.transmittaldoc

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SearchView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.AddTransmittalDocumentActivity
import gdn.app.smarttrack.activity.TransmittalDocumentDetailActivity
import gdn.app.smarttrack.adapter.TransmittalDocAdapter
import gdn.app.smarttrack.dialog.TransmittalFilterDialog
import gdn.app.smarttrack.models.MbTDDocInfoLists
import gdn.app.smarttrack.util.AsynchttpClient

import org.json.JSONObject

/**
 * Acts as the listener for adapter row clicks and for the filter dialog's selection callback.
 */
class TransmittalDoc : Fragment(),TransmittalDocAdapter.OnItemClickListener, TransmittalFilterDialog.OnTdItemClickListener {


    lateinit var adapter : TransmittalDocAdapter
    private var api_token: String? = null
    /**
     * Display list handed to the adapter, replaced by each successful response.
     */
    private var listMbTDDoc = ArrayList<MbTDDocInfoLists>()
    /**
     * Separate copy passed to the filter dialog; it stays empty until a response arrives.
     */
    private var listMbTDDocFilter = ArrayList<MbTDDocInfoLists>()
    lateinit var pref: SharedPreferences
    private var user_id = 0
    private var company_id = 0
    /**
     * Read once in onViewCreated; when nonzero it replaces company_id as the CompanyID sent to the
     * server.
     */
    private var companyIdConfig = 0
    private var keyword:String?=null

    companion object {
        fun newInstance(): TransmittalDoc = TransmittalDoc()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trasnmittal_doc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Search View
        requireView().findViewById<SearchView>(R.id.searchView).queryHint = "Search"
        // Empty adapter so the search listener has an adapter before the first response;
        // setRecyclerView replaces it.
        adapter = TransmittalDocAdapter(context!!,listMbTDDoc)
        pref = activity!!.getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig",0)
        getTDLists()
        // BtnFilter
        requireView().findViewById<Button>(R.id.btnFilter).setOnClickListener {
            // The button does nothing until a response has filled the filter copy with at least
            // one document.
            if(listMbTDDocFilter.size!=0){
                val obj1 = TransmittalFilterDialog().newInstance(listMbTDDocFilter)
                // The target fragment lets the dialog call back onTdItemClick on this fragment.
                obj1.setTargetFragment(this, 0)
                val fm = fragmentManager
                obj1.show(fm!!, "FilterDialog")
            }
         }

        // Add button
        requireView().findViewById<FloatingActionButton>(R.id.fabAdd)
                .setOnClickListener {
                    val i = Intent(activity, AddTransmittalDocumentActivity::class.java)
                    activity?.startActivity(i)
                }

        requireView().findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                // querying the search action for items in the recyclerview
                override fun onQueryTextSubmit(query: String): Boolean {
                    adapter!!.filterlist(query)
                    return false
                }

                // Filters on every keystroke as well as on submit; returning false keeps the
                // SearchView's default handling.
                override fun onQueryTextChange(query: String): Boolean {
                    adapter.filterlist(query)
                    return false
                }
            })

    }

    override fun onResume() {
        super.onResume()
        getTDLists()
    }

    private fun getTDLists(){
        requireView().findViewById<EmptyView>(R.id.layout_loading).showLoading()
        // Preferences are reread on each call, so a changed login is picked up on the next resume;
        // the defaults are 0 and an empty token.
        user_id = pref.getInt("UserID",0)
        company_id = pref.getInt("company_id",0)
        api_token = pref.getString("api_token","")
        val p = RequestParams()
        p.put("api_token",api_token)
        p.put("UserID",user_id)
        // For example, companyIdConfig 0 with company_id 5 sends CompanyID 5, while
        // companyIdConfig 7 sends 7 whatever company_id holds.
        if(companyIdConfig==0){
            p.put("CompanyID",company_id)
        }else{
            p.put("CompanyID",companyIdConfig)
        }

        AsynchttpClient.post("GetTDLists",p,object : JsonHttpResponseHandler(){
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                try {
                    // A reply without this key throws JSONException, which is caught below and
                    // leaves the loading view showing.
                    val jsonArray = response?.getJSONArray("MbTDDocInfoLists")
                    val gson = Gson()
                    val listType = object : TypeToken<ArrayList<MbTDDocInfoLists>>() {}.type
                    // Both lists are parsed from the same JSON so they are distinct objects, and
                    // filtering one never changes the other.
                    listMbTDDoc = gson.fromJson(jsonArray.toString(), listType)
                    listMbTDDocFilter = gson.fromJson(jsonArray.toString(), listType)
                    setRecyclerView(listMbTDDoc)
                    requireView().findViewById<EmptyView>(R.id.layout_loading).showContent()
                    requireView().findViewById<EmptyView>(R.id.layout_loading).showContent()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                super.onFailure(statusCode, headers, responseString, throwable)
                // The null-safe calls skip the toast and view update when the fragment has already
                // left its activity or view.
                activity?.let { Toast.makeText(it, "Error : $throwable", Toast.LENGTH_SHORT).show() }
                view?.findViewById<EmptyView>(R.id.layout_loading)?.showContent()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, errorResponse: JSONObject?) {
                // The JSON-body failure is forwarded to the string variant, so both paths show the
                // toast and hide the loading view.
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }

        })
    }

    private fun setRecyclerView(listMbTDDoc: ArrayList<MbTDDocInfoLists>) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // A new adapter is built on each load, so its click listener must be set again here.
        adapter = TransmittalDocAdapter(context!!,listMbTDDoc)
        adapter.onItemClickListener = this
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // the list is reloaded on every resume, so the divider is added only once
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The adapter was just attached, so this only forces an immediate full bind.
        adapter.notifyDataSetChanged()
    }

    override fun onTdItemClick(listDoc: ArrayList<MbTDDocInfoLists>) {
        // Applies the dialog's chosen documents to the adapter currently shown.
        adapter.filterItem(listDoc)
    }

    override fun onItemClick(tdDocID: String) {
        val i = Intent(activity, TransmittalDocumentDetailActivity::class.java)
        // The detail activity receives the clicked document's ID under the "TDDocID" extra.
        i.putExtra("TDDocID",tdDocID)
        activity?.startActivity(i)
    }

}
