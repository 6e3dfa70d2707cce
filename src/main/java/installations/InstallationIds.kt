/*
 * A class without fields or methods; its instances are told apart by identity.
 */
package installations

class InstallationIds
