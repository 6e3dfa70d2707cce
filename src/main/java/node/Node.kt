/*
 * Memberless class; equality and hashing fall back to identity.
 */
package node

class Node
