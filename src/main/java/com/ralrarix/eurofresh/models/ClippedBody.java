/*
 * Holds the card, loyalty program and merchant identifiers for one clip request as a plain mutable
 * value. Each accessor returns or replaces its field unchanged.
 */
package com.ralrarix.eurofresh.models;

public class ClippedBody {

  String card_id;
  String loyalty_program_id;
  Integer merchant_id;

  /**
   * This is the only constructor, so an instance needs all three values up front. Null arguments
   * are stored as given.
   */
  public ClippedBody(String card_id, String loyalty_program_id, Integer merchant_id) {
    this.card_id = card_id;
    this.loyalty_program_id = loyalty_program_id;
    this.merchant_id = merchant_id;
  }

  public String getCard_id() {
    return card_id;
  }

  public void setCard_id(String card_id) {
    this.card_id = card_id;
  }

  public String getLoyalty_program_id() {
    return loyalty_program_id;
  }

  public void setLoyalty_program_id(String loyalty_program_id) {
    this.loyalty_program_id = loyalty_program_id;
  }

  public Integer getMerchant_id() {
    return merchant_id;
  }

  public void setMerchant_id(Integer merchant_id) {
    this.merchant_id = merchant_id;
  }

}
