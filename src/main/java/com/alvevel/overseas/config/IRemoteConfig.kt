/*
 * Declares no members; FBRemoteConfig and RemoteConfig implement it as a shared type.
 */
package com.alvevel.overseas.config

interface IRemoteConfig {

}
