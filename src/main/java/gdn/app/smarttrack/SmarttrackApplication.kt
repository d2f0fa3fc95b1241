/*
 * Initializes the Fresco image pipeline and Hawk storage once, when the application process
 * starts.
 */
package gdn.app.smarttrack

import android.app.Application

import com.facebook.drawee.backends.pipeline.Fresco
import com.orhanobut.hawk.Hawk

class SmarttrackApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Fresco.initialize(this)
        Hawk.init(baseContext).build()
    }
}
