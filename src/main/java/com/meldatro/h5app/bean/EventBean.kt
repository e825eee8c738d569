/*
 * Holds one optional value; being private, it shows outside only through equality and toString.
 */
package com.meldatro.h5app.bean

data class EventBean<T>(private val data: T? = null)
