/*
 * Immutable version record; every text field is nullable and defaults to null and every integer
 * field defaults to 0, so a partially filled record still constructs.
 */
package com.meldatro.h5app.bean

data class VersionBean(
    val appBuild: String? =null,
    val appId: String? = null,
    val content: String? = null,
    val crtTime: String? = null,
    val disclaimerStatus: Int=0,
    val fileUrl: String? = null,
    val forcedVersionNum:Int = 0,
    val id: String? = null,
    val sourceStatus:Int=0,
    val typeStatus:Int=0,
    val updTime: String? = null,
    val versionNum: Int = 0,
    val forceUpdate: Int = 0,
    val forcedAppBuild: String? =null,
    val publishTime: String? = null,
    val updRange:Int=0
)
