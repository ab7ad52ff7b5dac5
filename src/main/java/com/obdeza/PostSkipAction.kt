/*
 * Two-way result telling a caller whether to stop or continue after skipping tokens.
 */
package com.obdeza

internal enum class PostSkipAction {
    Abort,
    Continue
}
