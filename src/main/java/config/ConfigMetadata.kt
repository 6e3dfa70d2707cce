/*
 * Holds nothing; an empty class whose instances are equal only to themselves.
 */
package config

class ConfigMetadata
