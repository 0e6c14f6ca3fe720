/*
 * Feeds a ViewPager2 with exactly two pages, creating each page's fragment when the pager asks for
 * it and passing the listeners through the fragment constructors.
 */
package app.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ralvovo.ui.DetailFragment
import app.ralvovo.ui.RalvoVoMeRankingFragment
import app.ralvovo.ui.SettingsFragment
import app.util.PurchaseDialogs

/**
 * The copy-trading pages: the masters' ranking (0), which moves to the user's copies once a
 * master is followed, and the user's copies (1).
 */
class RalvoVoPagerAdapter2(
    fragment: Fragment,
    private val myCopiesListener: SettingsFragment.MyCopiesRequestListener?,
    private val purchasesListener: PurchaseDialogs.DialogBinder.PurchaseListener?,
    private val context: Context
) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = 2

    /**
     * Position 0 gets both listeners; every other position gets DetailFragment with only the
     * purchases listener.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) RalvoVoMeRankingFragment(myCopiesListener, purchasesListener) else DetailFragment(purchasesListener)
}
