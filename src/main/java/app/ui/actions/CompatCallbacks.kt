package app.ui.actions

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.google.gson.internal.ConstructorConstructor
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * One object serves several callback interfaces. Only d and apply_2 read kind, and the other
 * overrides behave the same for every kind.
 */
class CompatCallbacks(
    val kind: Int,
    ): f1.d_2<Any?>,
       W0.e_2<Any?, Any?>,
       com.google.gson.internal.ObjectConstructor<Any?>,
       androidx.core.view.OnApplyWindowInsetsListener,
       androidx.constraintlayout.core.state.Interpolator {

    /**
     * Kinds 0 and 1 pass p through. Every other kind ignores p.
     */
    override fun d(p: f1.p_2): Any? = when (kind) {
            0 -> FirebaseInstallationsRegistrar.a(p)
            1 -> FirebaseSessionsRegistrar.c(p)
            else -> ExecutorsRegistrar.a.get()
        }

    /**
     * Kind 4 turns an object into a Bundle, and kind 5 and every other kind read a Bundle. An
     * argument of the wrong type throws ClassCastException.
     */
    override fun apply_2(p0: Any?): Any? = when (kind) {
        4 -> (p0 as MediaItem.SubtitleConfiguration).toBundle()
        5 -> Format.fromBundle(p0 as Bundle)
        else -> DefaultTrackSelector.SelectionOverride.fromBundle(p0 as Bundle)

    }

    override fun construct(): Any? {
        return ConstructorConstructor.a()
    }

    // Pads the view by the system bar and display cutout insets, keeping its top padding
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Combining the type masks gives the larger inset on each side, so a cutout wider than the
        // status bar still wins.
        val mainInsets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        // For example, a 48px navigation bar gives a bottom padding of 48. The insets are returned
        // unconsumed, so children still receive them.
        v.setPadding(mainInsets.left,
            v.paddingTop,
            mainInsets.right,
            mainInsets.bottom)
        return windowInsets
    }

    override fun getInterpolation(v: Float): Float {
        return Transition.f(v)
    }

    companion object {
        fun concatThree(first: String, second: String, third: String): String = first + second + third

        /**
         * The builder's contents come after prefix, and the builder itself is only read.
         */
        fun concatBuilder(prefix: String, builder: StringBuilder): String =
            StringBuilder(prefix).append(builder).toString()


        /**
         * Adds one segment to parent, so a.b with name c gives a.b.c.
         */
        fun childOf(name: String, parent: FqName, message: String): FqName {
            val child = parent.child(Name.identifier(name))
            return child
        }
    }
}
