/*
 * Supplies a Random per thread: each thread creates its own instance on its first random() call
 * and reuses it afterwards.
 */
package app.compat

import java.util.Random

class ThreadRandom : CompatStrategy() {
  val randomHolder: ThreadLocal<Random> = object : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
  }
  override fun random(): Random = randomHolder.get()
}
