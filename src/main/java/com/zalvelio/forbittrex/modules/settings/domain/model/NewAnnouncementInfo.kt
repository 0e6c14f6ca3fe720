package com.zalvelio.forbittrex.modules.settings.domain.model

/**
 * An announcement for the announcement sheet: shown from url in a web page when isWeb, else from
 * its texts. An empty text hides its view.
 */
class NewAnnouncementInfo(
    val isWeb: Boolean = false,
    val url: String = "",
    val hasVideo: Boolean = false,
    val hasAction: Boolean = false,
    val actionTitle: String = "",
    val title: String = "",
    val subtitle: String = "",
    val description: String = "",
    val bottomTip: String = ""
)
