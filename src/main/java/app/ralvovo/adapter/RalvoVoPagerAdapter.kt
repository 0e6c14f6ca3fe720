/*
 * Supplies the two pages of a ViewPager2 hosted by the given fragment. Position 0 builds a
 * SettingsFragment and any other position builds a HomeFragment, and both get the same purchase
 * listener.
 */
package app.ralvovo.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ralvovo.ui.HomeFragment
import app.ralvovo.ui.SettingsFragment
import app.util.PurchaseDialogs

/** The copy-trading hub's pages: copying masters (0) and broker copy trading (1). */
class RalvoVoPagerAdapter(
    fragment: Fragment,
    private val context: Context,
    private val purchaseListener: PurchaseDialogs.DialogBinder.PurchaseListener
) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) SettingsFragment(purchaseListener) else HomeFragment(purchaseListener)
}
