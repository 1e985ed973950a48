/*
 * Holds a member's number, a barcode URL and purchase and savings totals, together with an
 * optional ErrorMessage, each set and read through plain accessors that store values unchanged.
 */
package com.ralrarix.eurofresh.models;

public class GetMyCardAndSaveAmountDetails {

	private String BarCodeUrl;
	/**
	 * The totals are Strings, not numbers, so any arithmetic or formatting needs parsing first; a
	 * null or non-numeric value reaches the caller as is.
	 */
	private String TotalPurchasedAmount;
	private ErrorMessage ErrorMessage;
	private String MemberNumber;
	private String TotalSavingsAmount;

	public String getBarCodeUrl ()
	{
		return BarCodeUrl;
	}

	public void setBarCodeUrl (String BarCodeUrl)
	{
		this.BarCodeUrl = BarCodeUrl;
	}

	public String getTotalPurchasedAmount ()
	{
		return TotalPurchasedAmount;
	}

	public void setTotalPurchasedAmount (String TotalPurchasedAmount)
	{
		this.TotalPurchasedAmount = TotalPurchasedAmount;
	}

	public ErrorMessage getErrorMessage ()
	{
		return ErrorMessage;
	}

	public void setErrorMessage (ErrorMessage ErrorMessage)
	{
		this.ErrorMessage = ErrorMessage;
	}

	public String getMemberNumber ()
	{
		return MemberNumber;
	}

	public void setMemberNumber (String MemberNumber)
	{
		this.MemberNumber = MemberNumber;
	}

	public String getTotalSavingsAmount ()
	{
		return TotalSavingsAmount;
	}

	public void setTotalSavingsAmount (String TotalSavingsAmount)
	{
		this.TotalSavingsAmount = TotalSavingsAmount;
	}

	/**
	 * This ErrorMessage is a separate inner type from the one in GetContactInfo despite the same
	 * name and fields, so instances are not interchangeable between the two classes.
	 */
	public class ErrorMessage
	{

		private String OfflineMessage;

		private String ErrorCode;

		private String ErrorDetails;

		public String getErrorCode ()
		{
			return ErrorCode;
		}

		public void setErrorCode (String ErrorCode)
		{
			this.ErrorCode = ErrorCode;
		}

		public String getOfflineMessage ()
		{
			return OfflineMessage;
		}

		public void setOfflineMessage (String OfflineMessage)
		{
			this.OfflineMessage = OfflineMessage;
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
}
