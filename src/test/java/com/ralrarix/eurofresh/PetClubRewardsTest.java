/*
 * Hosts PetClubRewardsFragment in a bare FragmentActivity and waits for its department grid. It
 * checks the first department's title and reward count, then follows the click into
 * RewardsActivity, built from the recorded Intent, and checks its toolbar title and reward list.
 */
package com.ralrarix.eurofresh;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrarix.eurofresh.fragment.PetClubRewardsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PetClubRewardsTest extends ServerTest {
    @Test
    public void departmentsWithRewardCountsOpenTheirRewards() {
        signIn();
        // a plain activity hosts the fragment and shows it to the user, as a pager would
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PetClubRewardsFragment fragment = new PetClubRewardsFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the lines
        // that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The visibility hint is set only after the fragment's view exists.
        fragment.setUserVisibleHint(true);
        GridView departments = (GridView) fragment.getView().findViewById(R.id.departmentList);
        waitFor(() -> departments.getAdapter() != null);
        assertEquals(3, departments.getAdapter().getCount());
        // Passing a null convertView inflates a fresh row on each call, so the title and the count
        // come from two separate inflations of position 0.
        TextView dairy = (TextView) departments.getAdapter().getView(0, null, departments).findViewById(R.id.txtDepartmentTitle);
        TextView count = (TextView) departments.getAdapter().getView(0, null, departments).findViewById(R.id.txtCouponsNO);
        // Joining the two texts with a space checks the title and the count in one assertion.
        assertEquals("Dairy 2", dairy.getText() + " " + count.getText());

        shadowOf(departments).performItemClick(0);
        Intent next = shadowOf(host).getNextStartedActivity();
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, next).setup().get();
        ListView list = (ListView) rewards.findViewById(R.id.rewardsList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Dairy", rewards.txtToolbarTitle.getText().toString());
        // The first department's grid row showed a count of 2, and its rewards screen lists
        // exactly two rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Butter club", rowText(list, 1, R.id.txtRewardsTitle));
    }
}
