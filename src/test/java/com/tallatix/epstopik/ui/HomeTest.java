/*
 * Tests the home screen after signing in: how the package list is laid out as rows of view types,
 * how the stored list is delivered before the server's and keeps purchases per user, signing out,
 * and opening a package's sets and then one set. Every test signs in through the sign-in screen
 * and waits until the home list is filled before acting on it.
 */
package com.tallatix.epstopik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallatix.epstopik.R;
import com.tallatix.epstopik.ServerTestBase;
import com.tallatix.epstopik.api.DataSource;
import com.tallatix.epstopik.api.model.ItemList;
import com.tallatix.epstopik.api.model.PurchaseRecord;
import com.tallatix.epstopik.api.model.PurchaseWrapper;
import com.tallatix.epstopik.model.StudyPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

    /**
     * Waits for the sign-in screen to finish before building the home screen, then for the list to
     * have rows, since both load asynchronously.
     */
    static MainActivity signInAndOpenHome(String email, String password) {
        LoginActivity login = SignInTest.typeAndSignIn(email, password);
        waitFor(login::isFinishing);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return home;
    }

    private static View row(MainActivity home, int position) {
        return row((RecyclerView) home.findViewById(R.id.list), position);
    }

    @Test
    public void rowsFollowThePackageList() {
        // The second account has bought nothing, so every paid package should still offer to buy.
        MainActivity home = signInAndOpenHome("second@example.com", "secret456");
        RecyclerView.Adapter adapter = ((RecyclerView) home.findViewById(R.id.list)).getAdapter();
        // The list showed the All Sets row, which hides the coming-soon note.
        waitFor(() -> MainActivity.comingSoonLayout.getVisibility() == View.GONE);

        // All Sets(Free), All Sets, then the other three two to a row, the last one alone.
        assertEquals(4, adapter.getItemCount());
        // Each row position has its own view type from 1 to 4, in the order the rows are listed.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(2));
        assertEquals(4, adapter.getItemViewType(3));
        // The third row shows two packages side by side in its first and second slots.
        assertEquals("Reading Practice", ((TextView) row(home, 2).findViewById(R.id.premium_packages_individual_title_first)).getText().toString());
        assertEquals("Listening Practice", ((TextView) row(home, 2).findViewById(R.id.premium_packages_individual_title_second)).getText().toString());
        assertEquals("Mock Test 2026", ((TextView) row(home, 3).findViewById(R.id.single_package_title)).getText().toString());
        // Nothing bought: the paid packages offer to buy.
        assertEquals(View.VISIBLE, row(home, 1).findViewById(R.id.buy_now_first).getVisibility());
        // Both the All Sets row and the single last row show their buy buttons.
        assertEquals(View.VISIBLE, row(home, 3).findViewById(R.id.single_package_buy_now).getVisibility());
    }

    /**
     * Records a purchase for user 1, then checks the package list each user receives: first the
     * stored copy, then the server's, with the paid status belonging to that user only.
     */
    @Test
    public void storedListComesFirstAndPaidStatusIsPerUser() {
        signInAndOpenHome("learner@example.com", "secret123");

        PurchaseRecord record = new PurchaseRecord();
        record.setUserId(1);
        record.setSku("eps_all_sets");
        record.setOrderId("order-1");
        // Waits for one delivery of the purchase registration before the list is read.
        deliveries(new PurchaseWrapper(record), 1);

        ItemList buyer = new ItemList();
        buyer.setUserId(1);
        // Two deliveries are expected; the returned list pairs each delivery's source with its
        // data, so indexes 0 and 2 are sources and 1 and 3 are package lists.
        List<Object> forBuyer = deliveries(buyer, 2);
        // The stored list from the first load, without the purchase, then the server's.
        assertEquals(DataSource.LOCAL, forBuyer.get(0));
        // The stored list predates the purchase, so All Sets is still unpaid there.
        assertEquals(0, allSets(forBuyer.get(1)).getPaidStatus().intValue());
        assertEquals(DataSource.NETWORK, forBuyer.get(2));
        assertEquals(1, allSets(forBuyer.get(3)).getPaidStatus().intValue());

        ItemList other = new ItemList();
        other.setUserId(2);
        List<Object> forOther = deliveries(other, 2);
        // User 2's list from the server shows All Sets unpaid, though user 1 bought it.
        assertEquals(0, allSets(forOther.get(3)).getPaidStatus().intValue());

        // The row on screen, bound first from the stored list, then from the server's.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.list);
        // The row is bound first from the stored list, so the wait lasts until the server's list
        // has been bound and the buy button is hidden.
        waitFor(() -> {
            RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(1);
            return shown != null && shown.itemView.findViewById(R.id.buy_now_first).getVisibility() == View.GONE;
        });
    }

    /**
     * Finds the All Sets package by its title in a delivered list, whose elements are cast
     * unchecked to StudyPackage.
     */
    private static StudyPackage allSets(Object packages) {
        for (StudyPackage p : (List<StudyPackage>) packages) {
            if (p.getTitle().equals("All Sets")) {
                return p;
            }
        }
        throw new AssertionError("no All Sets package");
    }

    @Test
    public void signOutReturnsToSignIn() {
        MainActivity home = signInAndOpenHome("learner@example.com", "secret123");

        shadowOf(home).clickMenuItem(R.id.action_logout);

        // Signing out finishes the home screen, opens the sign-in screen and clears the stored
        // login.
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app().getLocalStore().isLoggedIn());
    }

    @Test
    public void packageOpensItsSetsAndASetOpensTheSetScreen() {
        MainActivity home = signInAndOpenHome("learner@example.com", "secret123");

        // The first row's free-package area opens the package's sets screen with that package's
        // title.
        row(home, 0).findViewById(R.id.free_packages_relative).performClick();
        Intent setsIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(PackageSetsActivity.class.getName(), setsIntent.getComponent().getClassName());
        assertEquals("All Sets(Free)", setsIntent.getStringExtra("setTitle"));

        PackageSetsActivity sets = Robolectric.buildActivity(PackageSetsActivity.class, setsIntent).setup().get();
        LinearLayout setLayout = sets.findViewById(R.id.setLayout);
        // The free package has two sets, each shown as its own child of the layout.
        assertEquals(2, setLayout.getChildCount());
        assertEquals("Set 2", ((TextView) setLayout.getChildAt(1).findViewById(R.id.set1)).getText().toString());

        // Pressing the second set's button opens the set screen with that set's id and title.
        setLayout.getChildAt(1).findViewById(R.id.button_set1).performClick();
        Intent setIntent = shadowOf(sets).getNextStartedActivity();
        assertEquals(ReadingListeningTestActivity.class.getName(), setIntent.getComponent().getClassName());
        assertEquals(2, setIntent.getIntExtra("setId", 0));
        assertEquals("Set 2", setIntent.getStringExtra("setTitle"));
    }
}
