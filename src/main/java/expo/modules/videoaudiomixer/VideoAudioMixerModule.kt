/*
 * Declares one Long constant that only code in this file can read.
 */
package expo.modules.videoaudiomixer

private const val MAX_KEYFRAME_LEAD_US = 1_000_000L
