/*
 * Memberless class with no fields or methods, so objects compare by identity.
 */
package config

class ConfigFetcher
