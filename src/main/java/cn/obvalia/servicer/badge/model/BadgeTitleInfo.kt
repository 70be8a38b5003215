/*
 * Pairs a badge category's type code with its title and two counts.
 */
package cn.obvalia.servicer.badge.model

class BadgeTitleInfo(val badgeinfotype: Int, val badgetypeinfotitle: String, val badgetypeinfototalcn: Int, val badgetypeinfogetcn: Int)
