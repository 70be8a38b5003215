/*
 * Singleton of type IRemoteConfig that neither adds nor overrides any members.
 */
package com.alvevel.overseas.config

object RemoteConfig: IRemoteConfig {


}
