package gdn.app.smarttrack.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Common superclass of the app's screens; it adds nothing to AppCompatActivity.
 */
open class BaseActivity : AppCompatActivity()
