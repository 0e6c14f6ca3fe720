/*
 * It reads settings and resources and keeps no state of its own. The section checks use the last
 * screen saved in AppSettings, and the referral link comes from AffiliateRepository, keyed by the
 * user's uid at the time of the call. The only product it builds is put together locally: a
 * CoinStatus for the subscription, wrapped in a CoinProduct whose title comes from the same
 * purchase-screen string that getScreenInfo reads.
 */
package interactor

import affiliate.AffiliateRepository
import android.content.Context
import app.settings.AppSettings
import app.util.TradingConstants
import com.zalvelio.forbittrex.modules.main.presentation.Application
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProduct
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinStatus
import com.zalvelio.forbittrex.modules.settings.domain.model.PurchaseScreenInfo
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The copy-trading hub: the section the user was last on, the user's referral link and the
 * copy-trading products with their purchase screens.
 */
@Singleton
class CopyTradingInteractor @Inject constructor() {

    /** Hands on the user's referral link, or "" when it has none. */
    fun fetchReferralLink(callback: (String) -> Unit) {
        AffiliateRepository.getInstance().getAffiliateLink(AppSettings.getInstance().userUid, false) { callback(it) }
    }

    /** A copy-trading product, sold as the monthly copy-trading subscription; null for other products. */
    fun getCoinProduct(context: Context, productId: String): CoinProduct? {
        // The id ctme_product_1 is the only one recognised, so any other id, including an empty
        // one, gives null.
        if (productId != "ctme_product_1") return null
        val subscription = CoinStatus()
        subscription.setProductId(productId)
        subscription.setSkuId(SUBSCRIPTION_SKU)
        subscription.setType("subs")
        val product = CoinProduct()
        product.setProductId(productId)
        product.setTitle(getScreenInfo(productId).title)
        product.setSubsStatus(subscription)
        return product
    }

    /** The texts of the product's purchase screen ("purchase_screen_<product id>" in the strings). */
    fun getScreenInfo(productId: String): PurchaseScreenInfo {
        val context = Application.getAppContext()
        // getIdentifier looks up the resource by name at run time and returns 0 when none exists;
        // product ctme_product_1 looks up purchase_screen_ctme_product_1.
        val id = context.resources.getIdentifier("purchase_screen_$productId", "string", context.packageName)
        // A missing resource gives an info built from the empty string rather than an exception.
        return PurchaseScreenInfo(if (id != 0) context.getString(id) else "")
    }

    fun getSection(): TradingConstants.RalvoVoSection = AppSettings.getInstance().lastSelectedRalvoVoSGScreen

    /**
     * Both checks read the saved section again on each call, and a section that is in neither pair
     * makes both of them false.
     */
    fun isBrokerSection() = getSection().let {
        it == TradingConstants.RalvoVoSection.CT_BK_USERS || it == TradingConstants.RalvoVoSection.CT_BK_ORDERS
    }

    fun isRalvoVoMeSection() = getSection().let {
        it == TradingConstants.RalvoVoSection.CTME_RANKING || it == TradingConstants.RalvoVoSection.CTME_MY_COPIES
    }

    companion object {
        private const val SUBSCRIPTION_SKU = "copy_trading_subscription"
    }
}
