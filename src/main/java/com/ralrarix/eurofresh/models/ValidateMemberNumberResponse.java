/*
 * Declares no members; it carries only what CommonResponse holds.
 */
package com.ralrarix.eurofresh.models;

public class ValidateMemberNumberResponse extends CommonResponse {
}
