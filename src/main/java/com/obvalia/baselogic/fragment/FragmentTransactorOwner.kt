package com.obvalia.baselogic.fragment

/**
 * A page that provides the transactor its fragments open pages and go back with.
 */
interface FragmentTransactorOwner {
    fun getFragmentTransactor(): FragmentTransactor?
}
