/*
 * A feature's name and version, fixed at construction.
 */
package features

class Feature(val name: String, val version: Long)
