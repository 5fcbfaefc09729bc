package buffer

import app.bytes.Buffer
import app.bytes.Segment
import app.bytes.SegmentedByteString
import java.io.EOFException

/**
 * Lowercase hex characters as UTF-8 bytes; index n holds the digit for value n.
 */
internal val HEX_DIGITS = "0123456789abcdef".toByteArray(Charsets.UTF_8)

@Throws(EOFException::class)
fun Buffer.readUtf8Line(limit: Long): String =
  if (limit > 0L && getByte(limit - 1L) == '\r'.code.toByte()) {
    readString(limit - 1L, Charsets.UTF_8).also { skip(2L) }
  } else {
    // Reads limit bytes and also drops the byte at index limit.
    readString(limit, Charsets.UTF_8).also { skip(1L) }
  }

internal fun Buffer.select(options: SegmentedByteString, selectTruncated: Boolean): Int {
  // On an empty buffer, -2 if a truncated match is allowed, else -1.
  val head = this.head ?: return if (selectTruncated) -2 else -1

  var s: Segment? = head
  var pos = head.pos
  var limit = head.limit
  var data = head.data

  var selectChoiceWithPrefix = -1

  val trie = options.trie
  // Index of the next trie node to read.
  var triePos = 0
  navigateTrie@ while (true) {
    val trieMax = trie[triePos++]
    val selectChoice = trie[triePos++]
    if (selectChoice != -1) {
      // Keeps the choice of the deepest node reached so far, returned when the next byte fails to
      // match.
      selectChoiceWithPrefix = selectChoice
    }

    // Checked after the node's choice is recorded, so a node reached at the buffer's end still
    // yields its choice.
    if (s == null) break

    val nextStep: Int

    if (trieMax < 0) {
      // Scan node: the following bytes must match the trie one by one.
      val trieLimit = triePos + -1 * trieMax
      while (true) {
        // Masked to 0..255 so it compares equal to the unsigned byte values stored in the trie.
        val buffer = data[pos++].toInt() and 0xff
        if (buffer != trie[triePos++]) return selectChoiceWithPrefix

        val isLastTrieNode = triePos == trieLimit

        // Move to the next segment if required.
        if (pos == limit) {
          // Segments form a ring, so next is never null here and returning to head means every
          // byte was read.
          s = s!!.next!!
          pos = s.pos
          limit = s.limit
          data = s.data

          // Wrapped around to the first segment: the buffer is exhausted.
          if (s === head) {
            // The buffer ended partway through a scan, so the outcome depends on selectTruncated.
            if (!isLastTrieNode) break@navigateTrie
            s = null
          }
        }

        if (isLastTrieNode) {
          nextStep = trie[triePos]
          break
        }
      }
    } else {
      // Select node: the next byte picks one of the choices.
      val byteCount = trieMax
      val buffer = data[pos++].toInt() and 0xff
      // The byteCount candidate bytes come first, then byteCount next steps in the same order.
      val valueMaxPrefix = triePos + byteCount
      while (true) {
        if (triePos == valueMaxPrefix) return selectChoiceWithPrefix

        if (buffer == trie[triePos]) {
          // With byteCount 3, a match at the second byte reads its step three slots later.
          nextStep = trie[triePos + byteCount]
          break
        }

        triePos++
      }

      // Move to the next segment if required.
      if (pos == limit) {
        s = s.next!!
        pos = s.pos
        limit = s.limit
        data = s.data

        // Wrapped around to the first segment: the buffer is exhausted.
        if (s === head) {
          s = null
        }
      }
    }

    // A non-negative step is a result; a negative one is the next trie node.
    if (nextStep >= 0) return nextStep
    triePos = -nextStep
  }

  // The buffer ran out before the trie did.
  return if (selectTruncated) -2 else selectChoiceWithPrefix
}
