/*
 * Adds no members; an instance holds only what CommonResponse holds.
 */
package com.ralrarix.eurofresh.models;

public class SaveAddToProductResponse extends CommonResponse {
}
