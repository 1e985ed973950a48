package com.ralrarix.eurofresh.models;

import java.util.ArrayList;

public class ResponseGetRewardsCountByDepart {

    private ErrorMessage ErrorMessage;
    private ArrayList<RewardCountsByDepartment> RewardCountsByDepartment;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<RewardCountsByDepartment> getRewardCountsByDepartment() {
        return RewardCountsByDepartment;
    }

    public class ErrorMessage {

        private String ErrorCode;
        private String ErrorDetails;
        private String OfflineMessage;

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getErrorDetails() {
            return ErrorDetails;
        }

        public String getOfflineMessage() {
            return OfflineMessage;
        }
    }

    public class RewardCountsByDepartment {

        private String DepartmentId;
        private String DepartmentName;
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
