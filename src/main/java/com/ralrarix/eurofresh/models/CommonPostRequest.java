/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.ralrarix.eurofresh.models;

public class CommonPostRequest {
}
