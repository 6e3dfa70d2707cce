/*
 * A marker type with no members, returned by Builder.build.
 */
package builders

interface Product
