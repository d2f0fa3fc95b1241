/*
 * Lists 16 languages, each with a name and a flag, and reacts to a tap in one of two ways. A tap
 * on positions 0 to 4 records a language code and asks the user to confirm the switch. Positions 5
 * to 15 only show a "Coming Soon" notice. On confirmation the code is stored in Hawk under
 * "language" and the resource locale is updated. The listener is then notified, the current task's
 * activities are finished and MainActivity is started again. The language field carries the chosen
 * code from the tap to the dialog's OK button.
 */
package gdn.app.smarttrack.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.MainActivity

import java.util.Locale

/**
 * ctx is used to build dialogs and is cast to Activity in setLanguage, so it has to be an
 * Activity.
 */
class LanguageAdapter(internal var ctx: Context) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {
    /**
     * Holds the code from the last tap until the dialog is confirmed or cancelled.
     */
    private var language = ""
    /**
     * Optional. It is called after the new locale is applied and before MainActivity is restarted.
     */
    var onLangClickLintener: OnLangClickListener? = null

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.language_item, parent, false)
        val viewHolder = ViewHolder(view)
        return viewHolder;
    }

    override fun onBindViewHolder(item: ViewHolder, position: Int) {
        // The cases must match the fixed count in getItemCount. Positions 2 and 5 use the same
        // flag.
        when (position) {
            0 -> {
                item.txtLanguage.text = "ENGLISH"
                item.imgLang.setImageResource(R.drawable.eng)
            }
            1 -> {
                item.txtLanguage.text = "THAI"
                item.imgLang.setImageResource(R.drawable.th)
            }
            2 -> {
                item.txtLanguage.text = "CHINESE"
                item.imgLang.setImageResource(R.drawable.china)
            }
            3 -> {
                item.txtLanguage.text = "VIETNAM"
                item.imgLang.setImageResource(R.drawable.vn)
            }
            4 -> {
                item.txtLanguage.text = "SPANISH"
                item.imgLang.setImageResource(R.drawable.spain)
            }
            5 -> {
                item.txtLanguage.text = "SIMPLIFIED CHINESE"
                item.imgLang.setImageResource(R.drawable.china)
            }
            6 -> {
                item.txtLanguage.text = "ARABIC"
                item.imgLang.setImageResource(R.drawable.united_arab_emirates)
            }
            7 -> {
                item.txtLanguage.text = "GREEK"
                item.imgLang.setImageResource(R.drawable.greece)
            }
            8 -> {
                item.txtLanguage.text = "FRENCH"
                item.imgLang.setImageResource(R.drawable.france)
            }
            9 -> {
                item.txtLanguage.text = "KOREAN"
                item.imgLang.setImageResource(R.drawable.south_korea)
            }
            10 -> {
                item.txtLanguage.text = "RUSSIAN"
                item.imgLang.setImageResource(R.drawable.russia)
            }
            11 -> {
                item.txtLanguage.text = "GERMAN"
                item.imgLang.setImageResource(R.drawable.germany)
            }
            12 -> {
                item.txtLanguage.text = "JAPANESE"
                item.imgLang.setImageResource(R.drawable.japan)
            }
            13 -> {
                item.txtLanguage.text = "SRI LANKAN"
                item.imgLang.setImageResource(R.drawable.sri_lanka)
            }
            14 -> {
                item.txtLanguage.text = "PERSIAN"
                item.imgLang.setImageResource(R.drawable.iraq)
            }
            15 -> {
                item.txtLanguage.text = "ITALIAN"
                item.imgLang.setImageResource(R.drawable.italian)
            }
        }
        item.langItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // Only the first five positions set a code. Example: a tap on position 3 sets "vi"
                // and then opens the confirm dialog. Other positions leave the field unchanged,
                // but they never reach setLanguage.
                when (position) {
                    0 -> language = "en"
                    1 -> language = "th"
                    2 -> language = "zh"
                    3 -> language = "vi"
                    4 -> language = "es"
                }

                // Positions 5 to 15 have no code and only show the notice.
                if(position >= 5) {
                    showComingSoonDialog()
                } else{
                    showLangDialog()
                }


            }
        })
    }
    private fun showLangDialog(){
        val builder = AlertDialog.Builder(this@LanguageAdapter.ctx)
        builder.setMessage(ctx.getString(R.string.change_lang))

        builder.setPositiveButton(ctx.getString(R.string.lang_ok), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                setLanguage()
            }
        })

        //performing cancel action
        builder.setNegativeButton(ctx.getString(R.string.lang_cancel), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {

                // Clears the pending code so a cancelled choice is not kept.
                language = ""
                di.dismiss()

            }
        })
        builder .show()
    }

    private fun showComingSoonDialog(){
        val builder = AlertDialog.Builder(this@LanguageAdapter.ctx)
        builder.setMessage("Coming Soon")
        // The notice cannot be dismissed by tapping outside it or pressing back, only with the OK
        // button.
        builder.setCancelable(false)
        builder.setPositiveButton(ctx.getString(R.string.lang_ok), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {

              di.dismiss()
            }
        })

        builder .show()
    }

    private fun setLanguage() {
        val res = this.ctx.resources
        val conf = res.configuration
        // Builds the locale from the bare language code with no country, for example Locale("th").
        conf.locale = Locale(language)
        // Removes any earlier value, then stores the new code under the same key.
        Hawk.delete("language")
        Hawk.put("language",language)
        // Applies the locale to ctx's resources, so strings loaded after this point use the new
        // language.
        res.updateConfiguration(conf, this.ctx.resources.displayMetrics)
        onLangClickLintener?.onLangClick()
        val intent = Intent(this.ctx, MainActivity::class.java)
        (this.ctx as Activity).finishAffinity()
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity. MainActivity then starts fresh and loads its text in the new locale.
        this.ctx.startActivity(intent)
    }

    /**
     * Lets the owner of the adapter react once a language has been applied.
     */
    interface OnLangClickListener {
        fun onLangClick()
    }

    override fun getItemCount(): Int {
        // Equals the number of cases in onBindViewHolder, so adding a language means changing
        // both.
        return 16
    }

    /**
     * Looks up each view once, in init, so binding reuses them.
     */
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var txtLanguage: TextView
        var langItem: ConstraintLayout
        var imgLang: ImageView

        init {
            txtLanguage = item.findViewById<TextView>(R.id.txt_language)
            langItem = item.findViewById<ConstraintLayout>(R.id.lang_item)
            imgLang = item.findViewById<ImageView>(R.id.imgLang)
        }
    }
}
