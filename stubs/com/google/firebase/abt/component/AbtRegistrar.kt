// Stand-in for Firebase A/B Testing's registrar, whose component factory is the R8-named a (A/B
// testing is not run here): the component it makes holds the app context from the container.
package com.google.firebase.abt.component

import android.content.Context
import components.ComponentContainer

class AbtRegistrar {
    class AbtComponent(val context: Context?)

    companion object {
        @JvmStatic
        fun a(container: ComponentContainer): Any = AbtComponent(container.get(Context::class.java))
    }
}
