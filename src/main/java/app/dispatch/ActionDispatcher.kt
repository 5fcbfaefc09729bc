/*
 * A single class implements several single-method interfaces, and type selects the branch in the
 * two multi-case methods, apply and create. The remaining overrides ignore type and each forward
 * one call to a library method. The companion object holds static string, flag and value helpers
 * that need no instance.
 */
package app.dispatch

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle

import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.media3.common.Player
import androidx.media3.common.StreamKey
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.TrackSelector
import androidx.media3.extractor.metadata.id3.Id3Decoder

import com.fasterxml.jackson.databind.JsonNode
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar

import components.Container
import components.Factory
import cursor.CursorFunctions
import functions.Transformer

import java.util.concurrent.ScheduledExecutorService

import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags

/**
 * Shared implementation of several single-method callbacks; [type] selects
 * which behaviour the multi-case callbacks run.
 */
class ActionDispatcher(@JvmField val type: Int) :
    EventStore.Function<Any?, Any?>,
    Factory<Any?>,
    Interpolator,
    Transformer,
    ListenerSet.Event<Any>,
    Consumer<Any?>,
    TrackSelector.InvalidationListener,
    Id3Decoder.FramePredicate {

    companion object {

        /** Returns [value] when it is 1, 2, 3 or 4; any other value throws. */
        @JvmStatic
        fun requireValidValue(value: Int): Int = when (value) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> throw NullPointerException()
        }

        /**
         * The node is appended as its string form. For example, concat("[", node, ']') gives "["
         * followed by the node's text and then "]".
         */
        @JvmStatic
        fun concat(prefix: String, node: JsonNode, suffix: Char): String =
            StringBuilder(prefix).append(node).append(suffix).toString()

        @JvmStatic
        fun appendAndBuild(builder: StringBuilder, first: String, second: String): String {
            // The caller's builder is changed in place, and the result includes whatever it
            // already held. A builder holding "a" with "b" and "c" returns "abc" and still
            // contains "abc" afterwards.
            builder.append(first)
            builder.append(second)
            return builder.toString()
        }

        /** Reads a flag and fails with [expression] in the message when the value is null. */
        @JvmStatic
        fun getFlag(field: Flags.BooleanFlagField, flags: Int, expression: String): Boolean {
            val value = field.get(flags)
            Intrinsics.checkNotNullExpressionValue(value, expression)
            return value
        }
    }

    /**
     * The value must be a DrmSessionEventListener.EventDispatcher; any other type throws
     * ClassCastException.
     */
    override fun accept(value: Any?) {
        (value as DrmSessionEventListener.EventDispatcher).drmKeysRemoved()
    }

    override fun apply(value: Any?): Any? = when (type) {
        // Type 0 returns the distinct transport_contexts rows that have at least one row in
        // events. The cursor and CursorFunctions(1) are handed to EventStore.withCursor, and the
        // result is cast to List.
        0 -> EventStore.withCursor(
            (value as SQLiteDatabase).rawQuery(
                "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                arrayOf<String>(),
            ),
            CursorFunctions(1),
        ) as List<*>
        // Types 5 and 7 convert between a Bundle and a media3 object in opposite directions. Every
        // other type, including 1 through 4, falls to the TrackGroup branch.
        5 -> StreamKey.fromBundle(value as Bundle)
        7 -> (value as TrackSelectionOverride).toBundle()
        else -> TrackGroupArray.a(value as TrackGroup)
    }

    override fun create(container: Container): Any? = when (type) {
        // Type 1 goes to the Firebase sessions registrar. Every other type returns the executor
        // held by ExecutorsRegistrar.c, cast to ScheduledExecutorService.
        1 -> FirebaseSessionsRegistrar.a(container)
        else -> ExecutorsRegistrar.c.get() as ScheduledExecutorService
    }

    /**
     * This ignores type and passes the version and the four ID bytes straight through.
     */
    override fun evaluate(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean =
        Id3Decoder.a(majorVersion, id0, id1, id2, id3)

    /**
     * This ignores type and delegates the whole mapping.
     */
    override fun getInterpolation(value: Float): Float = Transition.e(value)

    /**
     * The listener must be a Player.Listener; only onRenderedFirstFrame is invoked.
     */
    override fun invoke(listener: Any) {
        (listener as Player.Listener).onRenderedFirstFrame()
    }

    override fun onTrackSelectionsInvalidated() {
        // This ignores type and makes one static call, with no access to the invalidated selector.
        DownloadHelper.b()
    }
}
