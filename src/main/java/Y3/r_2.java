package Y3;

import app.bytes.Buffer;
import app.bytes.ByteString;

import kotlin.collections.AbstractList;

import java.util.ArrayList;
import java.util.RandomAccess;

/**
 * Read-only list over the ByteString array a. Its size is a.length.
 */
public final class r_2 extends AbstractList implements RandomAccess {
    public final ByteString[] a;
    public final int[] b;

    public r_2(ByteString[] a, int[] b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final boolean contains(Object obj) {
        // Anything that is not a ByteString can never match an element, so the search is skipped.
        if (!(obj instanceof ByteString)) {
            return false;
        }
        return super.contains((ByteString) obj);
    }

    @Override
    public final Object get(int index) {
        return this.a[index];
    }

    @Override
    public final int getSize() {
        return this.a.length;
    }

    @Override
    public final int indexOf(Object obj) {
        // Non-ByteString arguments return -1 without scanning.
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.indexOf((ByteString) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.lastIndexOf((ByteString) obj);
    }

    public static final class a_2 {
        // Writes the trie nodes for byteStrings[fromIndex, toIndex) starting at byteStringOffset into node.
        public static void a(long nodeOffset, Buffer node, int byteStringOffset, ArrayList byteStrings, int fromIndex, int toIndex, ArrayList indexes) {
            try {
                // The range must be non-empty and no string may be shorter than byteStringOffset.
                // Counting distinct bytes by neighbours assumes equal bytes are adjacent.
                if (fromIndex >= toIndex) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                for (int i = fromIndex; i < toIndex; i++) {
                    if (((ByteString) byteStrings.get(i)).size() < byteStringOffset) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                }
                ByteString from = (ByteString) byteStrings.get(fromIndex);
                ByteString to = (ByteString) byteStrings.get(toIndex - 1);
                int prefixIndex;
                // A string ending exactly here is a prefix of the rest. Its index becomes this
                // node's prefix index, and it leaves the range.
                if (byteStringOffset == from.size()) {
                    prefixIndex = ((Number) indexes.get(fromIndex)).intValue();
                    fromIndex++;
                    from = (ByteString) byteStrings.get(fromIndex);
                } else {
                    prefixIndex = -1;
                }
                // Differing first and last bytes need a select node. Otherwise every string shares
                // the byte and a scan node follows.
                if (from.getByte(byteStringOffset) != to.getByte(byteStringOffset)) {
                    // Select node: one entry per distinct byte at this offset.
                    int choiceCount = 1;
                    for (int i = fromIndex + 1; i < toIndex; i++) {
                        if (((ByteString) byteStrings.get(i - 1)).getByte(byteStringOffset) != ((ByteString) byteStrings.get(i)).getByte(byteStringOffset)) {
                            choiceCount++;
                        }
                    }
                    long size = node.size;
                    long intSize = 4;
                    // Offsets count 4-byte ints and include nodeOffset. With 8 bytes already
                    // written, nodeOffset 0 and 3 choices, the children start at 2 + 0 + 2 + 6 =
                    // 10.
                    long childNodesOffset = size / intSize + nodeOffset + 2 + choiceCount * 2;
                    // Layout is the choice count, the prefix index, each distinct byte, then one
                    // result per choice.
                    node.writeInt(choiceCount);
                    node.writeInt(prefixIndex);
                    for (int i = fromIndex; i < toIndex; i++) {
                        byte rangeByte = ((ByteString) byteStrings.get(i)).getByte(byteStringOffset);
                        if (i == fromIndex || rangeByte != ((ByteString) byteStrings.get(i - 1)).getByte(byteStringOffset)) {
                            // Bytes are stored unsigned, from 0 to 255.
                            node.writeInt(rangeByte & 0xff);
                        }
                    }
                    Buffer childNodes = new Buffer();
                    int rangeEnd;
                    for (; fromIndex < toIndex; fromIndex = rangeEnd) {
                        byte rangeByte = ((ByteString) byteStrings.get(fromIndex)).getByte(byteStringOffset);
                        int rangeStart = fromIndex + 1;
                        rangeEnd = toIndex;
                        for (int i = rangeStart; i < toIndex; i++) {
                            if (rangeByte != ((ByteString) byteStrings.get(i)).getByte(byteStringOffset)) {
                                rangeEnd = i;
                                break;
                            }
                        }
                        // A lone string ending right after this byte stores its index directly as
                        // a non-negative value.
                        if (rangeStart == rangeEnd && byteStringOffset + 1 == ((ByteString) byteStrings.get(fromIndex)).size()) {
                            node.writeInt(((Number) indexes.get(fromIndex)).intValue());
                        } else {
                            // Otherwise a negated int offset points at the child node, so negative
                            // values mark pointers and non-negative values mark indexes.
                            node.writeInt((int) (childNodes.size / intSize + childNodesOffset) * -1);
                            a(childNodesOffset, childNodes, byteStringOffset + 1, byteStrings, fromIndex, rangeEnd, indexes);
                        }
                    }
                    // Children are appended after all of this node's entries, which matches
                    // childNodesOffset.
                    node.writeAll(childNodes);
                } else {
                    // Scan node: bytes shared by every string in the range.
                    int max = Math.min(from.size(), to.size());
                    int scanByteCount = 0;
                    for (int i = byteStringOffset; i < max && from.getByte(i) == to.getByte(i); i++) {
                        scanByteCount++;
                    }
                    long size = node.size;
                    long intSize = 4;
                    // The node takes a 2-int header, one int per scanned byte and one trailing
                    // int. With size 0, nodeOffset 0 and 3 bytes, that gives 6.
                    long childNodesOffset = size / intSize + nodeOffset + 2 + scanByteCount + 1L;
                    // Both strings hold the byte at byteStringOffset, so scanByteCount is at least
                    // 1 and this count is strictly negative. Select nodes write a positive count.
                    node.writeInt(-scanByteCount);
                    node.writeInt(prefixIndex);
                    int end = scanByteCount + byteStringOffset;
                    for (; byteStringOffset < end; byteStringOffset++) {
                        node.writeInt(from.getByte(byteStringOffset) & 0xff);
                    }
                    // A single remaining string must end exactly after the scanned bytes, or
                    // IllegalStateException is thrown.
                    if (fromIndex + 1 == toIndex) {
                        if (end != ((ByteString) byteStrings.get(fromIndex)).size()) {
                            throw new IllegalStateException("Check failed.");
                        }
                        node.writeInt(((Number) indexes.get(fromIndex)).intValue());
                    } else {
                        Buffer childNodes = new Buffer();
                        // childNodes is still empty here, so the pointer is just
                        // -childNodesOffset.
                        node.writeInt((int) (childNodes.size / intSize + childNodesOffset) * -1);
                        a(childNodesOffset, childNodes, end, byteStrings, fromIndex, toIndex, indexes);
                        node.writeAll(childNodes);
                    }
                }
            } catch (Throwable thrown) {
                // Every failure, including the requirement checks above, propagates unchanged
                // rather than wrapped.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows checked exceptions without declaring them.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
