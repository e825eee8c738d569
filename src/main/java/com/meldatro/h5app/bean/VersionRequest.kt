package com.meldatro.h5app.bean

import app.util.AppConfig

/**
 * When the default is used, appId is read from AppConfig.appKey each time an instance is built.
 */
data class VersionRequest(
    val appBuild: String = "1.2.4",
    val appCode: Int = 8,
    val appId: String = AppConfig.appKey,
    val sysType: Int = 1
)
