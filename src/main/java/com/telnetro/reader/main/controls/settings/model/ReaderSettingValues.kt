/*
 * Builds the fixed option lists for reader settings once, when the object is first accessed. Each
 * values array is paired index for index with a list of labels, which are formatted as percentages
 * in the default locale at that moment. Volume, playback rate and margin use counts derived from
 * minimum, maximum and step, while font scale, word spacing and letter spacing come from stepping
 * loops. Properties initialize top to bottom, so each values array must stay declared above its
 * labels.
 */
package com.telnetro.reader.main.controls.settings.model

import com.telnetro.reader.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat

object ReaderSettingValues {
    private const val LETTER_SPACING_MIN = 0.0
    private const val LETTER_SPACING_MAX = .25
    private const val LETTER_SPACING_STEP = .05

    private const val WORD_SPACING_MIN = 0.0
    private const val WORD_SPACING_MAX = 1.0
    private const val WORD_SPACING_STEP = 0.1

    private const val FONT_SCALE_MIN = 0.7
    private const val FONT_SCALE_MAX = 4.0
    private const val FONT_SCALE_STEP = 0.1

    private const val MARGIN_PERCENT_MIN = 0
    private const val MARGIN_PERCENT_MAX = 20
    const val MARGIN_PERCENT_STEP = 2

    private const val VOLUME_MIN = .0
    private const val VOLUME_MAX = 1.0
    private const val VOLUME_STEP = .1
    /**
     * (1.0 − 0.0) / 0.1 + 1 truncates to 11, giving volumes 0.0 through 1.0, each computed as
     * index times step.
     */
    private const val VOLUME_VALUES_COUNT = ((VOLUME_MAX - VOLUME_MIN) / VOLUME_STEP + 1.0).toInt()

    private const val PLAYBACK_RATE_SCALE_MIN = .5
    private const val PLAYBACK_RATE_SCALE_MAX = 2.5
    private const val PLAYBACK_RATE_SCALE_STEP = .25
    /**
     * (2.5 − 0.5) / 0.25 + 1 = 9 rates from 0.5 to 2.5, and quarter steps are exact in binary.
     */
    private const val PLAYBACK_RATE_VALUES_COUNT =
        ((PLAYBACK_RATE_SCALE_MAX - PLAYBACK_RATE_SCALE_MIN) / PLAYBACK_RATE_SCALE_STEP + 1.0).toInt()


    /**
     * Integer division gives (20 − 0) / 2 + 1 = 11 margins, 0 through 20 percent.
     */
    private const val MARGIN_PERCENT_VALUES_COUNT =
        ((MARGIN_PERCENT_MAX - MARGIN_PERCENT_MIN) / MARGIN_PERCENT_STEP + 1)

    val playbackRateValues =
        Array(PLAYBACK_RATE_VALUES_COUNT) { PLAYBACK_RATE_SCALE_MIN + it * PLAYBACK_RATE_SCALE_STEP }

    val playbackRateOptions = Array(playbackRateValues.size) {
        NumberFormat.getPercentInstance().format(playbackRateValues[it])
    }

    val volumeValues = Array(VOLUME_VALUES_COUNT) { VOLUME_MIN + it * VOLUME_STEP }

    val volumeOptions = Array(volumeValues.size) {
        NumberFormat.getPercentInstance().format(volumeValues[it])
    }

    val marginPercentValues = Array(MARGIN_PERCENT_VALUES_COUNT) { MARGIN_PERCENT_MIN + it * MARGIN_PERCENT_STEP }

    /**
     * Margins are whole numbers, so each is divided by 100 before percent formatting: 4 becomes
     * 0.04 and shows as 4%.
     */
    val marginPercentOptions = Array(marginPercentValues.size) { index ->
        NumberFormat.getPercentInstance().format(marginPercentValues[index].toDouble() / 100)
    }

    val fontScaleValues = prepareFontScaleValues()

    val fontScaleOptions = Array(fontScaleValues.size) { index ->
        NumberFormat.getPercentInstance().format(fontScaleValues[index])
    }

    val wordSpacingValues = prepareWordSpacingValues()

    // A zero spacing is shown with a string resource instead of "0%"
    val wordSpacingOptions: List<StringOrResourceId> =
        wordSpacingValues.map { value ->
            if (value == .0) {
                StringOrResourceId.ResourceId(R.string.remove)
            } else {
                val formatted = NumberFormat.getPercentInstance().format(value)
                StringOrResourceId.StringValue(formatted)
            }
        }

    val letterSpacingValues = prepareLetterSpacingValues()

    val letterSpacingOptions: List<StringOrResourceId> =
        letterSpacingValues.map { value ->
            if (value == .0) {
                StringOrResourceId.ResourceId(R.string.remove)
            } else {
                val formatted = NumberFormat.getPercentInstance().format(value)
                StringOrResourceId.StringValue(formatted)
            }
        }


    private fun prepareFontScaleValues(): DoubleArray {
        val values = mutableListOf<Double>()
        var i = FONT_SCALE_MIN
        // Flooring to two decimals keeps a running value that overshoots the maximum through
        // accumulated rounding, such as one a hair above 4.0, while the unrounded double is what
        // gets stored.
        while (BigDecimal(i).setScale(2, RoundingMode.FLOOR) <= BigDecimal(FONT_SCALE_MAX)) {
            values.add(i)
            // Steps are 0.1 until the running value reaches 2 and 0.2 after that, so larger scales
            // are coarser.
            i += if (i >= 2) .2 else FONT_SCALE_STEP
        }
        return values.toDoubleArray()
    }

    private fun prepareLetterSpacingValues(): DoubleArray {
        val values = mutableListOf<Double>()
        var i = LETTER_SPACING_MIN
        // Yields six values, 0.0 to 0.25 in 0.05 steps, using the same flooring guard.
        while (BigDecimal(i).setScale(2, RoundingMode.FLOOR) <= BigDecimal(LETTER_SPACING_MAX)) {
            values.add(i)
            i += LETTER_SPACING_STEP
        }
        return values.toDoubleArray()
    }

    private fun prepareWordSpacingValues(): DoubleArray {
        val values = mutableListOf<Double>()
        var i = WORD_SPACING_MIN
        while (BigDecimal(i).setScale(2, RoundingMode.FLOOR) <= BigDecimal(WORD_SPACING_MAX)) {
            values.add(i)
            i += WORD_SPACING_STEP
        }
        return values.toDoubleArray()
    }

}
