/*
 * Holds one value of type T, fixed at construction.
 */
package state

class StateHolder<T>(val value: T)
