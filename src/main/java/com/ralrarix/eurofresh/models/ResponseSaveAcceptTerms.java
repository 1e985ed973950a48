/*
 * Adds no members; it carries only what CommonResponse holds, under its own type.
 */
package com.ralrarix.eurofresh.models;

public class ResponseSaveAcceptTerms extends CommonResponse {
}
