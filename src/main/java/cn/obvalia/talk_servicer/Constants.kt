/*
 * Declares a class with an empty companion object and no members.
 */
package cn.obvalia.talk_servicer

class Constants {
    companion object {

    }
}
