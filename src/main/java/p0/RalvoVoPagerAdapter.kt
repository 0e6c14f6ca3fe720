/*
 * Supplies ViewPager2 with two pages, building a new fragment each time the pager asks for one.
 */
package p0

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ralvovo.ui.ProfileFragment
import app.ralvovo.ui.SearchFragment

/** The broker's pages: its users (0) and the master's orders (1). */
class RalvoVoPagerAdapter(fragment: Fragment, private val context: Context) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = 2

    /**
     * Any position other than 0 gives SearchFragment.
     */
    override fun createFragment(position: Int): Fragment = if (position == 0) ProfileFragment() else SearchFragment()
}
