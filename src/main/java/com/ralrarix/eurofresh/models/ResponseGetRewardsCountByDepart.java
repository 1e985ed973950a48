/*
 * Holds, per department, an id, a name and a reward count from a response that also carries
 * whatever CommonResponse holds.
 */
package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class ResponseGetRewardsCountByDepart extends CommonResponse {
    /**
     * Stays null unless filled from outside; nothing here creates the list.
     */
    private ArrayList<RewardCountsByDepartment> RewardCountsByDepartment;

    public ArrayList<RewardCountsByDepartment> getRewardCountsByDepartment() {
        return RewardCountsByDepartment;
    }

    public class RewardCountsByDepartment {

        private String DepartmentId;
        private String DepartmentName;
        /**
         * The count is a string, so callers parse it before doing any arithmetic.
         */
        private String NoOfRewards;

        public String getDepartmentId() {
            return DepartmentId;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public String getNoOfRewards() {
            return NoOfRewards;
        }
    }
}
