/*
 * Sets up a NavigationView's menu and header from one KTNavDrawerInfoItem and routes the taps on
 * it to navigation actions. Each show...Params flag on the item turns a whole menu group on or
 * off. Every visible entry gets an icon tint, and its row, a container inside its action view,
 * gets a click handler that forwards to an optional listener and then closes the right-hand
 * drawer. The private companion helpers do the work behind the taps: most of them post a call on
 * MainRDActivity to the main looper, 250 ms later by default, and do nothing if the activity is of
 * another type. NavActionListener's default methods call those helpers, so an implementer
 * overrides only the taps it handles. The two wrapper binders build such a listener from a
 * callback object and pass it to bindNavigationMenu.
 */
package app.util

import affiliate.AffiliateRepository
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.navigation.NavigationView
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
import com.zalvelio.forbittrex.modules.settings.domain.model.DynamicMenuItemInfo
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem
import app.util.TradingConstants.DynamicIds
import kotlin.jvm.internal.Ref
import de.cketti.mailto.EmailIntentBuilder
import app.settings.AppSettings

/**
 * Holds no instance state, and every member lives in the companion, so callers use it as
 * NavDrawerHelper.bindNavigationMenu and so on; being abstract, it cannot be constructed directly.
 */
abstract class NavDrawerHelper {

