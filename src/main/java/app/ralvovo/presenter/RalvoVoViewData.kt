package app.ralvovo.presenter

import viewdata.CopyTradingMEViewData

/** The ranking screen's view data, under the name its fragment uses. */
typealias RalvoVoViewData = CopyTradingMEViewData
