package com.tormelin.video

/**
 * How a request for the player's episode pages ended.
 */
enum class PlayerRequestResultCode {
    SUCCESS,
    NO_DATA,
    NO_NETWORK
}
