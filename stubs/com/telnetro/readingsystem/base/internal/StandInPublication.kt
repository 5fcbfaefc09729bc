// Stand-in for the reading-system SDK: what the reader view needs of an opened publication.
package com.telnetro.readingsystem.base.internal

/** A publication the stand-in's reader view can page through. */
internal interface StandInPublication {
    val text: PublicationText

    /** The spine index reading starts at. */
    val startIndex: Int
}
