/*
 * Eight camera states, whose ordinals follow declaration order, with INITIALIZED at zero.
 */
package camerainternal

/** DispatchHolder maps these by ordinal: keep the order. */
enum class InternalState {
    INITIALIZED, RELEASING, RELEASED, OPENING, CLOSING, PENDING_OPEN, OPEN, CONFIGURED
}
