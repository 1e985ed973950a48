/*
 * Declares nothing of its own; all its content comes from CommonResponse.
 */
package com.ralrarix.eurofresh.models;

public class ResponseSaveMyCartFlip extends CommonResponse {
}
