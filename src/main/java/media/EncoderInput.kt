/*
 * Holds one Encoder reference, fixed when constructed.
 */
package media

class EncoderInput(@JvmField val encoder: Encoder)
