/*
 * Compares a child's two edges with a parent's two edges. The five fields must be set before
 * matches, which passes only when all four groups pass.
 */
package bounds

/**
 * Four 3-bit groups in [flags], each a mask of outcomes (1 greater, 2 equal, 4 less) of one
 * comparison; a group with no bit set is not checked.
 */
class BoundFlags {
    @JvmField var parentStart = 0
    @JvmField var parentEnd = 0
    @JvmField var childStart = 0
    @JvmField var childEnd = 0
    @JvmField var flags = 0

    fun matches(): Boolean =
        group(0, childStart, parentStart) && group(4, childStart, parentEnd) &&
            group(8, childEnd, parentStart) && group(12, childEnd, parentEnd)

    private fun group(shift: Int, a: Int, b: Int): Boolean {
        val mask = (flags shr shift) and 7
        // E.g. childStart 10 and parentEnd 100 give outcome 4, so mask 4 or 6 passes and mask 1
        // fails.
        val outcome = if (a > b) 1 else if (a == b) 2 else 4
        return mask == 0 || mask and outcome != 0
    }
}
