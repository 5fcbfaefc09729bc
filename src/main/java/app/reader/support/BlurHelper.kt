/*
 * Produces a blurred copy of a bitmap by shrinking it to half size and then running the
 * RenderScript intrinsic blur over it with radius 20. Each call creates its own RenderScript
 * context, script and allocations, and destroys them before returning, so calls share no state.
 */
package app.reader.support

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import kotlin.math.roundToInt

internal class BlurHelper(val appContext: Context) {

    fun blurBitmap(bitmap: Bitmap): Bitmap {
        val rs: RenderScript = RenderScript.create(appContext)

        val widthRatio = 0.5f
        val heightRatio = 0.5f
        // Sizes round to the nearest pixel, so a 201x100 source becomes 101x50, and the returned
        // bitmap keeps this halved size.
        val input = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * widthRatio).roundToInt(),
            (bitmap.height * heightRatio).roundToInt(),
            false,
        )
        val output = Bitmap.createBitmap(input)

        val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

        val tmpIn = Allocation.createFromBitmap(rs, input)
        val tmpOut = Allocation.createFromBitmap(rs, output)
        scriptIntrinsicBlur.setRadius(20f)
        scriptIntrinsicBlur.setInput(tmpIn)
        scriptIntrinsicBlur.forEach(tmpOut)
        // Copies the blurred pixels from the output allocation back into the bitmap that is
        // returned.
        tmpOut.copyTo(output)

        tmpIn.destroy()
        tmpOut.destroy()
        scriptIntrinsicBlur.destroy()
        rs.destroy()

        return output
    }
}
