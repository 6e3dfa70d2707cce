/*
 * A marker interface that declares no members.
 */
package events

interface ReferrerCallback
