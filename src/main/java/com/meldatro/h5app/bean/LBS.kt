/*
 * Mutable pair of an integer status and a location text; status defaults to 0.
 */
package com.meldatro.h5app.bean

data class LBS(
    var status:Int=0,
    var location:String=""
)
