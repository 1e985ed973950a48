/*
 * Carries a product-list result: app version and required-update strings, a terms-acceptance flag,
 * a settings change stamp, a list of Specials and an error block. Most string getters turn a null
 * field into an empty string so callers can compare or show values without null checks.
 * getSpecials, getErrorMessage and getIPhoneVersion return the stored value as is and may yield
 * null. Specials and ErrorMessage are non-static inner classes, so each instance holds a reference
 * to its enclosing response. The outer class and both inner classes implement Serializable, so
 * Java serialization can write a response together with its nested list and error block.
 */
package com.ralrarix.eurofresh.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAllProductListResponse implements Serializable {


  private String AndroidVersion;
  private String iPhoneVersion;
  /**
   * Stays null until setSpecials is called. getSpecials returns this same list, so changes made
   * through the returned list alter the response.
   */
  private ArrayList<Specials> Specials;
  /**
   * Has the same three fields as CommonResponse.ErrorMessage, but it is a distinct type, and
   * values of one cannot be assigned to the other.
   */
  private ErrorMessage ErrorMessage;
  /**
   * Read and written through getRequiredAcceptTerms and setRequiredAcceptTerms, not through
   * accessors named after the field.
   */
  private String NewTermsAcceptanceRequired;
  private String RequiredAndroidAppUpdate;
  private String SettingsLastChangeDate;
  private String RequiredIOSAppUpdate;

  /**
   * Returns the list itself, null included, so callers that iterate it must check for null first.
   */
  public ArrayList<Specials> getSpecials() {
    return Specials;
  }

  public void setSpecials(ArrayList<Specials> specials) {
    Specials = specials;
  }

  public ErrorMessage getErrorMessage() {
    return ErrorMessage;
  }

  public void setErrorMessage(ErrorMessage errorMessage) {
    ErrorMessage = errorMessage;
  }

  /**
   * Unlike getAndroidVersion, this getter has no null fallback and returns null when unset.
   */
  public String getIPhoneVersion() {
    return iPhoneVersion;
  }

  public void setIPhoneVersion(String iPhoneVersion) {
    this.iPhoneVersion = iPhoneVersion;
  }

  /**
   * Falls back to "" when unset. A response never given an Android version yields "" here rather
   * than null.
   */
  public String getAndroidVersion() {
    if (AndroidVersion != null) {
      return AndroidVersion;
    }
    return "";
  }

  public void setAndroidVersion(String androidVersion) {
    AndroidVersion = androidVersion;
  }

  /**
   * Returns NewTermsAcceptanceRequired, or "" when that field is null. The value is text and is
   * not interpreted here.
   */
  public String getRequiredAcceptTerms() {
    if (NewTermsAcceptanceRequired != null) {
      return NewTermsAcceptanceRequired;
    }
    return "";
  }

  public void setRequiredAcceptTerms(String requiredAcceptTerms) {
    NewTermsAcceptanceRequired = requiredAcceptTerms;
  }

  /**
   * Same null-to-empty rule as the other update string. Calling setRequiredAndroidAppUpdate(null)
   * makes this return "".
   */
  public String getRequiredAndroidAppUpdate() {
    if (RequiredAndroidAppUpdate != null) {
      return RequiredAndroidAppUpdate;
    }
    return "";
  }

  public void setRequiredAndroidAppUpdate(String requiredAppUpdate) {
    RequiredAndroidAppUpdate = requiredAppUpdate;
  }

  public String getRequiredIOSAppUpdate() {
    if (RequiredIOSAppUpdate != null) {
      return RequiredIOSAppUpdate;
    }
    return "";
  }

  public void setRequiredIOSAppUpdate(String requiredIOSAppUpdate) {
    RequiredIOSAppUpdate = requiredIOSAppUpdate;
  }

  /**
   * The date is kept as a raw string with no parsing or format check. An unset value reads as "".
   */
  public String getSettingsLastChangeDate() {
    if (SettingsLastChangeDate != null) {
      return SettingsLastChangeDate;
    }
    return "";
  }

  public void setSettingsLastChangeDate(String settingsLastChangeDate) {
    SettingsLastChangeDate = settingsLastChangeDate;
  }

  /**
   * Construction needs an enclosing response, e.g. response.new ErrorMessage(). Its getters return
   * fields unchanged, so unlike the outer string getters they may return null.
   */
  public class ErrorMessage implements Serializable {
    private String ErrorCode;
    private String ErrorDetails;
    private String OfflineMessage;

    public String getErrorCode() {
      return ErrorCode;
    }

    public void setErrorCode(String errorCode) {
      ErrorCode = errorCode;
    }

    public String getErrorDetails() {
      return ErrorDetails;
    }

    public void setErrorDetails(String errorDetails) {
      ErrorDetails = errorDetails;
    }

    public String getOfflineMessage() {
      return OfflineMessage;
    }

    public void setOfflineMessage(String offlineMessage) {
      OfflineMessage = offlineMessage;
    }
  }

  /**
   * One offer entry with 28 string fields. Every getter maps null to "", and every setter stores
   * its argument unchanged, so setTitle(null) followed by getTitle() returns "". Fields whose
   * names start with Is are strings, not booleans, so checks on them must compare text.
   */
  public class Specials implements Serializable {
    private String Amount;
    private String CouponId;
    private String CustomerName;
    private String IsWeeklyCoupons;
    private String DiscountAmount;
    private String PLUCode;
    private String ProductCategoryId;
    private String SendNotification;
    private String SpecialPrice;
    private String IsDiscountPercentage;
    private String ProductName;
    private String NewsCategoryDescription;
    private String IsInCart;
    private String DepartmentName;
    private String Details;
    private String ExpiresOn;
    private String IsRedeem;
    private String NewsCategoryId;
    private String IsFeatured;
    private String Title;
    /**
     * This field name starts lower-case, unlike the others. Its accessors are getProductId and
     * setProductId.
     */
    private String productId;
    private String ValidFromDate;
    private String CustomerID;
    private String NCRPromotionCode;
    private String RedeemDate;
    private String IsInNCRImpressions;
    private String ImagePath;

    public String getCouponId() {
      if (CouponId != null) {
        return CouponId;
      }
      return "";
    }

    public void setCouponId(String couponId) {
      CouponId = couponId;
    }

    public String getDetails() {
      if (Details != null) {
        return Details;
      }
      return "";
    }

    public void setDetails(String details) {
      Details = details;
    }

    /**
     * Reads SSNewsId, which is declared further down. Java lets methods use a field declared later
     * in the class body.
     */
    public String getSSNewsId() {
      if (SSNewsId != null) {
        return SSNewsId;
      }
      return "";
    }

    public void setSSNewsId(String SSNewsId) {
      this.SSNewsId = SSNewsId;
    }

    /**
     * Starts null like the other fields, so getSSNewsId returns "" until a value is set.
     */
    private String SSNewsId;

    public String getIsWeeklyCoupons() {
      if (IsWeeklyCoupons != null) {
        return IsWeeklyCoupons;
      }
      return "";
    }

    public void setIsWeeklyCoupons(String isWeeklyCoupons) {
      IsWeeklyCoupons = isWeeklyCoupons;
    }

    /**
     * DiscountAmount and IsDiscountPercentage are independent strings. Nothing here checks one
     * against the other.
     */
    public String getDiscountAmount() {
      if (DiscountAmount != null) {
        return DiscountAmount;
      }
      return "";
    }

    public void setDiscountAmount(String discountAmount) {
      DiscountAmount = discountAmount;
    }

    public String getPLUCode() {
      if (PLUCode != null) {
        return PLUCode;
      }
      return "";
    }

    public void setPLUCode(String PLUCode) {
      this.PLUCode = PLUCode;
    }

    public String getProductCategoryId() {
      if (ProductCategoryId != null) {
        return ProductCategoryId;
      }
      return "";
    }

    public void setProductCategoryId(String productCategoryId) {
      ProductCategoryId = productCategoryId;
    }

    public String getSendNotification() {
      if (SendNotification != null) {
        return SendNotification;
      }
      return "";
    }

    public void setSendNotification(String sendNotification) {
      SendNotification = sendNotification;
    }

    /**
     * SpecialPrice and Amount are kept as text with no conversion. Numeric parsing is left to the
     * caller and fails on the "" returned for unset values, so test for empty first.
     */
    public String getSpecialPrice() {
      if (SpecialPrice != null) {
        return SpecialPrice;
      }
      return "";
    }

    public void setSpecialPrice(String specialPrice) {
      SpecialPrice = specialPrice;
    }

    public String getIsDiscountPercentage() {
      if (IsDiscountPercentage != null) {
        return IsDiscountPercentage;
      }
      return "";
    }

    public void setIsDiscountPercentage(String isDiscountPercentage) {
      IsDiscountPercentage = isDiscountPercentage;
    }

    public String getProductName() {
      if (ProductName != null) {
        return ProductName;
      }
      return "";
    }

    public void setProductName(String productName) {
      ProductName = productName;
    }

    public String getNewsCategoryDescription() {
      if (NewsCategoryDescription != null) {
        return NewsCategoryDescription;
      }
      return "";
    }

    public void setNewsCategoryDescription(String newsCategoryDescription) {
      NewsCategoryDescription = newsCategoryDescription;
    }

    /**
     * Returns the stored text or "". The value is not linked to any cart state held in this class.
     */
    public String getIsInCart() {
      if (IsInCart != null) {
        return IsInCart;
      }
      return "";
    }

    public void setIsInCart(String isInCart) {
      IsInCart = isInCart;
    }

    public String getDepartmentName() {
      if (DepartmentName != null) {
        return DepartmentName;
      }
      return "";
    }

    public void setDepartmentName(String departmentName) {
      DepartmentName = departmentName;
    }

    public String getAmount() {
      if (Amount != null) {
        return Amount;
      }
      return "";
    }

    public void setAmount(String amount) {
      Amount = amount;
    }

    /**
     * ExpiresOn, ValidFromDate and RedeemDate are all unparsed strings. An unset one reads as "",
     * which date parsers reject, so callers should test for empty before parsing.
     */
    public String getExpiresOn() {
      if (ExpiresOn != null) {
        return ExpiresOn;
      }
      return "";
    }

    public void setExpiresOn(String expiresOn) {
      ExpiresOn = expiresOn;
    }

    public String getIsRedeem() {
      if (IsRedeem != null) {
        return IsRedeem;
      }
      return "";
    }

    public void setIsRedeem(String isRedeem) {
      IsRedeem = isRedeem;
    }

    public String getNewsCategoryId() {
      if (NewsCategoryId != null) {
        return NewsCategoryId;
      }
      return "";
    }

    public void setNewsCategoryId(String newsCategoryId) {
      NewsCategoryId = newsCategoryId;
    }

    public String getIsFeatured() {
      if (IsFeatured != null) {
        return IsFeatured;
      }
      return "";
    }

    public void setIsFeatured(String isFeatured) {
      IsFeatured = isFeatured;
    }

    public String getCustomerName() {
      if (CustomerName != null) {
        return CustomerName;
      }
      return "";
    }

    public void setCustomerName(String customerName) {
      CustomerName = customerName;
    }

    public String getTitle() {
      if (Title != null) {
        return Title;
      }
      return "";
    }

    public void setTitle(String title) {
      Title = title;
    }

    public String getProductId() {
      if (productId != null) {
        return productId;
      }
      return "";
    }

    public void setProductId(String productId) {
      this.productId = productId;
    }

    public String getValidFromDate() {
      if (ValidFromDate != null) {
        return ValidFromDate;
      }
      return "";
    }

    public void setValidFromDate(String validFromDate) {
      ValidFromDate = validFromDate;
    }

    /**
     * CustomerID and CustomerName are separate strings, and neither is derived from the other.
     */
    public String getCustomerID() {
      if (CustomerID != null) {
        return CustomerID;
      }
      return "";
    }

    public void setCustomerID(String customerID) {
      CustomerID = customerID;
    }

    /**
     * Returns the stored promotion code text, or "" when unset, with no trimming or case change.
     */
    public String getNCRPromotionCode() {
      if (NCRPromotionCode != null) {
        return NCRPromotionCode;
      }
      return "";
    }

    public void setNCRPromotionCode(String NCRPromotionCode) {
      this.NCRPromotionCode = NCRPromotionCode;
    }

    public String getRedeemDate() {
      if (RedeemDate != null) {
        return RedeemDate;
      }
      return "";
    }

    public void setRedeemDate(String redeemDate) {
      RedeemDate = redeemDate;
    }

    public String getIsInNCRImpressions() {
      if (IsInNCRImpressions != null) {
        return IsInNCRImpressions;
      }
      return "";
    }

    public void setIsInNCRImpressions(String isInNCRImpressions) {
      IsInNCRImpressions = isInNCRImpressions;
    }

    /**
     * Returns the path exactly as stored, with no prefix added and no validation. The result is ""
     * when unset.
     */
    public String getImagePath() {
      if (ImagePath != null) {
        return ImagePath;
      }
      return "";
    }

    public void setImagePath(String imagePath) {
      ImagePath = imagePath;
    }
  }
}
