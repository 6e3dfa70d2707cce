/*
 * A class with no members, so every instance is distinct.
 */
package model

class Model
