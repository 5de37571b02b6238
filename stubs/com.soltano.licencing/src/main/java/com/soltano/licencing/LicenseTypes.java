/*
 * Plain stand-in for the maker's licence library, written from the project's callers: the licence
 * kinds a check can ask for. The project asks only for All.
 */
package com.soltano.licencing;

public enum LicenseTypes {
	All
}
