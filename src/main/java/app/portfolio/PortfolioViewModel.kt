/*
 * Exposes a Points object's portfolio figures and per-product queries to the UI by delegating
 * every read to portfolioState. Because portfolioState is a public var, assigning a new Points
 * changes what all later reads return; nothing is cached here.
 */
package app.portfolio

import app.base.BaseViewModel
import app.points.Points

/**
 * ViewModel for the Portfolio feature.
 */
class PortfolioViewModel : BaseViewModel() {
    
    /** The current portfolio state session */
    var portfolioState = Points()

    /**
     * Each of the three summary properties calls getSummary() anew, so reading all three makes
     * three calls.
     */
    val currentValue: Double
        get() = portfolioState.getSummary().currentValue

    val netProfit: Double
        get() = portfolioState.getSummary().netProfit

    val averageRate: Double
        get() = portfolioState.getSummary().averageRate
    
    fun getProductQuantity(productId: String): Int {
        return portfolioState.getProductQuantity(productId)
    }

    fun getProductOrders(productId: String): Int {
        return portfolioState.getProductOrders(productId)
    }
    
    val openCount: Int
        get() = portfolioState.getOpenCount()

    val closedCount: Int
        get() = portfolioState.getClosedCount()

    fun hasProduct(productId: String): Boolean {
        return portfolioState.hasProduct(productId)
    }

    private var enabled: Boolean = true
        
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isProductRestricted(productId: String): Boolean {
        return portfolioState.isProductRestricted(productId)
    }
}
