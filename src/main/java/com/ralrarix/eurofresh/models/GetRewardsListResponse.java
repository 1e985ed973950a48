/*
 * Holds a rewards response made of an ErrorMessage and two lists of LMRewards, one for a
 * department and one general, each reached through plain accessors. The outer class and both
 * nested classes implement Serializable, so a whole response, lists included, can be written with
 * Java serialization. Each LMRewards entry stores its reward type, title, details, image link,
 * valid UPCs, and buy and purchased quantities and amounts, all as unparsed Strings.
 */
package com.ralrarix.eurofresh.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRewardsListResponse implements Serializable {

	private ErrorMessage ErrorMessage;
	/**
	 * Both lists start as null, not empty, so callers iterating them must check for null; the
	 * getters return the stored list itself, so changes a caller makes show up in this response.
	 */
	private ArrayList<LMRewards> LMRewardsForDepartment;
	private ArrayList<LMRewards> LMRewards;

	public ErrorMessage getErrorMessage ()
	{
		return ErrorMessage;
	}

	public void setErrorMessage (ErrorMessage ErrorMessage)
	{
		this.ErrorMessage = ErrorMessage;
	}

	public ArrayList<LMRewards> getLMRewardsForDepartment ()
	{
		return LMRewardsForDepartment;
	}

	public void setLMRewardsForDepartment (ArrayList<LMRewards> LMRewardsForDepartment)
	{
		this.LMRewardsForDepartment = LMRewardsForDepartment;
	}

	public ArrayList<LMRewards> getLMRewards ()
	{
		return LMRewards;
	}

	public void setLMRewards (ArrayList<LMRewards> LMRewards)
	{
		this.LMRewards = LMRewards;
	}

	/**
	 * This inner class holds a hidden reference to its enclosing response, so serializing an
	 * ErrorMessage on its own also serializes that response. That works only because the outer
	 * class is Serializable too.
	 */
	public class ErrorMessage implements Serializable {
		private String OfflineMessage;
		private String ErrorCode;
		private String ErrorDetails;

		public String getOfflineMessage ()
		{
			return OfflineMessage;
		}

		public void setOfflineMessage (String OfflineMessage)
		{
			this.OfflineMessage = OfflineMessage;
		}


		public String getErrorCode ()
		{
			return ErrorCode;
		}

		public void setErrorCode (String ErrorCode)
		{
			this.ErrorCode = ErrorCode;
		}

		public String getErrorDetails ()
		{
			return ErrorDetails;
		}

		public void setErrorDetails (String ErrorDetails)
		{
			this.ErrorDetails = ErrorDetails;
		}
	}

	public class LMRewards implements Serializable {
		/**
		 * ValidUPCs is a single String rather than a list, so splitting it into separate codes is
		 * left to the caller.
		 */
		private String ValidUPCs;
		private String BuyQtyAmount;
		private String PurchasedAmount;
		private String RewardTypeId;
		private String PurchasedQty;
		private String LMRewardId;
		private String ImageUrl;
		private String RewardTypeName;
		private String RewardDetails;
		private String Title;

		public String getValidUPCs ()
		{
			return ValidUPCs;
		}

		public void setValidUPCs (String ValidUPCs)
		{
			this.ValidUPCs = ValidUPCs;
		}

		public String getBuyQtyAmount ()
		{
			return BuyQtyAmount;
		}

		public void setBuyQtyAmount (String BuyQtyAmount)
		{
			this.BuyQtyAmount = BuyQtyAmount;
		}

		public String getPurchasedAmount ()
		{
			return PurchasedAmount;
		}

		public void setPurchasedAmount (String PurchasedAmount)
		{
			this.PurchasedAmount = PurchasedAmount;
		}

		public String getRewardTypeId ()
		{
			return RewardTypeId;
		}

		public void setRewardTypeId (String RewardTypeId)
		{
			this.RewardTypeId = RewardTypeId;
		}

		public String getPurchasedQty ()
		{
			return PurchasedQty;
		}

		public void setPurchasedQty (String PurchasedQty)
		{
			this.PurchasedQty = PurchasedQty;
		}

		public String getLMRewardId ()
		{
			return LMRewardId;
		}

		public void setLMRewardId (String LMRewardId)
		{
			this.LMRewardId = LMRewardId;
		}

		public String getImageUrl ()
		{
			return ImageUrl;
		}

		public void setImageUrl (String ImageUrl)
		{
			this.ImageUrl = ImageUrl;
		}

		public String getRewardTypeName ()
		{
			return RewardTypeName;
		}

		public void setRewardTypeName (String RewardTypeName)
		{
			this.RewardTypeName = RewardTypeName;
		}

		public String getRewardDetails ()
		{
			return RewardDetails;
		}

		public void setRewardDetails (String RewardDetails)
		{
			this.RewardDetails = RewardDetails;
		}

		public String getTitle ()
		{
			return Title;
		}

		public void setTitle (String Title)
		{
			this.Title = Title;
		}


	}
}
