/*
 * Declares a singleton object that has no members.
 */
package cn.obvalia.common.advertise.operation

object JinGangPosterOperation
