package gdn.app.smarttrack.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import gdn.app.smarttrack.R
import gdn.app.smarttrack.util.Imageloader

/**
 * Shows the image at the url passed to newInstance over the whole screen; a tap anywhere closes
 * it.
 */
class ImagePreviewDialog : DialogFragment() {

    fun newInstance(url: String): ImagePreviewDialog {
        val frag = ImagePreviewDialog()
        val args = Bundle()
        args.putString("url", url)
        frag.arguments = args
        return frag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before the dialog gets its content, which the
        // style does.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawableResource(R.color.bg_popup_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.image_preview_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imgPreview = view.findViewById<View>(R.id.img_preview) as ImageView
        Imageloader(requireContext()).loadImage(arguments?.getString("url"), imgPreview)

        view.setOnClickListener { dismiss() }
        imgPreview.setOnClickListener { dismiss() }
    }
}
