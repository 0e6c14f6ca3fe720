package com.zalvelio.forbittrex.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings.AppSettings;
import app.settings.Singletons;

/** J32: the trading points that the user has earned show in the drawer's header, from the markets tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @After
    public void close() {
        AppStart.close();
    }

    @Test
    public void pointsEarnedShowInTheDrawer() throws Exception {
        Singletons.reset();
        FirebaseAuth.getInstance().signInWithEmailAndPassword("trader@example.com", "secret");
        DatabaseReference user = FirebaseDatabase.getInstance("https://db-scores.example/").getReference()
                .child("users").child(AppSettings.getInstance().getUserUid());
        user.child("monthPoints").setValue(5);
        user.child("totalPoints").setValue(40);

        Activity main = AppStart.launch().get();
        main.findViewById(R.id.marketsMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.menuButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The points kept for the user, and the day's visit point that the start adds to them.
        NavigationView drawer = main.findViewById(R.id.navView);
        assertEquals("6", ((TextView) drawer.getHeaderView(0).findViewById(R.id.tradingPointsMonthValue)).getText().toString());
        assertEquals("41", ((TextView) drawer.getHeaderView(0).findViewById(R.id.tradingPointsTotalValue)).getText().toString());
    }
}
