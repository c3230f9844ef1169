/*
 * An account is its email address alone; two with the same address are equal.
 */
package com.brivirix.hd3.domain.entity

data class AccountEntity(val emailAddress: String)
