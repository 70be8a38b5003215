/*
 * Three serializable holders, each of a single name: bank, province and city.
 */
package com.obvalia.wallet.salary.model

import java.io.Serializable

class Bank(val name: String) : Serializable

class Province(val name: String) : Serializable

class City(val name: String) : Serializable
