/*
 * Holds the lists and filter settings for a screen that groups, searches and sorts exchange and
 * session items. The defaults group by "EXCHANGE", sort by "name_top_down", leave the search and
 * extra filters empty and show empty entries. The setters replace list contents in place, so code
 * holding exchangeList or sessionItems keeps seeing the same list objects.
 */
package app.scalping

import app.base.BaseViewModel
import com.zalvelio.forbittrex.modules.scalping.domain.model.SCLiteOpenSessionsItem
import com.zalvelio.forbittrex.modules.scalping.domain.model.SCOpenSessionItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class ExchangeFilterViewModel(currentInfoItem: ExchangeInfoItem) : BaseViewModel() {
    private val exchangeInfoItem: ExchangeInfoItem = currentInfoItem
    val exchangeList = ArrayList<Any>()
    private val filteredList = ArrayList<Any>()
    val sessionItems = ArrayList<Any>()

    var groupBy: String = "EXCHANGE"
    var searchText: String = ""
    var sortOrder: String = "name_top_down"
    var secondaryFilter: String = ""
    var tertiaryFilter: String = ""
    var isShowEmpty: Boolean = true

    private val liteSessions = SCLiteOpenSessionsItem()
    private val openSession = SCOpenSessionItem(ExchangeInfoItem())
    private val defaultInfoItem = ExchangeInfoItem()

    var isFiltering = false
    var isLoading = false

    /**
     * Clearing happens before copying, so passing sessionItems itself leaves it empty; the same
     * holds for the other two setters.
     */
    fun setSessionItems(items: ArrayList<Any>) {
        sessionItems.clear()
        sessionItems.addAll(items)
    }

    fun setFilteredList(items: ArrayList<Any>) {
        filteredList.clear()
        filteredList.addAll(items)
    }

    fun setExchangeList(items: ArrayList<Any>) {
        exchangeList.clear()
        exchangeList.addAll(items)
    }
}
