package com.meldatro.h5app.bean

import app.util.AppConfig

/**
 * When the default is used, appId is read from AppConfig.key each time an instance is built.
 */
data class VersionRequest(
    val appBuild: String = "1.2.4",
    val appCode: Int = 8,
    val appId: String = AppConfig.key,
    val sysType: Int = 1
)