    /**
     * The companion keeps no fields. Every call reads what it needs from its arguments or from
     * singletons such as AppSettings, so repeated binds do not carry state over from one to the
     * next.
     */
    companion object {

        /**
         * Posts activity.openBotOrders() to the main thread. The Handler is a new local one and is
         * never stored, so a post already made cannot be cancelled, and the lambda keeps a
         * reference to the activity until it runs.
         */
        private fun openBotOrdersDelayed(item: KTNavDrawerInfoItem, activity: Activity, isDelay: Boolean = true) {
            // postDelayed takes milliseconds, so this is 250 ms or 0. With 0 the call still runs
            // on a later pass of the main loop, never inside the caller's own stack.
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                // The smart cast both checks the type and allows the call; for any other Activity
                // the posted block runs and returns without doing anything.
                if (activity is MainRDActivity) {
                    activity.openBotOrders()
                }
            }, delay)
        }

        /**
         * The item is captured when the post is made, so the toggle acts on the item as it was at
         * tap time and not on any rebinding that happens within the delay.
         */
        private fun toggleFavoriteDelayed(item: KTNavDrawerInfoItem, activity: Activity, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (activity is MainRDActivity) {
                    activity.toggleFavorite(item)
                }
            }, delay)
        }

        /**
         * Follows the same delayed-post pattern and calls openSupport() on MainRDActivity; other
         * activity types get no effect.
         */
        private fun openDelayedSupport(activity: Activity, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                {
                    if (activity is MainRDActivity) {
                        activity.openSupport()
                    }
                }, delay
            )
        }

        /**
         * Opens a confirmation dialog through MessageDialogs. Only its positive button, labelled
         * with the logout string, calls AppSettings logout; the cancel button uses the platform's
         * cancel text and has a null handler. The lambda ignores both of its arguments.
         */
        private fun showLogoutConfirmation(context: Context) {
            MessageDialogs.instance.showConfirm(
                context,
                StringResolver.get(R.string.attention),
                StringResolver.get(R.string.logout_confirmation_text),
                StringResolver.get(R.string.nav_logout), { _, _ -> AppSettings.getInstance().logout() },
                context.getString(android.R.string.cancel), null, null, null
            )
        }

        /**
         * The opened flag goes straight through to openBot: onBotClicked passes the default false
         * and onAffiliateHeaderClicked passes true. It is captured at post time.
         */
        private fun openDelayedScreen(activity: Activity, opened: Boolean = false, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (activity is MainRDActivity) {
                    activity.openBot(opened)
                }
            }, delay)
        }

        /**
         * Delayed openShare() on MainRDActivity. It differs from shareApp below, which fires a
         * send intent at once without going through the activity.
         */
        private fun openDelayedShare(activity: Activity, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (activity is MainRDActivity) {
                    activity.openShare()
                }
            }, delay)
        }

        /**
         * Delayed openSettings() on MainRDActivity, reached through the default
         * NavActionListener.openSettings.
         */
        private fun openDelayedSettings(activity: Activity, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                {
                    if (activity is MainRDActivity) {
                        activity.openSettings()
                    }
                }, delay
            )
        }

        /**
         * Runs a server-configured drawer entry. The login gate comes first, so an entry marked
         * isLoginToOpen never runs its action for a logged-out user. For example, with
         * isLoginToOpen true and isUserLogged false, only the prompt shows, whatever the action
         * is.
         */
        private fun handleDynamicMenu(info: DynamicMenuItemInfo, infoItem: KTNavDrawerInfoItem, activity: Activity) {
            if (info.isLoginToOpen && !infoItem.isUserLogged) {
                LoginPrompt.show(
                    activity,
                    StringResolver.get(R.string.attention),
                    StringResolver.get(R.string.login_needed)
                )
                return
            }
            // The action string must match one of these literals exactly, case included; any other
            // value, null among them, matches no branch and the tap does nothing.
            // openDelayedAffiliate is the only delayed path here.
            when (info.action) {
                "storeSection" -> openStore(activity)
                "openUrl" -> openUrl(info.url, activity)
                "openAppStore" -> openAppStore(activity)
                "affiliateSection" -> openDelayedAffiliate(activity)
                "sendEmail" -> sendMenuEmail(info, activity)
                "ralvoVoSection" -> openRalvoVo(activity)
            }
        }

        /**
         * Sends an ACTION_VIEW intent for a market-scheme URI. Any exception, such as no installed
         * app handling that scheme, is swallowed, so the tap then has no visible effect.
         */
        private fun openAppStore(activity: Activity) {
            try {
                val uri = Uri.parse("market://details?id=com.example.tradingapp")
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (ignored: Exception) {
            }
        }

        /**
         * Delayed openMarkets() on MainRDActivity, used by the default onMarketsClicked.
         */
        private fun openDelayedMarkets(activity: Activity, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (activity is MainRDActivity) {
                    activity.openMarkets()
                }
            }, delay)
        }

        /**
         * Unlike most helpers here, this calls the activity at once with no posted delay.
         */
        private fun openRalvoVo(activity: Activity) {
            if (activity is MainRDActivity) {
                activity.openRalvoVo()
            }
        }

        /**
         * Both checks must pass before an intent is built: a null url skips the call, and
         * otherwise AppUtils.isNotEmpty decides. A failure from parsing or from startActivity is
         * swallowed.
         */
        private fun openUrl(url: String?, activity: Activity) {
            if (url != null && AppUtils.isNotEmpty(url)) {
                try {
                    val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activity.startActivity(myIntent)
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Immediate call on MainRDActivity, reached from the dynamic menu's storeSection action.
         */
        private fun openStore(activity: Activity) {
            if (activity is MainRDActivity) {
                activity.openStore()
            }
        }

        /**
         * Both url and title may be null and are passed to openMenuUrl unchanged after the delay.
         */
        private fun openDelayedMenuUrl(url: String?, activity: Activity, title: String?, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                {
                    if (activity is MainRDActivity) {
                        activity.openMenuUrl(url, title)
                    }
                }, delay
            )
        }

        /**
         * The survey opens inside the app through openMenuUrl, titled with R.string.survey, only
         * for a logged-in user; otherwise a login prompt reuses that string as its title.
         */
        private fun openSurvey(item: KTNavDrawerInfoItem, activity: Activity) {
            if (item.isUserLogged) {
                openDelayedMenuUrl(item.surveyUrl, activity, activity.getString(R.string.survey))
            } else {
                LoginPrompt.show(
                    activity,
                    StringResolver.get(R.string.survey),
                    StringResolver.get(R.string.login_needed)
                )
            }
        }

        /**
         * Opens item.youtubeUrl in an external viewer through openUrl, so a null or empty value
         * does nothing.
         */
        private fun openYoutube(item: KTNavDrawerInfoItem, activity: Activity) {
            openUrl(item.youtubeUrl, activity)
        }

        /**
         * Passes item.telegramUrl to openUrl, so the same null, empty and exception handling
         * applies.
         */
        private fun openInfoUrl(item: KTNavDrawerInfoItem, activity: Activity) {
            openUrl(item.telegramUrl, activity)
        }

        /**
         * A missing body or subject becomes an empty string, so the email builder always receives
         * non-null values. The recipient is a fixed support address.
         */
        private fun sendMenuEmail(info: DynamicMenuItemInfo, activity: Activity) {
            val body = info.emailBody ?: ""
            val subject = info.emailSubject ?: ""
            EmailIntentBuilder.from(activity).to("support@tradingapp.example").subject(subject).body(body).start()
        }

        /**
         * Starts an email to the fixed support address with the localized feedback subject and an
         * empty body.
         */
        private fun sendFeedbackEmail(context: Context, activity: Activity) {
            EmailIntentBuilder.from(activity).to("support@tradingapp.example")
                .subject(context.getString(R.string.feedback_email_subject)).body("").start()
        }

        /**
         * Asynchronous: the email starts only when AffiliateRepository calls back with the user's
         * affiliate link, so nothing happens until then. The false argument is passed through as
         * given.
         */
        private fun sendSupportEmail(infoItem: KTNavDrawerInfoItem, context: Context, activity: Activity) {
            val userId = AppSettings.getInstance().userId
            AffiliateRepository.getInstance().getAffiliateLink(userId, false) { affiliateLink ->
                val body: String
                // A null or empty link gives an empty body. Otherwise the formatted link line is
                // placed between two fixed separator lines, followed by a blank line.
                if (!affiliateLink.isNullOrEmpty()) {
                    // The points count only changes the text when it is above zero: then the first
                    // ":\n" in the link text becomes " (Np):\n". For example, with 12 points, "My
                    // link:\n..." becomes "My link (12p):\n...". If the resource has no ":\n",
                    // replace leaves the text as it is.
                    val points = infoItem.affiliateInfo.getPoints()
                    val linkText = StringResolver.format(R.string.my_affiliate_link_colon, affiliateLink)
                    body = "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\n" +
                            (if (points > 0) linkText.replace(":\n", " (" + points + "p):\n") else linkText) +
                            "\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\n\n"
                } else {
                    body = ""
                }
                // Runs inside the callback. The context and activity captured at tap time are used
                // even if the callback arrives later.
                EmailIntentBuilder.from(activity).to("support@tradingapp.example")
                    .subject(context.getString(R.string.support_email_subject)).body(body).start()
            }
        }

        /**
         * Logs the share event before building the intent, so the event is recorded even if
         * startActivity later fails. The share text is R.string.generic_share_text formatted with
         * a fixed store link that carries a referrer parameter.
         */
        private fun shareApp(context: Context, activity: Activity) {
            Analytics.logShare(context)
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(
                Intent.EXTRA_TEXT,
                StringResolver.format(
                    R.string.generic_share_text,
                    "https://play.google.com/store/apps/details?id=com.example.tradingapp&referrer=ref%3Dshare"
                )
            )
            intent.type = "text/plain"
            // Starts the plain-text ACTION_SEND directly, without a chooser, and without a try
            // block. A device with no matching app would throw here, unlike the URL helpers above.
            activity.startActivity(intent)
        }

        /**
         * Delayed openAffiliate() on MainRDActivity, shared by the default onAffiliateClicked and
         * the dynamic affiliateSection action.
         */
        private fun openDelayedAffiliate(activity: Activity, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (activity is MainRDActivity) {
                    activity.openAffiliate()
                }
            }, delay)
        }

        /**
         * The login check runs at tap time, before the delay. A logged-out user gets the alerts
         * prompt, and isDelay has no effect then.
         */
        private fun openAlerts(item: KTNavDrawerInfoItem, activity: Activity, isDelay: Boolean) {
            if (item.isUserLogged) {
                val delay: Long = if (isDelay) 250 else 0
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    if (activity is MainRDActivity) {
                        activity.openAlerts()
                    }
                }, delay)
            } else {
                LoginPrompt.show(
                    activity,
                    StringResolver.get(R.string.alerts),
                    StringResolver.get(R.string.login_needed)
                )
            }
        }

        /**
         * Shared by onTradingOrdersClicked, onOpenOrdersClicked and onQuickBotOpenOrdersClicked,
         * so all three open the same screen with the given item.
         */
        private fun openOrdersDelayed(item: KTNavDrawerInfoItem, activity: Activity, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (activity is MainRDActivity) {
                    activity.openOpenOrders(item)
                }
            }, delay)
        }

        /**
         * Rebuilds the whole drawer for one info item and can be called again to refresh it. Each
         * block sets its group's visibility from a flag, tints the icons, and replaces the row
         * click listeners, so after a rebind taps reach the newest listener and the newest
         * infoItem. A null navActionListener still leaves every row closing the drawer.
         */
        fun bindNavigationMenu(
            navigationView: NavigationView, mDrawerLayout: DrawerLayout,
            infoItem: KTNavDrawerInfoItem, context: Context, activity: Activity,
            navActionListener: app.util.NavActionListener?
        ) {
            // Clearing the view-level tint list leaves each menu icon with its own drawable
            // colors, so the per-item color filters set by tintMenuIcon and tintMenuIconColor are
            // what show.
            navigationView.itemIconTintList = null
            // The entries' taps go through DrawerItemSelectedListener, which closes the drawer
            // after each one. Setting this again on a later bind replaces the earlier listener.
            navigationView.setNavigationItemSelectedListener(
                DrawerItemSelectedListener(navActionListener, infoItem, activity, context, mDrawerLayout)
            )
            // Header view 0 must exist and contain this container; findViewById results are used
            // without null checks later on.
            val rlTradingPoints = navigationView.getHeaderView(0).findViewById<ViewGroup>(
                R.id.tradingPointsContainer
            )
            val affiliateLayout =
                navigationView.getHeaderView(0).findViewById<ViewGroup>(R.id.affiliateContainer)
            // When the flag is off, only the group is hidden, and the items inside keep whatever
            // listeners an earlier bind gave them.
            if (infoItem.showTradingParams) {
                navigationView.menu.setGroupVisible(R.id.tradingGroup, true)
                val mShowAllOpenOrders = navigationView.menu.findItem(R.id.showAllOpenOrders)
                // The !! throws if the menu item has no action view; every row lookup below relies
                // on the menu layout giving each one an action view that holds R.id.itemContainer.
                val addView: View = mShowAllOpenOrders.actionView!!
                val mShowAllOpenOrdersLayout = addView.findViewById<ViewGroup>(R.id.itemContainer)
                val mShowWallet = navigationView.menu.findItem(R.id.showWallet)
                val mShowWalletLayout = mShowWallet.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)

                tintMenuIcon(mShowAllOpenOrders, context)
                tintMenuIcon(mShowWallet, context)

                // The listener is set on the inner container, not through the menu item, so these
                // taps bypass DrawerItemSelectedListener and close the drawer themselves.
                mShowAllOpenOrdersLayout.setOnClickListener { view: View? ->

                    navActionListener?.onRalvoVoClicked(infoItem, activity)

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
                mShowWalletLayout.setOnClickListener { view: View? ->

                    navActionListener?.onAffiliateSectionClicked(infoItem, activity)

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
            } else {
                navigationView.menu.setGroupVisible(R.id.tradingGroup, false)
            }
            // The markets block sets the favourite entries' visibility after showing the group,
            // because setGroupVisible would otherwise show both of them.
            if (infoItem.showMarketsParams) {
                navigationView.menu.setGroupVisible(R.id.marketsGroup, true)
                val markets = navigationView.menu.findItem(R.id.markets)
                val marketsLayout: ViewGroup = markets.actionView!!.findViewById(R.id.itemContainer)
                val addToFavoritesItem = navigationView.menu.findItem(R.id.addToFavorites)
                val addToFavoritesLayout =
                    addToFavoritesItem.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                val removeFromFavoritesItem = navigationView.menu.findItem(R.id.removeFromFavorites)
                val removeFromFavoritesLayout =
                    removeFromFavoritesItem.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                tintMenuIcon(markets, context)
                tintMenuIcon(addToFavoritesItem, context)
                tintMenuIcon(removeFromFavoritesItem, context)
                // Each handler forwards to the listener if there is one, then closes the drawer on
                // the right edge whether or not a listener is set.
                marketsLayout.setOnClickListener { view: View? ->
                    navActionListener?.onAccountSectionClicked(activity)

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
                addToFavoritesLayout.setOnClickListener { view: View? ->
                    navActionListener?.onCloseDrawer()

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
                removeFromFavoritesLayout.setOnClickListener { view: View? ->
                    navActionListener?.openSignalProviders()

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }

                // When favorites are supported, exactly one of add and remove is visible, chosen
                // by isFavorite. When they aren't, both are hidden.
                if (infoItem.infoItem.isFavoriteSupported) {
                    // Both properties are read from the nested infoItem, not from the
                    // KTNavDrawerInfoItem itself.
                    if (infoItem.infoItem.isFavorite) {
                        addToFavoritesItem.isVisible = false
                        removeFromFavoritesItem.isVisible = true
                    } else {
                        addToFavoritesItem.isVisible = true
                        removeFromFavoritesItem.isVisible = false
                    }
                } else {
                    addToFavoritesItem.isVisible = false
                    removeFromFavoritesItem.isVisible = false
                }
            } else {
                navigationView.menu.setGroupVisible(R.id.marketsGroup, false)
            }
            // The configuration group also writes the scalping-manager title, an item that sits
            // outside this group.
            if (infoItem.showConfigurationParams) {
                navigationView.menu.setGroupVisible(R.id.configurationGroup, true)
                // The title is only rewritten when a session id exists. Without one it keeps its
                // previous text, which may be a session title from an earlier bind. For example,
                // session 42 gives the scalping-manager text, "   ---   ", the short session label
                // and " 42".
                if (infoItem.hasSessionId()) {
                    val mScalpingManagerGroupTitle =
                        navigationView.menu.findItem(R.id.scalpingManagerGroupTitle)
                    val sesionId = infoItem.sessionId
                    val alerts = context.getString(R.string.scalping_manager)
                    mScalpingManagerGroupTitle.title = (alerts + "   ---   "
                            + context.getString(R.string.session_id_short_colon) + " " + sesionId)
                }
                val mSettings = navigationView.menu.findItem(R.id.settings)
                val mSettingsLayout =
                    mSettings.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                val mSwitchAccount = navigationView.menu.findItem(R.id.switchAccount)
                // A fixed broker name is used in both the switch-account title and the
                // exchange-account title below.
                val brokerName = "BitMEX"
                // String.format uses the default locale and fills the first placeholder of the
                // switch_exchange_account resource with the broker name.
                mSwitchAccount.title = String.format(
                    context.getString(R.string.switch_exchange_account), brokerName
                )
                val mExchangeAccount = navigationView.menu.findItem(R.id.exchangeAccount)
                mExchangeAccount.title = "$brokerName " + StringResolver.get(R.string.account)
                val exchangeAccountLayout =
                    mExchangeAccount.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                val accountName =
                    exchangeAccountLayout.findViewById<TextView>(R.id.accountName)
                val brokerIcon =
                    exchangeAccountLayout.findViewById<ImageView>(R.id.brokerIcon)
                tintMenuIcon(mSettings, context)
                tintMenuIcon(mSwitchAccount, context)
                // tintMenuIconColor runs after tintMenuIcon on the same icon, so the fixed color
                // filter replaces the theme tint.
                tintMenuIconColor(mSwitchAccount, Color.parseColor("#FE4E4D"), context)
                // Always wraps the name in parentheses, so a null account name shows as "(null)".
                accountName.text = "(" + infoItem.accountInfoItem.accountName + ")"
                if (infoItem.accountInfoItem.isBroker) {
                    brokerIcon.visibility = View.VISIBLE
                } else {
                    brokerIcon.visibility = View.GONE
                }
                // Only the row's container is hidden when the flag is off; the menu item itself
                // stays visible.
                if (infoItem.showTradingParametersMenuItem) {
                    mSettingsLayout.visibility = View.VISIBLE
                    mSettingsLayout.setOnClickListener { view: View? ->
                        navActionListener?.openSupportSurvey(activity)

                        mDrawerLayout.closeDrawer(Gravity.RIGHT)
                    }
                } else {
                    mSettingsLayout.visibility = View.GONE
                }
            } else {
                navigationView.menu.setGroupVisible(R.id.configurationGroup, false)
            }
            // All four support entries are bound here, but only survey visibility is switched by a
            // flag of its own.
            if (infoItem.showSupportParams) {
                navigationView.menu.setGroupVisible(R.id.supportGroup, true)
                val mSurvey = navigationView.menu.findItem(R.id.survey)
                val mSupport = navigationView.menu.findItem(R.id.support)
                val supportLayout =
                    mSupport.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                val mShare = navigationView.menu.findItem(R.id.share)
                val shareLayout = mShare.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                val mYoutube = navigationView.menu.findItem(R.id.youtube)
                val youtubeLayout =
                    mYoutube.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)

                // The survey icon takes a light-blue color resource and the YouTube icon a red
                // one; the other two get the theme tint.
                val textColor = ContextCompat.getColor(context, R.color.light_blue2)
                tintMenuIconColor(mSurvey, textColor, context)
                tintMenuIcon(mSupport, context)
                tintMenuIcon(mShare, context)
                tintMenuIconColor(
                    mYoutube,
                    ContextCompat.getColor(context, R.color.red_color),
                    context
                )
                supportLayout.setOnClickListener { view: View? ->

                    navActionListener?.onAffiliateClicked(infoItem, context, activity)

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
                shareLayout.setOnClickListener { view: View? ->

                    navActionListener?.onFeedbackSent(context, activity)

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
                youtubeLayout.setOnClickListener { view: View? ->

                    navActionListener?.openBotWallet(infoItem, activity)

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
                // The survey is hidden through the menu item, while settings above is hidden
                // through its inner container, so a hidden survey leaves no empty row.
                if (infoItem.showSurveyMenuItem) {
                    mSurvey.isVisible = true
                } else {
                    mSurvey.isVisible = false
                }
            } else {
                navigationView.menu.setGroupVisible(R.id.supportGroup, false)
            }
            // Shows either account and logout or login, never both sets, according to
            // isUserLogged. The account entry's title becomes the user's email.
            if (infoItem.showSessionParams) {
                navigationView.menu.setGroupVisible(R.id.sessionGroup, true)
                val mAccount = navigationView.menu.findItem(R.id.account)
                val mLogout = navigationView.menu.findItem(R.id.logout)
                val mLogin = navigationView.menu.findItem(R.id.login)
                if (infoItem.isUserLogged) {
                    mAccount.isVisible = true
                    mLogout.isVisible = true
                    mLogin.isVisible = false
                    mAccount.title = infoItem.userEmail
                } else {
                    mAccount.isVisible = false
                    mLogout.isVisible = false
                    mLogin.isVisible = true
                }
                // Both icons are tinted even when hidden, so they are already correct if a later
                // bind shows them.
                tintMenuIcon(mAccount, context)
                tintMenuIcon(mLogout, context)
                // Hide every dynamic slot first; the configured ones are shown below
                for (key in DynamicIds.dynamicIds) {
                    // Only these five keys map to menu items; any other key in
                    // DynamicIds.dynamicIds gives null and is skipped.
                    val dynItem: MenuItem? = when (key) {
                        "dyn" -> {
                            navigationView.menu.findItem(R.id.dyn)
                        }
                        "dyn2" -> {
                            navigationView.menu.findItem(R.id.dyn2)
                        }
                        "dyn3" -> {
                            navigationView.menu.findItem(R.id.dyn3)
                        }
                        "dynB" -> {
                            navigationView.menu.findItem(R.id.dynB)
                        }
                        "dynRegExc" -> {
                            navigationView.menu.findItem(R.id.dynRegExc)
                        }
                        else -> {
                            null
                        }
                    }
                    if (dynItem != null) {
                        dynItem.isVisible = false
                    }
                }
                // Each configured item is shown only if its menuId matches one of the five slots.
                val dynamicMenuInfo = infoItem.menuInfo
                if (dynamicMenuInfo.hasItems()) {
                    // Records each slot already filled, so the first item for a menuId wins. For
                    // example, items for dyn, dyn and dyn2 fill dyn from the first, skip the
                    // second dyn, then fill dyn2.
                    val showMenuId = ArrayList<String>()
                    for (itemInfo in dynamicMenuInfo.items) {
                        if (showMenuId.contains(itemInfo.menuId)) {
                            continue
                        }
                        // Uses the same id-to-slot mapping as the hiding loop above; both when
                        // expressions must be kept in step when slots change.
                        val item: MenuItem? = when (itemInfo.menuId) {
                            "dyn" -> {
                                navigationView.menu.findItem(R.id.dyn)
                            }
                            "dyn2" -> {
                                navigationView.menu.findItem(R.id.dyn2)
                            }
                            "dyn3" -> {
                                navigationView.menu.findItem(R.id.dyn3)
                            }
                            "dynB" -> {
                                navigationView.menu.findItem(R.id.dynB)
                            }
                            "dynRegExc" -> {
                                navigationView.menu.findItem(R.id.dynRegExc)
                            }
                            else -> {
                                null
                            }
                        }
                        // An unknown menuId gives null, so the item is neither shown nor added to
                        // showMenuId.
                        if (item != null) {
                            item.isVisible = true
                            val itemContainer =
                                item.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)

                            // Glide decodes the icon as a bitmap without transformations and hands
                            // it to MenuIconTarget, with the menu item wrapped in a Ref.ObjectRef.
                            if (itemInfo.hasIconUrl()) {
                                Glide.with(context)
                                    .asBitmap()
                                    .load(itemInfo.iconUrl)
                                    .apply(RequestOptions.noTransformation())
                                    .into(MenuIconTarget(Ref.ObjectRef<Any?>().apply { element = item }, context))
                            } else {
                                if (itemInfo.menuId == "dynRegExc") {
                                }
                            }
                            // isImage is checked before isText, so an item flagged as both shows
                            // only the image. If neither flag is set, both views are left as they
                            // are.
                            if (itemInfo.isImage) {
                                val dynamicImage =
                                    item.actionView!!.findViewById<ImageView>(R.id.dynamicImage)
                                dynamicImage.visibility = View.VISIBLE
                                Glide.with(context)
                                    .load(itemInfo.menuImageUrl)
                                    .apply(RequestOptions.noTransformation())
                                    .into(dynamicImage)
                            } else if (itemInfo.isText) {
                                val dynamicText =
                                    item.actionView!!.findViewById<TextView>(R.id.dynamicText)
                                dynamicText.visibility = View.VISIBLE
                                dynamicText.text = itemInfo.menuTitle
                            }
                            // Taps pass only the menuId. The default onDynamicMenuSelected looks
                            // up the item again by that id in infoItem.menuInfo and runs
                            // handleDynamicMenu on it.
                            itemContainer.setOnClickListener { view: View? ->
                                navActionListener?.onDynamicMenuSelected(itemInfo.menuId, infoItem, activity)

                                mDrawerLayout.closeDrawer(Gravity.RIGHT)
                            }
                            // Added only after the slot was bound, so a later duplicate id is
                            // skipped rather than rebinding the same slot.
                            showMenuId.add(itemInfo.menuId)
                        }
                    }
                }
            } else {
                navigationView.menu.setGroupVisible(R.id.sessionGroup, false)
            }
            // Three rows are bound here; the close-session item is hidden as a whole, while the
            // other two flags hide only the inner containers.
            if (infoItem.showScalpingManagerParams) {
                navigationView.menu.setGroupVisible(R.id.scalpingManagerGroup, true)
                val mNewSCSession = navigationView.menu.findItem(R.id.newSCSession)
                val mNewSession = mNewSCSession.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                val mCloseSCSession = navigationView.menu.findItem(R.id.closeSCSession)
                val mClosePosition = mCloseSCSession.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                val mSCSessionsList = navigationView.menu.findItem(R.id.scSessionsList)
                val mSessionsList = mSCSessionsList.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)

                tintMenuIcon(mNewSCSession, context)
                tintMenuIcon(mCloseSCSession, context)
                tintMenuIcon(mSCSessionsList, context)

                // mClosePosition is the container inside the close-session item's action view, so
                // hiding that item also hides the container, whatever showSCClosePositionMenuItem
                // says.
                if (infoItem.showSCCloseSessionMenuItem) {
                    mCloseSCSession.isVisible = true
                } else {
                    mCloseSCSession.isVisible = false
                }
                if (infoItem.showSCClosePositionMenuItem) {
                    mClosePosition.visibility = View.VISIBLE
                } else {
                    mClosePosition.visibility = View.GONE
                }
                // The new-session container's visibility follows showSCDeleteSessionMenuItem.
                if (infoItem.showSCDeleteSessionMenuItem) {
                    mNewSession.visibility = View.VISIBLE
                } else {
                    mNewSession.visibility = View.GONE
                }
                mNewSession.setOnClickListener { view: View? ->
                    navActionListener?.openAlertsMenu()

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
                mClosePosition.setOnClickListener { view: View? ->
                    navActionListener?.removeMarketFavorite()

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
                mSessionsList.setOnClickListener { view: View? ->
                    navActionListener?.openHodlBackup()

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
            } else {
                navigationView.menu.setGroupVisible(R.id.scalpingManagerGroup, false)
            }

            // Only visibility and tints are set for these broker items; no click listener is
            // attached here, so their taps go through the NavigationView's own item listener.
            if (infoItem.showBKParams) {
                navigationView.menu.setGroupVisible(R.id.brokerGroup, true)
                val mAddBKCopier = navigationView.menu.findItem(R.id.addBKCopier)
                val mUpdateBKMaster = navigationView.menu.findItem(R.id.updateBKMaster)

                tintMenuIcon(mAddBKCopier, context)
                tintMenuIcon(mUpdateBKMaster, context)

                if (infoItem.showBKAddCopierMenuItem) {
                    mAddBKCopier.isVisible = true
                } else {
                    mAddBKCopier.isVisible = false
                }
                if (infoItem.showBKUpdateMasterMenuItem) {
                    mUpdateBKMaster.isVisible = true
                } else {
                    mUpdateBKMaster.isVisible = false
                }
            } else {
                navigationView.menu.setGroupVisible(R.id.brokerGroup, false)
            }

            // A single item whose visibility follows its own flag inside the group flag; like the
            // broker items, it gets no row listener here.
            if (infoItem.showCTMEParams) {
                navigationView.menu.setGroupVisible(R.id.ctmeGroup, true)
                val mAddCTMECopier = navigationView.menu.findItem(R.id.addCTMECopier)
                tintMenuIcon(mAddCTMECopier, context)

                if (infoItem.showCTMEAddCopierMenuItem) {
                    mAddCTMECopier.isVisible = true
                } else {
                    mAddCTMECopier.isVisible = false
                }
            } else {
                navigationView.menu.setGroupVisible(R.id.ctmeGroup, false)
            }

            // The new-bot item is only tinted; the open-orders and wallet rows get their own
            // handlers.
            if (infoItem.showTradingBotParams) {
                navigationView.menu.setGroupVisible(R.id.tradingBotGroup, true)
                val mNewBot = navigationView.menu.findItem(R.id.tbNew)
                val mOpenOrders = navigationView.menu.findItem(R.id.tbOpenOrders)
                val openOrdersLayout =
                    mOpenOrders.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)

                openOrdersLayout.setOnClickListener { view: View? ->

                    navActionListener?.openQuickBotOrders(infoItem, activity)

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
                val mShowWallet = navigationView.menu.findItem(R.id.tbShowWallet)
                val mShowWalletLayout =
                    mShowWallet.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                tintMenuIcon(mNewBot, context)
                tintMenuIcon(mOpenOrders, context)
                tintMenuIcon(mShowWallet, context)
                mShowWalletLayout.setOnClickListener { view: View? ->

                    navActionListener?.onAffiliateSectionClicked(infoItem, activity)

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
            } else {
                navigationView.menu.setGroupVisible(R.id.tradingBotGroup, false)
            }

            // Same layout pattern as the trading-bot group but with separate item ids, so both
            // groups can be visible at the same time.
            if (infoItem.showQuickBotParams) {
                navigationView.menu.setGroupVisible(R.id.quickBotGroup, true)
                val mOpenOrders = navigationView.menu.findItem(R.id.quickBotOpenOrders)
                val openOrdersLayout =
                    mOpenOrders.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                openOrdersLayout.setOnClickListener { view: View? ->

                    navActionListener?.onBotSectionClicked(infoItem, activity)

                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
                val mShowWallet = navigationView.menu.findItem(R.id.quickBotShowWallet)
                val mShowWalletLayout =
                    mShowWallet.actionView!!.findViewById<ViewGroup>(R.id.itemContainer)
                tintMenuIcon(mOpenOrders, context)
                tintMenuIcon(mShowWallet, context)
                mShowWalletLayout.setOnClickListener { view: View? ->

                    navActionListener?.onAffiliateSectionClicked(infoItem, activity)
                    mDrawerLayout.closeDrawer(Gravity.RIGHT)
                }
            } else {
                navigationView.menu.setGroupVisible(R.id.quickBotGroup, false)
            }

            // The disclaimer icon is tinted before the group is shown; the tint stays on the
            // drawable, so the order does not matter.
            if (infoItem.showSignalProvidersParams) {
                val disclaimer = navigationView.menu.findItem(R.id.signalProvidersDisclaimer)
                tintMenuIcon(disclaimer, context)
                navigationView.menu.setGroupVisible(R.id.signalProvidersGroup, true)
            } else {
                navigationView.menu.setGroupVisible(R.id.signalProvidersGroup, false)
            }

            // All three HODL entries are only tinted; their group visibility follows
            // showHodlParams.
            if (infoItem.showHodlParams) {
                val mAddHodl = navigationView.menu.findItem(R.id.hodlAdd)
                val mHodlAlerts = navigationView.menu.findItem(R.id.hodlAlerts)
                val mHodlBackup = navigationView.menu.findItem(R.id.hodlBackup)
                tintMenuIcon(mAddHodl, context)
                tintMenuIcon(mHodlAlerts, context)
                tintMenuIcon(mHodlBackup, context)

                navigationView.menu.setGroupVisible(R.id.hodlGroup, true)
            } else {
                navigationView.menu.setGroupVisible(R.id.hodlGroup, false)
            }

            // A second markets group with its own flag, apart from marketsGroup above.
            if (infoItem.showMarkets2Params) {
                val markets = navigationView.menu.findItem(R.id.marketsAlerts)
                tintMenuIcon(markets, context)
                navigationView.menu.setGroupVisible(R.id.marketsGroup2, true)
            } else {
                navigationView.menu.setGroupVisible(R.id.marketsGroup2, false)
            }

            // marketsGroup is hidden again here with the same flag as the earlier markets block;
            // where it shows, its favourite entries keep the one visibility chosen above (showing
            // the group again would show both). The three icons get the theme tint again.
            if (infoItem.showMarketsParams) {
                // Repeats the earlier lookups so this block can be read alone; findItem returns
                // the same MenuItem objects as before.
                val markets = navigationView.menu.findItem(R.id.markets)
                val addToFavoritesItem = navigationView.menu.findItem(R.id.addToFavorites)
                val removeFromFavoritesItem = navigationView.menu.findItem(R.id.removeFromFavorites)

                tintMenuIcon(markets, context)
                tintMenuIcon(addToFavoritesItem, context)
                tintMenuIcon(removeFromFavoritesItem, context)
            } else {
                navigationView.menu.setGroupVisible(R.id.marketsGroup, false)
            }
            // The header trading-points container is bound on every call, whatever the flags,
            // because header views are not part of any menu group.
            rlTradingPoints.setOnClickListener { view: View? ->

                navActionListener?.openWalletPanel(activity)

                mDrawerLayout.closeDrawer(Gravity.RIGHT)
            }

            // The header text and icons are filled after the menu so that both reflect the same
            // infoItem; the two helpers touch different header views.
            bindHeaderAffiliate(navigationView, mDrawerLayout, infoItem, context)
            bindHeaderTradingPoints(
                navigationView,
                mDrawerLayout,
                infoItem,
                context
            )
            // This lookup uses a safe call, but the earlier non-null use of getHeaderView(0)
            // already requires the header to exist.
            val mDrawerTitle =
                navigationView.getHeaderView(0)?.findViewById<TextView>(R.id.drawerTitle)
            // The drawer title in the header is always hidden.
            mDrawerTitle?.visibility = View.GONE
            // The affiliate container was looked up at the start of the bind and is wired last;
            // like the other header rows, it closes the drawer after forwarding.
            affiliateLayout.setOnClickListener { view: View? ->

                navActionListener?.openMarketsMenu(activity)

                mDrawerLayout.closeDrawer(Gravity.RIGHT)
            }
        }

        /**
         * The add-holding and backup entries go to sessionCallbacks (NavActionListener2); every
         * other entry keeps the NavActionListener defaults, and a null sessionCallbacks makes
         * those two taps just close the drawer.
         */
        fun bindNavigationMenuWithSession(
            navigationView: NavigationView,
            mDrawerLayout: DrawerLayout,
            infoItem: KTNavDrawerInfoItem,
            context: Context,
            activity: Activity,
            sessionCallbacks: app.util.SessionCallbacks?
        ) {
            // Each call builds a new NavActionListener2, and since bindNavigationMenu replaces the
            // listeners, only the newest wrapper receives taps.
            bindNavigationMenu(
                navigationView,
                mDrawerLayout,
                infoItem,
                context,
                activity,
                NavActionListener2(sessionCallbacks)
            )
        }

        /**
         * Routes the new-bot, quick-bot-settings and signal-providers taps to drawerCallbacks
         * (NavActionAdapter); every other entry keeps the NavActionListener defaults.
         */
        fun bindNavigationMenuWithCallbacks(
            navigationView: NavigationView,
            mDrawerLayout: DrawerLayout,
            infoItem: KTNavDrawerInfoItem,
            context: Context,
            activity: Activity,
            drawerCallbacks: app.util.DrawerCallbacks?
        ) {
            // A new NavActionAdapter is created for each bind; a null drawerCallbacks is passed
            // straight to the adapter's constructor.
            bindNavigationMenu(
                navigationView, mDrawerLayout, infoItem, context, activity,
                NavActionAdapter(drawerCallbacks)
            )
        }

        /**
         * A null item or a null icon skips the call through the safe calls. SRC_ATOP paints the
         * color over the icon's opaque pixels and keeps its shape and alpha. Any exception is
         * swallowed, and context is not read.
         */
        fun tintMenuIconColor(item: MenuItem?, color: Int, context: Context) {
            try {
                item?.icon
                    ?.setColorFilter(
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            color,
                            BlendModeCompat.SRC_ATOP
                        )
                    )
            } catch (ignored: Exception) {
            }
        }

        /**
         * Like tintMenuIconColor, but the color is the value AppUtils.getThemeAttribute returns
         * for R.attr.iconTintColor in this context, so icons follow the current theme.
         */
        fun tintMenuIcon(item: MenuItem?, context: Context) {
            try {
                item?.icon
                    ?.setColorFilter(
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            AppUtils.getThemeAttribute(
                                context,
                                R.attr.iconTintColor
                            ), BlendModeCompat.SRC_ATOP
                        )
                    )
            } catch (ignored: Exception) {
            }
        }

        /**
         * Fills the header's affiliate views: the exchange image follows isExchAffiliate, the
         * level row follows the level string, and the points text is always rewritten.
         */
        fun bindHeaderAffiliate(
            mNavigationView: NavigationView, mDrawerLayout: DrawerLayout,
            infoItem: KTNavDrawerInfoItem, context: Context
        ) {
            val levelImage = mNavigationView.getHeaderView(0)
                .findViewById<ImageView>(R.id.affiliateExchImage)
            val levelLayout = mNavigationView.getHeaderView(0)
                .findViewById<ViewGroup>(R.id.affiliateLevelView)
            val levelTitle = mNavigationView.getHeaderView(0)
                .findViewById<TextView>(R.id.affiliateLevelValue)
            val levelIcon = mNavigationView.getHeaderView(0)
                .findViewById<ImageView>(R.id.affiliateLevelImage)
            val points = mNavigationView.getHeaderView(0)
                .findViewById<TextView>(R.id.affiliatePointsValue)
            if (infoItem.isExchAffiliate) {
                levelImage.visibility = View.VISIBLE
            } else {
                levelImage.visibility = View.GONE
            }
            val affiliateInfo = infoItem.affiliateInfo
            // Only the four exact lower-case strings show a level. Any other value, null included,
            // hides the level layout and leaves the previous title and icon in place, to be seen
            // again if a later level is valid.
            when (affiliateInfo.getLevel()) {
                "bronze" -> {
                    levelLayout.visibility = View.VISIBLE
                    levelTitle.text = "(" + StringResolver
                        .get(R.string.bronze) + ")"
                    levelIcon.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_bronze)
                    )
                }
                "silver" -> {
                    levelLayout.visibility = View.VISIBLE
                    levelTitle.text = "(" + StringResolver
                        .get(R.string.silver) + ")"
                    levelIcon.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_silver)
                    )
                }
                "gold" -> {
                    levelLayout.visibility = View.VISIBLE
                    levelTitle.text = "(" + StringResolver
                        .get(R.string.gold) + ")"
                    levelIcon.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_gold)
                    )
                }
                "platinum" -> {
                    // The platinum level uses the ic_diamond drawable.
                    levelLayout.visibility = View.VISIBLE
                    levelTitle.text = "(" + StringResolver
                        .get(R.string.platinum) + ")"
                    levelIcon.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_diamond)
                    )
                }
                else -> {
                    levelLayout.visibility = View.GONE
                }
            }
            // Written even when the level row is hidden; 0 points shows "0".
            points.text = affiliateInfo.getPoints().toString()
        }

        /**
         * Writes the monthly and total trading points as plain toString() values, with no grouping
         * or locale formatting.
         */
        fun bindHeaderTradingPoints(
            mNavigationView: NavigationView,
            mDrawerLayout: DrawerLayout,
            infoItem: KTNavDrawerInfoItem,
            context: Context
        ) {
            val txtTradingPointsMonth =
                mNavigationView.getHeaderView(0).findViewById<TextView>(R.id.tradingPointsMonthValue)
            val txtTradingPointsTotal =
                mNavigationView.getHeaderView(0).findViewById<TextView>(R.id.tradingPointsTotalValue)
            val tradingPoints = infoItem.tradingPointsInfo
            txtTradingPointsMonth.text = tradingPoints.month.toString()
            txtTradingPointsTotal.text = tradingPoints.total.toString()
        }

        /**
         * Public, unlike the other delayed helpers, so code outside this class can open the
         * trading screen with the same delay and type check.
         */
        fun openDelayedTrading(infoItem: KTNavDrawerInfoItem, activity: Activity, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (activity is MainRDActivity) {
                    activity.openTrading(infoItem)
                }
            }, delay)
        }

        /**
         * Shared by the defaults for onTradingWalletClicked, onQuickBotWalletClicked and
         * onWalletClicked, so all three open the same wallet screen.
         */
        fun openDelayedWallet(infoItem: KTNavDrawerInfoItem, activity: Activity, isDelay: Boolean = true) {
            val delay: Long = if (isDelay) 250 else 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (activity is MainRDActivity) {
                    activity.openWallet(infoItem)
                }
            }, delay)
        }

        /**
         * None of the three methods has a default, so an implementer must provide all of them.
         */
        interface DrawerCallbacks {
            fun onOpened()
            fun onClosed()
            fun onSelected()
        }

        /**
         * Every method has a default. Empty defaults ignore the tap, and the others call the
         * companion's private helpers, which is allowed because the interface is declared inside
         * the companion. An implementer overrides only what it needs.
         */
        interface NavActionListener {
            fun onLoginClicked() {}

            fun onAccountClicked() {}

            fun onSwitchAccountClicked() {}

            /**
             * Its infoItem is captured but not used by openBotOrdersDelayed, which calls
             * openBotOrders without arguments.
             */
            fun onBotOpenOrdersClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openBotOrdersDelayed(infoItem, activity)
            }

            fun onTradingClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openDelayedTrading(infoItem, activity)
            }

            /**
             * Uses the default opened=false; onAffiliateHeaderClicked below is the same call with
             * true.
             */
            fun onBotClicked(activity: Activity) {
                NavDrawerHelper.openDelayedScreen(activity)
            }

            fun onAffiliateHeaderClicked(activity: Activity) {
                NavDrawerHelper.openDelayedScreen(activity, true)
            }

            fun onCloseScalpingSessionClicked() {}

            fun onShareClicked(activity: Activity) {
                NavDrawerHelper.openDelayedShare(activity)
            }

            fun onExchangeAccountClicked() {}

            fun onMarketsClicked(activity: Activity) {
                NavDrawerHelper.openDelayedMarkets(activity)
            }

            fun onAddBrokerCopierClicked() {}

            fun onUpdateBrokerMasterClicked() {}

            fun onTradingOrdersClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openOrdersDelayed(infoItem, activity)
            }

            fun onFavoriteClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.toggleFavoriteDelayed(infoItem, activity)
            }

            fun onAddCtmeCopierClicked() {}

            fun onNewTradingBotClicked() {}

            /**
             * The login check and the in-app URL opening are in openSurvey; overriding this skips
             * both.
             */
            fun onSurveyClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openSurvey(infoItem, activity)
            }

            fun openSettings(activity: Activity) {
                NavDrawerHelper.openDelayedSettings(activity)
            }

            fun onYoutubeClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openYoutube(infoItem, activity)
            }

            fun onHodlAddClicked() {}

            fun onHodlAlertsClicked() {}

            fun onHodlBackupClicked() {}

            fun onMarketsAlertsClicked() {}

            fun onSignalProvidersClicked() {}

            fun onDrawerClosed() {}

            fun onNewScalpingSessionClicked() {}

            fun onOpenOrdersClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openOrdersDelayed(infoItem, activity)
            }

            /**
             * Starts the asynchronous affiliate-link lookup; the email appears only after the
             * repository callback runs.
             */
            fun onSupportEmailClicked(infoItem: KTNavDrawerInfoItem, context: Context, activity: Activity) {
                NavDrawerHelper.sendSupportEmail(infoItem, context, activity)
            }

            fun onTradingWalletClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openDelayedWallet(infoItem, activity)
            }

            fun onInfoClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openInfoUrl(infoItem, activity)
            }

            fun onScalpingSessionsListClicked() {}

            fun onSettingsClicked() {}

            fun onHelpClicked() {}

            /**
             * Delayed like the other screen openers; the isDelay parameter is left at its default
             * of true.
             */
            fun onAffiliateClicked(activity: Activity) {
                NavDrawerHelper.openDelayedAffiliate(activity)
            }

            fun onQuickBotOpenOrdersClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openOrdersDelayed(infoItem, activity)
            }

            /**
             * Shows only the confirmation dialog; logout happens when its positive button is
             * pressed.
             */
            fun onLogoutClicked(context: Context) {
                NavDrawerHelper.showLogoutConfirmation(context)
            }

            fun onSupportSectionClicked(activity: Activity) {
                NavDrawerHelper.openDelayedSupport(activity)
            }

            fun onSupportClicked(context: Context, activity: Activity) {
                NavDrawerHelper.sendFeedbackEmail(context, activity)
            }

            fun onShareAppClicked(context: Context, activity: Activity) {
                NavDrawerHelper.shareApp(context, activity)
            }

            /**
             * By default this opens the app-store page through openAppStore, so a missing store
             * app makes the tap silent.
             */
            fun onTradingPointsClicked(activity: Activity) {
                NavDrawerHelper.openAppStore(activity)
            }

            fun onTermsClicked() {}

            /**
             * Whatever getItemById returns for the id goes to handleDynamicMenu unchecked;
             * handleDynamicMenu reads its properties without a null check.
             */
            fun onDynamicMenuSelected(menuId: String, infoItem: KTNavDrawerInfoItem, activity: Activity) {
                val item = infoItem.menuInfo.getItemById(menuId)
                NavDrawerHelper.handleDynamicMenu(item, infoItem, activity)
            }

            fun onQuickBotWalletClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openDelayedWallet(infoItem, activity)
            }

            fun onAlertsClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                // Always passes isDelay true; the login check inside openAlerts happens before the
                // delay.
                NavDrawerHelper.openAlerts(infoItem, activity, true)
            }

            fun onWalletClicked(infoItem: KTNavDrawerInfoItem, activity: Activity) {
                NavDrawerHelper.openDelayedWallet(infoItem, activity)
            }
        }

        /**
         * Two abstract methods with no defaults, so an implementer must define both.
         */
        interface SessionCallbacks {
            fun onSessionOpened()
            fun onSessionClosed()
        }
    }

}
