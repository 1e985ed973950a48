/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralrarix.eurofresh;

public class DataBindingInfo {

}
