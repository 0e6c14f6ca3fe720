/*
 * Checks how UserPrefs.matchesAllRules reads a rule string. Parts joined by && must all hold,
 * parts joined by || need only one, and a comma lists the accepted values. An empty string holds,
 * and an unknown rule type fails.
 */
package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserPrefsTest {

    @Before
    public void freshSettings() throws Exception {
        Singletons.reset();
    }

    @Test
    public void matchesAllRulesCombinesGroupsAndAlternatives() {
        Context context = RuntimeEnvironment.getApplication();
        UserPrefs prefs = UserPrefs.getInstance(context);
        prefs.setSelectedLocale("es");
        // The app has been opened three times, so minO--2 and maxO--3 hold and minO--5 does not.
        context.getSharedPreferences("my_user_plain_prefs.xml", 0).edit().putInt("openAppTimes", 3).commit();
        // Rule times are compared as epoch seconds. One minute ago is already past, so bfDt fails
        // and afDt holds.
        long now = System.currentTimeMillis() / 1000;

        assertTrue(prefs.matchesAllRules(""));
        assertTrue(prefs.matchesAllRules("lng--en,es&&minO--2"));
        assertFalse(prefs.matchesAllRules("lng--en,es&&minO--5"));
        assertTrue(prefs.matchesAllRules("lng--fr||maxO--3"));
        assertFalse(prefs.matchesAllRules("nLng--es"));
        assertFalse(prefs.matchesAllRules("bfDt--" + (now - 60)));
        assertTrue(prefs.matchesAllRules("afDt--" + (now - 60)));
        // nobody is signed in, no credentials are stored
        assertFalse(prefs.matchesAllRules("isLg--1"));
        assertTrue(prefs.matchesAllRules("nHasApi--1"));
        // an unknown rule type fails
        assertFalse(prefs.matchesAllRules("unknown--1"));
    }
}
