/*
 * Holds one mutable nullable integer id, which starts at 0 rather than null.
 */
package com.meldatro.h5app.bean

data class bean(
    var id: Int? = 0
)
